/*
 * Process-wide controller that owns one torch backend and a background handler thread, and runs
 * timed on/off patterns on that thread. getInstance builds the single instance, starts the thread,
 * and picks the camera2 torch on API 23 and up or the legacy camera torch otherwise. Patterns are
 * chains of delayed runnables and messages on that handler: a repeating fast-slow-fast cycle for
 * flashing and a simple on/off pulse. Each step checks the stopped flag after switching the torch
 * off, and stopBlinking clears everything queued. release tears it all down and clears the holder.
 */
package com.torreza.torch;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

public class FlashLightManager {

    private boolean stopped = true; // True when stopBlinking is called.

    @SuppressLint("NewApi")
    private CameraManager cameraManager;
    private String cameraId;
    private BaseTorch torch;
    private Handler handler;

    /**
     * Gap in milliseconds between pulses in pulsing mode; each pulse also keeps the torch on for
     * 100 ms, so the default gives an 1100 ms period.
     */
    private long interval = 1000;
    private FastBlinker fastBlinker;
    private PauseBlinker pauseBlinker;
    private SlowBlinker slowBlinker;

    /**
     * The three blinker runnables are built before the check, which throws if a manager already
     * sits in the holder.
     */
    private FlashLightManager() {
        fastBlinker = new FastBlinker();
        pauseBlinker = new PauseBlinker();
        slowBlinker = new SlowBlinker();
        if (InstanceHolder.instance != null) {
            throw new IllegalStateException();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void resolveCameraId() {
        cameraId = CameraUtils.findFlashCameraId(cameraManager);
    }

    /**
     * Creates the background looper thread once; later calls keep the existing handler. Every
     * pattern step and torch switch scheduled through it runs on this thread.
     */
    private synchronized void startHandlerThread() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("FlashLightManager",
                    Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            final Looper looper = handlerThread.getLooper();
            handler = new Handler(looper) {

                @Override
                public void handleMessage(Message msg) {
                    // Message codes: 0 starts the slow series, 1 the fast series, 2 the short
                    // series followed by a long pause, 3 one pulse. Posting the runnable instead
                    // of running it puts the series on the queue, where removeCallbacksAndMessages
                    // can cancel it.
                    switch (msg.what) {
                        case 0:
                            handler.post(slowBlinker);
                            break;
                        case 1:
                            handler.post(fastBlinker);
                            break;
                        case 2:
                            handler.post(pauseBlinker);
                            break;
                        case 3:
                            blink();
                            break;
                    }
                }
            };

        }
    }

    /**
     * One pulse: torch on, off 100 ms later, then another code-3 message after interval, read at
     * that moment, so setInterval applies from the next pulse.
     */
    private void blink() {
        turnTorchOn();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                closeTorch();
                if (stopped) {
                    return;
                }
                handler.sendEmptyMessageDelayed(3, interval);
            }
        }, 100L);

    }

    /**
     * Starts from a closed torch and begins the fast series 200 ms later; does nothing if the
     * handler thread has not been started.
     */
    public void startFlashing() {
        if (handler != null) {
            stopped = false;
            closeTorch();
            handler.sendEmptyMessageDelayed(1, 200L);
        }
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * Switches the backend directly on the caller's thread, outside any pattern; a running pattern
     * keeps toggling the torch regardless.
     */
    public void turnTorchOff() {
        torch.turnOff();
    }

    /**
     * Starts the pulse loop at once; unlike startFlashing, it does not close the torch first.
     */
    public void startPulsing() {
        if (handler != null) {
            stopped = false;
            handler.sendEmptyMessage(3);
        }
    }

    public void resumeTorch() {
        torch.onResume();
    }

    public void turnTorchOn() {
        torch.turnOn();
    }

    /**
     * Queued steps are cancelled before the torch is closed and released, and the handler thread
     * ends. The holder is then cleared, so the next getInstance builds a fresh manager.
     */
    public void release() {
        stopBlinking();
        torch.close();
        torch.release();
        // quitSafely still runs messages already due, but stopBlinking has just removed them from
        // the queue, so the thread ends without further torch steps.
        handler.getLooper().quitSafely();
        InstanceHolder.instance = null;
    }

    /**
     * Sets stopped before clearing the queue, so a step already running on the handler thread ends
     * after its off switch; does nothing before the handler exists.
     */
    public void stopBlinking() {
        if (handler != null) {
            stopped = true;
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The context is used only on API 21 and up, to look up the camera manager; on API 21 and 22
     * the camera id is still resolved, but the legacy torch is used.
     */
    public static FlashLightManager getInstance(Context context) {
        if (InstanceHolder.instance == null) {
            InstanceHolder.instance = new FlashLightManager();
            InstanceHolder.instance.startHandlerThread();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                FlashLightManager flashLightManager = InstanceHolder.instance;
                flashLightManager.setCameraManager(CameraUtils.getCameraManager(context));
                flashLightManager.resolveCameraId();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // camera2 torch callbacks need API 23, so the resolved id and this manager's
                    // handler are passed in for delivering them.
                    flashLightManager.torch = new Camera2Torch(flashLightManager.cameraManager,
                            flashLightManager.cameraId, flashLightManager.handler);
                } else {
                    flashLightManager.torch = new LegacyTorch();
                }
            } else {
                InstanceHolder.instance.torch = new LegacyTorch();
            }
        }
        return InstanceHolder.instance;
    }

    /**
     * Three 80 ms flashes separated by 200 ms gaps, then code 1 after 3500 ms, restarting the fast
     * series. Each off step returns early once stopped is set.
     */
    class PauseBlinker implements Runnable {

        @Override
        public void run() {
            turnTorchOn();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    closeTorch();
                    if (stopped) {
                        return;
                    }
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            turnTorchOn();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    closeTorch();
                                    if (stopped) {
                                        return;
                                    }
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            turnTorchOn();
                                            handler.postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    closeTorch();
                                                    if (stopped) {
                                                        return;
                                                    }
                                                    handler.sendEmptyMessageDelayed(
                                                            1,
                                                            3500L);
                                                }
                                            }, 80L);
                                        }
                                    }, 200L);
                                }
                            }, 80L);
                        }
                    }, 200L);
                }
            }, 80L);
        }

    }

    /**
     * Three 400 ms flashes separated by 500 ms gaps, 2200 ms in all, then code 2 after 500 ms.
     */
    class SlowBlinker implements Runnable {

        @Override
        public void run() {
            turnTorchOn();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    closeTorch();
                    if (stopped) {
                        return;
                    }
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            turnTorchOn();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    closeTorch();
                                    if (stopped) {
                                        return;
                                    }
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            turnTorchOn();
                                            handler.postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    closeTorch();
                                                    if (stopped) {
                                                        return;
                                                    }
                                                    handler.sendEmptyMessageDelayed(
                                                            2,
                                                            500L);
                                                }
                                            }, 400L);
                                        }
                                    }, 500L);
                                }
                            }, 400L);
                        }
                    }, 500L);
                }
            }, 400L);
        }

    }

    /**
     * Entry of the flashing cycle: three 80 ms flashes with 200 ms gaps, 640 ms in all, then code
     * 0 after 500 ms. The full cycle runs fast, then slow, then the short series with a 3500 ms
     * pause before repeating.
     */
    class FastBlinker implements Runnable {

        @Override
        public void run() {
            turnTorchOn();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    closeTorch();
                    if (stopped) {
                        return;
                    }
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            turnTorchOn();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeTorch();
                                    if (stopped) {
                                        return;
                                    }
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            turnTorchOn();
                                            handler.postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    closeTorch();
                                                    if (stopped) {
                                                        return;
                                                    }
                                                    handler.sendEmptyMessageDelayed(
                                                            0,
                                                            500L);
                                                }
                                            }, 80L);
                                        }
                                    }, 200L);
                                }
                            }, 80L);
                        }
                    }, 200L);
                }
            }, 80L);
        }

    }

    /**
     * Calls the backend's close, whose boolean result the patterns ignore.
     */
    public void closeTorch() {
        torch.close();
    }

    /**
     * Plain static field with no lazy-holder initialization; getInstance fills it on first call.
     */
    private static class InstanceHolder {
        private static FlashLightManager instance = null;
    }

    /**
     * Returns this so it can be chained after getInstance; takes effect for the next scheduled
     * pulse.
     */
    public FlashLightManager setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
