/*
 * Builds a window on the event dispatch thread holding a DatePickerForm set to today's date, and
 * prints each date that reaches its DateListener in the default locale's long format. The form's
 * overridden layout pass repacks the window whenever the form's preferred size no longer matches
 * its size.
 */
package com.renvirel.util.gui.datepicker;

import java.awt.Window;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Shows the date picker in a window and prints each picked date. */
public class DatePickerExample {

    public static void main(String[] args) {
        // Swing components must be created and shown on the event dispatch thread, so all the
        // setup is queued there.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Date today = PaConsoleDateFormat.createCalendar(new Date(), Locale.getDefault()).getTime();
                DatePickerForm picker = new DatePickerForm(today) {
                    @Override
                    public void doLayout() {
                        super.doLayout();
                        // a month that takes six rows of days grows the window
                        Window window = SwingUtilities.getWindowAncestor(this);
                        if (window != null && !getPreferredSize().equals(getSize())) {
                            // The pack is queued, not run here, so that it does not re-lay out the
                            // form while this layout pass is still running; once the sizes match,
                            // no further pack is queued.
                            SwingUtilities.invokeLater(window::pack);
                        }
                    }
                };
                picker.addDateListener(new DateListener() {
                    public void dateChanged(Date date) {
                        System.out.println("Picked " + DateFormat.getDateInstance(DateFormat.LONG).format(date));
                    }
                });
                JFrame frame = new JFrame("Date picker");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(picker);
                frame.pack();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }
}
