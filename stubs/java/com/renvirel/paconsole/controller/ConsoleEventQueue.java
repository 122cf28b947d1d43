/* Stand-in for the PowerAlert console's event queue (the console is not on these machines):
   it delivers each ConsoleEvent posted to it to the console's listeners. */
package com.renvirel.paconsole.controller;

import com.renvirel.paconsole.console.Console;

import java.awt.AWTEvent;
import java.awt.EventQueue;

public class ConsoleEventQueue extends EventQueue {

    @Override
    protected void dispatchEvent(AWTEvent event) {
        if (event instanceof ConsoleEvent) {
            Console.getConsole().fireConsoleEvent((ConsoleEvent) event);
        } else {
            super.dispatchEvent(event);
        }
    }
}
