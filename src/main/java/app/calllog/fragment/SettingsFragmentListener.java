package app.calllog.fragment;

public interface SettingsFragmentListener {
    /**
     * Called with the fragment once it is ready for use.
     */
    void onSettingsFragmentReady(SettingsFragment fragment);
}
