package com.renvirel.bulkupdate.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

	@Test
	public void queriesTheCardUnderItsCommunityOnly() throws Exception {
		String ip = "127.0.2.5";
		try (CardStandIn card = new CardStandIn(ip, "12.04.0047", "admin", "admin", "snmp-test-community",
				Files.createTempDirectory("card").toFile(), false)) {
			String engineType = OidDefinitions.tlEngineType + ".0";
			// the wrong community first: the updater remembers every community it was given
			assertNull(RenviRelUpdater.querySoftwareVersion(ip, communities("wrong-community")));

			assertEquals("12.04.0047", RenviRelUpdater.querySoftwareVersion(ip, communities("snmp-test-community")));
			assertEquals(Integer.valueOf(5), RenviRelUpdater.querySnmpInteger(ip, engineType, communities("snmp-test-community")));
		}
	}
}
