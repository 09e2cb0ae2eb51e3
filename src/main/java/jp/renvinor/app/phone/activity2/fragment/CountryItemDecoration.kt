/*
 * Draws a horizontal divider only beneath rows tagged as BlockCountryAdapter's toggle row, leaving
 * country and count rows without spacing or lines. getItemOffsets reserves the divider's height
 * and onDraw paints it, both keyed on the same tag check.
 */
package jp.renvinor.app.phone.activity2.fragment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import jp.renvinor.app.phone.R

class CountryItemDecoration(context: Context) : DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Untagged rows get zero offsets, and the tagged row keeps the parent's divider space
        // below it.
        if (!view.isListHeader()) {
            outRect.setEmpty()
        }
        else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        c.save()
        val left: Int
        val right: Int
        // When the list clips to its padding, dividers are limited to the padded area as well.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            c.clipRect(
                left, parent.paddingTop, right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }
        val bounds = Rect()
        // With no drawable there is nothing to draw, but restore still runs to balance the save
        // above.
        val divider = drawable ?: run {
            c.restore()
            return
        }
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            if (!child.isListHeader()) {
                continue
            }

            parent.getDecoratedBoundsWithMargins(child, bounds)
            // Adding translationY keeps the divider under a row that is mid animation; the divider
            // fills the last intrinsicHeight pixels of the row's bounds.
            val bottom = bounds.bottom + Math.round(child.translationY)
            val top = bottom - divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(c)
        }
        c.restore()
    }

    fun View.isListHeader(): Boolean {
        return getTag(R.id.is_list_header) == BlockCountryAdapter.ToggleViewHolder::class.java
    }
}
