/* Stand-in for the PowerAlert console's watched variable (the console is not on these machines). */
package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;

public class VarRecord {
    public VarRecord(Console console, VarKey key, int type, String name) {
    }
}
