/*
 * Re-exports the tinted views' styleable arrays and attribute indexes as constants. Each index is
 * a position within its own array, so it is only valid with a TypedArray obtained from that array.
 */
package unnamed;

import com.melviria.creaturesofearthfree.R;

/**
 * The styleable attributes of the tinted views (res/values/attrs.xml).
 */
public final class TintAttributes {
    public static final int[] TINT_ATTRS = R.styleable.TintedView;
    public static final int TINT_COLOR = R.styleable.TintedView_tintColor;

    public static final int[] ROUNDED_ATTRS = R.styleable.TintedRoundedImageView;
    public static final int CORNER_RADIUS = R.styleable.TintedRoundedImageView_cornerRadius;
    public static final int ANTIALIAS = R.styleable.TintedRoundedImageView_antialias;

    private TintAttributes() {
    }
}
