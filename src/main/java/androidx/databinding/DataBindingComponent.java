package androidx.databinding;

/**
 * The component interface the data-binding compiler makes for an app. This app's layouts use only
 * static binding adapters, so it declares no members.
 */
public interface DataBindingComponent {
}
