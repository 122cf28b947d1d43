package com.renvirel.util.gui.spinner;

/** Told each time a spinner steps to another value. */
public interface SpinnerListener<T> {
    void handleSpinnerEvent(Spinner<T> spinner);
}
