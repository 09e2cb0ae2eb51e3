package M

import android.view.View
import android.view.ViewGroup
import android.widget.Space

/**
 * Opens the notice part of a list row: show(count) makes the row's first count spacer views take
 * room, hide() collapses them all.
 */
class NoticeExpander(private val itemView: View) {
    fun show(count: Int) {
        spacers().forEachIndexed { index, space ->
            space.visibility = if (index < count) View.VISIBLE else View.GONE
        }
    }

    fun hide() {
        spacers().forEach { it.visibility = View.GONE }
    }

    private fun spacers(): List<Space> {
        val group = itemView as? ViewGroup ?: return emptyList()
        return (0 until group.childCount).map { group.getChildAt(it) }.filterIsInstance<Space>()
    }
}
