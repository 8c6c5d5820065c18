// Stand-in for PageIndicatorView's com.rd.draw.data.Orientation: the axis the dots are laid out on.
package com.rd.draw.data;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
