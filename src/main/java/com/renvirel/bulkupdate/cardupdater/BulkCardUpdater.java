/*
 * Runs a bulk update of network cards. updateCards builds a ConfigureUpdateJob for each card,
 * submits it to a fixed pool of 250 threads, and polls a latch until every job has ended or the
 * feedback object asks to stop. updateCardFiles is the single-card upload step: it opens an FTP
 * session, logs in with the card's credentials or the defaults, switches to binary mode, and
 * uploads either the bundled I-loader or the driver and application image files. Jobs update the
 * shared progress counters through synchronized methods, and each update pushes a new completion
 * percentage to the feedback object.
 */
package com.renvirel.bulkupdate.cardupdater;

import com.renvirel.bulkupdate.CardUpdateFeedback;
import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.bulkupdate.controller.CardUpdateController;
import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.util.ApplicationProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

/**
 * Main bulk updater functionality class. It is responsible for uploading system driver files and
 * user files to a collection of remote network cards.
 */

public class BulkCardUpdater
{
    
    /**
     * Medium date and time format used to prefix timestamps on feedback messages.
     */
    private static final DateFormat df =  DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                                                         DateFormat.MEDIUM);
    private static final Logger log = Debug.getLog(BulkCardUpdater.class);
    private static final String FINAL_DEFAULT_PASSWORD = "admin";
    private static final String FTP_USER = "admin";
    private static final String PASSWORD_MASK = "********";
    private static final int REBOOT_DELAY = 4 * 60 * 1000;  // 4 minutes, the time cards need to reboot
    private final CardUpdateFeedback feedback;
    /**
     * At most 250 cards are processed at once, and further jobs wait in the pool's queue.
     * updateCards shuts the pool down after submitting, so the pool accepts no new jobs after that
     * call.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(250);
    private final ScanModel scanModel;
    private final String defaultUsername;
    private final String defaultPassword;
    private final File applicationImageFile;
    private final String uploadImgVersion;
    private final File driverFile;
    /**
     * Set to the card count in updateCards. Each job's wrapper runnable counts it down once,
     * whether the job returned normally or threw.
     */
    private CountDownLatch endLatch;
    /**
     * Progress counters. totalJobs is the denominator and finishedJobs the numerator of the
     * completion percentage sent to feedback.
     */
    private int totalJobs;
    private int finishedJobs;
    private int failures;

    /**
     * Null or empty default credentials fall back to "admin" for both the user name and the
     * password. Credentials already stored on a card take precedence over these defaults in
     * setUserName and setPwd.
     */
    public BulkCardUpdater(CardUpdateFeedback feedback, File applicationImageFile, String uploadImgVersion,
    		File driverFile, String defaultUsername,
        String defaultPassword, ScanModel scanModel)
    {
        this.feedback = feedback;
        this.applicationImageFile = applicationImageFile;
        this.uploadImgVersion = uploadImgVersion;
        this.driverFile = driverFile;
        this.scanModel = scanModel;

        if (defaultUsername == null || defaultUsername.isEmpty() == true)
        {
            this.defaultUsername = FTP_USER;
        }
        else
        {
            this.defaultUsername = defaultUsername;
        }

        if (defaultPassword == null || defaultPassword.length() == 0)
        {
            this.defaultPassword = FINAL_DEFAULT_PASSWORD;
        }
        else
        {
            this.defaultPassword = defaultPassword;
        }
    }

    /**
     * Streams the resource at localName to the remote file name over an already logged-in session.
     * It reports start, success or failure to both feedback and the log. It returns false when the
     * server rejects the store or when an IOException occurs, and never throws.
     */
    private boolean uploadSingleFile(FTPClient ftp, URL localName, String remoteName) 
    {
        InputStream is = null;
        try
        {
            is = localName.openStream();
              
            // upload the file
            String s = String.format(ApplicationProperties.getProperty("updater.card.info.upload"),
                                     ftp.getRemoteAddress().getHostAddress(),
                                     localName.getPath(),
                                     remoteName);
            feedback.info(df.format(new Date()) + ' ' + s);
            log.debug(s);
            // storeFile returns false when the server refuses the transfer. I/O failures arrive
            // instead as an IOException in the catch below.
            boolean uploadResults = ftp.storeFile(remoteName, is);
            is.close();
                        
            log.debug("Completed upload of local file " + localName.getPath() + 
                      " to remote file " + remoteName);
            
            if (uploadResults)
            {
                s = String.format(ApplicationProperties.getProperty("updater.card.info.uploadgood"),
                                  ftp.getRemoteAddress().getHostAddress(),
                                  localName.getPath(),
                                  remoteName);
                feedback.info(df.format(new Date()) + ' ' + s);
                log.debug(s);
                return true;
            }
            else
            {
                s = String.format(ApplicationProperties.getProperty("updater.card.error.ftp.upload"),
                                  ftp.getRemoteAddress().getHostAddress(),
                                  localName.getPath(),
                                  remoteName);
                feedback.error(df.format(new Date()) + ' ' + s);
                log.error(s);
                return false;
            }            
        }
        catch (IOException e)
        {
            // Unlike the other upload messages, this error is sent without a timestamp prefix.
            feedback.error(
                String.format(ApplicationProperties.getProperty("updater.card.error.ftp.upload"),
                              ftp.getRemoteAddress().getHostAddress(),
                              localName.getPath(),
                              remoteName));
            log.error("IOException during file transfer", e);
            log.error(e);
            return false;
        }
        finally
        {
            // Closes the stream when storeFile or the feedback calls threw before the explicit
            // close above.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                   log.error("Unexpected error", e);
                }
            }
        }
    }

    /**
     * Uploads the selected files to a single card over FTP.
     * The I-loader can only be uploaded on its own.
     * @param card the device to be updated
     * @param uploadApplicationImage whether to upload the application image
     * @param uploadDriverFile whether to upload the driver file
     * @param uploadIloader whether to upload the I-loader
     * @return true if the uploads succeeded
     */
    public boolean updateCardFiles(EquipmentDataElement card, 
        boolean uploadApplicationImage, boolean uploadDriverFile, boolean uploadIloader)
    {
        // The I-loader may only be sent in a call that uploads nothing else. Combining it with
        // either other file throws before any connection is made.
        if (uploadIloader && (uploadApplicationImage || uploadDriverFile))
        {
            throw new IllegalArgumentException("I-loader must be uploaded seperately.");
        }
        
        feedback.info(String.format(ApplicationProperties.getProperty("updater.card.info.begin"), 
                        card.getIpAddress().getHostAddress()));
        boolean result = true;
        // Credentials are resolved before connecting, so a card without them has the defaults
        // written back to it even if the connection later fails.
        String user = setUserName(card);
        String pwd = setPwd(card);
                
        FTPClient ftp = new FTPClient();
        try
        {
            feedback.info(
                String.format(ApplicationProperties.getProperty("updater.card.info.startftp"), 
                              card.getIpAddress().getHostAddress()));
            ftp.connect(card.getIpAddress());
            // A connection can succeed at the socket level while the server still refuses service.
            // The greeting reply code is checked before any login is attempted.
            int reply = ftp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply))
            {
                ftp.disconnect();
                log.error("FTP connection to " + card.getIpAddress().getHostAddress() + 
                          " failed with error code " + reply);
                String fmt = ApplicationProperties.getProperty("updater.card.error.ftp.connect");
                feedback.info(String.format(fmt, card.getIpAddress().getHostAddress(), reply));
                card.setStatus(ApplicationProperties.getProperty("model.equipment.status.updaterror"));
                result = false;
            }
            else
            {                
                // A failed login marks the card with the update-error status but does not throw;
                // the method simply returns false.
                if (!ftp.login(user, pwd))
                {
                    String fmt = ApplicationProperties.getProperty("updater.card.error.ftp.login");
                    feedback.info(String.format(fmt,
                                                 card.getIpAddress().getHostAddress(),
                                                 user,
                                                 PASSWORD_MASK));
                    result = false;
                    card.setStatus(ApplicationProperties.getProperty("model.equipment.status.updaterror"));
                }
                else
                {
                    // Binary mode is required so image bytes are sent unchanged. FTP's default
                    // ASCII type may translate line endings.
                    if (!ftp.setFileType(FTP.BINARY_FILE_TYPE))
                    {
                        String fmt = ApplicationProperties.getProperty("updater.card.error.ftp.binarymode");
                        feedback.info(String.format(fmt, card.getIpAddress().getHostAddress()));
                        result  = false;
                        card.setStatus(ApplicationProperties.getProperty("model.equipment.status.updaterror"));
                    }
                    else if (uploadIloader)
                    {
                        // The loader is read from a classpath resource and always stored on the
                        // card as "rom.bin".
                        URL url = getClass().getResource("/com/renvirel/bulkupdate/resources/version45loader");
                        result = uploadSingleFile(ftp, url, "rom.bin");
                        // A finished job is counted whether the upload succeeded or not, so
                        // progress still advances on failure.
                        addFinishedJobs(1);
                    }                
                    else 
                    {
                        // result is always true at this point, so the driver upload runs whenever
                        // it is requested.
                        if (result && uploadDriverFile)
                        {   
                            result = uploadSingleFile(ftp, driverFile.toURI().toURL(), driverFile.getName());
                            addFinishedJobs(1);
                        }
                        if (uploadApplicationImage)
                        {
                            // Uses &= so that a failed driver upload is not overwritten. For
                            // example, driver false and image true gives false overall.
                            result &= uploadSingleFile(ftp, applicationImageFile.toURI().toURL(), applicationImageFile.getName());
                            addFinishedJobs(1);
                        }
                    }
                }
            }
        }
        catch (IOException e)
        {
            // Any I/O failure during connect, login, mode change or URL conversion ends here. The
            // card is marked with the update-error status.
            log.error("IOException during ftp connect to " + card.getIpAddress().getHostAddress(), e);
            result = false;
            String fmt = ApplicationProperties.getProperty("updater.card.error.ftp.unknown");
            feedback.info(String.format(fmt, card.getIpAddress().getHostAddress()));
            card.setStatus(ApplicationProperties.getProperty("model.equipment.status.updaterror"));
        }
        finally
        {
            // The session is closed on every path, including after a failed reply code where it
            // may already be disconnected.
            if (ftp.isConnected())
            {
                try
                {
                    ftp.disconnect();
                }
                catch (IOException ioe)
                {
                    log.error("IOException during ftp disconnect from " + card.getIpAddress().getHostAddress());
                    log.error(ioe);
                }
            }
        }

        return result;
    }

    /**
     * Returns the card's password, or the default when the card has none. In the default case it
     * also stores the default on the card, sets a status, and reports it with the password masked.
     */
    private String setPwd(EquipmentDataElement card)
    {
        String pwd = card.getPassword();
        if (pwd == null || pwd.length() == 0)
        {
            pwd = defaultPassword; 
            feedback.info(String.format(ApplicationProperties.getProperty("updater.card.info.defaultpassword"),
                                        card.getIpAddress().getHostAddress(),
                                        PASSWORD_MASK));
            card.setPassword(pwd);
            card.setStatus(ApplicationProperties.getProperty("model.equipment.status.setpassword"));
        }
        return pwd;
    }

    /**
     * Returns the card's user name, or the default when the card has none. In the default case it
     * also stores the default on the card and reports it.
     */
    private String setUserName(EquipmentDataElement card)
    {
        String user = card.getUsername();
        if (user == null || user.isEmpty() == true)
        {
            user = defaultUsername;
            feedback.info(String.format(ApplicationProperties.getProperty("updater.card.info.defaultusername"),
                                        card.getIpAddress().getHostAddress(),
                                        user));
            card.setUsername(user);
            card.setStatus(ApplicationProperties.getProperty("model.equipment.status.setusername"));
        }
        return user;
    }

    /**
     * Runs an update job for each card in the thread pool and waits until all
     * of them finish or the updates are stopped.
     * @param cards the devices to be updated
     * @param controller the controller passed on to each job
     * @throws UpdateAbortException 
     */
    public void updateCards(Collection<EquipmentDataElement> cards, CardUpdateController controller) throws UpdateAbortException
    {
        // Three jobs are counted for each card.
        totalJobs = 3 * cards.size();
        // Counters are reset so that each call reports progress from zero.
        finishedJobs = 0;
        failures = 0;
        String fmt = ApplicationProperties.getProperty("updater.card.info.bulk.start");
        feedback.info(String.format(fmt, cards.size(), df.format(new Date())));
        // One count per card. For an empty collection the latch starts at zero, and the wait below
        // returns at once.
        endLatch = new CountDownLatch(cards.size());
        for (EquipmentDataElement card : cards)
        {
            // The job is constructed here, on the calling thread. Its constructor's
            // software-version lookup and choice of update path therefore happen before the job is
            // queued. A start time of 0 means the job does not wait.
            addJob(new ConfigureUpdateJob(this,
                                          applicationImageFile, 
                                          uploadImgVersion,
                                          card, 
                                          feedback, 
                                          scanModel.getCommunityStringsModel(),
                                          0, 
                                          controller));
        }
        // shutdown lets jobs already queued run to completion but accepts no new submissions.
        threadPool.shutdown();
        try
        {
            // Waits one second at a time so that a stop request from feedback.continueUpdates is
            // noticed within about a second. When stopped, the method returns while submitted jobs
            // may still be running.
            while (feedback.continueUpdates() && endLatch.await(1000, TimeUnit.MILLISECONDS) != true)
            {
                
            }
        }
        catch (InterruptedException e)
        {
            // An interrupt ends the wait early, and the completion message is still reported.
            log.debug("Exception caught while waiting for threads to complete: " +  e.getMessage());
        }
        
        feedback.info(String.format(ApplicationProperties.getProperty("updater.card.info.bulk.done"), 
                                    cards.size(), df.format(new Date())));
    }
    
    /**
     * Wraps the job so that any Throwable is logged instead of escaping. This guarantees the latch
     * countdown and a final progress update for every card.
     */
    private synchronized void addJob(final BulkCardUpdaterJob job) 
    {
        final Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    job.run();
                }
                catch (Throwable t)
                {
                    log.error("Bulk update thread errror", t);
                }
           	
                 getFeedback().updateCompletionPercentage(finishedJobs, totalJobs);
                 endLatch.countDown();
            }
        };

        threadPool.submit(r);
    }
    
    private CardUpdateFeedback getFeedback() 
    {
    	return feedback;
    }
    
    /**
     * Synchronized because many pool threads report progress at the same time.
     */
    public synchronized void addFinishedJobs(int done) 
    {
    	finishedJobs += done;
    	feedback.updateCompletionPercentage(finishedJobs, totalJobs);
    }

    /**
     * Lets a job enlarge the expected work, for example when it schedules extra steps. The
     * percentage is recomputed at once.
     */
    public synchronized void addTotalJobs(int delta) 
    {
    	totalJobs += delta;
    	feedback.updateCompletionPercentage(finishedJobs, totalJobs);
    }
    
    public synchronized void addFailure() 
    {
        failures++;
    }

    public int getFailures() 
    {
        return failures;
    }
    
    /**
     * Returns an absolute time four minutes from now. This value suits the start time of a
     * BulkCardUpdaterJob, whose waitForStartTime then sleeps until it passes.
     */
    public long getRebootTime()
    {
        return System.currentTimeMillis() + REBOOT_DELAY;
    }

}
