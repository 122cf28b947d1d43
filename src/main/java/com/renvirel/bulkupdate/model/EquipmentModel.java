package com.renvirel.bulkupdate.model;

import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.util.ApplicationProperties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Swing table model of devices, one row per IP address. Rows are matched with InetAddress.equals,
 * so adding a known address replaces its row instead of adding a duplicate.
 */
public class EquipmentModel extends AbstractTableModel {
	/** Log4j logging control. */
	private static final Logger log = Debug.getLog(EquipmentModel.class);

	/**
	 * Header text is read from application properties when the class loads. The order must match
	 * the column index constants below.
	 */
	private static final String[] columnNames = { ApplicationProperties.getProperty("view.equipment.data.ipaddress"),
			ApplicationProperties.getProperty("view.equipment.data.softwareversion"),
			ApplicationProperties.getProperty("view.equipment.data.username"),
			ApplicationProperties.getProperty("view.equipment.data.password"),
			ApplicationProperties.getProperty("view.equipment.data.status") };

	private static final int IP_ADDRESS_COLUMN = 0;
	private static final int SOFTWARE_VERSION_COLUMN = 1;
	
	public static final int USERNAME_COLUMN = 2;
	public static final int PASSWORD_COLUMN = 3;

	private static final int STATUS_COLUMN = 4;

	private List<EquipmentDataElement> data = new ArrayList<EquipmentDataElement>();

	private boolean showPassword = false;
	
	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return data.size();
	}

	public String getColumnName(int col) {
		if (col >= columnNames.length) {
			log.error("Requested column name " + col + " does not exist!");
			return null;
		}
		return columnNames[col];
	}

	public Object getValueAt(int row, int col) {
		if ((row >= 0) && (row < data.size())) {
			EquipmentDataElement e = data.get(row);
			if (col == IP_ADDRESS_COLUMN) {
				return e.getIpAddress();
			}
			if (col == SOFTWARE_VERSION_COLUMN) {
				return e.getSoftwareVersion();
			}
			if (col == USERNAME_COLUMN) {
				return e.getUsername();
			}
			if (col == PASSWORD_COLUMN) {
				return e.getPassword();
			}
			if (col == STATUS_COLUMN) {
				return e.getStatus();
			}
			log.error("Requested columm " + col + " is out of bounds");
			return null;
		}
		log.error("Requested row " + row + " is out of bounds");
		return null;
	}

	public boolean isCellEditable(int row, int col) {
		// No cell is editable in the table, so setValueAt is reached only from code, never from a
		// user edit.
		return false;
	}

	public Class<?> getColumnClass(int col) {
		if (col == IP_ADDRESS_COLUMN) {
			// The class is reported so a JTable can choose a renderer and sort for this column. It
			// must match what getIpAddress returns.
			return InetAddress.class;
		}
		return String.class;
	}

	public void setValueAt(Object value, int row, int col) {
		if ((row < 0) || (row >= data.size())) {
			log.error("Requested row " + row + " is out of bounds!");
			return;
		}
		if ((col < 0) || (col >= columnNames.length)) {
			log.error("Requested column " + col + " is out of bounds!");
			return;
		}
		if (value == null) {
			log.error("Cannot set a null object within the table!");
			return;
		}
		EquipmentDataElement e = data.get(row);
		if (col == IP_ADDRESS_COLUMN) {
			// A value that is not an InetAddress is ignored here, but the cell-updated event below
			// still fires.
			if (value instanceof InetAddress) {
				e.setIpAddress((InetAddress) value);
			}
		} else if (col == SOFTWARE_VERSION_COLUMN) {
			e.setSoftwareVersion(value.toString());
		} else if (col == USERNAME_COLUMN) {
			e.setUsername(value.toString());
		} else if (col == PASSWORD_COLUMN) {
			e.setPassword(value.toString());
		} else if (col == STATUS_COLUMN) {
			e.setStatus(value.toString());
		}
		data.set(row, e);
		fireTableCellUpdated(row, col);
	}

	private void addRow(EquipmentDataElement e) throws IllegalArgumentException {
		// A known address keeps its position and gets the new element. The full data-changed event
		// covers the append case.
		int row = findRowByIpAddress(e.getIpAddress());
		if (row >= 0) {
			data.set(row, e);
		}
		else {
			data.add(e);
		}
		fireTableDataChanged();
	}

	public void addRow(InetAddress ip, String softwareVersion, String username, String password, String status)
			throws IllegalArgumentException {
		addRow(new EquipmentDataElement(ip, softwareVersion, username, password, status));
	}

	/**
	 * Removes an entry from the display table.
	 * 
	 * @param r Designates the entry row to be deleted.
	 */
	public void deleteRow(int r) {
		if ((r >= 0) && (r < data.size())) {
			data.remove(r);
		}
		// An out-of-range index removes nothing, but listeners are still notified.
		fireTableDataChanged();
	}

	/**
	 * This will always populate the table with devices 'loaded' using that
	 * determiner
	 * 
	 * @param fn
	 */
	public void loadFromFile(File fn) throws Exception {
		BufferedReader is = null;
		try {
			is = new BufferedReader(new FileReader(fn));
			String s = null;
			// Each line is one device. Its status is overwritten with the "loaded" text, and an
			// address already present replaces that row. If any line fails, the error is logged
			// and rethrown, and rows read before it stay in the table.
			while ((s = is.readLine()) != null) {
				EquipmentDataElement e = EquipmentDataElement.fromString(s);
				
				e.setStatus(ApplicationProperties.getProperty("model.equipment.status.loaded"));
				
				addRow(e);
			}
		} catch (Exception e) {
			log.error(e);
			throw e;
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	public void saveToFile(File fn) throws Exception {
		BufferedWriter os = null;
		String s = null;
		try {
			os = new BufferedWriter(new FileWriter(fn));
			// loadFromFile parses each line with fromString, so a saved file reads back only if
			// that accepts this toString output.
			for (EquipmentDataElement e : data) {
				s = e.toString();
				os.write(s);
				os.write(System.getProperty("line.separator"));
			}
		} catch (Exception e) {
			log.error(e);
			throw e;
		} finally {
			if (os != null) {
				os.close();
			}
		}
	}

	public void clear() {
		data.clear();
		fireTableDataChanged();
	}

	/**
	 * Find the row in the current live data set for this IP address (needed for
	 * updating Scan/Update status or loading from disk
	 * 
	 * @param ip address whose representative row is sought
	 * @return the row # that matches the given IP address or -1 if not found
	 */
	private int findRowByIpAddress(InetAddress ip) {
		int row = -1;
		int i = 0;
		// Stops at the first match, so the lowest index wins. ip must be non-null because equals
		// is called on it.
		while ((row < 0) && (i < data.size())) {
			if (ip.equals(data.get(i).getIpAddress())) {
				row = i;
			}
			i++;
		}
		return row;
	}

	public void updateRow(EquipmentDataElement e) {
		int row = findRowByIpAddress(e.getIpAddress());
		if (row >= 0) {
			data.set(row, e);
		} else {
			data.add(e);
		}
		fireTableDataChanged();
	}

	public EquipmentDataElement get(int row) {
		if ((row >=0) && (row < data.size()))
			return data.get(row);
		return null;
	}

	public void refreshDisplay() {
		fireTableDataChanged();
	}

	/**
	 * Set all Usernames to the given String.
	 * 
	 * @param user
	 */
	public void setUsernames(String user) {
		// Elements change in place and no table event fires. Call refreshDisplay to redraw.
		for (EquipmentDataElement e : data) {
			e.setUsername(user);
		}
	}

	/**
	 * Set all Passwords to the given String.
	 * 
	 * @param pwd
	 */
	public void setPasswords(String pwd) {
		for (EquipmentDataElement e : data) {
			e.setPassword(pwd);
		}
	}

	/**
	 * Given a set of new IP/status information from scanning:
	 * <ul>
	 * <li>Add discovered IPs to the current set (New)</li>
	 * <li>Update the status for IPs previously detected, newly detected, but leave
	 * statuses for all others unchanged.
	 * </ul>
	 * 
	 * @param equipmentSet
	 * @return set of newly detected equipment data elements
	 */
	public Set<EquipmentDataElement> mergeEquipmentSet(Set<EquipmentDataElement> equipmentSet) {
		// fmt is a format string, and the scanned status is passed to it as the only argument. For
		// a known device only the status changes and its other fields are kept. Unknown devices
		// are appended with the formatted status and returned. A failure on one element is logged
		// and the rest still merge.
		String fmt = ApplicationProperties.getProperty("model.equipment.status.detected");
		Set<EquipmentDataElement> newEquipment = new HashSet<EquipmentDataElement>(equipmentSet.size());
		for (EquipmentDataElement equipment : equipmentSet) {
			try {
				int i = findRowByIpAddress(equipment.getIpAddress());
				if (i >= 0) {
					data.get(i).setStatus(String.format(fmt, equipment.getStatus()));
					refreshDisplay(); // status changed, refresh GUI
				} else {
					equipment.setStatus(String.format(fmt, equipment.getStatus()));
					addRow(equipment);
					newEquipment.add(equipment);
				}

			} catch (Exception e) {
				log.error("Unexpected failure", e);
			}
		}
		return newEquipment;
	}

	public void removeEquipment(Set<EquipmentDataElement> set) {
		// Matches are collected first so data is not changed while it is being iterated. Matching
		// is by IP address, so the given elements need not be the table's own objects.
		Set<EquipmentDataElement> moribund = new HashSet<EquipmentDataElement>(set.size());
		for (EquipmentDataElement toBeKilled : set) {
			for (EquipmentDataElement tableMember : data) {
				if (toBeKilled.getIpAddress().equals(tableMember.getIpAddress())) {
					moribund.add(tableMember);
				}
			}
		}
		data.removeAll(moribund);
		fireTableDataChanged();
		refreshDisplay();
	}

	/**
	 * Get the (immutable) Equipment data set for the caller's interpretative
	 * convenience
	 * 
	 * @return the immutable list of equipment data
	 */
	public List<EquipmentDataElement> getData() {
		// This is a read-only view that reflects later changes to the model. The elements
		// themselves can still be changed through their setters.
		return Collections.unmodifiableList(data);
	}

	/**
	 * @return the total number of equipment elements tracked by this model
	 */
	public int getEquipmentCount() {
		return data.size();
	}

	/**
	 * @return true iff passwords should be shown
	 */
	public boolean isShowPassword() {
		return showPassword;
	}

	public void setShowPassword(boolean showPassword) {
		// getValueAt does not read this flag.
		this.showPassword = showPassword;
	}


}
