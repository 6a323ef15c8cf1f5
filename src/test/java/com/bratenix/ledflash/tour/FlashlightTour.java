/*
 * Walks the flashlight page. It opens the page, switches power on, scrolls the mode picker while
 * recording torch timing, chooses a skin from its dialog, and finally taps the toggle icon and
 * watches the screen that opens. Torch state is read from the camera shadow for id "0". Timing
 * comes from recordTorch, whose stamps use SystemClock.uptimeMillis, so runClock moves that clock
 * forward rather than sleeping. Only tapPower waits in real time. Every step prints a "[start]"
 * line; page screenshots go through AppHost, and shot() writes dialog PNGs into target/screens.
 */
package com.bratenix.ledflash.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.flashlight.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/** Jobs 6 and 7: the flashlight page: power, picker modes, a skin, the toggle icon. */
public final class FlashlightTour {

    /** The torch state the camera host holds for the back camera "0" (off until first switched). */
    public static boolean torch(Context context) {
        // A NullPointerException from the shadow's getTorchMode is taken as off.
        try {
            return shadowOf(context.getSystemService(CameraManager.class)).getTorchMode("0");
        } catch (NullPointerException neverSwitched) {
            return false;
        }
    }

    /** Each later switch of torch "0" as "on+MS" / "off+MS", MS since the previous switch (or this call). */
    public static List<String> recordTorch(Context context) {
        // One-element array so the callback can move the mark; the first entry is measured from
        // registration. Registered at 1000, on at 1300 and off at 1800 gives ["on+300",
        // "off+500"].
        final long[] last = {SystemClock.uptimeMillis()};
        // Wrapped with Collections.synchronizedList, so each add from the callback and the list's
        // toString in run lock the same monitor.
        final List<String> steps = Collections.synchronizedList(new ArrayList<String>());
        context.getSystemService(CameraManager.class).registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String id, boolean on) {
                long now = SystemClock.uptimeMillis();
                steps.add((on ? "on+" : "off+") + (now - last[0]));
                last[0] = now;
            }
        }, null);
        return steps;
    }

    /** Runs the clock on by ms, stopping at each step queued on the FlashLightManager thread. */
    public static void runClock(long ms) {
        // Each pass idles every live looper whose thread is named FlashLightManager and takes the
        // earliest next task time, then advances the clock to that time or to end. For ms = 1300
        // from 0 with one task due at 250, the clock steps 250 and then the remaining 1050.
        long end = SystemClock.uptimeMillis() + ms;
        while (true) {
            long next = end;
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive() && "FlashLightManager".equals(looper.getThread().getName())) {
                    shadowOf(looper).idle();
                    long at = shadowOf(looper).getNextScheduledTaskTime().toMillis();
                    // A next time of 0 or less is treated as no queued task, so next stays at end.
                    next = at > 0 ? Math.min(next, at) : next;
                }
            }
            long now = SystemClock.uptimeMillis();
            // Checked after idling, so a task due exactly at end still runs before returning.
            if (now >= end) {
                return;
            }
            // At least 1 ms, so a task time already reached cannot make the loop advance by zero
            // forever.
            AppHost.advance(Math.max(1, next - now));
        }
    }

    public static void openPage(Activity main) {
        main.findViewById(R.id.rl_image_phone).performClick();
        AppHost.advance(1000);
    }

    /** A tap on the power button; taps closer than 200 ms (real time) are dropped by the app. */
    public static void tapPower(Activity main) throws InterruptedException {
        // 210 rather than 200 leaves a margin, so back-to-back calls always land more than 200 ms
        // apart in real time.
        Thread.sleep(210);
        main.findViewById(R.id.power_button).performClick();
        AppHost.advance(0);
    }

    /** Drags the picker by whole items and lets it snap. */
    public static void scrollPicker(Activity main, int items) {
        RecyclerView picker = main.findViewById(R.id.recycle_flash);
        // The distance is items times the first child's width, which assumes equal-width items and
        // at least one laid-out child; otherwise getChildAt(0) is null and this throws.
        picker.smoothScrollBy(items * picker.getChildAt(0).getWidth(), 0);
        // The first 16 ms frame always runs, because the state can still read idle right after
        // smoothScrollBy. Frames then continue until the picker is idle, capped at 200 frames (3.2
        // s).
        for (int i = 0; i < 200 && (i == 0 || picker.getScrollState() != RecyclerView.SCROLL_STATE_IDLE); i++) {
            AppHost.advance(16);
        }
    }

    /** The label snapped to the picker's middle. */
    public static String pickerLabel(Activity main) {
        RecyclerView picker = main.findViewById(R.id.recycle_flash);
        // findChildViewUnder returns null if no item covers the centre, and the next line then
        // throws.
        View middle = picker.findChildViewUnder(picker.getWidth() / 2f, picker.getHeight() / 2f);
        return ((TextView) middle.findViewById(com.torreza.R.id.text)).getText().toString();
    }

    /** The name of the drawable a view's background was made from. */
    public static String look(Activity main, int id) {
        // Works only for backgrounds the shadow recorded as created from a resource id.
        return main.getResources().getResourceEntryName(shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId());
    }

    public static DialogFragment openSkins(Activity main) {
        main.findViewById(R.id.color_button).performClick();
        AppHost.advance(100);
        // The tag must match the one the dialog was shown with, or the result is null.
        return (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("com.torreza.ui.SkinChooseDialogFragment");
    }

    public static void chooseSkin(DialogFragment skins, int position) {
        RecyclerView list = skins.getView().findViewById(com.torreza.R.id.recycler_view);
        // Scrolling first lays out the row; findViewHolderForAdapterPosition is null for a row
        // that is not laid out.
        list.scrollToPosition(position);
        AppHost.advance(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.advance(100);
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    private static File shot(Dialog dialog, String name) throws Exception {
        View root = dialog.getWindow().getDecorView();
        // Math.max(1, …) keeps createBitmap from getting a zero size when the decor view has not
        // been laid out. FileOutputStream does not create target/screens, so that directory must
        // already exist.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    private static String state(Activity main) {
        // Summarises the torch and the drawables behind the power button and the ring in one
        // phrase.
        return "torch " + (torch(main) ? "on" : "off") + ", power " + look(main, R.id.power_button)
                + ", ring " + look(main, R.id.button_second);
    }

    public static void run(Activity main) throws Exception {
        openPage(main);
        say("screen: flashlight page, picker on \"" + pickerLabel(main) + "\", " + state(main)
                + " -> " + AppHost.screenshot(main, "flashlight-page"));
        tapPower(main);
        say("power tapped: " + state(main) + " -> " + AppHost.screenshot(main, "flashlight-on"));
        scrollPicker(main, 2);
        // Registered after the scroll, so the steps cover only the runClock window; each call adds
        // another callback that stays registered.
        List<String> steps = recordTorch(main);
        runClock(1300);
        say("picker scrolled to \"" + pickerLabel(main) + "\" while on: torch over 1.3 s " + steps);
        // Four more items from where the last scroll snapped.
        scrollPicker(main, 4);
        steps = recordTorch(main);
        runClock(8000);
        say("picker scrolled to \"" + pickerLabel(main) + "\": torch over 8 s " + steps);
        tapPower(main);
        say("power tapped: " + state(main));

        DialogFragment skins = openSkins(main);
        RecyclerView list = skins.getView().findViewById(com.torreza.R.id.recycler_view);
        say("skin button tapped: " + skins.getClass().getSimpleName() + " lists " + list.getAdapter().getItemCount()
                + " skins -> " + shot(skins.getDialog(), "flashlight-skins"));
        // Adapter position 3 is the fourth skin, as the print below counts it.
        chooseSkin(skins, 3);
        skins.getDialog().cancel(); // a tap outside the list
        AppHost.advance(100);
        say("skin 4 (green) chosen: skin button " + look(main, R.id.color_button) + ", head image "
                + (((ImageView) main.findViewById(R.id.head_image)).getDrawable() != null ? "shown" : "none")
                + ", skin background " + (main.findViewById(R.id.skin_view).getBackground() instanceof BitmapDrawable ? "painted" : "plain"));
        tapPower(main);
        say("power tapped: " + state(main) + " -> " + AppHost.screenshot(main, "flashlight-green-on"));
        tapPower(main);
        say("power tapped: " + state(main));

        main.findViewById(R.id.toggle_icon).performClick();
        Activity ad = AppHost.next();
        AppHost.settle(500);
        say("toggle icon tapped: screen " + ad.getClass().getSimpleName() + " -> " + AppHost.screenshot(ad, "flashlight-adload"));
        // Two seconds pass before the print checks whether the screen has finished.
        AppHost.advance(2000);
        say("after 2 s: " + ad.getClass().getSimpleName() + (ad.isFinishing() ? " closed" : " still open"));
    }
}
