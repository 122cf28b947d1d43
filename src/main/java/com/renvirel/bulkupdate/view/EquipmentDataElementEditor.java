/*
 * Modal dialog for entering or editing one equipment entry: address, software version, username
 * and a password typed twice. showDialog builds a fresh dialog, fills it from the given element,
 * waits in setVisible until the dialog is hidden, and then returns whatever the element field
 * holds. Done builds a new element from the input and hides the dialog only if validation passes,
 * while Cancel sets the result to null. The dialog is reached through a static field, which
 * actionPerformed uses to hide it.
 */
package com.renvirel.bulkupdate.view;

import com.renvirel.bulkupdate.EquipmentDataElement;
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
import java.net.InetAddress;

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

public class EquipmentDataElementEditor extends JDialog implements ActionListener {
	
	public static final long serialVersionUID = 1234567L;
	
	/**
	 * Set by showDialog to the dialog being shown; actionPerformed hides the dialog through it.
	 */
	private static EquipmentDataElementEditor
			editor = null;
	
	/**
	 * Result holder: it starts as the element passed in, becomes the built element on Done,
	 * becomes null on Cancel, and is left as passed in when the window is closed.
	 */
	private EquipmentDataElement
			element = null;
	
	private JTextField
			addressField;
	
	private JTextField
			softwareVersionField;
	
	private JTextField
			usernameField;
	
	private JPasswordField
			passwordField;
	
	private JPasswordField
			repeatField;
	
	private JButton
			doneButton;
	
	private JButton
			cancelButton;
	
	
	/**
	 * The title and the done-button text both use editor.equipment.button.done.add when data is
	 * null, and editor.equipment.button.done.edit otherwise.
	 */
	private EquipmentDataElementEditor(
			Frame				parent,
			EquipmentDataElement data) {
		
		// The true flag makes the dialog modal, which lets showDialog wait in setVisible(true) for
		// the user's choice.
		super(parent, "", true);
		
		String
			title;
		LayoutManager
			manager;
		
		if (data == null)
			title = ApplicationProperties.getProperty("editor.equipment.button.done.add");
		else
			title = ApplicationProperties.getProperty("editor.equipment.button.done.edit");
		setTitle(title);
		
		manager = new BorderLayout();
		setLayout(manager);
		
		element = data;
		
		JPanel editorPanel = new JPanel(new SpringLayout());
		
		// Add address field
		JLabel addressLabel = new JLabel(ApplicationProperties.getProperty("view.equipment.data.ipaddress"));
		editorPanel.add(addressLabel);
		addressField = new JTextField(30);
		addressLabel.setLabelFor(addressField);
		editorPanel.add(addressField);
		
		JLabel softwareVersionLabel = new JLabel(ApplicationProperties.getProperty("view.equipment.data.softwareversion"));
		editorPanel.add(softwareVersionLabel);
		softwareVersionField = new JTextField(30);
		softwareVersionLabel.setLabelFor(softwareVersionField);
		editorPanel.add(softwareVersionField);
		
		// Add username field
		JLabel usernameLabel = new JLabel(ApplicationProperties.getProperty("view.equipment.data.username"));
		editorPanel.add(usernameLabel);
		usernameField = new JTextField(30);
		usernameLabel.setLabelFor(usernameField);
		editorPanel.add(usernameField);
		
		// Add password and repeat password fields
		JLabel passwordLabel = new JLabel(ApplicationProperties.getProperty("view.equipment.data.password"));
		editorPanel.add(passwordLabel);
		passwordField = new JPasswordField(30);
		passwordLabel.setLabelFor(passwordField);
		editorPanel.add(passwordField);
		
		JLabel repeatLabel = new JLabel(ApplicationProperties.getProperty("view.equipment.data.repeat"));
		editorPanel.add(repeatLabel);
		repeatField = new JPasswordField(30);
		repeatLabel.setLabelFor(repeatField);
		editorPanel.add(repeatField);
		
		// Ten components were added as five label and field pairs in row order, matching the 5 by
		// 2 grid; a new field needs a new pair and a higher row count.
		SpringUtilities.makeCompactGrid(editorPanel,
	            5, 2,		// rows, cols
	            6, 6,		// initX, initY
	            6, 6);		// xPad, yPad
		
		Container container = getContentPane();
		container.add(editorPanel, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		
		if (element == null)
			doneButton = new JButton(ApplicationProperties.getProperty("editor.equipment.button.done.add"));
		else
			doneButton = new JButton(ApplicationProperties.getProperty("editor.equipment.button.done.edit"));
		doneButton.addActionListener(this);
		
		cancelButton = new JButton(ApplicationProperties.getProperty("common.button.cancel"));
		cancelButton.addActionListener(this);
		
		// Glue on both sides centres the two buttons, with a 10 pixel gap between them.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(doneButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createHorizontalGlue());
		
		container.add(buttonPanel, BorderLayout.PAGE_END);
		
		// Pressing Enter in the dialog's fields triggers Done.
		getRootPane().setDefaultButton(doneButton);
		// Sizes the dialog to its content, then centres it over the parent frame.
		pack();
		setLocationRelativeTo(parent);
	}
	
	/**
	 * When buildDataFromInput returns null it has already shown its error, and the dialog stays
	 * open so the input can be corrected.
	 */
	public void actionPerformed(ActionEvent e) {
		EquipmentDataElement
			newE;
		
		Object source = e.getSource();
		if (source == doneButton) {
			newE = buildDataFromInput();
			if (newE != null) {
				element = newE;
				editor.setVisible(false);
			}
		} else if (source == cancelButton) {
			element = null;
			editor.setVisible(false);
		}
	}
	
	/**
	 * Checks, in order, for a non-blank address, an address that InetAddress accepts, and an
	 * identical password and repeat. Each failure shows an error message and returns null. The
	 * version and username are copied untrimmed and may be empty, and matching empty passwords
	 * pass.
	 */
	private EquipmentDataElement buildDataFromInput() {
		EquipmentDataElement
			result;
		String
			address,
			password,
			repeatPassword;
		InetAddress
			ip;
		char[]
			chars;
			
		result = new EquipmentDataElement();
		
		address = addressField.getText().trim();
		if (address.length() == 0) {
			JOptionPane.showMessageDialog(this,
					ApplicationProperties.getProperty("error.missingipaddress"),
					ApplicationProperties.getProperty("error.input"),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
		try {
			// getByName also accepts a host name and resolves it; showDialog later shows the
			// stored address in numeric form.
			ip = InetAddress.getByName(address);
			result.setIpAddress(ip);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this,
					String.format(ApplicationProperties.getProperty("error.invalidip"), address),
					ApplicationProperties.getProperty("error.input"),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
		
		chars = passwordField.getPassword();
		password = String.copyValueOf(chars);
		chars = repeatField.getPassword();
		repeatPassword = String.copyValueOf(chars);
		// compareTo returns zero only for equal strings, so this is an exact, case-sensitive
		// match.
		if (password.compareTo(repeatPassword) != 0) {
			JOptionPane.showMessageDialog(this,
					ApplicationProperties.getProperty("error.passwordmismatch"),
					ApplicationProperties.getProperty("error.input"),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
		result.setPassword(password);
		result.setSoftwareVersion(softwareVersionField.getText());
		result.setUsername(usernameField.getText());
		
		return result;
	}
	
	/**
	 * Builds a new dialog on each call and pre-fills only the element's non-null fields, copying
	 * the password into both boxes so that an unchanged edit passes the match check. It returns
	 * the new element on Done, null on Cancel, and the element passed in if the window is closed.
	 */
	public static EquipmentDataElement showDialog(Component parent, EquipmentDataElement element) {
		// When parent has no frame, JOptionPane supplies its shared root frame.
		Frame frame = JOptionPane.getFrameForComponent(parent);
		
		editor = new EquipmentDataElementEditor(frame, element);
		editor.element = element;
		if (element != null) {
			if (element.getIpAddress() != null)
				editor.addressField.setText(element.getIpAddress().getHostAddress());
			if (element.getSoftwareVersion() != null)
				editor.softwareVersionField.setText(element.getSoftwareVersion());
			if (element.getUsername() != null)
				editor.usernameField.setText(element.getUsername());
			if (element.getPassword() != null) {
				editor.passwordField.setText(element.getPassword());
				editor.repeatField.setText(element.getPassword());
			}
		}
		// Blocks here until the modal dialog is hidden by Done, by Cancel or by closing the
		// window.
		editor.setVisible(true);
		
		return editor.element;
	}
}
