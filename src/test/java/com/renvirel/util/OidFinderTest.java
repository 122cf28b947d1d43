/*
 * Checks OidFinder's two lookups: an OID to the name of the entry it starts with, and a name back
 * to its OID.
 */
package com.renvirel.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OidFinderTest {

	@Test
	public void decodesTheLongestKnownPrefix() {
		assertEquals("tlEngineType", OidFinder.decodeOID("1.3.6.1.4.1.32473.1.1.0"));
		// tlEngineType's ...1.1 is a text prefix of ...1.10.1, so this shows the match goes by
		// whole arcs.
		assertEquals("tlEngineIpAutoDiscoverScanCount", OidFinder.decodeOID("1.3.6.1.4.1.32473.1.10.1"));
		assertEquals("1.3.6.1.4.1.32473.9.9", OidFinder.decodeOID("1.3.6.1.4.1.32473.9.9"));
	}

	@Test
	public void decodesFieldNamesIgnoringCase() {
		assertEquals("1.3.6.1.4.1.32473.2.1", OidFinder.decodeVarName("TLDEVLOCATION"));
		// An unknown name comes back unchanged, as an unknown OID does above.
		assertEquals("noSuchField", OidFinder.decodeVarName("noSuchField"));
	}
}
