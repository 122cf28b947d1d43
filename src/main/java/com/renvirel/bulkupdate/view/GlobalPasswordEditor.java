package com.renvirel.bulkupdate.view;

import com.renvirel.bulkupdate.controller.EquipmentController;
import com.renvirel.util.ApplicationProperties;
import com.renvirel.util.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

/**
* A dialog for setting the username and password for network parameters.
* The parameters entered can be used to quickly enter credentials for a
*	large number of devices.
*/
public class GlobalPasswordEditor extends JDialog
	implements ActionListener
{
	/**	Unique ID for serialization */
	public static final long	serialVersionUID = 1234567L;

	/** Dialog instance for the panel	*/
	private static GlobalPasswordEditor editor = null;

	/**	Parent controller */
	private EquipmentController controller = null;

	/**	Return value for the dialog username */
	private String				username;

	/**	Username field */
	private JTextField			usernameField;

	/**	Return value for the dialog password field */
	private String				password;

	/**	Password field */
	private JPasswordField		passwordField;

	/**	Password confirmation field */
	private JPasswordField		repeatField;

	/**	Button to accept the username and password entries */
	private JButton			doneButton;

	/**	Button to cancel out of the dialog */
	private JButton			cancelButton;

	/**
	* Creates the GUI for the global username/password editor dialog. 
	*/
	private GlobalPasswordEditor(
		Frame					parent,
		EquipmentController	controller)
	{
		// Modal, so setVisible(true) in showDialog blocks until the dialog is hidden.
		super(parent, "", true);

		this.controller = controller;
		setTitle(ApplicationProperties.getProperty("editor.equipment.password.title"));
		LayoutManager						manager = new BorderLayout();

		setLayout(manager);

		Container							contentPane = getContentPane();

		JPanel					instructionPanel = new JPanel();

		instructionPanel.add(
			new JLabel(ApplicationProperties.getProperty("editor.equipment.password.instructions.update"),
				SwingConstants.CENTER));
		instructionPanel.add(
			new JLabel(ApplicationProperties.getProperty("editor.equipment.password.instructions.clear"),
				SwingConstants.CENTER));

		contentPane.add(BorderLayout.PAGE_START, instructionPanel);

		JPanel					editorPanel = new JPanel(new SpringLayout());
		JLabel					label;

		label = new JLabel(ApplicationProperties.getProperty("view.equipment.data.username"));
		editorPanel.add(label);

		usernameField = new JTextField(30);
		label.setLabelFor(usernameField);
		editorPanel.add(usernameField);

		label = new JLabel(ApplicationProperties.getProperty("view.equipment.data.password"));
		editorPanel.add(label);

		passwordField = new JPasswordField(30);
		label.setLabelFor(passwordField);
		editorPanel.add(passwordField);

		label = new JLabel(ApplicationProperties.getProperty("view.equipment.data.repeat"));
		editorPanel.add(label);

		repeatField = new JPasswordField(30);
		label.setLabelFor(repeatField);
		editorPanel.add(repeatField);

		// Three rows of two must match the three label/field pairs added above; adding a field
		// means changing the row count.
		SpringUtilities.makeCompactGrid(editorPanel,
			3, 2,	// rows, cols
			6, 6,		// init x, y
			6, 6);	// padding x, y

		contentPane.add(BorderLayout.CENTER, editorPanel);

		JPanel					buttonPanel = new JPanel();

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		doneButton = new JButton(ApplicationProperties.getProperty("editor.equipment.password.update"));
		doneButton.addActionListener(this);

		cancelButton = new JButton(ApplicationProperties.getProperty("common.button.cancel"));
		cancelButton.addActionListener(this);

		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(doneButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createHorizontalGlue());

		contentPane.add(BorderLayout.PAGE_END, buttonPanel);

		// Pressing Enter in any field acts as the update button.
		getRootPane().setDefaultButton(doneButton);
		setLocationRelativeTo(parent);
		pack();
	}

	/**
	* Responds to button click events.
	* @param e <code>ActionEvent</code> describing the button event.
	*/
	public void actionPerformed(
		ActionEvent				e)
	{
		Object					object = e.getSource();

		if(object == doneButton)
		{
			username = usernameField.getText();
			char[] passwordChars = passwordField.getPassword();
			char[] repeatChars = repeatField.getPassword();

			// The comparison is exact and case-sensitive. Empty password and repeat entries are
			// equal, so blank values pass through to the controller.
			String passwordText = String.copyValueOf(passwordChars);
			String repeatText = String.copyValueOf(repeatChars);

			// verify entries on new and repeat match
			if(passwordText.compareTo(repeatText) != 0)
			{
				JOptionPane.showMessageDialog(this,
					ApplicationProperties.getProperty("error.passwordmismatch"),
					ApplicationProperties.getProperty("error.input"),
					JOptionPane.ERROR_MESSAGE);
				// Returning here leaves the dialog open and its entries in place for correction.
				return;
			}

			password = passwordText;

			controller.saveGlobalPassword(username, password);
			// Hiding the dialog ends the modal wait in showDialog.
			editor.setVisible(false);
		}
		else
		if(object == cancelButton)
		{
			// Cancel clears the stored values and never calls the controller.
			username = null;
			password = null;
			editor.setVisible(false);
		}
	}

	/**
	* Shows the global username and password input dialog.
	* @param parent <code>Compoent</code> in charge of initiating the dialog.
	*/
	public static void showDialog(
		Component					parent,
		EquipmentController		controller)
	{
		Frame							frame = JOptionPane.getFrameForComponent(parent);

		// A new dialog is built on each call, so the fields always start empty. The static field
		// refers to the most recent instance.
		editor = new GlobalPasswordEditor(frame, controller);
		editor.setVisible(true);
	}
}
