/*
 * Runs BulkPasswordUpdater against three CardStandIn hosts at once, then checks both the hosts and
 * the equipment rows. Two hosts accept the admin/admin login and differ only in software version.
 * The third takes password "other", so its login is refused; it must be the single failure and
 * leave a red line in the job log.
 */
package com.renvirel.bulkupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvirel.bulkupdate.controller.PasswordUpdateController;
import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.bulkupdate.view.RenviRelUpdater;
import com.renvirel.paconsole.console.Console;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import standin.CardStandIn;

public class BulkPasswordUpdaterTest {

	/**
	 * Username, password and status are empty, so only the address and version reach the updater.
	 */
	private static EquipmentDataElement row(String ip, String version) throws Exception {
		return new EquipmentDataElement(InetAddress.getByName(ip), version, "", "", "");
	}

	@Test
	public void changesCredentialsOnBothFirmwareLinesAndCountsRefusedLogin() throws Exception {
		File upload = Files.createTempDirectory("card").toFile();
		ScanModel scanModel = new ScanModel();
		PasswordUpdateController feedback = new PasswordUpdateController(RenviRelUpdater.get(Console.getConsole()), scanModel);
		try (CardStandIn oldCard = new CardStandIn("127.0.3.2", "12.04.0047", "admin", "admin", "public", upload, false);
				CardStandIn newCard = new CardStandIn("127.0.3.3", "12.04.0049", "admin", "admin", "public", upload, false);
				CardStandIn refusing = new CardStandIn("127.0.3.4", "12.04.0049", "admin", "other", "public", upload, false)) {
			EquipmentDataElement oldRow = row("127.0.3.2", "12.04.0047");
			EquipmentDataElement newRow = row("127.0.3.3", "12.04.0049");
			EquipmentDataElement refusedRow = row("127.0.3.4", "12.04.0049");
			// "operator" and "n3w" are the credentials expected afterwards; the two "admin"
			// arguments match the login that the first two hosts accept.
			BulkPasswordUpdater updater = new BulkPasswordUpdater(feedback, "operator", "admin", "n3w", "admin", scanModel);

			updater.updatePasswords(Arrays.asList(oldRow, newRow, refusedRow));

			// On 12.04.0047 only the password changes and the username stays admin, while on
			// 12.04.0049 both change; each row is updated along with its host.
			assertEquals("admin", oldCard.getUser());
			assertEquals("n3w", oldCard.getPassword());
			assertEquals("n3w", oldRow.getPassword());
			assertEquals("operator", newCard.getUser());
			assertEquals("n3w", newCard.getPassword());
			assertEquals("operator", newRow.getUsername());
			assertEquals("n3w", newRow.getPassword());
			assertEquals("other", refusing.getPassword());
			assertEquals(1, updater.getFailures());
			assertTrue(feedback.getView().getModel().getJobLog().contains("<font color=\"FF0000\">"));
		}
	}
}
