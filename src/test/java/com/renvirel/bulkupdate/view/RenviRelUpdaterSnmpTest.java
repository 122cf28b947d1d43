/*
 * Queries a card's SNMP agent under a right and a wrong community and reads a string value and an
 * integer value. It then checks that the queries leave no SNMP listening thread behind.
 */
package com.renvirel.bulkupdate.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.model.constants.OidDefinitions;

import java.nio.file.Files;

import javax.swing.DefaultListModel;

import org.junit.Test;

import standin.CardStandIn;

public class RenviRelUpdaterSnmpTest {

	private static DefaultListModel<String> communities(String community) {
		DefaultListModel<String> model = new DefaultListModel<>();
		model.addElement(community);
		return model;
	}

	/** @return the listening threads of the queries' SNMP sessions (the card's own listens on its address) */
	private static int querySessions() {
		int sessions = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && thread.getName().startsWith("DefaultUDPTransportMapping_0.0.0.0")) {
				sessions++;
			}
		}
		return sessions;
	}

	@Test
	public void queriesTheCardUnderItsCommunityOnly() throws Exception {
		String ip = "127.0.2.5";
		try (CardStandIn card = new CardStandIn(ip, "12.04.0047", "admin", "admin", "snmp-test-community",
				Files.createTempDirectory("card").toFile(), false)) {
			String engineType = OidDefinitions.tlEngineType + ".0";
			int sessions = querySessions();
			// The card is set up with another community, so under this one the query returns null.
			assertNull(RenviRelUpdater.querySoftwareVersion(ip, communities("wrong-community")));

			assertEquals("12.04.0047", RenviRelUpdater.querySoftwareVersion(ip, communities("snmp-test-community")));
			// The card answers the engine type OID with the integer 5.
			assertEquals(Integer.valueOf(5), RenviRelUpdater.querySnmpInteger(ip, engineType, communities("snmp-test-community")));
			// the version is no number
			assertNull(RenviRelUpdater.querySnmpInteger(ip, "1.3.6.1.2.1.33.1.1.4.0", communities("snmp-test-community")));

			// each query closes its session
			for (int i = 0; i < 20 && querySessions() > sessions; i++) {
				// Sessions may close after the call returns, so the count is polled every 100 ms
				// for at most 20 rounds, about two seconds.
				Thread.sleep(100);
			}
			assertTrue(querySessions() <= sessions);
		}
	}
}
