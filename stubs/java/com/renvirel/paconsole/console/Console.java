/* Stand-in for the PowerAlert console that hosts the bulk update panels (the console is not
   on these machines). Its main does the host's part: it makes the console, asks
   RenviRelUpdater for the panels and shows them in its window.
   Settings (system properties):
     paconsole.standalone  true (default): the standalone bulk update, without the SNMP scan;
                           false: hosted by the console, with the SNMP scan through the agent
     paconsole.engineHost  the remote agent's address (default 127.0.0.1) */
package com.renvirel.paconsole.console;

import com.renvirel.bulkupdate.view.RenviRelUpdater;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.snmp.Snmp;
import com.renvirel.paconsole.utilities.Debug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class Console {
    private static final Logger log = Debug.getLog(Console.class);
    private static final Map<String, String> localStrings = new HashMap<>();
    private static Console console;

    static {
        localStrings.put("Devc_AD_DiscoverHead",
            "Enter the addresses to scan for RenviRel cards: a single address, a subnet (a.b.c.*) or a range. "
                + "A subnet scan covers up to %d addresses.");
        localStrings.put("Devc_AD_CommStrHead", "SNMP community strings to try on each device:");
        localStrings.put("Devc_AD_RemoteCommunity", "Community string:");
        localStrings.put("Devc_AD_AddToList", "Add to List");
        localStrings.put("Devc_AD_RemFromList", "Remove from List");
    }

    private final boolean standalone = Boolean.parseBoolean(System.getProperty("paconsole.standalone", "true"));
    private final String engineHost = System.getProperty("paconsole.engineHost", "127.0.0.1");
    private final Snmp snmp = new Snmp();
    private final List<ConsoleListener> listeners = new CopyOnWriteArrayList<>();
    private final ControlPanel controlPanel = new ControlPanel();
    private JFrame frame;

    public static synchronized Console getConsole() {
        if (console == null) {
            console = new Console();
        }
        return console;
    }

    public static String getLocalString(String key) {
        return localStrings.getOrDefault(key, key);
    }

    public String getEngineHost() {
        return engineHost;
    }

    public boolean isStdaloneBulkupdate() {
        return standalone;
    }

    public Snmp getSnmp() {
        return snmp;
    }

    public JFrame getConsoleFrame() {
        return frame;
    }

    public ControlPanel getControlPanel() {
        return controlPanel;
    }

    public void addConsoleListener(ConsoleListener listener) {
        listeners.add(listener);
    }

    public void removeConsoleListener(ConsoleListener listener) {
        listeners.remove(listener);
    }

    /** Delivers an event to the console, then to each of its listeners. */
    public void fireConsoleEvent(ConsoleEvent event) {
        if (event.getCEID() == ConsoleEventID.NEW_DEVLIST) {
            log.info("New device list from " + event.getSource().getClass().getSimpleName());
        }
        for (ConsoleListener listener : listeners) {
            listener.processConsoleEvent(event);
        }
    }

    /** @return the number of devices the console manages; the stand-in manages none */
    public int getNumDevs() {
        return 0;
    }

    /** Watches a device variable; the stand-in manages no devices, so there is none to watch. */
    public void addVar(VarRecord record, VariableListener listener) {
    }

    private void show() {
        RenviRelUpdater updater = RenviRelUpdater.get(this);
        controlPanel.addModule("ModBulkScan", "Scan", updater.getScanView());
        controlPanel.addModule("ModBulkEquipment", "Equipment", updater.getEquipmentView());
        controlPanel.addModule("ModBulkPassword", "Password Update", updater.getPasswordView());
        controlPanel.addModule("ModBulkCardUpdate", "Card Update", updater.getCardUpdateView());
        frame = new JFrame(standalone ? "RenviRel Bulk Update" : "PowerAlert Console - Bulk Update");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(controlPanel);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                getConsole().show();
            }
        });
    }
}
