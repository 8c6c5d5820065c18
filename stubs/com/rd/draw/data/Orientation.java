// Stand-in for PageIndicatorView's com.rd.draw.data.Orientation (not served): the axis the dots are laid out on.
package com.rd.draw.data;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
