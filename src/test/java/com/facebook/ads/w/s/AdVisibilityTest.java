/*
 * Checks, under Robolectric with the application loaded lazily, the fraction d_2.a returns for an
 * ad view that two later sibling views in the same FrameLayout partly cover. The helper at builds
 * views whose screen rectangle is fixed by overriding getGlobalVisibleRect, so the test needs no
 * layout pass, and AppHost.start supplies the context.
 */
package com.facebook.ads.w.s;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.bratenix.ledflash.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The native ad's visible share, with views drawn over it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdVisibilityTest {

    /** A view shown at a fixed place on the screen. */
    private static View at(Context context, final int left, final int top, final int right, final int bottom) {
        // Each call fills r with the given bounds and returns true, whatever the view's real size
        // or attachment; globalOffset is left untouched.
        return new View(context) {
            @Override
            public boolean getGlobalVisibleRect(Rect r, Point globalOffset) {
                r.set(left, top, right, bottom);
                return true;
            }
        };
    }

    @Test
    public void aCoverOverSeveralUncoveredPiecesHidesPartOfEach() throws Exception {
        Context context = AppHost.start();
        FrameLayout root = new FrameLayout(context);
        View ad = at(context, 0, 0, 100, 100);
        root.addView(ad);
        root.addView(at(context, 40, 0, 60, 100)); // leaves a left and a right piece
        root.addView(at(context, 0, 40, 100, 60)); // crosses both
        // The ad covers 100 x 100 = 10000 px; the vertical strip hides 20 x 100 = 2000, the
        // horizontal one hides 2000 less the 400 it shares with the first, so 1600; 6400 stay, and
        // 6400 / 10000 = 0.64.
        assertEquals("10000 px less 2000 and 1600", 0.64f, d_2.a(root, ad), 0.0001f);
    }
}
