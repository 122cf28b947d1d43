/*
 * Tests that EquipmentModel saves its rows to a file and loads them back, and that a line with a
 * bad address stops the load.
 */
package com.renvirel.bulkupdate.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.util.ApplicationProperties;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.Test;

public class EquipmentModelTest {

	@Test
	public void savedListLoadsBackWithEmptyFieldsKept() throws Exception {
		EquipmentModel model = new EquipmentModel();
		model.addRow(InetAddress.getByName("127.0.1.3"), "12.04.0048", "admin", "secret", "Detected");
		model.addRow(InetAddress.getByName("127.0.1.4"), "", "", "", "Detected");
		// toString doubles each backslash, then puts one before each comma, so "se\,cret," is
		// written as se\\\,cret\,; split turns \\ and \, back, and the field reads back unchanged.
		model.addRow(InetAddress.getByName("127.0.1.5"), "12.04.0047", "ad,min", "se\\,cret,", "Detected");
		File file = File.createTempFile("equipment", ".txt");
		file.deleteOnExit();
		model.saveToFile(file);

		EquipmentModel loaded = new EquipmentModel();
		loaded.loadFromFile(file);

		assertEquals(3, loaded.getRowCount());
		EquipmentDataElement first = loaded.get(0);
		assertEquals(InetAddress.getByName("127.0.1.3"), first.getIpAddress());
		assertEquals("12.04.0048", first.getSoftwareVersion());
		assertEquals("admin", first.getUsername());
		assertEquals("secret", first.getPassword());
		// A saved line has no status, so each loaded row carries the loaded status instead of
		// "Detected".
		assertEquals(ApplicationProperties.getProperty("model.equipment.status.loaded"), first.getStatus());
		EquipmentDataElement second = loaded.get(1);
		// Empty fields come back as empty strings, neither shifting the later fields nor turning
		// null.
		assertEquals("", second.getSoftwareVersion());
		assertEquals("", second.getUsername());
		assertEquals("", second.getPassword());
		EquipmentDataElement third = loaded.get(2);
		assertEquals("ad,min", third.getUsername());
		assertEquals("se\\,cret,", third.getPassword());
	}

	@Test
	public void lineWithoutValidAddressIsRefused() throws Exception {
		File file = File.createTempFile("equipment", ".txt");
		file.deleteOnExit();
		// 300 is out of range for an octet, so AddressType rejects the address and the error names
		// it.
		Files.write(file.toPath(), "127.0.1.300,12.04.0048,admin,secret\n".getBytes());
		try {
			new EquipmentModel().loadFromFile(file);
			fail("a malformed line was loaded");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("127.0.1.300"));
		}
	}
}
