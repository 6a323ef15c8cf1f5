/*
 * Tests of the flashlight page through the FlashlightTour helpers. tapPower toggles the light,
 * scrollPicker chooses a flash mode, recordTorch logs torch changes as on or off with the
 * milliseconds since the previous change, and runClock moves time forward. The first test covers
 * steady light, a pulse mode, SOS, the TURNOFF broadcast and the ad screen. The second checks that
 * a chosen skin is painted, saved and restored in a new MainActivity, and that recreating the page
 * does not stack item decorations or TURNOFF receivers.
 */
package app.flashlight;

import static com.bratenix.ledflash.tour.FlashlightTour.look;
import static com.bratenix.ledflash.tour.FlashlightTour.pickerLabel;
import static com.bratenix.ledflash.tour.FlashlightTour.recordTorch;
import static com.bratenix.ledflash.tour.FlashlightTour.runClock;
import static com.bratenix.ledflash.tour.FlashlightTour.scrollPicker;
import static com.bratenix.ledflash.tour.FlashlightTour.tapPower;
import static com.bratenix.ledflash.tour.FlashlightTour.torch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.ad.AdLoadActivity;
import com.bratenix.ledflash.flashlight.MainActivity;
import com.bratenix.ledflash.flashlight.R;
import com.bratenix.ledflash.tour.FlashlightTour;
import com.torreza.torch.FlashLightManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import app.theme.AppPrefs;

/** Jobs 6 and 7: the flashlight page with the host's back camera. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoFlashFragmentTest {

    /**
     * Clears the torch manager, the static light flag and the saved skin name, so each test starts
     * with the light off and the default look.
     */
    private static Application freshStart() throws Exception {
        Application app = AppHost.start();
        FlashLightManager.getInstance(app).release();
        VideoFlashFragment.isLightOn = false;
        AppPrefs.getInstance(app);
        AppPrefs.putString("flash_light_bean_name", null);
        return app;
    }

    private static MainActivity flashlightPage(ActivityController<MainActivity> controller) {
        FlashlightTour.openPage(controller.setup().get());
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private static int turnOffReceivers(Application app) throws Exception {
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> records = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(app))).get("TURNOFF");
        return records == null ? 0 : records.size();
    }

    @Test
    public void powerAndPickerDriveTheTorchAndTurnoffSwitchesItOff() throws Exception {
        Application app = freshStart();
        MainActivity main = flashlightPage(Robolectric.buildActivity(MainActivity.class));
        // The picker starts at 0, the steady-light mode.
        assertEquals("0", pickerLabel(main));

        tapPower(main);
        assertTrue("steady light", torch(app));
        assertEquals("bg_light_blue", look(main, R.id.power_button));
        assertEquals("bg_second_light_blue", look(main, R.id.button_second));

        // Position 2 flashes. The first logged step is the switch-off from steady light, then each
        // 100 ms flash starts 500 ms after the previous off, so 1300 ms holds two full cycles.
        scrollPicker(main, 2);
        assertEquals("2", pickerLabel(main));
        List<String> steps = recordTorch(app);
        runClock(1300);
        assertTrue(steps.get(0).startsWith("off+"));
        assertEquals("100 ms pulses 500 ms apart", Arrays.asList("on+500", "off+100", "on+500", "off+100"), steps.subList(1, 5));

        tapPower(main);
        assertFalse(torch(app));
        assertEquals("bg_power_off", look(main, R.id.power_button));
        assertEquals("bg_circle_white", look(main, R.id.button_second));
        // Picker position 4 is SOS. Changing the mode while the light is off must not start it.
        scrollPicker(main, 4);
        assertEquals("SOS", pickerLabel(main));
        steps = recordTorch(app);
        runClock(500);
        assertEquals("off: the new mode waits for the next tap", 0, steps.size());
        steps = recordTorch(app);
        tapPower(main);
        runClock(1500);
        // SOS: three 80 ms flashes, each 200 ms after the previous step, then a 500 ms pause
        // before the next group. The seven steps add up to 1340 ms, which fits inside the 1500 ms
        // run.
        assertEquals(Arrays.asList("on+200", "off+80", "on+200", "off+80", "on+200", "off+80", "on+500"), steps);

        VideoFlashFragment.isLightOn = false; // as the settings toggle sends it
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("TURNOFF"));
        AppHost.advance(0);
        // After TURNOFF the log grows by exactly one step, an off, over 5000 ms, which proves the
        // SOS loop has stopped.
        runClock(5000);
        assertEquals(8, steps.size());
        assertTrue(steps.get(7).startsWith("off+"));
        assertEquals("bg_power_off", look(main, R.id.power_button));

        // The toggle icon starts AdLoadActivity, which finishes on its own after 2000 ms.
        main.findViewById(R.id.toggle_icon).performClick();
        Activity ad = AppHost.next();
        assertTrue(ad instanceof AdLoadActivity);
        AppHost.advance(2000);
        assertTrue("closes after 2 s", ad.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void chosenSkinIsPaintedSavedAndRestoredInANewMainActivity() throws Exception {
        Application app = freshStart();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = flashlightPage(first);
        DialogFragment skins = FlashlightTour.openSkins(main);
        // The skin list comes from the torreza library's layout and offers six skins.
        RecyclerView list = skins.getView().findViewById(com.torreza.R.id.recycler_view);
        assertEquals(6, list.getAdapter().getItemCount());
        first.pause().stop().restart().resume(); // away to another app and back
        assertEquals("the spacing between skins is added once", 1, list.getItemDecorationCount());
        // Choosing skin 1 turns the colour button yellow and paints a head image and a bitmap
        // background.
        FlashlightTour.chooseSkin(skins, 1);
        assertEquals("bg_home_circle_yellow", look(main, R.id.color_button));
        assertNotNull(((ImageView) main.findViewById(R.id.head_image)).getDrawable());
        assertTrue(main.findViewById(R.id.skin_view).getBackground() instanceof BitmapDrawable);
        // Counted before destroy, so it can be compared with the count after the next page
        // registers. Equal counts mean the old receiver was removed.
        int receivers = turnOffReceivers(app);
        first.pause().stop().destroy();

        main = flashlightPage(Robolectric.buildActivity(MainActivity.class));
        assertEquals("the new page's TURNOFF receiver replaces the old one's", receivers, turnOffReceivers(app));
        assertEquals("bg_home_circle_yellow", look(main, R.id.color_button));
        assertTrue(main.findViewById(R.id.skin_view).getBackground() instanceof BitmapDrawable);
        // The restored skin also sets the yellow backgrounds of the lit power button.
        tapPower(main);
        assertTrue(torch(app));
        assertEquals("bg_light_yellow", look(main, R.id.power_button));
        assertEquals("bg_second_light_yellow", look(main, R.id.button_second));
        // The light is switched off again before the tour walks the rest of the page.
        tapPower(main);
        FlashlightTour.run(main);
    }
}
