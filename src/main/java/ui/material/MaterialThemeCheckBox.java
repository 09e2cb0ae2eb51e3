/*
 * A checkbox that wraps its context in the Material theme overlay, applies any buttonTint set in
 * XML, and can instead tint its button from three theme colors. The useMaterialThemeColors
 * attribute is only stored by the constructor; onAttachedToWindow applies the theme tint if no
 * tint list is set by then, while setUseMaterialThemeColors applies or clears it at once. The
 * theme tint list is built on first use and then cached for the view's lifetime.
 */
package ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import com.google.android.material.resources.MaterialResources;

public class MaterialThemeCheckBox extends AppCompatCheckBox {

    private static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

    /**
     * A ColorStateList takes the first matching row, so each row here pairs with the same index in
     * the colors array: enabled and checked, enabled and unchecked, then the two disabled states.
     */
    private static final int[][] enabledStateList =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked},
            };

    private ColorStateList materialThemeColors;
    private boolean useMaterialThemeColors;

    public MaterialThemeCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkboxStyle);
    }

    public MaterialThemeCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);
        // Switches to the overlay-wrapped context held by the superclass, so the attribute and
        // color lookups below see the overlay's values.
        context = getContext();

        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        R.styleable.MaterialCheckBox,
                        defStyleAttr,
                        defStyleRes);

        if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(
                    this,
                    MaterialResources.getColorStateList(context, attributes, R.styleable.MaterialCheckBox_buttonTint));
        }
        useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once; a later theme change does not refresh the cached list.
        if (materialThemeColors == null) {
            int colorControlActivated =
                    MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface =
                    MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface =
                    MaterialColors.getColor(this, R.attr.colorSurface);

            int[] checkBoxColorStateList = new int[enabledStateList.length];
            // Each entry layers a color over colorSurface at the given opacity: checked takes
            // colorControlActivated at full strength, unchecked colorOnSurface at 54%, and both
            // disabled states colorOnSurface at 38%, so a disabled box looks the same checked or
            // not.
            checkBoxColorStateList[0] =
                    MaterialColors.layer(colorSurface, colorControlActivated, 1f);
            checkBoxColorStateList[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
            checkBoxColorStateList[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            checkBoxColorStateList[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            materialThemeColors = new ColorStateList(enabledStateList, checkBoxColorStateList);
        }

        return materialThemeColors;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tint already set, such as one from buttonTint in the constructor, wins over the theme
        // colors.
        if (useMaterialThemeColors && androidx.core.widget.CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Applies the material theme colors as button tint, or clears the button tint.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Setting null also removes a tint that came from the buttonTint attribute.
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

}
