/*
 * Checks that JvmVersion.isNewer compares the version fields as numbers, so update 20 beats update
 * 7, and that an equal version is not newer.
 */
package com.renvirel.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JvmVersionTest {

	@Test
	public void comparesFieldByField() {
		assertTrue(new JvmVersion("1.6.0_20").isNewer(new JvmVersion("1.6.0_7")));
		// The second field decides here, because 7 is greater than 6.
		assertTrue(new JvmVersion("1.7").isNewer(new JvmVersion("1.6.0_45")));
		assertFalse(new JvmVersion("1.6.0_7").isNewer(new JvmVersion("1.6.0_20")));
		assertFalse(new JvmVersion("1.6.0_20").isNewer(new JvmVersion("1.6.0_20")));
	}
}
