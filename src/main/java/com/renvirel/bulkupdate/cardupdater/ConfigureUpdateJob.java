/*
 * Decides, per card, which follow-up job to run by comparing the card's software version with the
 * version of the application image being uploaded. The constructor does all the work: it obtains
 * the card's version from the card or by querying it, and maps the image version to one of four
 * classes. From those two it picks an update path, then either creates the next job or marks the
 * card with a status saying it cannot be updated. runImpl later only runs that chosen job, if any.
 */
package com.renvirel.bulkupdate.cardupdater;

import com.renvirel.bulkupdate.CardUpdateFeedback;
import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.bulkupdate.controller.CardUpdateController;
import com.renvirel.bulkupdate.view.RenviRelUpdater;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.util.ApplicationProperties;

import java.io.File;
import java.util.HashSet;

import javax.swing.ListModel;

import org.apache.log4j.Logger;

public class ConfigureUpdateJob extends BulkCardUpdaterJob
{
    private static final Logger log = Debug.getLog(ConfigureUpdateJob.class);
    private static final String SOFTWAREVERSION_UNKNOWN = "unknown";
    /**
     * The versions share one fixed-width format, so plain String.compareTo orders them
     * numerically. For example, "12.04.0046" sorts after VERSION_45 and before VERSION_48.
     */
    private static final String VERSION_19 = "12.04.0019";
    private static final String VERSION_45 = "12.04.0045";
    private static final String VERSION_48 = "12.04.0048";
    private static final String IMAGE_UNKNOWN = "unknown";
    private static final String IMAGE_OLD = "19.30.35.40";
    private static final String IMAGE_NEEDLOADER = "45.47";
    private static final String IMAGE_NEWHARDWARE = "48.49";
    private final HashSet<String> singletonMessages = new HashSet<>();
    /**
     * Stays null on the hardware-not-supported and unknown-version paths, so runImpl does nothing
     * for those cards.
     */
    private BulkCardUpdaterJob nextJob;
    private CardUpdateController controller;
        
    public ConfigureUpdateJob(BulkCardUpdater updater,
    	final File applicationImageFile,
    	String uploadImgVersion,
        EquipmentDataElement card, 
        CardUpdateFeedback feedback, 
        ListModel communityStringsModel, 
        long startTime,
        CardUpdateController controller)
        throws UpdateAbortException
    {
        super(updater, card, feedback, communityStringsModel, startTime);
        this.controller = controller;
        
        String softwareVersion = determineSoftwareVersion(card, communityStringsModel);
        
        String updatePath = "";
        String imageVersion = getImageVersion(applicationImageFile, uploadImgVersion);
        // If either version could not be determined, no upload is attempted.
        if((imageVersion == IMAGE_UNKNOWN)||(softwareVersion == SOFTWAREVERSION_UNKNOWN)){
			updatePath = "unknownVersion";
        }
        else{
        	// A new-hardware image needs a card already at VERSION_48 or later. Otherwise the
        	// hardware is reported as not supported.
        	if(imageVersion == IMAGE_NEWHARDWARE){
        		if(softwareVersion.compareTo(VERSION_48) >= 0){
        			updatePath = "uploadBoth";
        		}
        		else{
        			updatePath = "hardwareNotSupported";
        		}
        	}
        	else if(imageVersion == IMAGE_NEEDLOADER){
        		if(softwareVersion.compareTo(VERSION_48) >= 0){
        			updatePath = "hardwareNotSupported";
        		}
        		else if(softwareVersion.compareTo(VERSION_45) >= 0){
        			updatePath = "uploadBoth";
        		}
				else if(softwareVersion.compareTo(VERSION_19) >= 0){
					updatePath = "needLoader";
				}
				else{
					updatePath = "unknownVersion";
				}
        	}
        	else if(imageVersion == IMAGE_OLD){
        		if(softwareVersion.compareTo(VERSION_48) >= 0){
        			updatePath = "hardwareNotSupported";
        		}
        		else if(softwareVersion.compareTo(VERSION_45) >= 0){
        			updatePath = "uploadBoth";
        		}
        		else if(softwareVersion.compareTo(VERSION_19) >= 0){
        			updatePath = "uploadBoth";
        		}
        		else{
        			updatePath = "unknownVersion";
        		}
        	}
        }
		
		// Only the two upload paths create a follow-up job, each with start time 0. The other two
		// paths only report and set the card's status.
		if(updatePath.equalsIgnoreCase("uploadBoth")){
			log.info(ApplicationProperties.getProperty("updater.config.bothfiles"));
			feedback.info(String.format(ApplicationProperties.getProperty("updater.config.bothfiles"),
                    				card.getIpAddress().getHostAddress()));
			this.nextJob = new UploadBothFilesJob(
					updater, card, feedback, communityStringsModel,
                    0
                    );
		}
		else if(updatePath.equalsIgnoreCase("needLoader")){
			log.info(ApplicationProperties.getProperty("updater.config.tov45"));
			feedback.info(ApplicationProperties.getProperty("updater.config.tov45"));
			this.nextJob = new UpdateTo45job(
					updater, card, feedback, communityStringsModel,
                    0
                    );
		}
		else if(updatePath.equalsIgnoreCase("hardwareNotSupported")){
			log.info(ApplicationProperties.getProperty("updater.config.hardwarenotsupport"));
			feedback.info(String.format(ApplicationProperties.getProperty("updater.config.hardwarenotsupport"),
                    				card.getIpAddress().getHostAddress()));
			card.setStatus(ApplicationProperties.getProperty("modle.equipment.status.hardwarenotsupport"));
		}
		else if(updatePath.equalsIgnoreCase("unknownVersion")){
			log.info(ApplicationProperties.getProperty("updater.config.unknownversion"));
			feedback.info(ApplicationProperties.getProperty("updater.config.unknownversion"));
			card.setStatus(ApplicationProperties.getProperty("modle.equipment.status.cannotupdate"));
		}
    }
    
    /**
     * Classifies the image by its declared version string. For example, "12.04.0050" gives
     * IMAGE_NEWHARDWARE, "12.04.0030" gives IMAGE_OLD, and anything below VERSION_19 gives
     * IMAGE_UNKNOWN. A missing version or a null file also gives IMAGE_UNKNOWN.
     */
    private String getImageVersion(File file, String uploadImgVersion)
	{
		String imageVersion="";
		if(uploadImgVersion == null || uploadImgVersion.length() == 0 || file == null){
			imageVersion = IMAGE_UNKNOWN;
		}
		else{
			if(uploadImgVersion.compareTo(VERSION_48)>=0){
				imageVersion = IMAGE_NEWHARDWARE;
			}
			else if(uploadImgVersion.compareTo(VERSION_45) >= 0){
					imageVersion = IMAGE_NEEDLOADER;
				}
			else if(uploadImgVersion.compareTo(VERSION_19) >= 0){
				imageVersion = IMAGE_OLD;
			}
			else{
				imageVersion = IMAGE_UNKNOWN;
			}
		}
		return imageVersion;
	}

    @Override
    public void runImpl()
    {
        // Run the job chosen in the constructor, if the card can be updated
        if (nextJob != null)
        {
            nextJob.run();
        }
    }
    
	/**
	 * Uses the version already stored on the card when RenviRelUpdater accepts it. Otherwise it
	 * queries the card with the community strings, and on success stores the result and a status
	 * on the card. If the query fails, it records the unknown marker on the card instead.
	 */
	private String determineSoftwareVersion(EquipmentDataElement card,
			ListModel communityStringsModel) 
	{
		String softwareVersion = card.getSoftwareVersion();
		if (RenviRelUpdater.validateSoftwareVersion(softwareVersion) != true) {
			feedback.info(
	            	String.format(ApplicationProperties.getProperty("updater.card.info.getsoftwareversion"),
	            	card.getIpAddress().getHostAddress()));
			softwareVersion = RenviRelUpdater.querySoftwareVersion(card.getIpAddress().getHostAddress(),
	        		communityStringsModel);
	        if (softwareVersion != null) {
	        	feedback.info(String.format(ApplicationProperties.getProperty("updater.card.info.foundsoftwareversion"),
	        			card.getIpAddress().getHostAddress(), softwareVersion));
				card.setSoftwareVersion(softwareVersion);
				card.setStatus(ApplicationProperties.getProperty("model.equipment.status.setsoftwareversion"));
	        } else {
	        	// Couldn't determine version
	        	softwareVersion = SOFTWAREVERSION_UNKNOWN;
				feedback.info(String.format(ApplicationProperties.getProperty("updater.card.info.unknownsoftwareversion"),
           			card.getIpAddress().getHostAddress()));
				card.setSoftwareVersion(softwareVersion);
				card.setStatus(ApplicationProperties.getProperty("model.equipment.status.unknownsoftwareversion"));
	        }
		}
		// Final guard so that the constructor never receives null.
		if (softwareVersion == null) {
			softwareVersion = SOFTWAREVERSION_UNKNOWN;
			card.setSoftwareVersion(softwareVersion);
			card.setStatus(ApplicationProperties.getProperty("model.equipment.status.unknownsoftwareversion"));
		}
		return softwareVersion;
	}
   
}
