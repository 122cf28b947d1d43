/* Stand-in for the PowerAlert console's event kinds (the console is not on these machines). */
package com.renvirel.paconsole.controller;

public enum ConsoleEventID {
    AUTODISCOVERY_EVENT,
    NEW_DEVLIST
}
