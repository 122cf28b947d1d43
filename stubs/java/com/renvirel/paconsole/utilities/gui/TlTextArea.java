/* Stand-in for the PowerAlert console's read-only wrapped text (the console is not on these machines). */
package com.renvirel.paconsole.utilities.gui;

import javax.swing.JTextArea;

public class TlTextArea extends JTextArea {

    public TlTextArea(String text) {
        super(text);
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
    }
}
