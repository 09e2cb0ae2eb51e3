package app.calllog.fragment;

public interface SettingsFragmentInjector {
    /**
     * Called with the fragment once it is ready for use.
     */
    void inject(SettingsFragment fragment);
}
