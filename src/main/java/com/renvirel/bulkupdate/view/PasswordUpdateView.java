package com.renvirel.bulkupdate.view;

import com.renvirel.bulkupdate.controller.PasswordUpdateController;
import com.renvirel.bulkupdate.model.PasswordUpdateModel;
import com.renvirel.util.ApplicationProperties;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLEditorKit;

/**
* View pane for changing devicse passwords based on the input equipment data.
*/
public class PasswordUpdateView extends BulkUpdatePanel
{
	/**	Unique ID for serialization	*/
	public static final long	serialVersionUID = 1234567L;

	/**	New username input field	*/
	private JTextField			newUsernameField = null;

	/**	Old username input field	*/
	private JTextField			defaultUsernameField = null;

	/**	New password input field	*/
	private JPasswordField		newPasswordField = null;

	/**	New password re-entry field	*/
	private JPasswordField		repeatPasswordField = null;

	/**	Old password input field	*/
	private JPasswordField		defaultPasswordField = null;

	/**	Button to start/stop the password update process	*/
	private JButton			updateButton = null;

	/**	Device starusbar for the password updates	*/
	private JProgressBar		updateProgress = null;

	/**	Status region for the results of the password update operations	*/
	private JEditorPane		statusReport = null;

	/**	Button used to save the contents of the device status pane	*/
	private JButton			saveLogButton = null;

	/**	Button used to clear the status awindow	*/
	private JButton			clearLogButton = null;

	/**	Application data model	*/
	private PasswordUpdateModel model = null;

	/**	File chooser dialog used to save the contents of the status pane	*/
	private JFileChooser fileChooser;

	/**
	* Constructor, creates the GUI and data structures for the bulk update
	* model.
	* @param model <code>PasswordUpdateModel</code> for the view/controller to use
	*		as a data store.
	* @param controller <code>PasswordUpdateController</code> to use for this view.
	*/
	public PasswordUpdateView(
		PasswordUpdateModel		model,
		PasswordUpdateController	controller)
	{
		super(ApplicationProperties.getProperty("view.passwordupdate.title"));

		// A six-column grid: each label spans columns 0-1 and each field spans columns 2-5.
		GridBagLayout cardLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		setLayout(cardLayout);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.ipadx = 0;
		constraints.ipady = 0;
		constraints.weightx = 1;
		// Every row gets zero vertical weight except the status pane, which later takes all extra
		// height.
		constraints.weighty = 0;
		constraints.insets = new Insets(3, 3, 3, 3);
		constraints.gridwidth = 1;
		constraints.gridheight = 1;

		this.model = model;

		JLabel					label;

		// new username
		label = new JLabel(
			ApplicationProperties.getProperty("view.passwordupdate.label.newusername"),
			SwingConstants.TRAILING);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		// GridBagLayout stores a copy of the constraints, so one constraints object can be reused
		// and changed for every component.
		cardLayout.setConstraints(label, constraints);
		add(label);

		newUsernameField = new JTextField(30);
		label.setLabelFor(newUsernameField);
		// Each input field notifies the controller on every edit, so the update button's state can
		// follow the entries as they are typed.
		newUsernameField.getDocument().addDocumentListener(controller);
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridwidth = 4;
		cardLayout.setConstraints(newUsernameField, constraints);
		add(newUsernameField);

		// old username
		label = new JLabel(
			ApplicationProperties.getProperty("view.passwordupdate.label.username"),
			SwingConstants.TRAILING);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 2;
		cardLayout.setConstraints(label, constraints);
		add(label);

		defaultUsernameField = new JTextField(30);
		label.setLabelFor(defaultUsernameField);
		defaultUsernameField.getDocument().addDocumentListener(controller);
		constraints.gridx = 2;
		constraints.gridy = 1;
		constraints.gridwidth = 4;
		cardLayout.setConstraints(defaultUsernameField, constraints);
		add(defaultUsernameField);

		// new password
		label = new JLabel(
			ApplicationProperties.getProperty("view.passwordupdate.label.newpassword"),
			SwingConstants.TRAILING);
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 2;
		cardLayout.setConstraints(label, constraints);
		add(label);

		newPasswordField = new JPasswordField(30);
		label.setLabelFor(newPasswordField);
		newPasswordField.getDocument().addDocumentListener(controller);
		constraints.gridx = 2;
		constraints.gridy = 2;
		constraints.gridwidth = 4;
		cardLayout.setConstraints(newPasswordField, constraints);
		add(newPasswordField);

		// repeat password
		label = new JLabel(
			ApplicationProperties.getProperty("view.passwordupdate.label.repeatpassword"),
			SwingConstants.TRAILING);
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 2;
		cardLayout.setConstraints(label, constraints);
		add(label);

		repeatPasswordField = new JPasswordField(30);
		label.setLabelFor(repeatPasswordField);
		repeatPasswordField.getDocument().addDocumentListener(controller);
		constraints.gridx = 2;
		constraints.gridy = 3;
		constraints.gridwidth = 4;
		cardLayout.setConstraints(repeatPasswordField, constraints);
		add(repeatPasswordField);

		// old password
		label = new JLabel(
			ApplicationProperties.getProperty("view.passwordupdate.label.password"),
			SwingConstants.TRAILING);
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.gridwidth = 2;
		cardLayout.setConstraints(label, constraints);
		add(label);

		defaultPasswordField = new JPasswordField(30);
		label.setLabelFor(defaultPasswordField);
		defaultPasswordField.getDocument().addDocumentListener(controller);
		constraints.gridx = 2;
		constraints.gridy = 4;
		constraints.gridwidth = 4;
		cardLayout.setConstraints(defaultPasswordField, constraints);
		add(defaultPasswordField);

		updateButton = new JButton(ApplicationProperties.getProperty("view.passwordupdate.button.start"));
		updateButton.addActionListener(controller);
		// The three buttons fill columns 3-5 of row 5, leaving columns 0-2 empty.
		constraints.gridx = 3;
		constraints.gridy = 5;
		constraints.gridwidth = 1;
		cardLayout.setConstraints(updateButton, constraints);
		add(updateButton);

		saveLogButton = new JButton(ApplicationProperties.getProperty("view.passwordupdate.button.savelog"));
		saveLogButton.addActionListener(controller);
		constraints.gridx = 4;
		constraints.gridy = 5;
		constraints.gridwidth = 1;
		cardLayout.setConstraints(saveLogButton, constraints);
		add(saveLogButton);

		clearLogButton = new JButton(ApplicationProperties.getProperty("view.passwordupdate.button.clearlog"));
		clearLogButton.addActionListener(controller);
		constraints.gridx = 5;
		constraints.gridy = 5;
		constraints.gridwidth = 1;
		cardLayout.setConstraints(clearLogButton, constraints);
		add(clearLogButton);

		// The bar uses a 0-100 range with its percentage text drawn on it.
		updateProgress = new JProgressBar(0, 100);
		updateProgress.setStringPainted(true);
		constraints.gridx = 0;
		constraints.gridy = 6;
		constraints.gridwidth = 6;
		cardLayout.setConstraints(updateProgress, constraints);
		add(updateProgress);

		statusReport = new JEditorPane();
		// This small preferred height is only a minimum; the weighty of 1 below lets the pane
		// grow.
		statusReport.setPreferredSize(new Dimension(100, 200));
		statusReport.setEditable(false);
		// The job log is rendered as HTML.
		statusReport.setEditorKit(new HTMLEditorKit());
		JScrollPane				scrollPane;

		scrollPane = new JScrollPane(statusReport);
		constraints.gridx = 0;
		constraints.gridy = 7;
		// REMAINDER makes the status pane take all remaining columns and rows.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.weightx = 1;
		constraints.weighty = 1;
		cardLayout.setConstraints(scrollPane, constraints);
		add(scrollPane);

		fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		updateDisplay();
	}

	/**
	* Updates the GUI based on the state of the password update process.
	*/
	public final synchronized void updateDisplay()
	{
		// While updating, all inputs and log buttons are locked. The update button stays enabled
		// because it acts as the stop button.
		if(model.isUpdating())
		{
			newUsernameField.setEnabled(false);
			defaultUsernameField.setEnabled(false);
			newPasswordField.setEnabled(false);
			repeatPasswordField.setEnabled(false);
			defaultPasswordField.setEnabled(false);
			saveLogButton.setEnabled(false);
			clearLogButton.setEnabled(false);
			updateProgress.setVisible(true);
			updateProgress.setEnabled(true);
			updateButton.setEnabled(true);
		}
		else
		{
			newUsernameField.setEnabled(true);
			defaultUsernameField.setEnabled(true);
			newPasswordField.setEnabled(true);
			repeatPasswordField.setEnabled(true);
			defaultPasswordField.setEnabled(true);
			updateProgress.setVisible(false);
			updateProgress.setEnabled(false);
			// Saving or clearing the log is only offered once the log has content.
			boolean hasReport = model.getJobLog().length() > 0;
			saveLogButton.setEnabled(hasReport);
			clearLogButton.setEnabled(hasReport);
			updateButton.setEnabled(model.canUpdate());
		}

		String s = model.getJobLog();

		// The whole log text is replaced on each call.
		statusReport.setText(s);
		if(s.length() > 0)
		{
			statusReport.selectAll();
		}
	}

	/**
	* Updates the GUI components when the update process begins.
	* This includes only enabling the stop button and changing its label.
	*/
	public void displayUpdateStart()
	{
		// The label is changed before updateDisplay, which sets enablement but never the button
		// text.
		updateButton.setText(
			ApplicationProperties.getProperty("view.passwordupdate.button.stop"));
		updateDisplay();
	}

	/**
	* Updates the GUI components when the update process completes.
	* This includes restoring the start label on the update button.
	*/
	public void displayUpdateStop()
	{
		updateButton.setText(
			ApplicationProperties.getProperty("view.passwordupdate.button.start"));
		updateDisplay();
	}

	/**
	* Updates the GUI components when an update is in suspension.
	*/
	public void displayUpdateInterrupted()
	{
		// updateDisplay may re-enable the update button, so it runs first and the button is
		// disabled afterwards.
		updateDisplay();
		updateButton.setEnabled(false);
	}

	/**
	* Returns the new username field.
	* @return <code>JTextField</code> for the new username.
	*/
	public JTextField getNewUsernameField()
	{
		return newUsernameField;
	}

	/**
	* Returns the old username field.
	* @return <code>JTextField</code> for the old username.
	*/
	public JTextField getDefaultUsernameField()
	{
		return defaultUsernameField;
	}

	/**
	* Returns the new password field.
	* @return <code>JPasswordField</code> for the new password.
	*/
	public JPasswordField getNewPasswordField()
	{
		return newPasswordField;
	}

	/**
	* Returns the new password confirmation field.
	* @return <code>JPassworldField</code> for re-entering the new password.
	*/
	public JPasswordField getRepeatPasswordField()
	{
		return repeatPasswordField;
	}

	/**
	* Returns the default/old password field.
	* @return <code>JPassworldField</code> for the default/old password.
	*/
	public JPasswordField getDefaultPasswordField()
	{
		return defaultPasswordField;
	}

	/**
	* Returns the update button.
	* @return <code>JButton</code> for starting the password update.
	*/
	public JButton getUpdateButton()
	{
		return updateButton;
	}

	/**
	* Returns the update progress bar.
	* @return <code>JProgressBar</code> for indicating password update progress.
	*/
	public JProgressBar getUpdateProgress()
	{
		return updateProgress;
	}

	/**
	* Returns the status report pane for this view.
	* return <code>JEditorPane</code> for detailed status display.
	*/
	public JEditorPane getStatusReport()
	{
		return statusReport;
	}

	/**
	* Returns the save log button.
	* @return <code>JButton</code> for saving the status report contents into a file.
	*/
	public JButton getSaveLogButton()
	{
		return saveLogButton;
	}

	/**
	* Returns the clear log button.
	* @return <code>JButton</code> for clearing the status report contents.
	*/
	public JButton getClearLogButton()
	{
		return clearLogButton;
	}

	/**
	* Returns the password update model.
	* @return <code>PasswordUpdateModel</code> for managing the application data.
	*/
	public PasswordUpdateModel getModel()
	{
		return model;
	}

	/**
	* Returns the file chooser object.
	* @return <code>JFileChooser</code> for saving and loading files.
	*/
	public JFileChooser getFileChooser()
	{
		return fileChooser;
	}
}
