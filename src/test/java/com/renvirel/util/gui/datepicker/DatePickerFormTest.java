/*
 * Drives DatePickerForm through its own buttons, found by their labels, and records each date it
 * reports to a listener. The tests check the dates that come from day and next-month clicks, and
 * check the Monday-first weekday header under a German locale.
 */
package com.renvirel.util.gui.datepicker;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.Test;

public class DatePickerFormTest {

	/**
	 * Searches depth first for the first visible, enabled button with exactly this text. It
	 * returns null when none matches, so a caller's doClick then throws.
	 */
	private static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && child.isVisible() && child.isEnabled()
					&& text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void tellsThePickedDayAndFollowsTheSpinner() {
		// Only the date fields are set, so the current time of day is kept, and the form's dates
		// must carry that same time to be equal.
		Calendar start = PaConsoleDateFormat.createCalendar(new Date(), Locale.getDefault());
		start.set(2026, Calendar.JANUARY, 3);
		DatePickerForm form = new DatePickerForm(start.getTime());
		List<Date> picked = new ArrayList<>();
		form.addDateListener(picked::add);

		button(form, "15").doClick();
		button(form, ">").doClick();
		button(form, "28").doClick();

		Calendar expected = (Calendar) start.clone();
		expected.set(Calendar.DATE, 15);
		assertEquals(expected.getTime(), picked.get(0));
		expected.set(2026, Calendar.FEBRUARY, 28);
		assertEquals(expected.getTime(), picked.get(1));
		// Two dates, not three: the ">" click reports none.
		assertEquals(2, picked.size());
	}

	@Test
	public void dayInThePlaceOfTheLastPickIsPickedInTheNextMonth() {
		Calendar start = PaConsoleDateFormat.createCalendar(new Date(), Locale.getDefault());
		start.set(2026, Calendar.JANUARY, 3);
		DatePickerForm form = new DatePickerForm(start.getTime());
		List<Date> picked = new ArrayList<>();
		form.addDateListener(picked::add);

		AbstractButton fifteenth = button(form, "15");
		fifteenth.doClick();
		button(form, ">").doClick();
		// The button kept from January is clicked in February. The expected day is read from its
		// label afterwards, so the pick follows whatever that cell now shows.
		fifteenth.doClick();

		Calendar expected = (Calendar) start.clone();
		expected.set(2026, Calendar.FEBRUARY, Integer.parseInt(fifteenth.getText()));
		assertEquals(2, picked.size());
		assertEquals(expected.getTime(), picked.get(1));
	}

	@Test
	public void headerNamesTheDaysOfTheirColumnsWhereWeeksStartOnMonday() {
		JComponent.setDefaultLocale(Locale.GERMANY);
		try {
			Calendar start = PaConsoleDateFormat.createCalendar(new Date(), Locale.GERMANY);
			start.set(2026, Calendar.JANUARY, 1);
			DatePickerForm form = new DatePickerForm(start.getTime());
			AbstractButton first = button(form, "1");
			// The index modulo 7 gives the column, for seven buttons per row in one parent. With
			// Monday first, Thursday lands in column 3.
			int column = Arrays.asList(first.getParent().getComponents()).indexOf(first) % 7;
			Container header = header(form);
			String[] weekDays = new DateFormatSymbols(Locale.GERMANY).getShortWeekdays();

			assertEquals(weekDays[Calendar.MONDAY], ((JLabel) header.getComponent(0)).getText());
			// 1 January 2026 is a Thursday
			assertEquals(weekDays[Calendar.THURSDAY], ((JLabel) header.getComponent(column)).getText());
		} finally {
			// With the Swing default cleared, later components take the JVM locale.
			JComponent.setDefaultLocale(null);
		}
	}

	/**
	 * Returns the first UnderlineBorderedPanel found depth first, taken as the header row, or null
	 * if there is none.
	 */
	private static Container header(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof UnderlineBorderedPanel) {
				return (Container) child;
			}
			Container found = child instanceof Container ? header((Container) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
