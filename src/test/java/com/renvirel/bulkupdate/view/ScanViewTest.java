/*
 * Checks that the scan panel is built when the engine host property names a host without dots.
 */
package com.renvirel.bulkupdate.view;

import static org.junit.Assert.assertNotNull;

import com.renvirel.bulkupdate.controller.ScanController;
import com.renvirel.paconsole.console.Console;

import org.junit.Test;

public class ScanViewTest {

	@Test
	public void scanPanelIsMadeForAnAgentNamedWithoutDots() {
		System.setProperty("paconsole.engineHost", "agenthost");
		try {
			assertNotNull(new ScanController(null, new Console()).getView().getScanButton());
		} finally {
			// Cleared so that the property cannot reach later tests in the same JVM.
			System.clearProperty("paconsole.engineHost");
		}
	}
}
