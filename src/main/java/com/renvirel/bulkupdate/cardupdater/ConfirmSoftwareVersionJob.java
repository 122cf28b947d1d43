/*
 * Reads a card's software version over the network and records it on the card with a matching
 * status. If the first query returns nothing, it retries up to three more times, ten seconds
 * apart, and reports an error if all attempts fail. In every case it counts one finished job
 * toward the updater's progress.
 */
package com.renvirel.bulkupdate.cardupdater;

import com.renvirel.bulkupdate.CardUpdateFeedback;
import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.bulkupdate.view.RenviRelUpdater;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.util.ApplicationProperties;

import javax.swing.ListModel;

import org.apache.log4j.Logger;

public class ConfirmSoftwareVersionJob extends BulkCardUpdaterJob
{
    
    private static final Logger log = Debug.getLog(ConfirmSoftwareVersionJob.class);

    public ConfirmSoftwareVersionJob(BulkCardUpdater updater,
                                     EquipmentDataElement card, 
                                     CardUpdateFeedback feedback,
                                     ListModel communityStringsModel, 
                                     long startTime)
    {
        super(updater, card, feedback, communityStringsModel, startTime);
    }

    @Override
    public void runImpl() 
    {
        log.info("bulkcardupdaterthread.processConfirmSoftwareVersionJob called");
        feedback.info(
            String.format(ApplicationProperties.getProperty("updater.card.info.getsoftwareversion"), 
                          card.getIpAddress().getHostAddress()));
        String softwareVersion = RenviRelUpdater.querySoftwareVersion(card.getIpAddress().getHostAddress(),
                                                                       communityStringsModel);
        if (softwareVersion != null)
        {
            
            reportVersion(softwareVersion);
        }
        else 
        {
            String versMsg = ApplicationProperties.getProperty("updater.card.error.unknownsoftwareversion");
            // At most three retries, each after a 10-second pause, so the worst case adds about 30
            // seconds of sleeping beyond the four queries.
            for (int i = 0; softwareVersion == null && i < 3; i++)
            {
                try
                {
                    Thread.sleep(10000);
                }
                catch (InterruptedException e)
                {
                    log.error("Unexpected error", e);
                    // Restores the interrupt flag before leaving the retry loop, so that code
                    // further up can still see the interruption.
                    Thread.currentThread().interrupt();
                    break;
                }
                softwareVersion =  RenviRelUpdater.querySoftwareVersion(card.getIpAddress().getHostAddress(), 
                                                                         communityStringsModel);
            }
            if (softwareVersion == null)
            {
                log.error(String.format(versMsg, card.getIpAddress().getHostAddress()));
                feedback.error(String.format(versMsg, card.getIpAddress().getHostAddress()));
            }
            else
            {
                reportVersion(softwareVersion);
            }
        }
        // Counted whether or not the version was found, so the overall progress can still reach
        // its total.
        updater.addFinishedJobs(1);
    }

    /**
     * Stores the version and the set-version status on the card, then reports both to feedback.
     */
    private void reportVersion(String softwareVersion)
    {
        card.setSoftwareVersion(softwareVersion);
        card.setStatus(ApplicationProperties.getProperty("model.equipment.status.setsoftwareversion"));
        feedback.info(String.format(ApplicationProperties.getProperty("updater.card.info.softwareversion"), 
                                    card.getIpAddress().getHostAddress(),
                                    softwareVersion));
    }
}
