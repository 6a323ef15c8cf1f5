/*
 * Contract for torch backends: on/off switching, resume and release hooks, and a listener for
 * success and error callbacks.
 */
package com.torreza.torch;

public interface TorchControl {
    boolean turnOn();

    void turnOff();

    boolean close();

    void onResume();

    void release();

    interface Listener {
        void onTorchOn();

        void onTorchError(int code);

        void onTorchOff();

        void onTorchOffError(int code);
    }
}
