package unnamed;

/**
 * How the page indicator animates a selection change; DROP needs extra room on the cross axis.
 */
public enum IndicatorAnimationType {
    NONE,
    DROP
}
