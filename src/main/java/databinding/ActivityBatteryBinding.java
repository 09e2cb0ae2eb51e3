/*
 * Inflates the battery layout with no parent and exposes its root and two buttons; callers must
 * pass getRoot() to setContentView themselves.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.renvinor.app.phone.R;

/**
 * View binding of layout activity_battery (the battery-optimisation request screen).
 */
public final class ActivityBatteryBinding {
    private final LinearLayout rootView;
    public final Button settingsButton;
    public final Button closeButton;

    private ActivityBatteryBinding(LinearLayout rootView, Button settingsButton, Button closeButton) {
        this.rootView = rootView;
        this.settingsButton = settingsButton;
        this.closeButton = closeButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityBatteryBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_battery, null, false);
        // The root must be a LinearLayout or the cast throws, and the buttons are looked up
        // without null checks, so a missing id leaves that field null.
        return new ActivityBatteryBinding((LinearLayout) root,
                root.findViewById(R.id.settingsButton), root.findViewById(R.id.closeButton));
    }
}
