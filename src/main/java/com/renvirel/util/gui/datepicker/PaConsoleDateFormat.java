package com.renvirel.util.gui.datepicker;

import com.renvirel.util.gui.spinner.Spinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The month a date picker shows, as "month year", stepped a month at a time. */
public class PaConsoleDateFormat extends SimpleDateFormat implements Spinner.Format<Date> {
    private final Calendar month;

    public PaConsoleDateFormat(Date current, Locale locale) {
        // Lowercase yyyy is the calendar year; YYYY would be the week year and shows the wrong
        // year around New Year.
        super("MMMM yyyy", locale);
        month = createCalendar(current, locale);
    }

    /** @return a calendar at the start of the given date's day */
    public static Calendar createCalendar(Date date, Locale locale) {
        Calendar calendar = Calendar.getInstance(locale);
        calendar.setTime(date);
        // HOUR_OF_DAY rather than HOUR, so an afternoon time is cleared to midnight too.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Override
    public Date getCurrentValue() {
        return month.getTime();
    }

    @Override
    public void step(int steps) {
        // Negative steps go back; the day is clamped to the new month's length, so 31 January
        // stepped once gives the end of February.
        month.add(Calendar.MONTH, steps);
    }
}
