/*
 * Process-wide singleton around FlashLightManager. setLight does the switching, and setTorch,
 * close and turnOff all lead to it, so every torch change reports failure the same way.
 */
package app.theme;

import android.content.Context;

import com.torreza.torch.FlashLightManager;

/**
 * Switches the camera torch for the call-screen and settings blinks, through the app's
 * FlashLightManager.
 */
public class FlashController {
    private static FlashController instance;
    private final Context context;

    private FlashController(Context context) {
        // Storing the application context means the singleton never keeps an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized FlashController getInstance(Context context) {
        // The method is synchronized so concurrent first calls still create a single instance; the
        // context passed in later calls is ignored.
        if (instance == null) {
            instance = new FlashController(context);
        }
        return instance;
    }

    /**
     * Turns the torch on or off; false when switching failed.
     */
    public boolean setLight(boolean on) {
        try {
            FlashLightManager manager = FlashLightManager.getInstance(context);
            if (on) {
                manager.turnTorchOn();
            } else {
                manager.closeTorch();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean setTorch(boolean on) {
        return setLight(on);
    }

    /** Turns the torch off. */
    public void close() {
        setLight(false);
    }

    public void turnOff() {
        close();
    }
}
