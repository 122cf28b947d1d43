package com.renvirel.bulkupdate;

import com.renvirel.util.AddressType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * One device of the equipment list: its address, software version,
 * credentials, status and MAC address.
 */
public class EquipmentDataElement {
	/**
	 * Fields are joined with this separator; a separator inside a field is escaped with a
	 * backslash.
	 */
	private static final String SEPARATOR = ",";
	private static final String ESCAPE = "\\";

	private InetAddress ipAddress;
	private String softwareVersion = "";
	private String username = "";
	private String password = "";
	private String status = "";
	private String macAddress;

	public EquipmentDataElement() {
	}

	public EquipmentDataElement(InetAddress ipAddress, String softwareVersion, String username, String password, String status) {
		this.ipAddress = ipAddress;
		this.softwareVersion = softwareVersion;
		this.username = username;
		this.password = password;
		this.status = status;
	}

	/**
	 * Reads back a line written by {@link #toString()}.
	 *
	 * @param line address, software version, username and password
	 * @return the device the line describes
	 * @throws UnknownHostException if the line does not start with a valid address
	 */
	public static EquipmentDataElement fromString(String line) throws UnknownHostException {
		// split always yields at least one field, so fields[0] exists even for an empty line.
		String[] fields = split(line);
		// Only the address is trimmed; spaces around the other fields are kept.
		String address = fields[0].trim();
		// Only a single address passes, not a subnet or a range, and it is checked before
		// getByName so the text is never looked up as a host name.
		if (AddressType.getIPType(address) != AddressType.IP_TYPE_SINGLE)
			throw new UnknownHostException("Invalid IP address '" + address + "' in line: " + line);
		EquipmentDataElement e = new EquipmentDataElement();
		e.setIpAddress(InetAddress.getByName(address));
		e.setSoftwareVersion(fields.length > 1 ? fields[1] : "");
		e.setUsername(fields.length > 2 ? fields[2] : "");
		e.setPassword(fields.length > 3 ? fields[3] : "");
		return e;
	}

	/**
	 * The fields of the line, each with a backslash before a separator or
	 * backslash of its own.
	 */
	@Override
	public String toString() {
		// Status and MAC address are not written, so a line read back has an empty status and a
		// null MAC address.
		return ipAddress.getHostAddress() + SEPARATOR + text(softwareVersion) + SEPARATOR + text(username)
				+ SEPARATOR + text(password);
	}

	private static String text(String s) {
		// Backslashes are doubled before separators are escaped; the other order would double the
		// backslash just put before each separator. "a,b\" becomes "a\,b\\".
		return s == null ? "" : s.replace(ESCAPE, ESCAPE + ESCAPE).replace(SEPARATOR, ESCAPE + SEPARATOR);
	}

	/** Splits a line at its separators, the escaped ones aside, and unescapes the fields. */
	private static String[] split(String line) {
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		for (int i = 0; i < line.length(); i++) {
			// Escapes are tested before the separator, so "\," stays inside the field; the escaped
			// character is taken as it is and skipped over.
			if (line.startsWith(ESCAPE + ESCAPE, i) || line.startsWith(ESCAPE + SEPARATOR, i)) {
				field.append(line.charAt(++i));
			} else if (line.startsWith(SEPARATOR, i)) {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(line.charAt(i));
			}
		}
		fields.add(field.toString());
		return fields.toArray(new String[0]);
	}

	public InetAddress getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(InetAddress ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
}
