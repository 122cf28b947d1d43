/* Stand-in for the PowerAlert console's variable listener (the console is not on these machines). */
package com.renvirel.paconsole.controller;

public interface VariableListener {
    void processVariableEvent(VariableEvent e);
}
