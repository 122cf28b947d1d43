package com.renvirel.util.gui.datepicker;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;

import org.junit.Test;

public class DatePickerFormTest {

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
		assertEquals(2, picked.size());
	}
}
