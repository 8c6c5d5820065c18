/*
 * Computes page-indicator geometry from an IndicatorConfig. It gives each dot's pixel position
 * along the main axis and the cross-axis offset, maps touch points back to dot indices, and turns
 * pager scroll callbacks into a target index plus a 0–1 progress value. Orientation decides which
 * axis is the main one. The X/Y helpers and the touch lookup swap their roles for vertical
 * indicators. calculateScrollPosition writes the selected position back into the config as a side
 * effect.
 */
package unnamed;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rd.draw.data.Orientation;

public class IndicatorLayoutUtils {

    /**
     * Returns the main-axis coordinate: X for horizontal indicators, Y otherwise. A null indicator
     * yields 0.
     */
    public static int getCoordinateWithPadding(@Nullable IndicatorConfig indicator, int position) {
        return indicator == null ? 0 :
                (indicator.getOrientation() == Orientation.HORIZONTAL
                        ? getXCoordinate(indicator, position)
                        : getYCoordinate(indicator, position));
    }

    /**
     * Walks the dots along the main axis, giving each a slot of offset plus viewSize, and returns
     * the first slot containing the point; -1 if none does. Example: radius 6, stroke 2, padding 8
     * gives slot 0 as 0..17 (4+13) and slot 1 as 17..38, so x=20 maps to index 1.
     */
    public static int findTouchedIndex(@NonNull IndicatorConfig indicator, float x, float y) {
        int count = indicator.getCount();
        int radius = indicator.getRadius();
        int stroke = indicator.getStroke();
        int padding = indicator.getPadding();
        // Cross-axis extent: height for horizontal indicators, width for vertical ones, whose x
        // and y arrive already swapped.
        int height = indicator.getOrientation() == Orientation.HORIZONTAL ? indicator.getHeight() : indicator.getWidth();

        int coordinate = 0;

        for (int i = 0; i < count; i++) {
            // The first dot gets only half the padding before it; later dots get the full padding.
            int offset = i > 0 ? padding : padding / 2;
            int viewSize = radius * 2 + stroke / 2;

            int startX = coordinate;
            int endX = coordinate + offset + viewSize;
            int startY = 0;
            int endY = height;

            // Bounds are inclusive, so a point exactly on a shared edge goes to the earlier dot.
            if (x >= startX && x <= endX && y >= startY && y <= endY) {
                return i;
            }

            coordinate += offset + viewSize;
        }

        return -1;
    }

    /**
     * Returns the center of dot position along the main axis. Each step adds radius plus half the
     * stroke to reach a center, then the same again plus padding to reach the next dot's start.
     * Example: radius 6, stroke 2, padding 8 gives 7 for index 0 and 29 for index 1.
     */
    public static int getCoordinateOfIndex(@NonNull IndicatorConfig indicator, int position) {
        int count = indicator.getCount();
        int radius = indicator.getRadius();
        int stroke = indicator.getStroke();
        int padding = indicator.getPadding();

        int coordinate = 0;

        for (int i = 0; i < count; i++) {
            int itemSize = radius + stroke / 2;
            coordinate += itemSize;
            if (position == i) {
                return coordinate;
            }

            coordinate += radius + padding + stroke / 2;
        }

        // Reached only when position is outside 0..count-1: the result is the end of the row, plus
        // two radii more for the DROP animation.
        if (indicator.getAnimationType() == IndicatorAnimationType.DROP) {
            coordinate += radius * 2;
        }

        return coordinate;
    }

    /**
     * Swaps x and y for non-horizontal indicators, so findTouchedIndex always walks the main axis.
     * A null indicator yields -1.
     */
    public static int findTouchedIndexSwapped(@Nullable IndicatorConfig indicator, float x, float y) {
        if (indicator == null) {
            return -1;
        }

        if (indicator.getOrientation() != Orientation.HORIZONTAL) {
            float temp = x;
            x = y;
            y = temp;
        }

        return findTouchedIndex(indicator, x, y);
    }

    /**
     * Turns a pager scroll callback into the index being animated toward and a progress value in
     * 0..1. Example: count 5, selected 2, position 2, offset 0.3 gives (3, 0.3); position 1,
     * offset 0.7 gives (1, 0.3).
     */
    public static Pair<Integer, Float> calculateScrollPosition(
            @NonNull IndicatorConfig indicator,
            int position,
            float scrollOffset,
            boolean reverseDraw) {

        int count = indicator.getCount();
        int selected = indicator.getSelectedPosition();
        float positionOffset = scrollOffset;
        int finalPosition = position;

        if (reverseDraw) {
            // In reverse drawing the index is mirrored, so position 0 maps to the last dot.
            finalPosition = count - 1 - position;
        }

        if (finalPosition < 0) {
            finalPosition = 0;
        } else if (finalPosition > count - 1) {
            finalPosition = count - 1;
        }

        // Moves the stored selection when the scroll has passed it, or when the position is more
        // than one step behind it. Example: selected 3, position 0 gives 1 < 3, so the selection
        // becomes 0.
        if (finalPosition > selected || (reverseDraw ? (finalPosition - 1) < selected : (finalPosition + 1) < selected)) {
            indicator.setSelectedPosition(finalPosition);
            selected = finalPosition;
        }

        // Scrolling towards the next item moves the position on; otherwise the offset is inverted
        if (selected == finalPosition && positionOffset != 0) {
            finalPosition = reverseDraw ? finalPosition - 1 : finalPosition + 1;
        } else {
            positionOffset = 1 - positionOffset;
        }

        float progress;
        // Clamps progress into 0..1 so animations never overshoot.
        if (positionOffset > 1) {
            progress = 1;
        } else if (positionOffset < 0) {
            progress = 0;
        } else {
            progress = positionOffset;
        }

        return new Pair<>(finalPosition, progress);
    }

    /**
     * Cross-axis position of dot centers: one radius, or three radii for DROP so the dots have
     * room to drop.
     */
    public static int getItemSize(@NonNull IndicatorConfig indicator) {
        int size = indicator.getRadius();
        return indicator.getAnimationType() == IndicatorAnimationType.DROP ? size * 3 : size;
    }

    /**
     * X is the per-index coordinate for horizontal indicators and the fixed cross-axis offset for
     * vertical ones, plus left padding. A null indicator yields 0.
     */
    public static int getXCoordinate(@Nullable IndicatorConfig indicator, int position) {
        if (indicator == null) {
            return 0;
        }
        int coordinate;

        if (indicator.getOrientation() == Orientation.HORIZONTAL) {
            coordinate = getCoordinateOfIndex(indicator, position);
        } else {
            coordinate = getItemSize(indicator);
        }

        return coordinate + indicator.getPaddingLeft();
    }

    /**
     * Mirror of getXCoordinate: Y is per-index only for vertical indicators, with top padding
     * added.
     */
    public static int getYCoordinate(@Nullable IndicatorConfig indicator, int position) {
        if (indicator == null) {
            return 0;
        }
        int coordinate;

        if (indicator.getOrientation() == Orientation.HORIZONTAL) {
            coordinate = getItemSize(indicator);
        } else {
            coordinate = getCoordinateOfIndex(indicator, position);
        }

        return coordinate + indicator.getPaddingTop();
    }
}
