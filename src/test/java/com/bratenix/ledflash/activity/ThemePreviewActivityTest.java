/*
 * Opens ThemePreviewActivity for a theme served by the theme server, downloads it and applies it.
 * The fields app and button are set by the helpers: served() must run first because it starts the
 * host and sets app, and download() sets button, which applyThroughPrompt then uses. Apply is
 * refused with a prompt for each missing grant, and the URI path stays on the default theme until
 * every grant is in place. A voice theme also asks whether to use the video's sound.
 */
package com.bratenix.ledflash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.R;
import com.bratenix.ledflash.flashlight.BaseApplication;
import com.bratenix.ledflash.tour.ThemesTour;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.theme.ThemeConstants;
import app.theme.ThemeFiles;
import app.theme.ThemeManager;
import app.theme.model.Material;
import themeserver.ThemeServer;

/** Job 9: a server theme's preview, its download into the theme cache, and apply. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ThemePreviewActivityTest {
    /**
     * Set by served(), so every helper after it uses the Application of the current test.
     */
    private Application app;
    /**
     * The preview's single action button. Its text shows the state: Download, then Apply, then
     * Applied Successfully.
     */
    private TextView button;

    /** Opens the server theme's preview, not yet downloaded, and taps Download. */
    private ThemePreviewActivity download(Material theme) throws Exception {
        // With no cached file the preview starts in the Download state, whatever an earlier test
        // left behind.
        new File(ThemeFiles.getThemeFilePath(theme.getVideo_url())).delete();
        // Starting from the default theme means this theme does not already count as applied.
        BaseApplication.setUriPath(ThemeConstants.DEFAULT_THEME);
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class,
                new Intent(app, ThemePreviewActivity.class).putExtra("theme", theme)).setup().get();
        button = preview.findViewById(R.id.theme_button);
        assertEquals("Download", button.getText().toString());
        button.performClick();
        // The download runs in real time; the button switching to Apply marks its end, within
        // about 10 s.
        AppHost.waitFor(() -> button.getText().toString().equals("Apply"));
        return preview;
    }

    private Material served(String name) throws Exception {
        app = AppHost.start();
        return ThemeManager.getInstance().findItemByName(name);
    }

    /** Taps Apply, then the prompt's button; the settings screen it opened, before the guide. */
    private String applyThroughPrompt(int prompts) {
        // The shown-dialog list collects every dialog in the test, so prompts is the running
        // total, not just this tap's prompt.
        button.performClick();
        AppHost.advance(100);
        assertEquals(prompts, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.left).performClick();
        // The action of the settings screen the prompt's left button opened. It is taken off the
        // queue before the guide is checked.
        String settings = shadowOf(app).getNextStartedActivity().getAction();
        AppHost.advance(500);
        // Half a second later the guide activity follows the settings screen.
        assertEquals(PermissionGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        return settings;
    }

    @Test
    public void downloadThenApplyAsksForWhatIsMissingThenAppliesAndCloses() throws Exception {
        Material aurora = served("Aurora");
        String path = ThemeFiles.getThemeFilePath(aurora.getVideo_url());
        ThemePreviewActivity preview = download(aurora);
        // The cached file has the same length as the served file, so the download is complete.
        assertEquals(new File(ThemeServer.THEMES, "Aurora/aurora.mp4").length(), new File(path).length());
        assertEquals(100, ((ProgressBar) preview.findViewById(R.id.progress_bar)).getProgress());

        // With notification access granted but no call permissions, the first prompt sends the
        // user to the app's details settings.
        AppHost.grantNotificationAccess(app);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, applyThroughPrompt(1));
        shadowOf(app).grantPermissions(ThemesTour.CALL_PERMISSIONS);
        // Removing notification access after granting the permissions makes the listener settings
        // the missing item for the second prompt.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", applyThroughPrompt(2));
        // Neither refused apply changed the applied theme, and the preview stays open.
        assertEquals(ThemeFiles.getThemeFilePath(ThemeConstants.DEFAULT_THEME), BaseApplication.getUriPath());
        assertFalse(preview.isFinishing());

        // With every grant in place, the same tap applies the theme, sets the result and closes
        // the preview.
        ThemesTour.grantCallFlash(app);
        button.performClick();
        assertEquals(path, BaseApplication.getUriPath());
        assertEquals("Applied Successfully", button.getText().toString());
        assertTrue(preview.isFinishing());
        assertEquals(28, shadowOf(preview).getResultCode());
    }

    @Test
    public void voiceThemeAsksVideoOrSystemSoundBeforeItApplies() throws Exception {
        Material melody = served("Melody");
        ThemesTour.grantCallFlash(app);
        ThemePreviewActivity preview = download(melody);
        // For a voice theme the tap only shows the sound choice. Nothing is applied until a choice
        // is made.
        button.performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.voice_choose_layout).getVisibility());
        assertEquals(ThemeFiles.getThemeFilePath(ThemeConstants.DEFAULT_THEME), BaseApplication.getUriPath());
        // Choosing the video's sound sets the voice flag and applies the theme in the same step.
        preview.findViewById(R.id.voice_choose_video).performClick();
        assertTrue(BaseApplication.isUseVideoVoice());
        assertEquals(ThemeFiles.getThemeFilePath(melody.getVideo_url()), BaseApplication.getUriPath());
        assertTrue(preview.isFinishing());
    }
}
