/* Stand-in for the PowerAlert console's text field (the console is not on these machines). */
package com.renvirel.paconsole.utilities.gui;

import javax.swing.JTextField;

public class TlTextField extends JTextField {

    public TlTextField(String text) {
        super(text);
    }
}
