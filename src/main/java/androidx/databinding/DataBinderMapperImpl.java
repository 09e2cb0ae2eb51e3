package androidx.databinding;

/**
 * The mapper DataBindingUtil creates by this name: it merges the app's mapper, which brings in the
 * library adapters' mapper through its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new jp.renvinor.app.phone.DataBinderMapperImpl());
    }
}
