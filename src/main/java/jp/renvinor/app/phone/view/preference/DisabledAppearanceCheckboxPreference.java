/*
 * Three flags and an optional listener shape one checkbox row. Binding sets the row's alpha and
 * the checkbox's enabled state. onClick then chooses between the listener, doing nothing and the
 * normal toggle, in that order.
 */
package jp.renvinor.app.phone.view.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

/**
 * Checkbox for paid-only settings. With a disabled click listener set, a click goes to that
 * listener and the value does not change; without the normal appearance the row is dimmed.
 */
public class DisabledAppearanceCheckboxPreference extends CheckBoxPreference {

    private boolean normalAppearance = true;
    private boolean checkboxEnabled = true;
    private boolean forcedDisabled = false;
    private OnPreferenceClickListener disabledClickListener;

    public DisabledAppearanceCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true: the row looks like any enabled preference; false: it is dimmed.
     */
    public void setDisabledAppearance(boolean normalAppearance) {
        this.normalAppearance = normalAppearance;
        // notifyChanged rebinds the row so that the new alpha shows.
        notifyChanged();
    }

    public void setDisabledClickListener(OnPreferenceClickListener listener) {
        this.disabledClickListener = listener;
    }

    public void setCheckboxEnabled(boolean enabled) {
        this.checkboxEnabled = enabled;
        notifyChanged();
    }

    /**
     * true keeps the stored value from being changed by clicks.
     */
    public void setForcedDisabled(boolean forcedDisabled) {
        // There is no notifyChanged here: this flag affects only later clicks, not the drawn row.
        this.forcedDisabled = forcedDisabled;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setAlpha(normalAppearance ? 1.0f : 0.5f);
        View checkbox = holder.findViewById(android.R.id.checkbox);
        if (checkbox != null) {
            // The checkbox stays enabled when either flag is true; it is disabled only when the
            // row is dimmed and checkboxEnabled is false.
            checkbox.setEnabled(checkboxEnabled || normalAppearance);
        }
    }

    @Override
    protected void onClick() {
        // The listener takes precedence over forcedDisabled: with both set, the listener runs and
        // the value stays unchanged.
        if (disabledClickListener != null) {
            disabledClickListener.onPreferenceClick(this);
            return;
        }
        if (forcedDisabled) {
            return;
        }
        super.onClick();
    }
}
