/* Stand-in for the PowerAlert console's module panel (the console is not on these machines):
   one tab per bulk update panel. */
package com.renvirel.paconsole.console;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class ControlPanel extends JTabbedPane {

    void addModule(String name, String title, Component panel) {
        panel.setName(name);
        addTab(title, panel);
    }

    /** Brings the named module's panel to the front. */
    public void selectModule(String group, final String module) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < getTabCount(); i++) {
                    if (module.equals(getComponentAt(i).getName())) {
                        setSelectedIndex(i);
                    }
                }
            }
        });
    }
}
