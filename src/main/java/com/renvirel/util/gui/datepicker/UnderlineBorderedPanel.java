package com.renvirel.util.gui.datepicker;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** A panel underlined by a line of the given thickness. */
public class UnderlineBorderedPanel extends JPanel {

    public void setBorderThickness(int thickness) {
        setBorder(BorderFactory.createMatteBorder(0, 0, thickness, 0, getForeground()));
    }
}
