/*
 * Shows a checkable row made of an inflated checkbox, headline, supporting text and optional icon,
 * configured from XML attributes at construction. The row's own `checked` flag is kept in step
 * with the inner checkbox in both directions. A tap on the row goes through toggle and setChecked
 * to the inner checkbox, whose change listener updates the flag and then tells
 * `checkedChangeListener`. The listener is told only while the view is enabled.
 */
package jp.renvinor.app.phone.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.binding.CheckableRowBinding
import jp.renvinor.app.phone.R

class GenericCheckbox(
    context: Context,
    attrs: AttributeSet,
) : ConstraintLayout(context, attrs), Checkable {

    /**
     * Assigned first thing in initView; every property accessor below reads it, so none may run
     * before inflation.
     */
    private lateinit var binding: CheckableRowBinding

    private var checked = false

    var checkedChangeListener: OnCheckedChangeListener? = null

    init {
        initView(attrs, 0)
    }

    private fun initView(attrs: AttributeSet, defStyle: Int) {
        binding = CheckableRowBinding.inflate(LayoutInflater.from(context), this, true)
        // Attribute indices: 0 checked, 1 headline, 2 icon, 3 supporting text
        val a = context.obtainStyledAttributes(attrs, R.styleable.genericCheckbox, defStyle, 0)
        // Only a present attribute overrides the headline, so the text from the layout stays when
        // it is absent.
        a.getString(R.styleable.genericCheckbox_headline)?.let { headline = it }
        supportingText = a.getString(R.styleable.genericCheckbox_supportingText)
        checked = a.getBoolean(R.styleable.genericCheckbox_checked, false)
        // Set before the change listener is attached at the end of initView, so the initial XML
        // state never reaches `checkedChangeListener`.
        binding.checkBox.isChecked = checked
        // -1 is the default for a missing attribute, so a row without an icon attribute gets its
        // icon hidden.
        val iconResId = a.getResourceId(R.styleable.genericCheckbox_checkboxIcon, -1)
        if (iconResId < 0) {
            icon = null
        } else {
            icon = ResourcesCompat.getDrawable(resources, iconResId, null)
        }
        a.recycle()

        // The resolved theme attribute is not used afterwards
        val typedValue = TypedValue()
        context.theme.resolveAttribute(
            2130968782,
            typedValue,
            true,
        )

        // Both inputs meet in handleCheckedChange: a row tap toggles the inner checkbox, and a
        // direct tap changes it without going through toggle.
        binding.root.setOnClickListener { handleClick(this, it) }
        binding.checkBox.setOnCheckedChangeListener { v, c -> handleCheckedChange(this, v, c) }
    }

    private fun handleClick(self: GenericCheckbox, view: View) {
        // A disabled row ignores taps, so its state stays unchanged.
        if (!self.isEnabled) return

        self.toggle()
    }

    private fun handleCheckedChange(self: GenericCheckbox, view: CompoundButton?, checked: Boolean) {
        // A tap on the inner checkbox itself changes it directly, so the row's flag follows here.
        self.checked = checked
        // The flag is updated even when disabled, but the listener is skipped; e.g.
        // setChecked(true) on a disabled row changes state silently.
        if (!self.isEnabled) return

        self.checkedChangeListener?.onCheckedChanged(self, checked)
    }

    var headline: String
        get() = binding.titleText.text.toString()
        set(value) {
            binding.titleText.text = value
        }

    var icon: Drawable?
        get() = binding.iconImage.drawable
        set(value) {
            if (value == null) {
                binding.iconImage.visibility = View.GONE
            } else {
                binding.iconImage.visibility = View.VISIBLE
                binding.iconImage.setImageDrawable(value)
            }
        }

    /**
     * The getter never returns null; after setting null it returns whatever text was last shown,
     * since the setter only hides the view.
     */
    var supportingText: String?
        get() = binding.subtitleText.text.toString()
        set(value) {
            if (value == null) {
                binding.subtitleText.visibility = View.GONE
            } else {
                binding.subtitleText.visibility = View.VISIBLE
                binding.subtitleText.text = value
            }
        }

    override fun isChecked(): Boolean = checked

    /**
     * The inner checkbox fires its change listener only when the value actually changes, so
     * setting the current value notifies nobody.
     */
    override fun setChecked(checked: Boolean) {
        this.checked = checked
        binding.checkBox.isChecked = checked
    }

    /**
     * Passes the enabled state on to the children so they render as disabled and the root cannot
     * take focus.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.checkBox.isEnabled = enabled
        binding.titleText.isEnabled = enabled
        binding.subtitleText.isEnabled = enabled
        binding.root.isFocusable = enabled
        binding.root.isEnabled = enabled
    }

    override fun toggle() {
        setChecked(!checked)
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(checkBox: GenericCheckbox, isChecked: Boolean)
    }
}
