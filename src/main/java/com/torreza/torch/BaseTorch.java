/*
 * Abstract torch base holding the listener that subclasses notify on state changes.
 */
package com.torreza.torch;

public abstract class BaseTorch implements TorchControl {
    protected Listener listener;

}
