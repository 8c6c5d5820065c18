/*
 * Mutable holder of the numbers a page indicator is laid out from. The setters store values as
 * given, with no range check, and every int starts at 0. Orientation and animation type are fixed,
 * so every config reports HORIZONTAL and NONE.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.rd.draw.data.Orientation;

/**
 * Sizes and state of a page indicator that IndicatorLayoutUtils places dots with: dot radius,
 * stroke and gap in px, the view's size and paddings, count and selected position.
 */
public class IndicatorConfig {
    private int count;
    private int selectedPosition;
    private int radius;
    private int stroke;
    private int padding;
    private int width;
    private int height;
    private int paddingLeft;
    private int paddingTop;
    @NonNull
    private final Orientation orientation = Orientation.HORIZONTAL;
    @NonNull
    private final IndicatorAnimationType animationType = IndicatorAnimationType.NONE;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Not checked against count, so a position past the last dot is stored as given.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getStroke() {
        return stroke;
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Width and height are set together in one call, as are the two paddings below.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    /**
     * Only the left and top paddings are stored; right and bottom have no field.
     */
    public void setPaddings(int paddingLeft, int paddingTop) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
    }

    @NonNull
    public Orientation getOrientation() {
        return orientation;
    }

    @NonNull
    public IndicatorAnimationType getAnimationType() {
        return animationType;
    }
}
