/*
 * Checks that an image file named rom.N.0.bin preselects version 12.04.00N, e.g. rom.47.0.bin
 * gives 12.04.0047, and that any other name preselects nothing.
 */
package com.renvirel.bulkupdate.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvirel.bulkupdate.controller.CardUpdateController;
import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.paconsole.console.Console;

import org.junit.Test;

public class CardUpdateViewTest {

	@Test
	public void imageFileNamePreChoosesItsVersion() {
		CardUpdateView view = new CardUpdateController(RenviRelUpdater.get(Console.getConsole()), new ScanModel()).getView();

		view.preChooseApplicationImageVersion("rom.47.0.bin");
		assertEquals("12.04.0047", view.getUploadImgVersion());

		view.preChooseApplicationImageVersion("rom.51.0.bin");
		assertEquals("12.04.0051", view.getUploadImgVersion());
		// The version derived for rom.51.0.bin is also one that validateSoftwareVersion accepts.
		assertTrue(RenviRelUpdater.validateSoftwareVersion("12.04.0051"));

		view.preChooseApplicationImageVersion("image.bin");
		assertNull(view.getUploadImgVersion());
	}
}
