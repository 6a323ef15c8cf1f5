/*
 * Drives the flash through the camera2 torch API for one camera id. Torch and availability
 * callbacks, registered on the given handler at construction, keep the cached on/off,
 * torch-available and camera-available flags in step with system changes. turnOn and close go
 * through setTorchMode, which acts only when the request differs from the cached flag, and then
 * report the outcome to the listener. release unregisters both callbacks and drops the manager,
 * after which every torch request returns false.
 */
package com.torreza.torch;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

public class Camera2Torch extends BaseTorch {

    /**
     * Cached torch state, written under this object's lock by setTorchMode and by the torch
     * callback.
     */
    private boolean torchOn;
    private boolean torchAvailable; // Set from the torch callback.
    private boolean cameraAvailable; // Set from the availability callback.
    private Handler handler;
    @SuppressLint("NewApi")
    private CameraManager cameraManager;
    private String cameraId;
    private final CameraManager.AvailabilityCallback availabilityCallback = new CameraManager.AvailabilityCallback() {

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onCameraAvailable(String id) {
            // Callbacks arrive for every camera; only events for this instance's id change the
            // flag.
            if (TextUtils.equals(cameraId, id)) {
                cameraAvailable = true;
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onCameraUnavailable(String id) {
            if (TextUtils.equals(cameraId, id)) {
                cameraAvailable = false;
            }
        }
    };
    private final CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {

        private void setTorchAvailable(boolean torchAvailable) {
            synchronized (Camera2Torch.this) {
                Camera2Torch.this.torchAvailable = torchAvailable;
            }
        }

        private void setTorchOn(boolean torchOn) {
            synchronized (Camera2Torch.this) {
                Camera2Torch.this.torchOn = torchOn;
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onTorchModeChanged(String id, boolean enabled) {
            // Any mode change for this id also marks the torch as available.
            if (TextUtils.equals(cameraId, id)) {
                setTorchAvailable(true);
                setTorchOn(enabled);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onTorchModeUnavailable(String id) {
            if (TextUtils.equals(cameraId, id)) {
                setTorchAvailable(false);
            }
        }
    };

    /**
     * Opening and releasing a legacy Camera here only logs a failure; the callbacks are registered
     * after the fields are set, since they compare against cameraId.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Camera2Torch(CameraManager manager, String cameraId, Handler handler) {
        try {
            Camera camera = Camera.open();
            camera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.cameraManager = manager;
        this.cameraId = cameraId;
        this.handler = handler;
        registerCallbacks();
    }

    @Override
    public boolean close() {
        // setTorchMode returns false when the torch is already off, so closing twice reports
        // onTorchOffError(-1) to the listener.
        boolean close = setTorchMode(false);
        if (listener != null) {
            if (close) {
                listener.onTorchOff();
            } else {
                listener.onTorchOffError(-1);
            }
        }
        return close;
    }

    @Override
    public void onResume() {
        try {
            Camera camera = Camera.open();
            camera.release();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void release() {
        // Both callbacks are final fields and never null; the manager check matters because
        // release sets it to null, so a second release skips unregistering.
        if (cameraManager != null && torchCallback != null) {
            cameraManager.unregisterTorchCallback(torchCallback);
        }
        if (cameraManager != null && availabilityCallback != null) {
            cameraManager.unregisterAvailabilityCallback(availabilityCallback);
        }
        listener = null;
        cameraManager = null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean setTorchMode(boolean mode) {
        synchronized (this) {
            // Returns false without a camera id, when the cached state already equals the request,
            // when the manager is gone, or when the system call throws.
            if (cameraId == null) {
                return false;
            }
            if (torchOn != mode) {
                // The cache is updated before the call, so a thrown exception resets it to off; a
                // null manager leaves the new value in place.
                torchOn = mode;
                try {
                    if (cameraManager == null) {
                        return false;
                    }
                    cameraManager.setTorchMode(cameraId, mode);
                    return true;
                } catch (Exception e) {
                    torchOn = false;
                    return false;
                }
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void registerCallbacks() {
        if (cameraManager != null) {
            cameraManager.registerTorchCallback(torchCallback, handler);
            cameraManager.registerAvailabilityCallback(availabilityCallback, handler);
        }
    }

    @Override
    public void turnOff() {
        close();
    }

    @Override
    public boolean turnOn() {
        boolean open = setTorchMode(true);
        if (listener != null) {
            if (open) {
                listener.onTorchOn();
            } else {
                listener.onTorchError(-1);
            }
        }
        return open;
    }
}
