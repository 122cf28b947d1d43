package com.renvirel.util.gui.spinner;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;

/**
 * A control that steps a value back and forth through its format and tells
 * its listeners; subclasses lay out the text and the step buttons.
 */
public abstract class Spinner<T> extends JPanel {
    private final Collection<SpinnerListener<T>> listeners = new ArrayList<>(1);
    private Format<T> format;

    /** The value a spinner shows, its text, and how it steps. */
    public interface Format<T> {
        T getCurrentValue();

        /** Moves the current value by the given number of steps. */
        void step(int steps);

        String format(Object value);
    }

    public void setFormat(Format<T> format) {
        this.format = format;
        showText(format.format(format.getCurrentValue()));
    }

    public T getValue() {
        return format.getCurrentValue();
    }

    public void addSpinnerListener(SpinnerListener<T> listener) {
        listeners.add(listener);
    }

    /** Steps the value and tells the listeners. */
    protected void step(int steps) {
        format.step(steps);
        showText(format.format(format.getCurrentValue()));
        for (SpinnerListener<T> listener : listeners) {
            listener.handleSpinnerEvent(this);
        }
    }

    protected abstract void showText(String text);
}
