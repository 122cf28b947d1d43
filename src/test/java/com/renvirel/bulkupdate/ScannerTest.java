/*
 * Runs the Telnet, HTTP and HTTPS scanners over the same three addresses and expects the same
 * split from each. The card must be found, the plain host neither found nor unknown, and the
 * unanswered address unknown. Both hosts start once for the class, share one upload folder, and
 * are closed after it.
 */
package com.renvirel.bulkupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.CardStandIn;

/** The Telnet, HTTP and HTTPS scanners against a card, a plain host and an unanswered address. */
public class ScannerTest {
	private static final String CARD = "127.0.2.2";
	private static final String PLAIN = "127.0.2.3";
	private static final String NOBODY = "127.0.2.4";
	private static CardStandIn card;
	private static CardStandIn plain;

	@BeforeClass
	public static void startHosts() throws Exception {
		File upload = Files.createTempDirectory("card").toFile();
		card = new CardStandIn(CARD, "12.04.0048", "admin", "admin", "public", upload, false);
		// The plain host differs from the card only in its empty version and its last flag set to
		// true.
		plain = new CardStandIn(PLAIN, "", "admin", "admin", "public", upload, true);
	}

	@AfterClass
	public static void stopHosts() {
		card.close();
		plain.close();
	}

	/**
	 * Shared by the protocol tests; it also requires that a MAC address be recorded for the card.
	 */
	private static void assertClassified(BulkScanner scanner) throws Exception {
		Set<String> found = scanner.bulkScanForRenviRelUps(new HashSet<>(Arrays.asList(CARD, PLAIN, NOBODY)));
		assertEquals(Collections.singleton(CARD), found);
		assertEquals(Collections.singleton(NOBODY), scanner.getUnknownEquipment());
		assertTrue(scanner.getMacAddresses().containsKey(CARD));
	}

	@Test
	public void telnetScannerFindsTheCard() throws Exception {
		assertClassified(new TelnetScanner());
	}

	@Test
	public void httpScannerFindsTheCard() throws Exception {
		assertClassified(new HttpScanner());
	}

	@Test
	public void httpsScannerFindsTheCard() throws Exception {
		assertClassified(new HttpsScanner());
		// the scanner's trust in the card's self-signed certificate is its own
		try {
			// A default client must end in an SSLException; reaching fail means the certificate is
			// accepted outside the scanner as well.
			new HttpClient().executeMethod(new GetMethod("https://" + CARD + '/'));
			fail("another client accepted the card's self-signed certificate");
		} catch (SSLException expected) {
		}
	}

	@Test
	public void interruptedHttpScannerContactsNoFurtherAddress() throws Exception {
		HttpScanner scanner = new HttpScanner();
		// The scanner is interrupted before the scan starts, so the result must be empty, without
		// even the card.
		scanner.interrupt();
		assertTrue(scanner.bulkScanForRenviRelUps(new HashSet<>(Arrays.asList(CARD, PLAIN, NOBODY))).isEmpty());
	}
}
