package com.renvirel.bulkupdate;

import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.bulkupdate.view.RenviRelUpdater;
import com.renvirel.util.ApplicationProperties;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.net.telnet.TelnetClient;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;

/**
 * Class responsible for updating password via a telnet client.  Supports updating
 * multiple UPS devices via a multi-threaded approach.
 */
public class BulkPasswordUpdater {

    // Logger object: write out detailed trouble info, if needed.  Logged info
    // is not reported to the user.
    private static final LogAdapter Log = LogFactory.getLogger(BulkPasswordUpdater.class);

    // Timeout tolerable on the communication with the target device.
    private static final int TELNET_TIMEOUT_MILLIS = 20000;

    // Number of threads to use while performing password update.
    private static int THREAD_COUNT = 4;

    // Default username and password used when none is given, and the version
    // to check to determine how the rest of the login/password change process
    // will go.  If the version matches or is newer, the newer
    // username/password scheme is used while older devices use the older
    // password change scheme.
    private static final String TELNET_USER = "admin";
    /**
     * Used by the constructor when the caller passes a null or empty default password. TELNET_USER
     * does the same for a null or empty default username.
     */
    private static final String FINAL_DEFAULT_PASSWORD = "admin";
    /**
     * Compared as text, character by character and ignoring case, in updatePassword. For example,
     * "12.04.0048" and "12.05.0001" take the username/password path, and "12.03.0100" takes the
     * password-only path.
     */
    private static final String NEW_HARDWARE_SOFTWARE_VERSION = "12.04.0048";

    // Instance of the date/time formatter.  Used to report the date/time in a
    // simple format
    private static final DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

    // Each defined job is represented by a simple EquipmentDataElement
    // object.  jobs is the queue of the simple EquipmentDataElement objects
    // to be processed by the BulkPasswordUpdaterThread Runnable objects.
    // Note that jobs is a list object.
    private List<EquipmentDataElement> jobs = null;

    // Feedback is reported via this object.
    private CardUpdateFeedback feedback = null;

    // The following are all specified by the caller.
    private String newUsername = null;
    /**
     * Never null after construction. These are only sent when a card has no username or password
     * of its own.
     */
    private String defaultUsername = null;
    private String newPassword = null;
    private String defaultPassword = null;

    // totalJobs specifies the number of equipment devices to have passwords
    // changed.  finishedJobs reveals how many were actually completed.
    private int totalJobs = 0;
    /**
     * finishedJobs counts cards attempted, whether they succeeded or not. failures counts cards
     * whose update returned false after reporting an error. Both are reset at the start of every
     * updatePasswords call.
     */
    private int finishedJobs = 0;

    // Number of error while updating the equipment
    private int failures = 0;

    /**
     * Only read when a card arrives without a known software version.
     */
    private final ScanModel scanModel;

    /**
     * Constructor for BulkPasswordUpdater.  Captures important objects and
     * fields.
     *
     * @param feedback CardUpdateFeedback object to use when reporting user
     * feedback
     * @param newUsername String to use for new username (may be null).
     * @param defaultUsername String to use for default username.
     * @param newPassword String to use for new password (may be null).
     * @param defaultPassword String to use for default password.
     * @param scanModel the cards' SNMP scan/credential information
     */
    public BulkPasswordUpdater(CardUpdateFeedback feedback, String newUsername, String defaultUsername, String newPassword, String defaultPassword, ScanModel scanModel) {
        this.feedback = feedback;
        this.newUsername = newUsername;
        this.newPassword = newPassword;
        this.scanModel = scanModel;

        // A null or empty default falls back to "admin", so the login step always has a username
        // and password to send.
        if (defaultUsername == null  ||  defaultUsername.isEmpty()) {
            this.defaultUsername = TELNET_USER;
        } else {
            this.defaultUsername = defaultUsername;
        }
        if (defaultPassword == null  ||  defaultPassword.length() == 0) {
            this.defaultPassword = FINAL_DEFAULT_PASSWORD;
        } else {
            this.defaultPassword = defaultPassword;
        }

        if (jobs == null)
            jobs = new ArrayList<EquipmentDataElement>();
    }

    /**
     * Main workhorse method, this method is used to update a bunch of
     * selected equipment and return upon completion of the update process.
     *
     * @param cards a list of EquipmentDataElement object representing the
     * items to have usernames and passwords changes.
     */
    public void updatePasswords(List<EquipmentDataElement> cards) {

        // Clear out some fields to start a new password update job.
        totalJobs = cards.size();
        // Counters and queue are reset here so the same instance can run again. Jobs left over
        // from an earlier stopped run are discarded.
        finishedJobs = 0;
        failures = 0;
        jobs.clear();

        // Tell the user that we are starting some bulk updates.
        feedback.info(String.format(ApplicationProperties.getProperty("updater.password.info.bulk.start"), cards.size(), df.format(new Date())));

        // Copy cards to jobs.
        for (EquipmentDataElement card : cards)
            addJob(card);

        // Start multiple threads to perform the update.  Wait until either all
        // jobs are done or the user stopped the process.
        Thread[] workers = new Thread[THREAD_COUNT];
        // Workers share one queue through the synchronized nextJob(), so each card is handled by
        // exactly one thread. With THREAD_COUNT at 4, at most four devices are in a telnet session
        // at once.
        for (int i = 0; i < THREAD_COUNT; i++) {
            workers[i] = new Thread(new BulkPasswordUpdaterThread(this));
            workers[i].start();
        }
        // Spins until the queue is empty or the user stops. An empty queue only means every card
        // has been taken; the last cards may still be in progress, and the joins below wait for
        // them.
        while (!jobs.isEmpty() && feedback.continueUpdates())
            Thread.yield();

        // Wait for the worker threads to complete their tasks.
        for (Thread worker : workers) {
            try {
                // join() is what makes this method block until every worker has returned. An
                // interruption here is only logged, and the next worker is still joined.
                worker.join();
            } catch (Exception e) {
                Log.debug("Exception caught while waiting for threads to complete: " + e.getMessage());
            }
        }

        // Report that we are all done with the updates.
        feedback.info(String.format(ApplicationProperties.getProperty("updater.password.info.bulk.done"), cards.size(), df.format(new Date())));

        // All done.
        return;
    }

    /**
     * Worker thread implementation utilized in an attempt to
     * complete the operation in a timely fashion (thus, the use of
     * multiple threads).  Simply pops off a job via nextJob() and
     * performs the desired updatePassword operation on the job.
     */
    public class BulkPasswordUpdaterThread implements Runnable {

        private BulkPasswordUpdater parent;

        public BulkPasswordUpdaterThread(BulkPasswordUpdater parent) {
            this.parent = parent;
            return;
        }

        @Override
        public void run() {

            EquipmentDataElement job;

            // Cancellation is only seen between cards. A device already being updated runs its
            // whole telnet session to the end.
            while ( (job = parent.nextJob()) != null && parent.getFeedback().continueUpdates() ) {
                parent.updatePassword(job);
                // Counted whether or not the update succeeded, so a failed card still advances the
                // completion percentage.
                parent.addFinishedJobs(1);
                parent.getFeedback().updateCompletionPercentage(parent.getFinishedJobs(), parent.getTotalJobs());
            }
            return;
        }
    }

    // Simple accessor for feedback.
    private CardUpdateFeedback getFeedback() {
        return feedback;
    }

    // Simple accessor for totalJobs.
    private int getTotalJobs() {
        return totalJobs;
    }

    // Simple accessor for finishedJobs.
    private int getFinishedJobs() {
        return finishedJobs;
    }

    // Simple mutator for finishedJobs.  Note that finishedJobs is incremented
    // by whatever numer is passed by finishedDelta.  For instance if
    // finishedDelta is 2, then finishedJobs is incremented by 2.
    private synchronized void addFinishedJobs(int finishedDelta) {
        // Synchronized because up to THREAD_COUNT workers increment at once, and an unsynchronized
        // += could lose counts.
        finishedJobs += finishedDelta;
        return;
    }

    // Simple mutator for jobs.  Inserts a new value into jobs.
    private synchronized void addJob(EquipmentDataElement job) {
        jobs.add(job);
        return;
    }
    
    // Simple increment of failure
    private synchronized void addFailure() {
    	// Called from worker threads. Each failing card adds exactly one, just before its update
    	// path returns false.
    	failures++;
    }
    
    // Simple accessor for failures;
    public int getFailures() {
    	return failures;
    }

    // Simplified way to pop the next job from jobs.  Returns null if there is
    // nothing more to pop.
    private synchronized EquipmentDataElement nextJob() {
        // Hands out cards in the order they were added. Synchronized so two workers never take the
        // same card or remove from an empty list.
        if (jobs.isEmpty())
            return null;

        return jobs.remove(0);
    }

    /**
     * Little helper method to read the input stream until a specific string
     * shows up.  This method fails if the stream ends or a read error occurs
     * before the target string was found.
     *
     * @param client TelnetClient object representing the equipment being
     * interogated
     * @param target String representing the target text to find on the client
     * stream.
     * @param error String error message to relay if error happens.
     * @return boolean true if found the target stream, false otherwise.
     */
    private boolean readUntil(TelnetClient client, String target, String error) {

        InputStream is = client.getInputStream();

        try {
            int c;
            StringBuilder buf = new StringBuilder(1024);
            // Reads one byte at a time and searches the whole buffer after each byte, so a prompt
            // split across network packets is still found. Each byte is widened straight to a
            // char, which is enough for the ASCII prompts matched in this class.
            do {
                if ( (c = is.read()) < 0) {
                    // On any failure this helper disconnects the client itself, so callers only
                    // record the failure and return.
                    feedback.error(error);
                    try {
                        client.disconnect();
                    } catch (Exception ee) {
                        // Ignore exception- we are trying to exit anyway...
                    }
                    return false;
                }
                buf.append( (char) c);
            } while (buf.indexOf(target) < 0);
        } catch (Exception e) {
            // Reached on I/O errors. This includes the read timeout set by setSoTimeout, when the
            // device stays silent for TELNET_TIMEOUT_MILLIS (20 s).
            feedback.error(error);
            try {
                client.disconnect();
            } catch (Exception ee) {
                // Ignore exception- we are trying to exit anyway...
            }
            return false;
        }

        // All done.
        return true;
    }

    /**
     * Little helper method to write a string out to the telnet client.
     *
     * @param client TelnetClient object representing the equipment being
     * interogated
     * @param target String representing the target text to write to the client
     * stream.
     * @param error String error message to relay if error happens.
     * @return boolean true if data was written out the stream, false otherwise.
     */
    private boolean writeToClient(TelnetClient client, String target, String error) {

        OutputStream os = client.getOutputStream();

        try {
            // getBytes() uses the platform default charset. Every line is ended with CR LF, the
            // telnet line ending.
            os.write(target.getBytes());
            os.write("\r\n".getBytes());
            os.flush();
        } catch (Exception e) {
            feedback.error(error);
            try {
                client.disconnect();
            } catch (Exception ee) {
                // Ignore exception- we are trying to exit anyway...
            }
            return false;
        }

        // All done.
        return true;
    }

    /**
     * updatePassword is the main/only UPS updating method used in this class.
     * It is responsible for telneting into an equipment device, logging in,
     * changing usernames and passwords and then verifying that the change was
     * made.  It also handles the case where the devices have different
     * firmwares, thus supporting different user username/password reset methods
     * based on the incoming data from the equipment being processed.  The
     * incoming EquipmentDataElement data is updated with the new password (if
     * properly changed).
     *
     * @param card EquipmentDataElement object representing the equipment to
     * update.  This item will be updated upon completion of this method.
     * @return boolean true if card's username/password was changed
     * successfully, false otherwise.  If true, card's password will (most
     * likely) have changed.
     */
    private boolean updatePassword(EquipmentDataElement card) {

        // Let the user know that we are starting this item.
        feedback.info(String.format(ApplicationProperties.getProperty("updater.password.info.begin"), card.getIpAddress().getHostAddress()));

        // First, determine the version of the equipment.  This is important
        // since the older firmware versions do not accept new usernames while
        // the newer firmware does.
        boolean isNewHardware = false;
        // A version already stored on the card avoids a query. The device is only asked when the
        // stored value is null or empty.
        String softwareVersion = card.getSoftwareVersion();
        if (softwareVersion == null  ||  softwareVersion.isEmpty())
            softwareVersion = RenviRelUpdater.querySoftwareVersion(card.getIpAddress().getHostAddress(), scanModel.getCommunityStringsModel());
        if (softwareVersion != null  &&  !softwareVersion.isEmpty()) {
            if (softwareVersion.compareToIgnoreCase(NEW_HARDWARE_SOFTWARE_VERSION) >= 0)
                isNewHardware = true;
        } else {
            // Without a version the update path cannot be chosen. The card is counted as a failure
            // and no telnet session is opened.
            feedback.error(ApplicationProperties.getProperty("updater.password.error.unknownversion"));
            addFailure();
            return false;
        }

        // Telnet in to the equipment and perform the necessary updates.
        if (isNewHardware) {
            if (!doUsrPwdUpdate(card))
                return false;
        } else {
            if (!doPwdUpdate(card))
                return false;
        }

        // Nothing more to do here, so return.
        return true;
    }

    /**
     * doPwdUpdate perform the actual the telnet/login/logout sequence for
     * users of the original password-only UPS firmware.
     *
     * @param card EquipmentDataElement object representing the equipment to
     * update.  This item will be updated upon completion of this method.
     * @return boolean true if card's username/password was changed
     * successfully, false otherwise.  If true, card's password will (most
     * likely) have changed.
     */
    private boolean doPwdUpdate(EquipmentDataElement card) {

        // We unfortunately need to keep track of a few things to make a
        // proper exit possible.
        boolean passwordUpdated = false;

        // Setup telnet client and attempt to connect to card.
        TelnetClient client = new TelnetClient();
        client.setDefaultTimeout(TELNET_TIMEOUT_MILLIS);
        try {
            client.connect(card.getIpAddress());
        } catch (Exception e) {
            feedback.error(String.format(ApplicationProperties.getProperty("updater.password.error.connect"), card.getIpAddress().getHostAddress()));
            addFailure();
            return false;
        }
        try {
            // Applied only after connect() succeeds, because the socket exists only once
            // connected. Each read then waits at most 20 s.
            client.setSoTimeout(TELNET_TIMEOUT_MILLIS);
        } catch (Exception e) {
            feedback.error(String.format(ApplicationProperties.getProperty("updater.password.error.settimeout"), card.getIpAddress().getHostAddress()));
            try {
                client.disconnect();
            } catch (Exception ee) {
                // Ignore exception- we are trying to exit anyway...
            }
            addFailure();
            return false;
        }

        // Wait until we see the request for username, then send in the proper
        // credentials.
        String error = String.format(ApplicationProperties.getProperty("updater.password.error.loginprompt"), card.getIpAddress().getHostAddress());
        // Every step below waits for the device's prompt before writing, so input is never sent
        // ahead of the menu that expects it.
        if (!readUntil(client, "login:", error)) {
            addFailure();
            return false;
        }

        // Setup user information, falling back to the default username.
        String user = card.getUsername();
        // Per-card credentials take priority over the defaults.
        if (user == null  ||  user.length() == 0)
            user = defaultUsername;
        error = String.format(ApplicationProperties.getProperty("updater.password.error.login"), card.getIpAddress().getHostAddress(), user);
        if (!writeToClient(client, user, error)) {
            addFailure();
            return false;
        }

        // Wait until we see a request for the password and then write out the
        // data.
        error = String.format(ApplicationProperties.getProperty("updater.password.error.passwordprompt"), card.getIpAddress().getHostAddress());
        if (!readUntil(client, "Password:", error)) {
            addFailure();
            return false;
        }

        // Send it.
        String pwd = card.getPassword();
        if (pwd == null  ||  pwd.length() == 0)
            pwd = defaultPassword;
        // The password is masked in this message. The same message is reused for the wait on the
        // post-login prompt.
        error = String.format(ApplicationProperties.getProperty("updater.password.error.password"), card.getIpAddress().getHostAddress(), "********");
        if (!writeToClient(client, pwd, error)) {
            addFailure();
            return false;
        }

        // Wait until we see a string prompt that we logged in.
        if (!readUntil(client, ">", error)) {
            addFailure();
            return false;
        }
        // Records the password that just worked, so the card keeps valid credentials even if a
        // later step fails.
        card.setPassword(pwd);
        feedback.info(String.format(ApplicationProperties.getProperty("updater.password.info.loginok"), card.getIpAddress().getHostAddress(), user));

        // Tell the card to drop into a configuration prompt and ask for
        // the security related selection prompt.
        error = String.format(ApplicationProperties.getProperty("updater.password.error.promptfailed"), card.getIpAddress().getHostAddress());
        if (!writeToClient(client, "4", error)) {
            addFailure();
            return false;
        }
        if (!readUntil(client, ">", error)) {
            addFailure();
            return false;
        }

        // Ask the card to drop into security mode.
        if (!writeToClient(client, "1", error)) {
            addFailure();
            return false;
        }
        if (!readUntil(client, ">", error)) {
            addFailure();
            return false;
        }

        // Update password, if appropriate.  I've noted that we return from
        // this method with the newPassword set in this case.
        if (newPassword != null  &&  !newPassword.isEmpty()) {
            if (!writeToClient(client, "2", error)) {
                addFailure();
                return false;
            }
            if (!readUntil(client, "Enter new Read-Write password", error)) {
                addFailure();
                return false;
            }
            if (!writeToClient(client, newPassword, error)) {
                addFailure();
                return false;
            }
            if (!readUntil(client, "Verify new Read-Write password", error)) {
                addFailure();
                return false;
            }
            if (!writeToClient(client, newPassword, error)) {
                addFailure();
                return false;
            }
            if (!readUntil(client, ">", error)) {
                addFailure();
                return false;
            }
            passwordUpdated = true;
        }

        // Save the results (note that saving the new password will happen
        // later on in this method).
        if (!writeToClient(client, "A", error)) {
            addFailure();
            return false;
        }
        if (!readUntil(client, "Are you sure you want to change passwords", error)) {
            addFailure();
            return false;
        }
        if (!writeToClient(client, "Y", error)) {
            addFailure();
            return false;
        }
        if (!readUntil(client, "Security passwords were changed", error)) {
            addFailure();
            return false;
        }

        // We can now disconnect.
        try {
            client.disconnect();
        } catch (Exception e) {
            // Ignore exception- we are trying to exit anyway...
        }

        // Store information back to equipment for future interogation.
        if (passwordUpdated) {
            card.setPassword(newPassword);
            card.setStatus(ApplicationProperties.getProperty("model.equipment.status.password"));
            feedback.info(String.format(ApplicationProperties.getProperty("updater.password.info.passwordchanged"), card.getIpAddress().getHostAddress()));
        }

        // All done.
        return true;
    }

    /**
     * doUsrPwdUpdate perform the actual the telnet/login/logout sequence for
     * users of the newer username/password UPS firmware.
     *
     * @param card EquipmentDataElement object representing the equipment to
     * update.  This item will be updated upon completion of this method.
     * @return boolean true if card's username/password was changed
     * successfully, false otherwise.  If true, card's password will (most
     * likely) have changed.
     */
    private boolean doUsrPwdUpdate(EquipmentDataElement card) {

        // We unfortunately need to keep track of a few things to make a
        // proper exit possible.
        boolean usernameUpdated = false;
        boolean passwordUpdated = false;

        // Setup telnet client and attempt to connect to card.
        TelnetClient client = new TelnetClient();
        client.setDefaultTimeout(TELNET_TIMEOUT_MILLIS);
        try {
            client.connect(card.getIpAddress());
        } catch (Exception e) {
            feedback.error(String.format(ApplicationProperties.getProperty("updater.password.error.connect"), card.getIpAddress().getHostAddress()));
            addFailure();
            return false;
        }
        try {
            client.setSoTimeout(TELNET_TIMEOUT_MILLIS);
        } catch (Exception e) {
            feedback.error(String.format(ApplicationProperties.getProperty("updater.password.error.settimeout"), card.getIpAddress().getHostAddress()));
            try {
                client.disconnect();
            } catch (Exception ee) {
                // Ignore exception- we are trying to exit anyway...
            }
            addFailure();
            return false;
        }

        // Wait until we see the request for username, then send in the proper
        // credentials.
        String error = String.format(ApplicationProperties.getProperty("updater.password.error.loginprompt"), card.getIpAddress().getHostAddress());
        if (!readUntil(client, "login:", error)) {
            addFailure();
            return false;
        }

        // Setup user information, falling back to the default username.
        String user = card.getUsername();
        if (user == null  ||  user.length() == 0)
            user = defaultUsername;
        error = String.format(ApplicationProperties.getProperty("updater.password.error.login"), card.getIpAddress().getHostAddress(), user);
        if (!writeToClient(client, user, error)) {
            addFailure();
            return false;
        }

        // Wait until we see a request for the password and then write out the
        // data.
        error = String.format(ApplicationProperties.getProperty("updater.password.error.passwordprompt"), card.getIpAddress().getHostAddress());
        if (!readUntil(client, "Password:",  error)) {
            addFailure();
            return false;
        }

        // Send it.
        String pwd = card.getPassword();
        if (pwd == null  ||  pwd.length() == 0)
            pwd = defaultPassword;
        error = String.format(ApplicationProperties.getProperty("updater.password.error.password"), card.getIpAddress().getHostAddress(), "********");
        if (!writeToClient(client, pwd, error)) {
            addFailure();
            return false;
        }

        // Wait until we see a string prompt that we logged in.
        if (!readUntil(client, ">", error)) {
            addFailure();
            return false;
        }
        // Records the password that just worked, so the card keeps valid credentials even if a
        // later step fails.
        card.setPassword(pwd);
        feedback.info(String.format(ApplicationProperties.getProperty("updater.password.info.loginok"), card.getIpAddress().getHostAddress(), user));

        // Tell the card to drop into a configuration prompt and ask for
        // the security related selection prompt.
        error = String.format(ApplicationProperties.getProperty("updater.password.error.promptfailed"), card.getIpAddress().getHostAddress());
        if (!writeToClient(client, "4", error)) {
            addFailure();
            return false;
        }
        if (!readUntil(client, ">", error)) {
            addFailure();
            return false;
        }

        // Ask the card to drop into security mode.
        if (!writeToClient(client, "1", error)) {
            addFailure();
            return false;
        }
        if (!readUntil(client, ">", error)) {
            addFailure();
            return false;
        }

        // Update password, if appropriate.  I've noted that we return from
        // this method with the newPassword set in this case.  Note that this
        // process slightly differs from the mechanism used in the older
        // firmware- that is, it modifies the Admin password as opposed to the
        // Read-Write one.
        if (newPassword != null  &&  !newPassword.isEmpty()) {
            if (!writeToClient(client, "3", error)) {
                addFailure();
                return false;
            }
            if (!readUntil(client, "Enter new Admin password", error)) {
                addFailure();
                return false;
            }
            if (!writeToClient(client, newPassword, error)) {
                addFailure();
                return false;
            }
            if (!readUntil(client, "Verify new Admin password", error)) {
                addFailure();
                return false;
            }
            if (!writeToClient(client, newPassword, error)) {
                addFailure();
                return false;
            }
            if (!readUntil(client, ">", error)) {
                addFailure();
                return false;
            }
            passwordUpdated = true;
        }

        // The newer revision of the UPS firmwares allows for updating the user
        // name, so do so.  I've noted that we return from this method with the
        // newUsername set in this case.  This modifies the Admin user ID.
        if (newUsername != null  &&  !newUsername.isEmpty()) {
            // Runs in the same session after the password change, so a single confirmation below
            // commits both changes.
            if (!writeToClient(client, "6", error)) {
                addFailure();
                return false;
            }
            if (!readUntil(client, "Enter new Admin user ID", error)) {
                addFailure();
                return false;
            }
            if (!writeToClient(client, newUsername, error)) {
                addFailure();
                return false;
            }
            if (!readUntil(client, ">", error)) {
                addFailure();
                return false;
            }
            usernameUpdated = true;
        }

        // Commit all the security updates, thanks.
        if (!writeToClient(client, "A", error)) {
            addFailure();
            return false;
        }
        if (!readUntil(client, "Are you sure you want to change passwords", error)) {
            addFailure();
            return false;
        }
        if (!writeToClient(client, "Y", error)) {
            addFailure();
            return false;
        }
        if (!readUntil(client, "Security passwords were changed", error)) {
            addFailure();
            return false;
        }

        // We can now disconnect.
        try {
            client.disconnect();
        } catch (Exception e) {
            // Ignore exception- we are trying to exit anyway...
        }

        // Store information back to equipment for future interrogation.
        if (usernameUpdated  &&  passwordUpdated) {
            // Only what actually changed is written back to the card. A run with neither a new
            // username nor a new password leaves the card and its status untouched.
            card.setUsername(newUsername);
            card.setPassword(newPassword);
            card.setStatus(ApplicationProperties.getProperty("model.equipment.status.userpwd"));
            feedback.info(String.format(ApplicationProperties.getProperty("updater.password.info.userpwdchanged"), card.getIpAddress().getHostAddress()));
        } else if (usernameUpdated) {
            card.setUsername(newUsername);
            card.setStatus(ApplicationProperties.getProperty("model.equipment.status.username"));
            feedback.info(String.format(ApplicationProperties.getProperty("updater.password.info.usernamechanged"), card.getIpAddress().getHostAddress()));
        } else if (passwordUpdated) {
            card.setPassword(newPassword);
            card.setStatus(ApplicationProperties.getProperty("model.equipment.status.password"));
            feedback.info(String.format(ApplicationProperties.getProperty("updater.password.info.passwordchanged"), card.getIpAddress().getHostAddress()));
        }

        // All done.
        return true;
    }
}
