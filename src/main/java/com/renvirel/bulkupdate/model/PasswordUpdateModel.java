package com.renvirel.bulkupdate.model;

import com.renvirel.bulkupdate.controller.PasswordUpdateController;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/**
 * Holds the inputs for a bulk username and password change and an in-memory HTML log, which works
 * the same way as in CardUpdateModel.
 */
public class PasswordUpdateModel {
	private boolean updating = false;
	
	private PasswordUpdateController controller = null;
	
	private String newUsername = null;
	private String defaultUsername = null;
	private String newPassword = null;
	private String repeatPassword = null;
	private String defaultPassword = null;
	private StringBuffer jobLog = new StringBuffer();
	
	public PasswordUpdateModel(PasswordUpdateController controller) {
		this.controller = controller;
	}
	
	/**
	 * @return true if enough information is present to start a password update
	 */
	public boolean canUpdate() {
		/* Default Account Credentials must not be empty/null */
		if ((defaultUsername == null) || defaultUsername.isEmpty()) {
			return false;
		}
		if ((defaultPassword == null) || defaultPassword.isEmpty()) {
			return false;
		}

		/* New Account Passwords must both exist and be equal OR be null/empty */
		/* (empty password denotes no change requested) */
		if ((newPassword != null) && !newPassword.isEmpty() && (repeatPassword == null || repeatPassword.isEmpty())) {
			return false;
		}
		if ((newPassword != null) && !newPassword.isEmpty() && (repeatPassword != null) && !repeatPassword.isEmpty()) {
			// This is an exact, case-sensitive comparison.
			if (newPassword.compareTo(repeatPassword) != 0) {
				return false;
			}
		}

		/* Either Username OR Password (or both) must be non-empty and non-null */
		if (((newUsername == null) || newUsername.isEmpty()) && ((newPassword == null) || newPassword.isEmpty())) {
			return false;
		}

		/* ... and at least one device loaded into the equipment list */
		if (controller.getEquipmentCount() == 0) {
			return false;
		}

		return true;
	}
	
	/**
	 * Adds content to the in-memory log using the specified "error" color.
	 * 
	 * @param msg
	 */
	public void error(String msg) {
		jobLog.append("<font color=\"FF0000\">");
		jobLog.append(msg);
		jobLog.append("</font><br>\n");
	}

	/**
	 * Adds content to the in-memory log.
	 *
	 * @param msg
	 */
	public void info(String msg) {
		jobLog.append(msg);
		jobLog.append("<br>\n");
	}

	/**
	 * Saves the in memory log to the file fn. All non-standard HTML formatting is
	 * filtered out.
	 * 
	 * @param fn The filename to which the log should be saved.
	 * @throws Exception Propagates any FileIO error.
	 */
	public void saveLog(File fn) throws Exception {
		String s = jobLog.toString();
		// The patterns hold no regex metacharacters, so they match literally. The "\n" after each
		// entry is kept.
		s = s.replaceAll("<br>", "");
		s = s.replaceAll("<font color=\"FF0000\">", "");
		s = s.replaceAll("</font>", "");
		BufferedWriter os = null;
		try {
			os = new BufferedWriter(new FileWriter(fn));
			os.write(s);
		} finally {
			if (os != null) {
				os.close();
			}
		}
	}

	/**
	 * Deletes the in-memory log.
	 */
	public void clearLog() {
		jobLog = new StringBuffer();
	}

	public boolean isUpdating() {
		return updating;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public String getNewUsername() {
		return newUsername;
	}

	public void setNewUsername(String newUsername) {
		this.newUsername = newUsername;
	}

	public String getDefaultUsername() {
		return defaultUsername;
	}

	public void setDefaultUsername(String defaultUsername) {
		this.defaultUsername = defaultUsername;
	}

	public String getDefaultPassword() {
		return defaultPassword;
	}

	public void setDefaultPassword(String defaultPassword) {
		this.defaultPassword = defaultPassword;
	}

	public String getJobLog() {
		return jobLog.toString();
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getRepeatPassword() {
		return repeatPassword;
	}

	public void setRepeatPassword(String repeatPassword) {
		this.repeatPassword = repeatPassword;
	}
	
	
}
