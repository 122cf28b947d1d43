package com.renvirel.bulkupdate.cardupdater;

import com.renvirel.bulkupdate.CardUpdateFeedback;
import com.renvirel.bulkupdate.EquipmentDataElement;

import javax.swing.ListModel;

public class UploadBothFilesJob extends BulkCardUpdaterJob
{
    public UploadBothFilesJob (BulkCardUpdater updater,
                               EquipmentDataElement card,
                               CardUpdateFeedback feedback,
                               ListModel communityStringsModel,
                               long startTime)
    {
        super (updater, card, feedback, communityStringsModel, startTime);
    }

    /**
     * Upload both the app image and the driver. If successful, then we will
     * start the ConfirmSoftwareVersionJob
     *
     * If that fails, we've encountered an error so we need to notify the update UI
     * and then call addFinishedJobs(numberOfJobs) to remove the number of jobs remaining
     * after the failed job. For this job, only the confirmSoftwareVersionJob is left which
     * has 3 jobs, so addFinishedJobs(3)
     */
    @Override
    public void runImpl()
    {
        // Image and driver go up in a single call with no boot code and no reboot wait beforehand.
        boolean ok = updater.updateCardFiles(card, true, true, false);
        if (ok)
        {
            // The confirm job starts from the updater's reboot time and runs inline on this same
            // thread.
            new ConfirmSoftwareVersionJob(updater, card, feedback, communityStringsModel, updater.getRebootTime()).run();
        }
        else
        {
            updater.addFailure();
            // The confirm steps will not run, so their share of the progress count is marked
            // finished here.
            updater.addFinishedJobs (3);
        }
    }
}
