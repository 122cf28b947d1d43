/*
 * Builds the card update form: browse fields for an application image and a driver, a version
 * list, default credentials, start/stop and log buttons, a progress bar and an HTML status log.
 * The buttons, the version list and the two credential documents all report to one controller, so
 * that controller must be both an ActionListener and a DocumentListener. updateDisplay reads the
 * model to decide which controls are enabled and what the log shows, and public setters and
 * display methods let the rest of the program push changes into the form. updateDisplay and the
 * file-name setters post their screen changes to the Swing event thread with invokeLater, so those
 * changes run on that thread whatever thread calls them.
 */
package com.renvirel.bulkupdate.view;

import com.renvirel.bulkupdate.controller.CardUpdateController;
import com.renvirel.bulkupdate.model.CardUpdateModel;
import com.renvirel.util.ApplicationProperties;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.text.html.HTMLEditorKit;

public class CardUpdateView extends BulkUpdatePanel {
	
	public static final long serialVersionUID = 1234567L;

	/** Marks a file field that already keeps its end in view when it moves. */
	private static final String SCROLL_TO_END = "scrollToEnd";

	private final JTextField 		applicationImageFile;
	private final JButton    		applicationImageButton;
	
	private final JTextField		driverFile;
	private final JButton			driverButton;
	
	private final JTextField 		defaultUsernameField;
	private final JPasswordField	defaultPasswordField;
	
	/**
	 * Raw-typed combo box filled from RenviRelUpdater.versions; it starts with no selection, and
	 * preChooseApplicationImageVersion may refill it.
	 */
	private JComboBox
			uploadImgVersionField;
	
	private final JButton			updateButton;
	private final JProgressBar		updateProgress;
	
	/**
	 * Shows the model's job log; because an HTML editor kit is installed, the log text is rendered
	 * as HTML.
	 */
	private final JEditorPane		statusReport;
	
	private final JButton			saveLogButton;
	private final JButton			clearLogButton;
	
	/**
	 * Only read here, by updateDisplay, which takes the updating flag, the job log and canUpdate
	 * from it on each refresh.
	 */
	private final CardUpdateModel	model;
	
	/**
	 * Lays the form out on a six-column grid: labels span columns 0-1, file fields span 2-4 with
	 * their browse button in 5, and the version list and credential fields span 2-5. Row 5 holds
	 * start/stop, save-log and clear-log in columns 3-5, row 6 the full-width progress bar, and
	 * row 7 the log, which takes all spare height.
	 */
	public CardUpdateView(
			CardUpdateModel		model,
			CardUpdateController controller) {
		
		super(ApplicationProperties.getProperty("view.cardupdate.title"));
		
		GridBagLayout
			cardLayout;
		
		GridBagConstraints
			constraints;
		
		cardLayout = new GridBagLayout();
		constraints = new GridBagConstraints();
		this.setLayout(cardLayout);
		
		// Every cell fills its area and shares width equally (weightx 1), and rows get no spare
		// height (weighty 0) until the log row sets it to 1. setConstraints stores a copy, so this
		// one object is changed and reused for each component.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.ipadx = 0;
		constraints.ipady = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0;
		constraints.insets = new Insets(3, 3, 3, 3);
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		
		this.model = model;
		
		JLabel applicationFileLabel = new JLabel(ApplicationProperties.getProperty("view.cardupdate.label.applicationfile"), SwingConstants.TRAILING);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		cardLayout.setConstraints(applicationFileLabel, constraints);
		this.add(applicationFileLabel);
		
		// Read-only to the user; the path only changes through setApplicationImageFile.
		applicationImageFile = new JTextField(30);
		applicationImageFile.setEditable(false);
		applicationFileLabel.setLabelFor(applicationImageFile);
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridwidth = 3;
		cardLayout.setConstraints(applicationImageFile, constraints);
		this.add(applicationImageFile);
		
		applicationImageButton = new JButton(ApplicationProperties.getProperty("common.button.browse"));
		applicationImageButton.addActionListener(controller);
		constraints.gridx = 5;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		cardLayout.setConstraints(applicationImageButton, constraints);
		this.add(applicationImageButton);
		
		String text = ApplicationProperties.getProperty("view.cardupdate.uploadimg.version");
		JLabel versionLabel = new JLabel(text, SwingConstants.TRAILING);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 2;
		cardLayout.setConstraints(versionLabel, constraints);
		this.add(versionLabel);
		
		uploadImgVersionField = new JComboBox<Object>(RenviRelUpdater.versions);
		// Index -1 leaves nothing selected, so getUploadImgVersion returns null until a choice is
		// made or preChooseApplicationImageVersion selects one.
		uploadImgVersionField.setSelectedIndex(-1);
		// Selections, including ones made by code such as setSelectedItem, reach the controller as
		// action events.
		uploadImgVersionField.addActionListener(controller);
		
		versionLabel.setLabelFor(uploadImgVersionField);
		constraints.gridx = 2;
		constraints.gridy = 1;
		constraints.gridwidth = 4;
		cardLayout.setConstraints(uploadImgVersionField, constraints);
		this.add(uploadImgVersionField);
		
		JLabel driverFileLabel = new JLabel(ApplicationProperties.getProperty("view.cardupdate.label.driverfile"), SwingConstants.TRAILING);
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 2;
		cardLayout.setConstraints(driverFileLabel, constraints);
		this.add(driverFileLabel);
		
		driverFile = new JTextField(30);
		driverFile.setEditable(false);
		driverFileLabel.setLabelFor(driverFile);
		constraints.gridx = 2;
		constraints.gridy = 2;
		constraints.gridwidth = 3;
		cardLayout.setConstraints(driverFile, constraints);
		this.add(driverFile);
		
		driverButton = new JButton(ApplicationProperties.getProperty("common.button.browse"));
		driverButton.addActionListener(controller);
		constraints.gridx = 5;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		cardLayout.setConstraints(driverButton, constraints);
		this.add(driverButton);
		
		
		JLabel usernameLabel = new JLabel(ApplicationProperties.getProperty("view.cardupdate.label.username"), SwingConstants.TRAILING);
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 2;
		cardLayout.setConstraints(usernameLabel, constraints);
		this.add(usernameLabel);
		
		defaultUsernameField = new JTextField(30);
		// Every edit of the username text reaches the controller as a document event, and the
		// password field below does the same.
		defaultUsernameField.getDocument().addDocumentListener(controller);
		usernameLabel.setLabelFor(defaultUsernameField);
		// Borrows the browse button's preferred size so this row is as tall as the button rows;
		// its width comes from fill and weightx.
		defaultUsernameField.setPreferredSize(driverButton.getPreferredSize());
		constraints.gridx = 2;
		constraints.gridy = 3;
		constraints.gridwidth = 4;
		cardLayout.setConstraints(defaultUsernameField, constraints);
		this.add(defaultUsernameField);
		
		JLabel passwordLabel = new JLabel(ApplicationProperties.getProperty("view.cardupdate.label.password"), SwingConstants.TRAILING);
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.gridwidth = 2;
		cardLayout.setConstraints(passwordLabel, constraints);
		this.add(passwordLabel);
		
		defaultPasswordField = new JPasswordField(30);
		defaultPasswordField.getDocument().addDocumentListener(controller);
		passwordLabel.setLabelFor(defaultPasswordField);
		defaultPasswordField.setPreferredSize(driverButton.getPreferredSize());
		constraints.gridx = 2;
		constraints.gridy = 4;
		constraints.gridwidth = 4;
		cardLayout.setConstraints(defaultPasswordField, constraints);
		this.add(defaultPasswordField);
		
		// One button serves as both start and stop; displayUpdateStart and displayUpdateStop swap
		// its label.
		updateButton = new JButton(ApplicationProperties.getProperty("view.cardupdate.button.start"));
		updateButton.addActionListener(controller);
		constraints.gridx = 3;
		constraints.gridy = 5;
		constraints.gridwidth = 1;
		cardLayout.setConstraints(updateButton, constraints);
		this.add(updateButton);
		
		saveLogButton = new JButton(ApplicationProperties.getProperty("view.cardupdate.button.savelog"));
		saveLogButton.addActionListener(controller);
		constraints.gridx = 4;
		constraints.gridy = 5;
		constraints.gridwidth = 1;
		cardLayout.setConstraints(saveLogButton, constraints);
		this.add(saveLogButton);
		
		clearLogButton = new JButton(ApplicationProperties.getProperty("view.cardupdate.button.clearlog"));
		clearLogButton.addActionListener(controller);
		constraints.gridx = 5;
		constraints.gridy = 5;
		constraints.gridwidth = 1;
		cardLayout.setConstraints(clearLogButton, constraints);
		this.add(clearLogButton);
		
		
		// Range 0 to 100; with string painting on, the bar draws its completion text, and
		// updateDisplay shows the bar only while the model is updating.
		updateProgress = new JProgressBar(0, 100);
		updateProgress.setStringPainted(true);
		constraints.gridx = 0;
		constraints.gridy = 6;
		constraints.gridwidth = 6;
		cardLayout.setConstraints(updateProgress, constraints);
		this.add(updateProgress);
		
		// Create our status log, which we will put in a scroll pane
		statusReport = new JEditorPane();
		statusReport.setEditable(false);
		statusReport.setEditorKit(new HTMLEditorKit());

		// Resize it so it fits 12 lines given the current font size
		int nlines = 12;
		JScrollPane scrollPane = new JScrollPane(statusReport);
		FontMetrics fm = statusReport.getFontMetrics(statusReport.getFont());
		// Twelve times the height of one text line plus 0.5, truncated by the int cast below,
		// which rounds to the nearest pixel: a 15.6 pixel line gives 187.2 + 0.5 = 187.7, stored
		// as 187.
		double height = 0.5 + (nlines * fm.getStringBounds("Foobar", statusReport.getGraphics()).getHeight());
		statusReport.setPreferredSize(new Dimension(-1, (int) height));

		constraints.gridx = 0;
		constraints.gridy = 7;
		// REMAINDER in both directions plus weighty 1 puts the log scroll pane last and gives it
		// all spare height when the panel grows.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		cardLayout.setConstraints(scrollPane, constraints);
		this.add(scrollPane);
		
		// Sets the initial enabled state and log text from the model before the panel is shown.
		updateDisplay();
		
		// Refreshes again whenever the panel or one of its ancestors is added to a hierarchy or
		// made visible, so the form reflects model changes made while it was hidden.
		this.addAncestorListener(new AncestorListener() {
			@Override
			public void ancestorAdded(AncestorEvent event) {
				updateDisplay();
			}
			@Override
			public void ancestorRemoved(AncestorEvent event) {}
			@Override
			public void ancestorMoved(AncestorEvent event) {}
		});
	}
	
	/**
	 * Posts a refresh to the Swing event thread; the synchronized lock covers only the posting,
	 * because the body runs later on that thread. While the model is updating, only the start/stop
	 * button and the progress bar stay enabled, so a running update can still be stopped. When
	 * idle, the inputs are enabled, the bar is hidden, save and clear need a non-empty job log,
	 * and start follows model.canUpdate().
	 */
	public final synchronized void updateDisplay() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (model.isUpdating()) {
					applicationImageButton.setEnabled(false);
					driverButton.setEnabled(false);
					defaultUsernameField.setEnabled(false);
					defaultPasswordField.setEnabled(false);
					uploadImgVersionField.setEnabled(false);
					saveLogButton.setEnabled(false);
					clearLogButton.setEnabled(false);
					
					updateProgress.setVisible(true);
					updateProgress.setEnabled(true);
					updateButton.setEnabled(true);
					
				} else {
					applicationImageButton.setEnabled(true);
					driverButton.setEnabled(true);
					defaultUsernameField.setEnabled(true);
					defaultPasswordField.setEnabled(true);
					uploadImgVersionField.setEnabled(true);

					updateProgress.setVisible(false);
					updateProgress.setEnabled(false);
					
					// A job log of length 0 disables both save and clear.
					boolean hasReport = (model.getJobLog().length() > 0);
					saveLogButton.setEnabled(hasReport);
					clearLogButton.setEnabled(hasReport);
					
					updateButton.setEnabled(model.canUpdate());
				}
				// Replaces the whole pane text on every refresh, in both branches, with the
				// model's full current log.
				statusReport.setText(model.getJobLog());
			}
		});
	}
	
	/**
	 * Relabels the shared button as stop, then refreshes; this setText runs on the calling thread,
	 * and only the refresh is posted.
	 */
	public void displayUpdateStart() {
		updateButton.setText(ApplicationProperties.getProperty("view.cardupdate.button.stop"));
		
		updateDisplay();
	}
	
	/**
	 * Restores the start label and refreshes, undoing displayUpdateStart.
	 */
	public void displayUpdateStop() {
		updateButton.setText(ApplicationProperties.getProperty("view.cardupdate.button.start"));
		
		updateDisplay();
	}
	
	/**
	 * Shows the chosen path; setTextAndScroll keeps the end of a long path in view.
	 */
	public void setApplicationImageFile(String filename) {
		setTextAndScroll(filename, applicationImageFile);
	}
	
	/**
	 * Derives a version from names of the form rom.<number>.<rest>: the text between the first two
	 * dots is left-padded with zeros to four places and appended to the prefix 12.04. For
	 * rom.37.bin, indexOf finds the dot at 6, substring(4, 6) is 37, padding gives 0037, and the
	 * result is 12.04.0037. A name that does not start with rom., has no second dot, or has a
	 * non-integer part clears the selection instead; for example, rom..bin yields an empty string,
	 * which Integer.valueOf rejects.
	 */
	public void preChooseApplicationImageVersion(String filename) {
		int versionEnd;
		String versionNumberString;
		String versionString = "12.04.";
		if (filename.startsWith("rom.")) {
			versionEnd = filename.indexOf('.', 4);
			if (versionEnd < 0) {
				uploadImgVersionField.setSelectedIndex(-1);
				return;
			}
			versionNumberString = filename.substring(4, versionEnd);
			try {
				// Parsed only to check that the text is an integer; the value itself is discarded.
				Integer.valueOf(versionNumberString);
			}
			catch (NumberFormatException e) {
				uploadImgVersionField.setSelectedIndex(-1);
				return;
			}
			// With four or more digits numPad is zero or negative and the loop adds nothing, so
			// 12345 stays as it is.
			int numPad = 4 - versionNumberString.length();
			for (int i = 0; i < numPad; i++)
				versionNumberString = "0".concat(versionNumberString);
			versionString = versionString.concat(versionNumberString);
			// An unknown version is added through RenviRelUpdater, and the combo box is refilled
			// from the versions array so the new entry can be selected below.
			if (!RenviRelUpdater.validateSoftwareVersion(versionString)) {
				RenviRelUpdater.addNewSoftwareVersion(versionString);
				uploadImgVersionField.removeAllItems();
				for (int i = 0; i < RenviRelUpdater.versions.length; i++)
					uploadImgVersionField.addItem(RenviRelUpdater.versions[i]);
			}
			// Picks the entry equal to versionString, which also sends the controller an action
			// event.
			uploadImgVersionField.setSelectedItem(versionString);
			return;
		}
		uploadImgVersionField.setSelectedIndex(-1);
		return;
	}
	
	/**
	 * Sets the text on the event thread. The first call for a field marks it with SCROLL_TO_END
	 * and adds a listener that, whenever the field moves, pushes the scroll offset to the field
	 * width and the caret to the end of the text, so the tail of a long path stays visible. The
	 * mark stops later calls from adding more listeners.
	 */
	private static void setTextAndScroll(
			final String text,
			final JTextField field) {
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				field.setText(text);
				if (field.getClientProperty(SCROLL_TO_END) != null) {
					return;
				}
				field.putClientProperty(SCROLL_TO_END, Boolean.TRUE);
				field.addComponentListener(new ComponentAdapter() {
					public void componentMoved(ComponentEvent e) {
						field.setScrollOffset(field.getWidth());
						field.setCaretPosition(field.getText().length());
					}
				});
			}
		});
	}
	
	/**
	 * Returns the live component, not a copy, as do the other component getters below.
	 */
	public JButton getApplicationImageButton() {
		return applicationImageButton;
	}
	
	public void setDriverFile(String filename) {
		setTextAndScroll(filename, driverFile);
	}
	
	public JButton getDriverButton() {
		return driverButton;
	}
		
	public JTextField getDefaultUsernameField() {
		return defaultUsernameField;
	}
	
	public JPasswordField getDefaultPasswordField() {
		return defaultPasswordField;
	}
	
	/**
	 * JPasswordField returns a new char array on each call, so the caller owns it and can clear it
	 * after use.
	 */
	public char[] getDefaultPassword() {
		return defaultPasswordField.getPassword();
	}
	
	public String getDefaultUsername() {
		return defaultUsernameField.getText();
	}
	
	public JComboBox getUploadImgVersionField() {
		return uploadImgVersionField;
	}
	
	/**
	 * Null while nothing is selected; otherwise the selected entry cast to String.
	 */
	public String getUploadImgVersion() {
		return (String) uploadImgVersionField.getSelectedItem();
	}
	
	public JButton getUpdateButton() {
		return updateButton;
	}
	
	public JProgressBar getUpdateProgress() {
		return updateProgress;
	}
	
	public JButton getSaveLogButton() {
		return saveLogButton;
	}
	
	public JButton getClearLogButton() {
		return clearLogButton;
	}
}
