/*
 * Checks ControlScrollAdapter.getValue for every index from -1 to 7, one past each end of the
 * seven labels.
 */
package com.torreza.ui;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The picker's value rule: labels 4 5 SOS 0 1 2 3 at indexes 0-6. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ControlScrollAdapterTest {

    @Test
    public void indexesGiveTheirPulsesSosIsMinusOneOutsideIsMinusTwo() {
        // null is passed as the constructor argument; the test shows getValue works without it.
        ControlScrollAdapter adapter = new ControlScrollAdapter(null);
        int[] values = new int[9];
        for (int index = -1; index < 8; index++) {
            values[index + 1] = adapter.getValue(index);
        }
        assertArrayEquals(new int[] {-2, 4, 5, -1, 0, 1, 2, 3, -2}, values);
    }
}
