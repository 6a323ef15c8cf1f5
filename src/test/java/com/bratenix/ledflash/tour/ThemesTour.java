/*
 * Covers the themes list and one server theme, "Aurora", from preview through download to apply.
 * run prints every row with its badges. It deletes Aurora's video so the preview offers Download,
 * then waits in real time for the file and pumps the main looper until the button text changes.
 * Apply is tapped twice: first without access to capture the prompts and the settings guide, then
 * after grantCallFlash. Main is paused and resumed by hand around the preview, and RatingTour
 * reuses grantCallFlash.
 */
package com.bratenix.ledflash.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.R;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.theme.ThemeFiles;
import app.theme.ThemeManager;

/** Jobs 8 and 9: the call-flash theme list, a server theme's preview, download and apply. */
public final class ThemesTour {
    /**
     * All five are granted together by grantCallFlash.
     */
    public static final String[] CALL_PERMISSIONS = {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE",
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.ANSWER_PHONE_CALLS"};

    private ThemesTour() {
    }

    /** ThemeManager.refresh(), then waits until its listeners hear how the fetch ended. */
    public static void refresh() throws InterruptedException {
        // The check is taken before refresh(), so it exists from the start of the fetch.
        BooleanSupplier ended = AppHost.themeLoadEnds();
        ThemeManager.getInstance().refresh();
        AppHost.waitFor(ended);
    }

    /** What apply needs, granted as the user would in the settings screens. */
    public static void grantCallFlash(Application app) {
        shadowOf(app).grantPermissions(CALL_PERMISSIONS);
        AppHost.grantNotificationAccess(app);
    }

    /** Scrolls to the row; its title and badges: hot, sound (voice), star (downloaded), playing. */
    public static String row(RecyclerView list, int position) {
        // Scrolling first lays out the row; without it the holder can be null.
        list.scrollToPosition(position);
        AppHost.advance(50);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        String text = ((TextView) row.findViewById(R.id.tv_bling_title)).getText().toString();
        int[] ids = {R.id.iv_badge, R.id.bling_cover, R.id.iv_star_badge, R.id.iv_play_badge};
        String[] names = {" hot", " sound", " star", " playing"};
        for (int i = 0; i < ids.length; i++) {
            // Each visible badge appends its name, so a hot, downloaded row reads "Title hot
            // star".
            text += row.findViewById(ids[i]).getVisibility() == View.VISIBLE ? names[i] : "";
        }
        return text;
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    private static void show(Activity activity, String name) throws Exception {
        say("screen: " + activity.getClass().getSimpleName() + " -> " + AppHost.screenshot(activity, name));
    }

    private static void show(Dialog dialog, Activity under, String name) throws Exception {
        say("screen: dialog over " + under.getClass().getSimpleName() + " -> " + AppHost.screenshot(dialog, under, name));
    }

    public static void run(Activity main) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        main.findViewById(R.id.rl_image_light).performClick();
        AppHost.settle(500);
        RecyclerView list = main.findViewById(R.id.home_fragment_recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            say("themes row " + i + ": " + row(list, i));
        }
        // Scrolls back to the top before the list screenshot.
        row(list, 0);
        show(main, "themes-list");

        int aurora = ThemeManager.getInstance().getItems().indexOf(ThemeManager.getInstance().findItemByName("Aurora"));
        File video = new File(ThemeFiles.getThemeFilePath(ThemeManager.getInstance().getItems().get(aurora).getVideo_url()));
        // The result of delete is ignored; the file may not exist yet.
        video.delete();
        list.findViewHolderForAdapterPosition(aurora).itemView.performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        Activity preview = AppHost.next();
        AppHost.settle(300);
        TextView button = preview.findViewById(R.id.theme_button);
        say("tap Aurora: " + preview.getClass().getSimpleName() + ", button '" + button.getText() + "'");
        show(preview, "themes-preview");

        button.performClick();
        // The download runs outside the test's clock, so this waits real time: up to 500 × 10 ms =
        // 5 s.
        for (int i = 0; i < 500 && !video.exists(); i++) {
            Thread.sleep(10);
        }
        // Runs main-looper tasks one at a time, at most 20, until the button no longer reads
        // "Download".
        for (int i = 0; i < 20 && button.getText().toString().equals("Download"); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        View root = preview.getWindow().getDecorView();
        // Re-measures and lays out at the current size so the print and screenshot show the new
        // text and progress.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        say("tap Download: button '" + button.getText() + "', progress "
                + ((ProgressBar) preview.findViewById(R.id.progress_bar)).getProgress() + "%");
        show(preview, "themes-downloading");
        AppHost.settle(300);
        say("downloaded to " + video + ": button '" + button.getText() + "'");
        show(preview, "themes-downloaded");

        int before = ShadowDialog.getShownDialogs().size();
        button.performClick();
        AppHost.advance(100);
        say("tap Apply without access: " + (ShadowDialog.getShownDialogs().size() - before) + " prompts (permissions, notification access)");
        show(ShadowDialog.getLatestDialog(), preview, "themes-prompt");
        // The left button of the latest prompt; its started intent's action is read next.
        ShadowDialog.getLatestDialog().findViewById(R.id.left).performClick();
        String settings = shadowOf(app).getNextStartedActivity().getAction();
        AppHost.advance(600);
        Activity guide = AppHost.next();
        say("tap 'Go to settings': " + settings + ", then " + guide.getClass().getSimpleName());
        show(guide, "themes-guide");

        grantCallFlash(app);
        // The same button, now with access granted, is expected to apply and finish the preview.
        button.performClick();
        AppHost.advance(100);
        say("access granted, tap Apply: button '" + button.getText() + "', preview finishing "
                + preview.isFinishing() + ", result " + shadowOf(preview).getResultCode());
        show(preview, "themes-applied");

        // Resumes main by hand, in the same order as RatingTour.resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ReflectionHelpers.callInstanceMethod(main, "onPostResume");
        AppHost.settle(500);
        // Re-reads Aurora's row to show its badges after the apply.
        say("back on the list: row " + aurora + ": " + row(list, aurora));
        show(main, "themes-list-applied");
    }
}
