package com.renvirel.bulkupdate.view;

import com.renvirel.bulkupdate.controller.EquipmentController;
import com.renvirel.bulkupdate.model.EquipmentModel;
import com.renvirel.util.ApplicationProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.net.InetAddress;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
* View pane for inputting equipment network parameters and credentials.
*/
public class EquipmentView extends BulkUpdatePanel
{
	/** Table view of existing network parameters	*/
	private JTable		equipmentDataTable;

	/** Action button to add a new network parameter entry	*/
	private JButton	addButton;

	/** Action button to edit a network parameter entry	*/
	private JButton	editButton;

	/** Action button to delete a network parameter entry	*/
	private JButton	deleteButton;

	/** Action button to clear all network parameters	*/
	private JButton	clearButton;

	/** Action button to show passwords in the network parameter table	*/
	private JButton	showPasswordButton;

	/** Action button to set the same passwords for all networkparameters	*/
	private JButton	clearPasswordButton;

	/** Action button to save the network parameters	*/
	private JButton	saveButton;

	/** Action button to load previously saved network parameters	*/
	private JButton	loadButton;

	/** File chooser dialog for saving and loading network parameter files	*/
	private JFileChooser fileChooser;

	/** Model containing the network parameter and credential data	*/
	private EquipmentModel model = null;

	/**
	* Constructs the GUI and internal structures for the panel.
	* @param model Model containing the equipment data.
	* @param controller Controller containing action listeners for the GUI.
	*/
	public EquipmentView(
		EquipmentModel			model,
		EquipmentController	controller)
	{
		super(ApplicationProperties.getProperty("view.equipment.title"));
		this.model = model;
		setLayout(new BorderLayout());

		// create the equipment data pane
		JTable					edt = equipmentDataTable = new JTable(this.model);
		// Column widths are measured with the header font, so they follow whatever font the header
		// uses.
		FontMetrics				fontMetrics = edt.getFontMetrics(edt.getTableHeader().getFont());
		Graphics				graphics = edt.getGraphics();
		TableColumn				col;

		edt.setRowSelectionAllowed(true);
		edt.setColumnSelectionAllowed(false);
		edt.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		edt.getSelectionModel().addListSelectionListener(new RowListener());
		// Auto-resize is off so the preferred widths below are kept as set; columns wider than the
		// viewport scroll horizontally instead of being squeezed.
		edt.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		col = edt.getColumnModel().getColumn(0);
		// Wide enough for the longest dotted-quad address text, plus a 10-pixel margin.
		col.setPreferredWidth(
			(int)fontMetrics.getStringBounds("999.999.999.999", graphics).getWidth() +
				10);

		col = edt.getColumnModel().getColumn(1);
		String softwareVersion = ApplicationProperties.getProperty(
			"view.equipment.data.softwareversion");
		// Sized from the localized header text for this column, so the width changes with the
		// property value.
		col.setPreferredWidth(
			(int)fontMetrics.getStringBounds(softwareVersion, graphics).getWidth() + 30);

		// The username and password columns are found through the model's constants, while columns
		// 0, 1 and 4 use fixed indexes.
		col = edt.getColumnModel().getColumn(EquipmentModel.USERNAME_COLUMN);
		col.setPreferredWidth(
			(int)fontMetrics.getStringBounds("Username", graphics).getWidth() + 30);

		col = edt.getColumnModel().getColumn(EquipmentModel.PASSWORD_COLUMN);
		col.setPreferredWidth(
			(int)fontMetrics.getStringBounds("Password", graphics).getWidth() + 30);

		col = edt.getColumnModel().getColumn(4);
		// The fixed 350 pixels alone exceeds half of the 600-pixel viewport, so the table usually
		// needs horizontal scrolling.
		col.setPreferredWidth(350);

		// JTable picks these renderers by the class the model reports for each column, not by
		// column index.
		edt.setDefaultRenderer(InetAddress.class, new InetAddressRenderer());
		edt.setDefaultRenderer(String.class, new StringRenderer());

		JScrollPane equipmentDataScroller = new JScrollPane(edt);

		JPanel				upper = new JPanel();

		upper.setOpaque(false);
		add(BorderLayout.NORTH, upper);
		upper.add(equipmentDataScroller);
		// The preferred size fixes the viewport at 600x300 inside the upper panel's flow layout.
		equipmentDataScroller.setPreferredSize(new DimensionUIResource(600, 300));

		JPanel				lower = new JPanel();

		lower.setOpaque(false);
		// Zero rows with four columns lets the grid add rows as needed; the eight buttons below
		// form two rows of four, in the order they are added.
		lower.setLayout(new GridLayout(0, 4, 8, 8));
		add(BorderLayout.SOUTH, lower);

		addButton = new JButton(getText("view.equipment.button.add"));
		// Every button reports to the same controller listener.
		addButton.addActionListener(controller);
		lower.add(addButton);

		editButton = new JButton(getText("view.equipment.button.edit"));
		editButton.addActionListener(controller);
		lower.add(editButton);

		deleteButton = new JButton(getText("view.equipment.button.delete"));
		deleteButton.addActionListener(controller);
		lower.add(deleteButton);

		clearButton = new JButton(getText("view.equipment.button.clear"));
		clearButton.addActionListener(controller);
		lower.add(clearButton);

		showPasswordButton = new JButton(getText("view.equipment.button.password.show"));
		showPasswordButton.addActionListener(controller);
		lower.add(showPasswordButton);

		clearPasswordButton = new JButton(getText("view.equipment.button.password.global"));
		clearPasswordButton.addActionListener(controller);
		lower.add(clearPasswordButton);

		loadButton = new JButton(getText("view.equipment.button.load"));
		loadButton.addActionListener(controller);
		lower.add(loadButton);

		saveButton = new JButton(getText("view.equipment.button.save"));
		saveButton.addActionListener(controller);
		lower.add(saveButton);

		fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		// Refreshes the button states each time the panel is added to a visible hierarchy, so
		// changes made to the model elsewhere are reflected.
		addAncestorListener(new AncestorListener()
		{
			public void ancestorAdded(AncestorEvent event)
			{
				updateDisplay();
			}

			public void ancestorRemoved(AncestorEvent event) { }

			public void ancestorMoved(AncestorEvent event) { }
		});

		// Sets the initial button states before the panel is first shown.
		updateDisplay();
	}

	/**
	* Updates the GUI based on the state of the equipment network parameter table.
	*/
	public final void updateDisplay()
	{
		addButton.setEnabled(true);
		loadButton.setEnabled(true);

		// Edit needs exactly one selected row; delete accepts any number above zero.
		editButton.setEnabled(equipmentDataTable.getSelectedRowCount() == 1);
		deleteButton.setEnabled(equipmentDataTable.getSelectedRowCount() != 0);

		// Clear, save, global password and show/hide all act on existing rows, so an empty table
		// disables them.
		final boolean tableHasData = model.getRowCount() > 0;
		clearButton.setEnabled(tableHasData);
		saveButton.setEnabled(tableHasData);
		clearPasswordButton.setEnabled(tableHasData);

		// The button label always offers the opposite of the current password mode.
		if(model.isShowPassword())
		{
			showPasswordButton.setText(getText("view.equipment.button.password.hide"));
		}
		else
		{
			showPasswordButton.setText(getText("view.equipment.button.password.show"));
		}
		showPasswordButton.setEnabled(tableHasData);

		// Fired last so every cell is repainted, including the password column's masking.
		model.fireTableDataChanged();
	}

	/**
	* Selection listener class to enable or disable the edit/delete buttons.
	*/
	private class RowListener implements ListSelectionListener
	{
		/**
		 * Keeps the same edit/delete rules as updateDisplay while the selection changes.
		 */
		public void valueChanged(ListSelectionEvent event)
		{
			editButton.setEnabled(equipmentDataTable.getSelectedRowCount() == 1);
			deleteButton.setEnabled(equipmentDataTable.getSelectedRowCount() != 0);
		}
	}

	/**
	* Render utility class to allow <code>InetAddress</code> objects to be displayed.
	*/
	private class InetAddressRenderer extends JLabel
		implements TableCellRenderer
	{
		/**
		 * A single label instance renders every cell, so colours and text are reset on every call.
		 */
		public Component getTableCellRendererComponent(
			JTable					table,
			Object					ipAddress,
			boolean				isSelected,
			boolean				hasFocus,
			int					row,
			int					column)
		{
			// JLabel is transparent by default; without this the selection background would not
			// show.
			setOpaque(true);
			if(isSelected)
			{
				setBackground(equipmentDataTable.getSelectionBackground());
				setForeground(equipmentDataTable.getSelectionForeground());
			}
			else
			{
				setBackground(equipmentDataTable.getBackground());
				setForeground(equipmentDataTable.getForeground());
			}

			if(ipAddress instanceof InetAddress)
			{
				InetAddress ip = (InetAddress) ipAddress;
				setText(ip.getHostAddress());
			}
			else
			{
				setText(ipAddress.toString());
			}

			return this;
		}
	}

	/**
	* Render utility class to allow blank fields to be displayed properly.
	*/
	private class StringRenderer extends JLabel
		implements TableCellRenderer
	{
		/**
		 * Null and whitespace-only values both show as an empty cell. Other values are trimmed
		 * before display.
		 */
		public Component getTableCellRendererComponent(
			JTable					table,
			Object					string,
			boolean				isSelected,
			boolean				hasFocus,
			int					row,
			int					column)
		{
			String s;

			setOpaque(true);
			if(isSelected)
			{
				setBackground(equipmentDataTable.getSelectionBackground());
				setForeground(equipmentDataTable.getSelectionForeground());
			}
			else
			{
				setBackground(equipmentDataTable.getBackground());
				setForeground(equipmentDataTable.getForeground());
			}

			if(string == null)
			{
				setText("");
			}
			else
			{
				s = string.toString().trim();
				if(s.length() == 0)
				{
					setText("");
				}
				else
				{
					// Only a non-blank password is masked, so an unset password stays visibly
					// empty. The mask is always eight characters, so its length does not reveal
					// the password's.
					if((column == EquipmentModel.PASSWORD_COLUMN) &&
						(!model.isShowPassword()))
					{
						setText("********");
					}
					else
					{
						setText(s);
					}
				}
			}

			return this;
		}
	}

	/**
	* Returns the <code>EquipmentDataTable</code>.
	* @return <code>JTable</code> object for displaying equipment network parameters.
	*/
	public JTable getEquipmentDataTable()
	{
		return equipmentDataTable;
	}

	/**
	* Returns the add button.
	* @return JButton to add a new network parameter description.
	*/
	public JButton getAddButton()
	{
		return addButton;
	}

	/**
	* Returns the edit button.
	* @return JButton to edit a network parameter description.
	*/
	public JButton getEditButton()
	{
		return editButton;
	}

	/**
	* Returns the delete button.
	* @return JButton to delete the selected network parameter descriptions.
	*/
	public JButton getDeleteButton()
	{
		return deleteButton;
	}

	/**
	* Returns the clear button.
	* @return JButton to clear all network parameter descriptions.
	*/
	public JButton getClearButton()
	{
		return clearButton;
	}

	/**
	* Returns the show password button.
	* @return JButton to display the passwords in the parameter table.
	*/
	public JButton getShowPasswordButton()
	{
		return showPasswordButton;
	}

	/**
	* Returns the clear password button.
	* @return JButton to set the default username and password for all parameters.
	*/
	public JButton getClearPasswordButton()
	{
		return clearPasswordButton;
	}

	/**
	* Returns the save button.
	* @return JButton to save a list of network parameter descriptions.
	*/
	public JButton getSaveButton()
	{
		return saveButton;
	}

	/**
	* Returns the load button.
	* @return JButton to load a list of network parameter descriptions.
	*/
	public JButton getLoadButton()
	{
		return loadButton;
	}

	/**
	* Returns the file chooser object.
	* @return <code>JFileChooser</code> for saving and loading files.
	*/
	public JFileChooser getFileChooser()
	{
		return fileChooser;
	}

	/**
	* Returns the text associated with the specified ID from the application properties.
	* This method is used to simplify the calls to the properties.
	* @param id Property ID associated with the on-screen text.
	* @return Text corresponding to the property.
	*/
	private static String getText(
		String				id)
	{
		return ApplicationProperties.getProperty(id);
	}
}
