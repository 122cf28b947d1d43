package com.renvirel.bulkupdate.model;

import com.renvirel.bulkupdate.controller.CardUpdateController;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/**
 * Holds the inputs for a card update job and an in-memory HTML log of its progress. The equipment
 * count comes from the controller, not from this class.
 */
public class CardUpdateModel {
	
	public static final String DEFAULT_IMAGE_FILENAME = "rom.bin";
	public static final String NEWHARDWARE_IMAGE_FILENAME = "rom.48.0.bin";

	private boolean updating = false;
	
	private CardUpdateController controller = null;
	
	private String defaultUsername = null;
	private String defaultPassword = null;
	private File applicationImageFile = null;
	private String uploadImgVersion = null;
	private File driverFile = null;
	/**
	 * Each log entry is an HTML fragment ending in "<br>\n", and errors are wrapped in a red font
	 * tag. saveLog strips exactly these tags, so a change to the markup here must be made there
	 * too.
	 */
	private StringBuffer jobLog = new StringBuffer(1024);
	
	public CardUpdateModel(CardUpdateController controller) {
		this.controller = controller;
	}
	
	/**
	 * @return true if enough information is present to start a card update
	 */
	public boolean canUpdate() {
		/* Must have a driver file and an application image file */
		if ((driverFile == null) || (applicationImageFile == null)) {
			return false;
		}
		// An empty version string counts as missing, the same as null.
		if ((uploadImgVersion == null) || uploadImgVersion.isEmpty()) {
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
	 * @param msg Log entry content.
	 */
	public void error(String msg) {
		jobLog.append("<font color=\"FF0000\">");
		jobLog.append(msg);
		jobLog.append("</font><br>\n");
	}

	/**
	 * Adds content to the in-memory log.
	 *
	 * @param msg Log entry content.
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
		// replaceAll takes a regex, but none of these patterns holds a special character, so they
		// match literally. The "\n" after each "<br>" is kept, so the file still has one entry per
		// line. Any markup inside a message itself is left in.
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
	 * Deletes the in memory log.
	 */
	public void clearLog() {
		jobLog = new StringBuffer(1024);
	}

	public boolean isUpdating() {
		return updating;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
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

	public File getApplicationImageFile() {
		return applicationImageFile;
	}

	public void setApplicationImageFile(File applicationImageFile) {
		this.applicationImageFile = applicationImageFile;
	}

	public String getUploadImgVersion() {
		return uploadImgVersion;
	}

	public void setUploadImgVersion(String uploadImgVersion) {
		this.uploadImgVersion = uploadImgVersion;
	}

	public File getDriverFile() {
		return driverFile;
	}

	public void setDriverFile(File driverFile) {
		this.driverFile = driverFile;
	}

	public String getJobLog() {
		return jobLog.toString();
	}

	
	
}
