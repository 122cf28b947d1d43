/* Stand-in for the PowerAlert console's variable change event (the console is not on these machines). */
package com.renvirel.paconsole.controller;

import java.util.EventObject;

public class VariableEvent extends EventObject {

    public VariableEvent(Object source) {
        super(source);
    }
}
