package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps of [spacing] px between the cells of a grid. [spanCount] null takes the column count
 * from the GridLayoutManager. [includeEdge] adds the gap on the left and right outer edges,
 * [includeVerticalEdge] above the first row and below the last.
 */
class SpacingItemDecoration(
    private val spacing: Int,
    private val spanCount: Int?,
    private val includeEdge: Boolean,
    private val includeVerticalEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val columns = spanCount ?: (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % columns

        if (includeEdge) {
            outRect.left = spacing - column * spacing / columns
            outRect.right = (column + 1) * spacing / columns
        } else {
            outRect.left = column * spacing / columns
            outRect.right = spacing - (column + 1) * spacing / columns
        }

        if (position >= columns || includeVerticalEdge) {
            outRect.top = spacing
        }
        val itemCount = state.itemCount
        if (includeVerticalEdge && position >= itemCount - 1 - (itemCount - 1) % columns) {
            outRect.bottom = spacing
        }
    }
}
