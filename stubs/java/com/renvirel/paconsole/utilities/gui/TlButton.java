/* Stand-in for the PowerAlert console's button (the console is not on these machines). */
package com.renvirel.paconsole.utilities.gui;

import javax.swing.JButton;

public class TlButton extends JButton {

    public TlButton(String text) {
        super(text);
    }
}
