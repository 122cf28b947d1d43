/* Stand-in for the PowerAlert console's event source (the console is not on these machines). */
package com.renvirel.paconsole.controller;

import java.util.List;

public interface ConsoleEventSource {
    void addConsoleListener(ConsoleListener listener);

    List<ConsoleListener> getConsoleListeners();
}
