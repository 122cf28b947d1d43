/*
 * Builds the Swing panel where the user lists address ranges and SNMP community strings, picks
 * scan methods, starts a scan and follows its progress. Both lists are JLists over
 * DefaultListModels taken from the ScanModel, so adding or removing an entry in the model shows in
 * the list at once. Buttons and checkboxes report to the ScanController, and public methods such
 * as addCommunity, removeCommunity, getAddressRange and the reset methods act on the fields for
 * callers. As a ScanProgressListener the panel moves the progress bar and label, while
 * updateDisplay switches the controls on or off by the model's scanning flag. The last community,
 * start address and end address are kept in user Preferences and prefill the fields later.
 */
package com.renvirel.bulkupdate.view;

import com.renvirel.bulkupdate.ScanProgressListener;
import com.renvirel.bulkupdate.controller.ScanController;
import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.gui.TlButton;
import com.renvirel.paconsole.utilities.gui.TlTextArea;
import com.renvirel.paconsole.utilities.gui.TlTextField;
import com.renvirel.util.ApplicationProperties;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * GUI configuration objects for scanning a selected address range for
 * devices via SNMP, ping, Telnet, HTTP and HTTPS, with a list of SNMP
 * community strings to use.
 */
public class ScanView extends BulkUpdatePanel implements ScanProgressListener {
	/**
	 * Preference keys: the community is saved by addCommunity, the start address by
	 * resetAddressEntry and the end address by resetEndAddressEntry, and each is read back as the
	 * initial text of its field.
	 */
	private static final String LAST_COMMUNITY = "last_community";
	private static final String LAST_ADDRESS = "last_address";
	private static final String LAST_RANGE = "last_range";

	private JCheckBox scanViaSnmpButton;
	private JCheckBox scanViaPingButton;
	private JCheckBox scanViaTelnetButton;
	private JCheckBox scanViaHttpButton;
	private JCheckBox scanViaHttpsButton;
	private JButton ipAddButton;
	private JButton ipDeleteButton;
	private JTextField addressEntryField;
	private JList addressRangeList;
	private JButton scanButton;
	private JProgressBar progressBar;
	private JLabel progressLabel;
	private final ScanModel model;
	private final ScanController controller;
	private final Console parentApp;

	private TlTextField remoteCommunityField;
	private JList communitiesList;
	private TlButton addCommunityButton;
	private TlButton removeCommunityButton;
	/**
	 * One preference node, picked by the package of the runtime class, holds all three keys.
	 */
	private final Preferences prefs = Preferences.userNodeForPackage(getClass());
	private JCheckBox rangeCheckbox;
	private JTextField endIpEntryField;

	/**
	 * Allocates a view panel with the provided model and controller.
	 */
	public ScanView(final ScanModel model, final ScanController controller, Console parentApp) {
		super(ApplicationProperties.getProperty("view.scan.title"));
		this.model = model;
		this.controller = controller;
		this.parentApp = parentApp;

		// One layout and one constraints object are shared by the three add helpers, which each
		// change the same constraints (gridy above all), so their call order sets the vertical
		// order: address section, then communities, then progress rows.
		final GridBagLayout scanLayout = new GridBagLayout();
		final GridBagConstraints constraints = new GridBagConstraints();
		setLayout(scanLayout);
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.ipadx = 0;
		constraints.ipady = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;

		addAddressConfigFields(model, controller, scanLayout, constraints);

		addCommunityFields(scanLayout, constraints);

		addProgressFields(scanLayout, constraints);

		// Must run after every component exists, since it touches all the buttons; it sets their
		// first enabled state from the model.
		updateDisplay();
	}

	/**
	 * Adds the progress label and bar, each across the full width on its own row below the
	 * community section.
	 */
	private void addProgressFields(GridBagLayout scanLayout, GridBagConstraints constraints) {
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridy++;
		constraints.gridheight = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		progressLabel = new JLabel();
		progressLabel.setHorizontalAlignment(SwingConstants.CENTER);
		scanLayout.setConstraints(progressLabel, constraints);
		add(progressLabel);
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridheight = 1;
		// The maximum of 100 is replaced with a device count at scan or processing start, so the
		// progress values are counts, e.g. 40 of 160 scanned shows 25%.
		progressBar = new JProgressBar(0, 100);
		progressBar.setStringPainted(true);
		scanLayout.setConstraints(progressBar, constraints);
		add(progressBar);
	}

	private void addAddressConfigFields(final ScanModel model, final ScanController controller, final GridBagLayout scanLayout,
			final GridBagConstraints constraints) {
		// The localized header is a format string, filled here with the number 250.
		String headerText = String.format(Console.getLocalString("Devc_AD_DiscoverHead"), 250);
		final Component label = new TlTextArea(headerText);
		label.setFont(new Font("sanserif", Font.PLAIN, 12));
		constraints.weightx = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		scanLayout.setConstraints(label, constraints);
		add(label);
		// The list shows the model's address range model directly, so entries the model gains or
		// loses show without further code.
		addressRangeList = new JList(model.getAddressRangeModel());
		addressRangeList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		addressRangeList.setLayoutOrientation(JList.VERTICAL);
		constraints.gridy++;
		constraints.weighty = 1;
		// The list spans 12 rows and 3 columns with weighty 1; as gridx stays RELATIVE, the
		// two-column, one-row controls that follow sit beside it, one per row.
		constraints.gridheight = 12;
		constraints.gridwidth = 3;
		final Component ipListScroller = new JScrollPane(addressRangeList);
		scanLayout.setConstraints(ipListScroller, constraints);
		add(ipListScroller);
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 2;

		scanViaSnmpButton = new JCheckBox(ApplicationProperties.getProperty("view.scan.box.snmp"));
		scanViaSnmpButton.setSelected(model.isScanBySnmp());
		scanViaSnmpButton.addItemListener(controller);
		scanViaSnmpButton.setOpaque(false);
		scanLayout.setConstraints(scanViaSnmpButton, constraints);
		// In standalone bulk update mode the SNMP box is hidden but still added, and its selection
		// still comes from the model.
		if (parentApp.isStdaloneBulkupdate()) {
			scanViaSnmpButton.setVisible(false);
		}

		add(scanViaSnmpButton);

		constraints.gridy++;
		scanViaPingButton = new JCheckBox(ApplicationProperties.getProperty("view.scan.box.ping"));
		scanViaPingButton.setSelected(model.isScanByPing());
		scanViaPingButton.addItemListener(controller);
		scanViaPingButton.setOpaque(false);
		scanLayout.setConstraints(scanViaPingButton, constraints);
		add(scanViaPingButton);

		constraints.gridy++;
		scanViaTelnetButton = new JCheckBox(ApplicationProperties.getProperty("view.scan.box.telnet"));
		scanViaTelnetButton.setSelected(model.isScanByTelnet());
		scanViaTelnetButton.setOpaque(false);
		scanViaTelnetButton.addItemListener(controller);
		scanLayout.setConstraints(scanViaTelnetButton, constraints);
		add(scanViaTelnetButton);

		constraints.gridy++;
		scanViaHttpButton = new JCheckBox(ApplicationProperties.getProperty("view.scan.box.http"));
		scanViaHttpButton.setSelected(model.isScanByHttp());
		scanViaHttpButton.addItemListener(controller);
		scanViaHttpButton.setOpaque(false);
		scanLayout.setConstraints(scanViaHttpButton, constraints);
		add(scanViaHttpButton);

		constraints.gridy++;
		scanViaHttpsButton = new JCheckBox(ApplicationProperties.getProperty("view.scan.box.https"));
		scanViaHttpsButton.setSelected(model.isScanByHttps());
		scanViaHttpsButton.addItemListener(controller);
		scanViaHttpsButton.setOpaque(false);
		scanLayout.setConstraints(scanViaHttpsButton, constraints);
		add(scanViaHttpsButton);

		constraints.gridy++;
		final int lastDot = parentApp.getEngineHost().lastIndexOf('.');
		final String address = lastDot < 0 ? "" : parentApp.getEngineHost().substring(0, lastDot) + ".*";
		// A saved address from an earlier session takes precedence over the computed default.
		addressEntryField = new JTextField(prefs.get(LAST_ADDRESS, address));
		addressEntryField.setHorizontalAlignment(SwingConstants.CENTER);
		scanLayout.setConstraints(addressEntryField, constraints);
		add(addressEntryField);
		addressEntryField.setToolTipText(ApplicationProperties.getProperty("view.scan.range.tip"));

		constraints.gridwidth = 1;
		constraints.gridy++;
		rangeCheckbox = new JCheckBox(ApplicationProperties.getProperty("view.scan.msg.use.range"));
		rangeCheckbox.setOpaque(false);
		scanLayout.setConstraints(rangeCheckbox, constraints);
		add(rangeCheckbox);
		// The listener reads endIpEntryField, assigned below; this works because it only runs on a
		// click, after construction.
		rangeCheckbox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				endIpEntryField.setEnabled(rangeCheckbox.isSelected());
			}
		});
		// The end field gets the same default, and starts disabled because the range box starts
		// unchecked.
		endIpEntryField = new JTextField(prefs.get(LAST_RANGE, address));
		endIpEntryField.setHorizontalAlignment(SwingConstants.CENTER);
		endIpEntryField.setEnabled(rangeCheckbox.isSelected());
		scanLayout.setConstraints(endIpEntryField, constraints);
		add(endIpEntryField);

		constraints.gridy++;
		constraints.gridwidth = 2;
		ipAddButton = new JButton(ApplicationProperties.getProperty("view.scan.button.add"));
		ipAddButton.addActionListener(controller);
		scanLayout.setConstraints(ipAddButton, constraints);
		add(ipAddButton);
		constraints.gridy++;
		ipDeleteButton = new JButton(ApplicationProperties.getProperty("view.scan.button.delete"));
		ipDeleteButton.addActionListener(controller);
		scanLayout.setConstraints(ipDeleteButton, constraints);
		add(ipDeleteButton);

		// on delete, copy the selected entry back into the entry fields: either
		// the single address or both start and end address of a range
		ipDeleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedValue gives the lowest-index selected entry, so with several rows
				// selected only that one is copied back.
				String range = (String) addressRangeList.getSelectedValue();
				if (range != null) {
					if (range.indexOf('-') < 0) {
						addressEntryField.setText(range);
					} else {
						String[] addresses = range.split("-");
						if (addresses.length > 0) {
							addressEntryField.setText(addresses[0]);
						}
						if (addresses.length > 1) {
							endIpEntryField.setText(addresses[1]);
						}
					}

				}

			}
		});

		constraints.gridy++;
		add(new JLabel(""));
		constraints.gridy++;
		scanButton = new JButton(ApplicationProperties.getProperty("view.scan.button.scan.begin"));
		scanButton.addActionListener(controller);
		// Starts disabled; updateDisplay at the end of the constructor sets its real state.
		scanButton.setEnabled(false);
		scanLayout.setConstraints(scanButton, constraints);
		add(scanButton);

		// filler space below the scan button
		constraints.gridy++;
		// Weight 1 lets this filler take the spare height below the scan button;
		// addCommunityFields sets weighty back to 0 for its header.
		constraints.weighty = 1;
		final Component label1 = new JLabel("");
		scanLayout.setConstraints(label1, constraints);
		add(label1);

	}

	/**
	 * Adds the community header, list, entry field and add and remove buttons, starting on the
	 * next row after the address section.
	 */
	private void addCommunityFields(final GridBagLayout scanLayout, final GridBagConstraints constraints) {
		constraints.gridy++;

		TlTextArea label = new TlTextArea(Console.getLocalString("Devc_AD_CommStrHead"));
		final Font labelFont = new Font("sanserif", Font.PLAIN, 12);
		label.setFont(labelFont);
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		scanLayout.setConstraints(label, constraints);
		add(label);


		constraints.gridy++;
		constraints.weighty = 1;

		// Backed by the model's community strings, so addCommunity and removeCommunity change the
		// list through that model.
		communitiesList = new JList(model.getCommunityStringsModel());

		communitiesList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		// The same count sets the visible rows and the grid height, so the scroll pane spans as
		// many grid rows as it shows lines.
		int nlines = 5;
		communitiesList.setVisibleRowCount(nlines);


		Component sp = new JScrollPane(communitiesList);

		constraints.gridheight = nlines;
		constraints.gridwidth = 3;
		scanLayout.setConstraints(sp, constraints);
		add(sp);




		// With gridx RELATIVE this label and the controls below sit beside the community list, two
		// columns wide.
		label = new TlTextArea(Console.getLocalString("Devc_AD_RemoteCommunity"));
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 2;
		scanLayout.setConstraints(label, constraints);
		add(label);


		constraints.gridy++;
		// Starts with the saved community, or "example-community" if none was saved.
		remoteCommunityField = new TlTextField(prefs.get(LAST_COMMUNITY, "example-community"));
		scanLayout.setConstraints(remoteCommunityField, constraints);
		add(remoteCommunityField);

		constraints.gridy++;
		addCommunityButton = new TlButton(Console.getLocalString("Devc_AD_AddToList"));
		scanLayout.setConstraints(addCommunityButton, constraints);
		add(addCommunityButton);
		addCommunityButton.addActionListener(controller);



		constraints.gridy++;
		removeCommunityButton = new TlButton(Console.getLocalString("Devc_AD_RemFromList"));
		scanLayout.setConstraints(removeCommunityButton, constraints);
		add(removeCommunityButton);
		removeCommunityButton.addActionListener(controller);

		// add filler space at the bottom
		constraints.gridy++;
		constraints.weighty = 1;
		Component sp2 = new JLabel("");
		scanLayout.setConstraints(sp2, constraints);
		add(sp2);

	}




	/**
	 * Removes the first selected community, copying it into the entry field so it can be edited or
	 * added back; -1 means nothing is selected and nothing happens. The same index is then
	 * selected again, e.g. removing b from [a, b, c] selects c, while removing the last entry
	 * leaves no selection.
	 */
	public void removeCommunity() {
		final int idx = communitiesList.getSelectedIndex();
		if (idx != -1) {
			final DefaultListModel listModel = model.getCommunityStringsModel();
			String item = (String) listModel.getElementAt(idx);
			remoteCommunityField.setText(item);
			listModel.remove(idx);
			if (idx < listModel.size())
				communitiesList.setSelectedIndex(idx);
			// Removing a community may leave the scan conditions unmet, so the scan button is
			// checked again.
			enableScanButton();
		}
	}

	/**
	 * Appends the field's text as a community unless it is empty or already listed; a rejected
	 * entry stays in the field, focused and selected for retyping. A new entry is saved as the
	 * last community and the field is cleared.
	 */
	public void addCommunity() {
		final DefaultListModel listModel = model.getCommunityStringsModel();
		String commstr = remoteCommunityField.getText();

		// The check is exact and case-sensitive, with no trimming, so "public" and "public " count
		// as different strings.
		if ("".equals(commstr) || alreadyInList(commstr, listModel)) {
			remoteCommunityField.requestFocusInWindow();
			remoteCommunityField.selectAll();
			return;
		}

		// Inserting at the current size appends to the end of the list.
		listModel.insertElementAt(commstr, listModel.getSize());
		prefs.put(LAST_COMMUNITY, commstr);
		remoteCommunityField.requestFocusInWindow();
		remoteCommunityField.setText("");

		enableScanButton();
	}


	// see if already in list
	private static boolean alreadyInList(final String candidate, final DefaultListModel list) {

		// Linear scan comparing each element with equals against the candidate.
		for (int i = 0; i < list.getSize(); i++)
			if (list.getElementAt(i).equals(candidate))
				return true;

		return false;
	}



	/**
	 * Updates panel display objects, buttons and fields, based on whether a
	 * scan is currently running.
	 */
	public final void updateDisplay() {
		// While a scan runs all editing controls are off but the scan button stays on, as
		// displayScanStart gives it the stop label.
		if (model.isScanning()) {
			addCommunityButton.setEnabled(false);
			removeCommunityButton.setEnabled(false);
			scanViaSnmpButton.setEnabled(false);
			scanViaPingButton.setEnabled(false);
			scanViaTelnetButton.setEnabled(false);
			scanViaHttpButton.setEnabled(false);
			scanViaHttpsButton.setEnabled(false);
			ipAddButton.setEnabled(false);
			ipDeleteButton.setEnabled(false);
			addressEntryField.setEnabled(false);
			rangeCheckbox.setEnabled(false);
			scanButton.setEnabled(true);
		} else {
			// When idle the progress label is blanked, delete is enabled only if there are ranges,
			// and enableScanButton decides the scan button.
			setProgress(null);
			addCommunityButton.setEnabled(true);
			removeCommunityButton.setEnabled(true);
			scanViaSnmpButton.setEnabled(true);
			scanViaPingButton.setEnabled(true);
			scanViaTelnetButton.setEnabled(true);
			scanViaHttpButton.setEnabled(true);
			scanViaHttpsButton.setEnabled(true);
			ipAddButton.setEnabled(true);
			addressEntryField.setEnabled(true);
			rangeCheckbox.setEnabled(true);
			ipDeleteButton.setEnabled(!model.getAddressRangeModel().isEmpty());
			enableScanButton();
		}
	}

	/**
	 * Shows the given progress text, or a blank line if it is null.
	 */
	private void setProgress(String text) {
		// A single space rather than empty text keeps the label one text line tall.
		if (text != null) {
			progressLabel.setText(text);
		} else {
			progressLabel.setText(" ");
		}
	}

	/**
	 * Enables the scan button when there are addresses and scan options.
	 */
	private void enableScanButton() {
		// Both conditions come from the model; the button is also made visible on every call.
		scanButton.setEnabled(model.haveAddressesToScan() && model.haveScanOptions());
		scanButton.setVisible(true);
	}

	/**
	 * Displays progress through a scanning event.
	 */
	public void displayScanStart(String scanner, int numberOfDevicesToScan) {
		// The bar restarts at zero with the device count as its maximum; the label format gets the
		// scanner name and the count.
		progressBar.setValue(0);
		progressBar.setMaximum(numberOfDevicesToScan);
		String fmt = ApplicationProperties.getProperty("view.scan.label.progress.scanning");
		setProgress(String.format(fmt, scanner, numberOfDevicesToScan));
		// displayScanComplete puts the begin label back.
		scanButton.setText(ApplicationProperties.getProperty("view.scan.button.scan.stop"));
	}

	/**
	 * Displays progress through a processing event.
	 */
	private void displayProcessingStart(String scanner, int numberOfDevicesToProcess) {
		progressBar.setValue(0);
		progressBar.setMaximum(numberOfDevicesToProcess);
		String fmt = ApplicationProperties.getProperty("view.scan.label.progress.processing");
		setProgress(String.format(fmt, scanner, numberOfDevicesToProcess));
	}

	/**
	 * Disables the scan button and blanks the progress label.
	 */
	public void displayScanUpdating() {
		scanButton.setEnabled(false);
		setProgress(null);
	}

	public void displayInterruptedScan() {
		// The interrupted message stays on the disabled button until displayScanComplete restores
		// the text and calls updateDisplay.
		scanButton.setText(ApplicationProperties.getProperty("view.scan.msg.interrupted"));
		scanButton.setEnabled(false);
	}

	/**
	 * Updates panel to show that scanning is complete.
	 */
	public void displayScanComplete() {
		// If the model still reports a scan, updateDisplay keeps the controls disabled.
		scanButton.setText(ApplicationProperties.getProperty("view.scan.button.scan.begin"));
		updateDisplay();
	}

	/**
	 * @return The model associated with this panel.
	 */
	public ScanModel getModel() {
		return model;
	}

	/**
	 * @return The controller associated with this panel.
	 */
	public ScanController getController() {
		return controller;
	}

	/**
	 * @return Checkbox for determining scanning via ping.
	 */
	public JCheckBox getScanViaPingButton() {
		return scanViaPingButton;
	}

	/**
	 * @return Checkbox for determining scanning via Telnet queries.
	 */
	public JCheckBox getScanViaTelnetButton() {
		return scanViaTelnetButton;
	}

	/**
	 * @return Checkbox for determining scanning via HTTP queries.
	 */

	public JCheckBox getScanViaHttpButton() {
		return scanViaHttpButton;
	}

	/**
	 * @return Checkbox for determining scanning via HTTPS queries.
	 */
	public JCheckBox getScanViaHttpsButton() {
		return scanViaHttpsButton;
	}

	/**
	 * @return Button for adding an IP address (to search for devices) to a list.
	 */
	public JButton getIpAddButton() {
		return ipAddButton;
	}

	/**
	 * @return Button for removing an IP address (to search for devices) from a
	 *         list.
	 */
	public JButton getIpDeleteButton() {
		return ipDeleteButton;
	}

	/**
	 * @return an IP address entered by the user.
	 */
	private String getAddressEntry() {
		// Trimmed, so spaces around the address are never stored or added.
		return addressEntryField.getText().trim();
	}

	private String getEndAddressEntry() {
		return endIpEntryField.getText().trim();
	}

	/**
	 * Remembers the entered IP address and sets the entry field to empty.
	 */
	public void resetAddressEntry() {
		// The trimmed text is saved before the field is cleared, so it prefills the field in a
		// later session.
		prefs.put(LAST_ADDRESS, getAddressEntry());
		addressEntryField.setText("");
	}

	/**
	 * Returns the address range entered by the user.
	 * 
	 * @return String
	 */
	public String getAddressRange() {
		String addr = getAddressEntry();
		if (rangeCheckbox.isSelected()) {
			return addr + '-' + getEndAddressEntry();
		} else {
			return addr;
		}
	}

	/**
	 * Remembers the entered end IP address and sets the end entry field to empty.
	 */
	public void resetEndAddressEntry() {
		// Saves the end address before clearing, like resetAddressEntry does for the start.
		prefs.put(LAST_RANGE, getEndAddressEntry());
		endIpEntryField.setText("");
	}

	/**
	 * @return List showing IP addresses to scan for devices.
	 */
	public JList getAddressRangeList() {
		return addressRangeList;
	}

	/**
	 * @return Button for beginning a device scan.
	 */
	public JButton getScanButton() {
		return scanButton;
	}




	/**
	 * @return scan via SNMP button
	 */
	public JCheckBox getScanViaSnmpButton() {
		return scanViaSnmpButton;
	}







	/**
	 * @return The "add community string" button.
	 */
	public TlButton getAddCommunityButton() {
		return addCommunityButton;
	}

	/**
	 * @return The "remove community string" button.
	 */
	public TlButton getRemoveCommunityButton() {
		return removeCommunityButton;
	}

	/**
	 * Shows the error's message in an error dialog.
	 */
	public void handleUserError(Throwable e) {
		// The dialog title is the fixed English text "Input Error"; the body is the throwable's
		// message.
		JOptionPane.showMessageDialog(this, e.getMessage(), "Input Error", JOptionPane.ERROR_MESSAGE);
	}

	/* (non-Javadoc)
	 * @see com.renvirel.bulkupdate.ScanProgressListener#handleScanStart(java.lang.String, int)
	 */
	public void handleScanStart(String scannerName, int numberOfDevicesToScan) {
		// These listener callbacks change Swing components directly, which Swing expects to happen
		// on the event dispatch thread.
		displayScanStart(scannerName, numberOfDevicesToScan);
	}

	/* (non-Javadoc)
	 * @see com.renvirel.bulkupdate.ScanProgressListener#handleProcessingStart(java.lang.String, int)
	 */
	public void handleProcessingStart(String scannerName, int numberOfDevicesToProcess) {
		displayProcessingStart(scannerName, numberOfDevicesToProcess);
	}

	/* (non-Javadoc)
	 * @see com.renvirel.bulkupdate.ScanProgressListener#handleScanProgress(int, int)
	 */
	public void handleScanProgress(int numberOfDevicesScanned, int numberOfDevicesFound) {
		// Only the scanned count moves the bar, against the maximum set at scan start; the found
		// count is not shown.
		progressBar.setValue(numberOfDevicesScanned);

	}

	/* (non-Javadoc)
	 * @see com.renvirel.bulkupdate.ScanProgressListener#handleProcessingProgress(int)
	 */
	public void handleProcessingProgress(int numberOfDevicesProcessed) {
		progressBar.setValue(numberOfDevicesProcessed);
	}

	/* (non-Javadoc)
	 * @see com.renvirel.bulkupdate.ScanProgressListener#handleScanComplete(int, boolean)
	 */
	public void handleScanComplete(int numberOfDevicesScanned, boolean aborted) {
		// Sets the bar to the final scanned count; the button and controls are reset in
		// displayScanComplete.
		progressBar.setValue(numberOfDevicesScanned);
	}

	public boolean isIpRangeInUse() {
		// The same checkbox getAddressRange reads to decide whether to add an end address.
		return rangeCheckbox.isSelected();
	}

}
