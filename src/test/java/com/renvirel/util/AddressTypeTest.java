/*
 * Checks how AddressType classifies address text: a single address, a subnet with * as the last
 * octet, or a range of two addresses joined by a dash.
 */
package com.renvirel.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AddressTypeTest {

	@Test
	public void classifiesAddresses() {
		assertEquals(AddressType.IP_TYPE_SINGLE, AddressType.getIPType("192.168.1.1"));
		assertEquals(AddressType.IP_TYPE_SUBNET, AddressType.getIPType("192.168.1.*"));
		assertEquals(AddressType.IP_TYPE_RANGE, AddressType.getIPType("192.168.1.1-192.168.1.5"));
	}

	@Test
	public void refusesMalformedAddresses() {
		// Refused: three octets, an octet above 255 in the last or second place, a * on either end
		// of a range, and letters.
		assertEquals(AddressType.IP_TYPE_INVALID, AddressType.getIPType("192.168.1"));
		assertEquals(AddressType.IP_TYPE_INVALID, AddressType.getIPType("192.168.1.256"));
		assertEquals(AddressType.IP_TYPE_INVALID, AddressType.getIPType("192.300.1.1"));
		assertEquals(AddressType.IP_TYPE_INVALID, AddressType.getIPType("192.168.1.1-192.168.1.*"));
		assertEquals(AddressType.IP_TYPE_INVALID, AddressType.getIPType("192.168.1.*-192.168.1.5"));
		assertEquals(AddressType.IP_TYPE_INVALID, AddressType.getIPType("a.b.c.d"));
	}
}
