/* Stand-in for the PowerAlert console's event (the console is not on these machines). */
package com.renvirel.paconsole.controller;

import java.awt.AWTEvent;

public class ConsoleEvent extends AWTEvent {
    public static final Object NO_DATA = null;
    private static final int CONSOLE_EVENT = AWTEvent.RESERVED_ID_MAX + 1;

    private final ConsoleEventID ceid;
    private final transient Object data;

    public ConsoleEvent(Object source, ConsoleEventID ceid, Object data) {
        super(source, CONSOLE_EVENT);
        this.ceid = ceid;
        this.data = data;
    }

    public ConsoleEventID getCEID() {
        return ceid;
    }

    public Object getData() {
        return data;
    }
}
