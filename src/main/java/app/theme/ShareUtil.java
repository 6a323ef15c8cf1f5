/*
 * Builds an ACTION_SEND intent for plain text and wraps it in a chooser.
 */
package app.theme;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares plain text through the system chooser.
 */
public class ShareUtil {

    /**
     * chooserTitle may be null for the system's default chooser title.
     */
    public static void share(Activity activity, String chooserTitle, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Wrapping the intent in a chooser shows the app picker every time, even when a default
        // handler has been set.
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
