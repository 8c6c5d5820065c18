/*
 * Sets up one three-dot configuration and checks dot centres and hit tests against it, adding
 * paddings partway through to check the x and y coordinates.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Page-indicator maths: where the dots sit and which dot a touch hits.
 */
@RunWith(RobolectricTestRunner.class)
public class LibIndicatorTest {

    @Test
    public void dotsSitAtTheirCentresAndTouchesMapToThem() {
        IndicatorConfig config = new IndicatorConfig();
        config.setCount(3);
        config.setRadius(6);
        config.setStroke(2);
        config.setPadding(8);
        config.setSize(60, 14);
        // With these settings the centres fall 22 apart: index 0 at 7, index 1 at 29.
        assertEquals(7, IndicatorLayoutUtils.getCoordinateOfIndex(config, 0));
        assertEquals(29, IndicatorLayoutUtils.getCoordinateOfIndex(config, 1));
        config.setPaddings(10, 3);
        // setPaddings shifts the x of index 1 from 29 to 39 by the first padding, 10.
        assertEquals(39, IndicatorLayoutUtils.getXCoordinate(config, 1));
        assertEquals(9, IndicatorLayoutUtils.getYCoordinate(config, 1));

        // Hit tests use the unpadded centres; a point past the last dot, below the row, or a null
        // config gives -1.
        assertEquals(0, IndicatorLayoutUtils.findTouchedIndexSwapped(config, 7, 7));
        assertEquals(1, IndicatorLayoutUtils.findTouchedIndexSwapped(config, 29, 7));
        assertEquals(2, IndicatorLayoutUtils.findTouchedIndexSwapped(config, 51, 7));
        assertEquals(-1, IndicatorLayoutUtils.findTouchedIndexSwapped(config, 70, 7));
        assertEquals(-1, IndicatorLayoutUtils.findTouchedIndexSwapped(config, 29, 20));
        assertEquals(-1, IndicatorLayoutUtils.findTouchedIndexSwapped(null, 7, 7));
    }
}
