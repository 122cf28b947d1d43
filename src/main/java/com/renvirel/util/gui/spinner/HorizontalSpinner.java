/*
 * Shows a Spinner's value as centred text in a label between a "<" button that steps back one and
 * a ">" button that steps forward one, and keeps the label in the panel's font.
 */
package com.renvirel.util.gui.spinner;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/** A spinner with its value between a back button and a forward button. */
public class HorizontalSpinner<T> extends Spinner<T> {
    private final JLabel text = new JLabel(" ", SwingConstants.CENTER);

    public HorizontalSpinner() {
        super.setLayout(new BorderLayout());
        JButton back = new JButton("<");
        JButton forward = new JButton(">");
        back.addActionListener(e -> step(-1));
        forward.addActionListener(e -> step(1));
        add(back, BorderLayout.WEST);
        add(text, BorderLayout.CENTER);
        add(forward, BorderLayout.EAST);
        text.setFont(getFont());
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        // The JPanel constructor can call setFont before this class's fields are set, while text
        // is still null; the constructor then copies that early font to the label.
        if (text != null) {
            text.setFont(font);
        }
    }

    @Override
    protected void showText(String value) {
        text.setText(value);
    }
}
