/* Stand-in for the PowerAlert console's Debug utility (the console is not on these machines). */
package com.renvirel.paconsole.utilities;

import org.apache.log4j.Logger;

public class Debug {

    private Debug() {
    }

    public static Logger getLog(Class<?> c) {
        return Logger.getLogger(c);
    }
}
