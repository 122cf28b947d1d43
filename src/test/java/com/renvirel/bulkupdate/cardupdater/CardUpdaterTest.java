/*
 * Tests which card and image versions ConfigureUpdateJob refuses and with what status. It also
 * tests how BulkCardUpdater uploads the image and driver when the card accepts, refuses the login
 * or refuses the driver. One controller, ScanModel, image and driver are shared by every test.
 * Each upload test gives its CardStandIn a fresh upload folder, so anything found there comes from
 * that test.
 */
package com.renvirel.bulkupdate.cardupdater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.bulkupdate.controller.CardUpdateController;
import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.bulkupdate.view.RenviRelUpdater;
import com.renvirel.paconsole.console.Console;
import com.renvirel.util.ApplicationProperties;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.CardStandIn;

public class CardUpdaterTest {
	private static ScanModel scanModel;
	private static CardUpdateController controller;
	private static File image;
	private static File driver;

	@BeforeClass
	public static void setUp() throws Exception {
		scanModel = new ScanModel();
		controller = new CardUpdateController(RenviRelUpdater.get(Console.getConsole()), scanModel);
		image = file("rom.49.0.bin", 70000);
		driver = file("snmp.drv", 3000);
	}

	/**
	 * Random is seeded with the size, so the image (70000 bytes) and the driver (3000 bytes) hold
	 * the same bytes on every run.
	 */
	private static File file(String name, int size) throws Exception {
		byte[] bytes = new byte[size];
		new Random(size).nextBytes(bytes);
		File f = new File(Files.createTempDirectory("files").toFile(), name);
		Files.write(f.toPath(), bytes);
		return f;
	}

	/** An updater with its three jobs a card counted, as updateCards counts them. */
	private static BulkCardUpdater updater(String imageVersion) {
		BulkCardUpdater updater = new BulkCardUpdater(controller, image, imageVersion, driver, "admin", "admin", scanModel);
		updater.addTotalJobs(3);
		return updater;
	}

	private static EquipmentDataElement card(String ip, String version) throws Exception {
		return new EquipmentDataElement(InetAddress.getByName(ip), version, "", "", "");
	}

	/**
	 * Only constructs the job and reads the card's status, so the refusal status is set by the
	 * ConfigureUpdateJob constructor itself.
	 */
	private static String chosenStatus(String imageVersion, EquipmentDataElement card) throws Exception {
		BulkCardUpdater updater = updater(imageVersion);
		new ConfigureUpdateJob(updater, image, imageVersion, card, controller, scanModel.getCommunityStringsModel(), 0, controller);
		return card.getStatus();
	}

	@Test
	public void configureRefusesUnsupportedHardwareAndUnknownVersions() throws Exception {
		String notSupported = ApplicationProperties.getProperty("modle.equipment.status.hardwarenotsupport");
		String cannotUpdate = ApplicationProperties.getProperty("modle.equipment.status.cannotupdate");

		// These are refused as unsupported hardware: card 12.04.0047 with image 12.04.0049, card
		// 12.04.0048 with image 12.04.0045, and card 12.04.0049 with image 12.04.0040. An empty
		// image version is refused as not updatable.
		assertEquals(notSupported, chosenStatus("12.04.0049", card("127.0.4.2", "12.04.0047")));
		assertEquals(notSupported, chosenStatus("12.04.0045", card("127.0.4.2", "12.04.0048")));
		assertEquals(notSupported, chosenStatus("12.04.0040", card("127.0.4.2", "12.04.0049")));
		assertEquals(cannotUpdate, chosenStatus("", card("127.0.4.2", "12.04.0048")));
		// a version neither in the list nor answered over SNMP
		assertEquals(cannotUpdate, chosenStatus("12.04.0049", card("127.0.4.9", "")));
		// these cards can be updated: no status of refusal is set
		assertEquals("", chosenStatus("12.04.0049", card("127.0.4.2", "12.04.0048")));
		// Card 12.04.0019 with image 12.04.0045 is accepted, like card 12.04.0048 with image
		// 12.04.0049.
		assertEquals("", chosenStatus("12.04.0045", card("127.0.4.2", "12.04.0019")));
	}

	@Test
	public void uploadsBothFilesByteForByte() throws Exception {
		File upload = Files.createTempDirectory("card").toFile();
		try (CardStandIn card = new CardStandIn("127.0.4.3", "12.04.0048", "admin", "admin", "public", upload, false)) {
			BulkCardUpdater updater = updater("12.04.0049");
			// True is returned, and both files must then sit in the upload folder under their own
			// names, byte for byte.
			assertTrue(updater.updateCardFiles(card("127.0.4.3", "12.04.0048"), true, true, false));
			assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(upload, image.getName()).toPath()));
			assertArrayEquals(Files.readAllBytes(driver.toPath()), Files.readAllBytes(new File(upload, driver.getName()).toPath()));
		}
	}

	@Test
	public void refusedLoginFailsTheUpload() throws Exception {
		File upload = Files.createTempDirectory("card").toFile();
		try (CardStandIn card = new CardStandIn("127.0.4.4", "12.04.0048", "admin", "other", "public", upload, false)) {
			BulkCardUpdater updater = updater("12.04.0049");
			EquipmentDataElement row = card("127.0.4.4", "12.04.0048");
			// Password "other" refuses the admin/admin login: the call returns false, the row gets
			// the update-error status, and nothing is written.
			assertFalse(updater.updateCardFiles(row, true, true, false));
			assertEquals(ApplicationProperties.getProperty("model.equipment.status.updaterror"), row.getStatus());
			assertEquals(0, upload.list().length);
		}
	}

	@Test
	public void refusedDriverFailsTheUploadOfBothFiles() throws Exception {
		File upload = Files.createTempDirectory("card").toFile();
		// a folder in the driver's place: the card refuses to store the driver
		assertTrue(new File(upload, driver.getName()).mkdir());
		try (CardStandIn card = new CardStandIn("127.0.4.5", "12.04.0048", "admin", "admin", "public", upload, false)) {
			assertFalse(updater("12.04.0049").updateCardFiles(card("127.0.4.5", "12.04.0048"), true, true, false));
			// The image still arrives as a file, yet the call returns false, so a refused driver
			// fails the upload as a whole.
			assertTrue(new File(upload, image.getName()).isFile());
		}
	}
}
