package com.renvirel.util.gui.datepicker;

import java.util.Date;

/** Told of each day picked in a date picker. */
public interface DateListener {
    /**
     * Called once for each day clicked, with that day at midnight.
     */
    void dateChanged(Date date);
}
