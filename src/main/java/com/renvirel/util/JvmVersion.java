/*
 * Parses a JVM version string into four numbers and orders versions by comparing them from the
 * first field to the last.
 */
package com.renvirel.util;

import java.util.StringTokenizer;

public class JvmVersion {
	private final int[] parsed = { 0, 0, 0, 0 };

	public JvmVersion(final String rawVersion) {
		StringTokenizer tokenizer = new StringTokenizer(rawVersion, ".");
		if(tokenizer.hasMoreTokens()) {
			parsed[0] = leadingNumber(tokenizer.nextToken());

			if(tokenizer.hasMoreTokens()) {
				parsed[1] = leadingNumber(tokenizer.nextToken());

				if(tokenizer.hasMoreTokens()) {
					// The third token holds the update after an underscore, so "0_292-b10" gives 0
					// and 292.
					String[] split = tokenizer.nextToken().split("_");
					parsed[2] = leadingNumber(split[0]);
					if(split.length > 1) {
						parsed[3] = leadingNumber(split[1]);
					}
				}
			}
		}
	}

	/** @return the number the component starts with, as in "0-ea" or "292-b10"; 0 if none */
	private static int leadingNumber(final String component) {
		final String digits = component.replaceFirst("\\D.*", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/**
	 * Returns true only when this version is strictly higher at the first field that differs, so
	 * equal versions give false.
	 */
	public boolean isNewer(final JvmVersion other) {
		for(int i = 0; i < parsed.length; i++) {
			int field = parsed[i];
			if(other.parsed.length <= i || field > other.parsed[i]) {
				return true;
			} else if(field < other.parsed[i]) {
				return false;
			}
		}
		return false;
	}

	public String toString(){
		return "JvmVersion=" + parsed[0] + '.' + parsed[1] + '.' + parsed[2] + '_' + parsed[3];
	}
}
