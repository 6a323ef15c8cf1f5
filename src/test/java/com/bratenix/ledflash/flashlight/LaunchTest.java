/*
 * Starts the app and builds the launcher, which must store a new-user time and then open the main
 * screen about 2.5 s later while finishing itself. The main screen's pager has three pages and
 * starts on the middle one. The test then taps the settings and phone tabs and checks the page
 * index, the bitmap each tab icon was decoded from, and that only the selected tab shows its
 * label.
 */
package com.bratenix.ledflash.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bratenix.ledflash.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import app.theme.AppPrefs;

/** Jobs 1-3: app start, launcher, main screen with its tab bar. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LaunchTest {

    private static int iconOf(MainActivity activity, int id) {
        // The casts assume each tab icon is an ImageView holding a BitmapDrawable. Robolectric
        // records the drawable resource id the bitmap came from, so icons can be compared with
        // R.drawable ids.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
        return shadowOf(drawable.getBitmap()).getCreatedFromResId();
    }

    @Test
    public void launcherOpensMainOnThemesPageAndTabsSwitchPages() throws Exception {
        Application app = AppHost.start();
        assertNotNull("main-process set-up stores the default theme path", BaseApplication.getUriPath());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNotNull(AppPrefs.getString("bigquery_new_user_time"));

        // At 2.4 s nothing has started yet. Another 200 ms brings the clock to 2.6 s, and by then
        // the main screen has started, so the launch delay falls between those two times.
        AppHost.advance(2400);
        assertNull("not before 2.5 s", shadowOf(app).peekNextStartedActivity());
        AppHost.advance(200);
        MainActivity main = AppHost.next();
        assertEquals(true, launcher.isFinishing());
        ViewPager pager = main.findViewById(R.id.vp_content);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 1 of the three pages is the themes page the main screen opens on.
        assertEquals(1, pager.getCurrentItem());

        main.findViewById(R.id.rl_image_setting).performClick();
        AppHost.advance(1000);
        // The settings tab is page 2. Its icon switches to the selected drawable, while the light
        // tab's icon goes back to its plain one and its label is hidden.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.settings_selected, iconOf(main, R.id.image_setting));
        assertEquals(R.drawable.light, iconOf(main, R.id.image_light));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_image_setting).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_image_light).getVisibility());

        main.findViewById(R.id.rl_image_phone).performClick();
        AppHost.advance(1000);
        // The phone tab is page 0, and its label replaces the settings label.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.phone_checked, iconOf(main, R.id.image_phone));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_image_phone).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_image_setting).getVisibility());
    }
}
