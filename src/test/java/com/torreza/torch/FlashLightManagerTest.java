/*
 * Drives FlashLightManager's pulse and flash patterns on Robolectric's paused clock and compares
 * the torch switches that FlashlightTour.recordTorch collects with the expected step lists. The
 * first test then checks that release ends the manager's handler thread, that later calls switch
 * nothing and that getInstance builds a new manager. The second checks LegacyTorch against the
 * flash modes of the shadow camera's Parameters.
 */
package com.torreza.torch;

import static com.bratenix.ledflash.tour.FlashlightTour.recordTorch;
import static com.bratenix.ledflash.tour.FlashlightTour.runClock;
import static com.bratenix.ledflash.tour.FlashlightTour.torch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Handler;

import com.bratenix.ledflash.AppHost;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The torch patterns on the paused clock, with the host's back camera. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FlashLightManagerTest {

    @Test
    public void pulseAndSosStepTheTorchUntilStopOrRelease() throws Exception {
        Application app = AppHost.start();
        // Releasing first makes getInstance below build a new manager, since a released one is
        // dropped, as the last assert of this test shows.
        FlashLightManager.getInstance(app).release();
        FlashLightManager manager = FlashLightManager.getInstance(app);
        List<String> steps = recordTorch(app);
        manager.setInterval(250).startPulsing();
        // Only the steps due within this run of the clock are recorded, five for an interval of
        // 250.
        runClock(750);
        assertEquals(Arrays.asList("on+0", "off+100", "on+250", "off+100", "on+250"), steps);
        manager.stopBlinking();
        runClock(2000);
        assertEquals("stopped mid-pulse: left on, nothing more", 5, steps.size());
        assertTrue(torch(app));
        manager.turnTorchOff();

        // A fresh recorder, so the flash pattern's steps are counted from the first.
        steps = recordTorch(app);
        manager.startFlashing();
        runClock(8200);
        String fast = "on+200 off+80 on+200 off+80 on+200 off+80 ";
        String slow = "on+500 off+400 on+500 off+400 on+500 off+400 ";
        String pause = "on+500 off+80 on+200 off+80 on+200 off+80 ";
        // Three fast blinks, three slow ones and three whose first on is long, then one long on: 6
        // + 6 + 6 + 1 = 19 entries.
        assertEquals(Arrays.asList((fast + slow + pause + "on+3500").split(" ")), steps);

        // The handler is private, so reflection reads it to reach the Looper thread the manager
        // runs on and wait for it to end.
        Field handler = FlashLightManager.class.getDeclaredField("handler");
        handler.setAccessible(true);
        Thread thread = ((Handler) handler.get(manager)).getLooper().getThread();
        manager.release();
        // join waits at most 1000, so a thread that keeps running makes the next assert fail
        // instead of hanging the test.
        thread.join(1000);
        assertFalse("release ends its thread", thread.isAlive());
        manager.turnTorchOn();
        runClock(9000);
        // Index 19 is the entry right after the 19 of the flash pattern, the off step release
        // records; turnTorchOn and the 9000 more on the clock add none.
        assertEquals("off+20", steps.get(19));
        assertEquals("released: closed, then nothing switches", 20, steps.size());
        assertNotSame(manager, FlashLightManager.getInstance(app));
    }

    @Test
    public void legacyTorchLightsFromAnyOtherModeAndReportsNoFlash() throws Exception {
        AppHost.start();
        // The test relies on Camera.open giving back the same Parameters each time, so what is set
        // here is what LegacyTorch sees and what the later open reads back.
        Camera.Parameters parameters = Camera.open().getParameters();
        // Starting from auto, a mode other than off, shows that turnOn switches to torch from it.
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        LegacyTorch torch = new LegacyTorch();
        assertTrue(torch.turnOn());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Camera.open().getParameters().getFlashMode());

        // Removing both the mode and its supported list leaves the camera with no flash to report.
        parameters.remove("flash-mode");
        parameters.remove("flash-mode-values");
        assertFalse("no flash", new LegacyTorch().turnOn());
    }
}
