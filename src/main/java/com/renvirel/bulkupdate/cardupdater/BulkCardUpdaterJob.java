/*
 * Base for per-card update steps: run first blocks until the job's start time, then calls the
 * subclass's runImpl. The fields are package-visible so that subclasses can share the card, the
 * updater's progress methods, the feedback sink and the community strings model.
 */
package com.renvirel.bulkupdate.cardupdater;

import com.renvirel.bulkupdate.CardUpdateFeedback;
import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.util.ApplicationProperties;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ListModel;

import org.apache.log4j.Logger;

public abstract class BulkCardUpdaterJob
{
    
    private static final Logger log = Debug.getLog(BulkCardUpdaterJob.class);
    final CardUpdateFeedback feedback;
    final BulkCardUpdater updater;
    final ListModel communityStringsModel;
    EquipmentDataElement card;
    /**
     * Absolute time in milliseconds before which the job must not do its work. A value of zero or
     * below means start at once.
     */
    long startTime;
    
    BulkCardUpdaterJob(BulkCardUpdater updater, 
                       EquipmentDataElement card, 
                       CardUpdateFeedback feedback, 
                       ListModel communityStringsModel, 
                       long startTime)
    {
        this.card = card;
        this.communityStringsModel = communityStringsModel;
        this.startTime = startTime;
        this.updater = updater;
        this.feedback = feedback;
    }

    public void run()
    {
        waitForStartTime();
        runImpl();
    }

    /**
     * Returns immediately when startTime is not positive or has already passed. Otherwise it
     * sleeps in steps of at most 15 seconds, logging the remaining time as minutes and seconds.
     * For example, 40000 ms left gives sleeps of 15000, 15000 and 10000. An interrupt ends the
     * wait early, and runImpl still runs.
     */
    void waitForStartTime()
    {
        if (startTime > 0)
        {
            // Wait until the start time, e.g. while the card reboots
            long t = startTime - System.currentTimeMillis();
            if (t > 0)
            {
                feedback.info(ApplicationProperties.getProperty("waiting.for.reboot"));
                long remaining = startTime - System.currentTimeMillis();
                while (remaining > 0)
                {
                    Date d = new Date(remaining);
                    log.info(new SimpleDateFormat("mm:ss").format(d) + " remaining");
                    try
                    {
                        Thread.sleep(Math.min(15000L, remaining));
                    }
                    catch (InterruptedException e)
                    {
                        log.error("Unexpected interruption", e);
                        break;
                    }
                    remaining = startTime - System.currentTimeMillis();
                }
                log.info("Done waiting");
            }
        }
    }

    protected abstract void runImpl();

}
