/* Stand-in for the PowerAlert console's option pane (the console is not on these machines). */
package com.renvirel.paconsole.utilities.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

public class TlOptionPane {

    private TlOptionPane() {
    }

    public static void showMessageDialog(Component parent, Object message, String title, int messageType) {
        JOptionPane.showMessageDialog(parent, message, title, messageType);
    }
}
