/*
 * Checks that the ping and ARP scan tells cards from other hosts by MAC address. Before the class,
 * a shell script creates two hosts, and after it removes them. One host carries a MAC the scanner
 * accepts, the other a MAC it does not, and a third address has no host.
 */
package com.renvirel.bulkupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs as root: the fixture makes two test hosts in network namespaces with stubs/testhost.sh. */
public class BulkPingArpScannerTest {
	private static final String CARD = "198.18.67.12";
	private static final String OTHER = "198.18.67.13";
	private static final String NOBODY = "198.18.67.19";

	private static void testhost(String... args) throws Exception {
		// Runs "sh stubs/testhost.sh" with the given arguments; the exit code is not checked, so a
		// failed add shows only as a failed assertion later.
		String[] command = new String[args.length + 2];
		command[0] = "sh";
		command[1] = "stubs/testhost.sh";
		System.arraycopy(args, 0, command, 2, args.length);
		new ProcessBuilder(command).inheritIO().start().waitFor();
	}

	@BeforeClass
	public static void makeTestHosts() throws Exception {
		// Deleting first means hosts left behind by an earlier run do not make the adds fail.
		stopTestHosts();
		testhost("add", "rvt1", CARD, "00:06:67:12:34:56");
		testhost("add", "rvt2", OTHER, "02:00:00:12:34:57");
	}

	@AfterClass
	public static void stopTestHosts() throws Exception {
		testhost("del", "rvt1");
		testhost("del", "rvt2");
	}

	@Test
	public void findsCardsByTheirMacPrefix() {
		BulkPingArpScanner scanner = new BulkPingArpScanner();
		Set<String> found = scanner.bulkScanForRenviRelUps(new HashSet<>(Arrays.asList(CARD, OTHER, NOBODY)));

		// OTHER answers, so it is neither found nor unknown; the card's MAC is stored with dashes,
		// though it was set with colons.
		assertEquals(Collections.singleton(CARD), found);
		assertEquals(Collections.singleton(NOBODY), scanner.getUnknownEquipment());
		assertEquals("00-06-67-12-34-56", scanner.getMacAddresses().get(CARD));
		assertTrue(BulkPingArpScanner.isRenviRelMacPrefix(scanner.getMacAddresses().get(CARD)));
	}
}
