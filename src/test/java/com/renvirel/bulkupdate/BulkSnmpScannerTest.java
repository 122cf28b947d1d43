/*
 * Checks that an SNMP scan over a range of two addresses returns only the one where a card
 * answers; nothing answers at 127.0.5.3.
 */
package com.renvirel.bulkupdate;

import static org.junit.Assert.assertEquals;

import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.paconsole.console.Console;

import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

import standin.CardStandIn;

/** The SNMP scan through the console's Snmp and the engine's autodiscovery behind it. */
public class BulkSnmpScannerTest {

	@Test
	public void autodiscoveryFindsTheCardAndNotTheUnansweredAddress() throws Exception {
		try (CardStandIn card = new CardStandIn("127.0.5.2", "12.04.0048", "admin", "admin", "snmp-scan",
				Files.createTempDirectory("card").toFile(), false)) {
			ScanModel model = new ScanModel();
			// "other" comes first in the list, so the scan must go on past a community the card
			// does not answer to reach "snmp-scan".
			model.getCommunityStringsModel().addElement("other");
			model.getCommunityStringsModel().addElement("snmp-scan");
			BulkSnmpScanner scanner = new BulkSnmpScanner(model, Console.getConsole().getSnmp(), false);

			assertEquals(Collections.singleton("127.0.5.2"),
				scanner.bulkScanForRenviRelUps(Collections.singleton("127.0.5.2-127.0.5.3")));
		}
	}
}
