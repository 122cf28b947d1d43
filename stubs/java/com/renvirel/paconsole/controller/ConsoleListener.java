/* Stand-in for the PowerAlert console's event listener (the console is not on these machines). */
package com.renvirel.paconsole.controller;

public interface ConsoleListener {
    void processConsoleEvent(ConsoleEvent e);
}
