/* Stand-in for the PowerAlert console's autodiscovery progress dialog (the console is not on these machines). */
package com.renvirel.paconsole.view.pams.devicescan;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DevcADProgressDlg {

    private DevcADProgressDlg() {
    }

    public static void showScanTimeout(Component parent) {
        JOptionPane.showMessageDialog(parent, "The scan timed out: the remote agent stopped reporting progress.",
            "Scan Timeout", JOptionPane.ERROR_MESSAGE);
    }
}
