/*
 * Starts PasswordUpdateModel from a state where canUpdate passes, then changes one input at a time
 * to check each of its conditions.
 */
package com.renvirel.bulkupdate.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvirel.bulkupdate.controller.PasswordUpdateController;
import com.renvirel.bulkupdate.view.RenviRelUpdater;
import com.renvirel.paconsole.console.Console;

import java.util.Collections;

import org.junit.Test;

public class PasswordUpdateModelTest {

	@Test
	public void canUpdateRules() throws Exception {
		RenviRelUpdater updater = RenviRelUpdater.get(Console.getConsole());
		// The equipment list is emptied, so the first check runs with no equipment.
		updater.removeEquipment(new java.util.HashSet<>(updater.currentEquipmentData()));
		PasswordUpdateModel model = new PasswordUpdateModel(new PasswordUpdateController(updater, new ScanModel()));
		model.setDefaultUsername("admin");
		model.setDefaultPassword("admin");
		model.setNewPassword("new");
		model.setRepeatPassword("new");
		assertFalse("no equipment", model.canUpdate());

		// One address is enough for canUpdate to pass when the new and repeated passwords match.
		updater.mergeEquipmentList(Collections.singleton("127.0.9.9"), Collections.<String, String>emptyMap(), "test");
		assertTrue(model.canUpdate());

		model.setRepeatPassword("other");
		assertFalse("passwords differ", model.canUpdate());
		model.setRepeatPassword("");
		assertFalse("repeat missing", model.canUpdate());

		model.setNewPassword("");
		// With no new password and no new username there is nothing to change; a new username
		// alone passes while the new password stays empty.
		assertFalse("nothing to change", model.canUpdate());
		model.setNewUsername("operator");
		assertTrue("username alone", model.canUpdate());

		// Both the default password and the default username are required; an empty password or a
		// null username fails.
		model.setDefaultPassword("");
		assertFalse("default password missing", model.canUpdate());
		model.setDefaultPassword("admin");
		model.setDefaultUsername(null);
		assertFalse("default username missing", model.canUpdate());
	}
}
