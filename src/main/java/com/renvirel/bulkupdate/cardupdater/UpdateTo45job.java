package com.renvirel.bulkupdate.cardupdater;

import com.renvirel.bulkupdate.CardUpdateFeedback;
import com.renvirel.bulkupdate.EquipmentDataElement;

import javax.swing.ListModel;

public class UpdateTo45job extends BulkCardUpdaterJob
{
    public UpdateTo45job (BulkCardUpdater updater,
                          EquipmentDataElement card,
                          CardUpdateFeedback feedback,
                          ListModel communityStringsModel,
                          long startTime)
    {
        super (updater, card, feedback, communityStringsModel, startTime);
    }

    /**
     * Start the run; this class will upload bootcode, app image, and driver to get the
     * card to version 4.5.x and then confirm the version of the card
     */
    @Override
    public void runImpl()
    {
        // Adds one to the total job count before any step runs. The failure branches below finish
        // 4, 3 or 2 jobs so the progress count still closes when later steps are skipped.
        updater.addTotalJobs(1);
        boolean ok;
        // don't need to wait for the card to reboot the first time; just do the upload
        ok = updater.updateCardFiles (card, false, false, true);
        if (ok)
        {
            // now we need to wait for the card to reboot so the image can be replaced
            startTime = updater.getRebootTime();
            waitForStartTime();
            ok = updater.updateCardFiles (card, true, false, false);
            if (ok)
            {
                // now replace the driver
                startTime = updater.getRebootTime();
                waitForStartTime();
                ok = updater.updateCardFiles (card, false, true, false);
                if (ok)
                {
                    // if we get here, we were successful; now confirm that the version is correct
                    new ConfirmSoftwareVersionJob(updater, card, feedback, communityStringsModel, updater.getRebootTime()).run();
                }
                else
                {
                    updater.addFailure();
                    updater.addFinishedJobs (2);        // we have to complete the confirm version job
                }
            }
            else
            {
                updater.addFailure();                   // error uploading image
                updater.addFinishedJobs (3);
            }
        }
        else
        {
            updater.addFailure();                       // error uploading boot code
            // Boot code failed, so the image, driver and confirm steps never run; their share of
            // the progress count is finished here.
            updater.addFinishedJobs (4);
        }

    }
}
