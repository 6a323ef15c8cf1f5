/*
 * Torch backend for the legacy android.hardware.Camera API, holding one opened camera. It lights
 * the flash by setting torch flash mode, or flash on as a fallback, and starting preview. It turns
 * the flash off by setting flash off and stopping preview. Both operations refuse to act once the
 * camera failed to open or reported an error, and notify the listener on each path except when the
 * requested state already holds.
 */
package com.torreza.torch;

import android.hardware.Camera;

import java.util.List;

public class LegacyTorch extends BaseTorch {
   
    private Camera camera;
    private int errorCode = 0; // 0 while the camera reported no error
    /**
     * Records any error the camera reports; since nothing here resets it, later turnOn and close
     * calls keep failing.
     */
    private Camera.ErrorCallback errorCallback = new Camera.ErrorCallback() {
        @Override
        public void onError(int error, Camera camera) {
            errorCode = error;
        }
    };

    /**
     * A failed open marks errorCode -1, blocking both operations for this instance.
     */
    public LegacyTorch() {
        try {
            camera = Camera.open();
            camera.setErrorCallback(errorCallback);
        } catch (Exception exception) {
            exception.printStackTrace();
            errorCode = -1;
        }
    }

    @Override
    public void turnOff() {
        close();
    }

    @Override
    public synchronized boolean close() {
        try {
            if (camera == null || errorCode != 0) {
                if (listener != null) {
                    listener.onTorchOffError(-1);
                }
                return false;
            }
            Camera.Parameters parameters = camera.getParameters();
            // Already off: returns true without notifying the listener.
            if (Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
                return true;
            }
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            // Preview is stopped after flash off, undoing the startPreview from turnOn.
            camera.stopPreview();
            if (listener != null) {
                listener.onTorchOff();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onTorchOffError(-1);
            }
            return false;
        }
    }

    @Override
    public void onResume() {
        try {
            // Opens the camera again and reattaches the error callback; a failure is only logged
            // and leaves errorCode unchanged.
            camera = Camera.open();
            camera.setErrorCallback(errorCallback);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void release() {
        // Clearing the field makes later turnOn and close calls take the camera == null error
        // path.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public synchronized boolean turnOn() {
        try {
            if (camera == null || errorCode != 0) {
                if (listener != null) {
                    listener.onTorchError(-1);
                }
                return false;
            }
            Camera.Parameters parameters = camera.getParameters();
            // already on: torch, or the flash "on" fallback below
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())
                    || Camera.Parameters.FLASH_MODE_ON.equals(parameters.getFlashMode())) {
                return true;
            }
            // A null list means the camera reports no flash modes.
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes == null) {
                if (listener != null) {
                    listener.onTorchError(-1);
                }
                return false;
            }

            // Prefer torch mode, fall back to flash "on".
            if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else if (modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            } else {
                if (listener != null) {
                    listener.onTorchError(-1);
                }
                return false;
            }
            camera.setParameters(parameters);

            // Preview runs from here until close stops it.
            camera.startPreview();
            if (listener != null) {
                listener.onTorchOn();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onTorchError(-1);
            }
            return false;
        }
    }

}
