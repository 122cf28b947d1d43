/*
 * Classifies an address spec as one IPv4 address, a subnet with a wildcard last octet, or a
 * dash-separated range, and returns IP_TYPE_INVALID for anything else.
 */
package com.renvirel.util;

public enum AddressType {
	IP_TYPE_INVALID,
	IP_TYPE_SUBNET,   // 192.168.1.*
	IP_TYPE_SINGLE,   // 192.168.1.1
	IP_TYPE_RANGE;    // 192.168.1.1-192.168.1.5

	public static AddressType getIPType(String ipRange) {
		String[] addresses = ipRange.split("-");
		String[] octets = { "-1,-1,-1.-1" };
		try {
			for(String address : addresses) {
				// Each part must pass check, and octets keeps the last part's octets, so for a
				// range the final-octet tests below apply to the end address.
				octets = check(address);
			}
		} catch(Exception e) {
			return IP_TYPE_INVALID;
		}

		if(addresses.length == 1) {
			if(isNumeric(octets[3])) {
				int val = Integer.parseInt(octets[3]);
				if(val < 0 || val > 255) {
					return IP_TYPE_INVALID;
				}
				return IP_TYPE_SINGLE;
			} else if("*".equals(octets[3])) {
				return IP_TYPE_SUBNET;
			}
		} else if(addresses.length == 2) {
			// The start of a range must itself classify as a single address.
			if(getIPType(addresses[0]) != IP_TYPE_SINGLE) {
				return IP_TYPE_INVALID;
			}
			if(!isNumeric(octets[3])) {
				return IP_TYPE_INVALID;
			}
			int val = Integer.parseInt(octets[3]);
			if(val < 0 || val > 255) {
				return IP_TYPE_INVALID;
			}
			return IP_TYPE_RANGE;
		}

		return IP_TYPE_INVALID;
	}

	/**
	 * Checks only that there are four octets and that the first three are numbers from 0 to 255;
	 * the fourth is left to the caller so it may be a wildcard.
	 */
	private static String[] check(String address) {
		String[] octets = address.split("\\.");
		if(octets.length != 4)
			throw new IllegalArgumentException("Invalid IP address '" + address + '\'');

		for(int i = 0; i < 3; i++) {
			if(!isNumeric(octets[i]))
				throw new IllegalArgumentException("Invalid IP address '" + address + '\'');
			int val = Integer.parseInt(octets[i]);
			if(val < 0 || val > 255)
				throw new IllegalArgumentException("Invalid IP address '" + address + '\'');
		}

		return octets;

	}

	private static boolean isNumeric(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch(NumberFormatException nfe) {
			return false;
		}
	}
}
