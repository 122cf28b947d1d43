/*
 * Transparent base panel that gets a titled border only for a non-null, non-empty title.
 */
package com.renvirel.bulkupdate.view;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class BulkUpdatePanel extends JPanel {
	
	BulkUpdatePanel(String title) {
		this.setOpaque(false);
		if (title != null && title.length() > 0)
			this.setBorder(BorderFactory.createTitledBorder(title));
	}
}
