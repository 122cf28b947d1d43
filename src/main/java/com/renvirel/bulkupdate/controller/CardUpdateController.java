/*
 * Runs the card update tab: it turns button, text-field and document events from its
 * CardUpdateView into changes on a CardUpdateModel and, once the user confirms, runs a
 * BulkCardUpdater inside a BulkCardWorker over a copy of the current equipment list. During the
 * run the updater calls back through the CardUpdateFeedback methods to log messages, move the
 * progress bar, ask yes/no questions and poll whether it should keep going. The volatile
 * continueUpdating flag is how the stop button reaches the running job. The last chosen image and
 * driver paths are kept in user preferences and restored by the constructor.
 */
package com.renvirel.bulkupdate.controller;

import com.renvirel.bulkupdate.CardUpdateFeedback;
import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.bulkupdate.cardupdater.BulkCardUpdater;
import com.renvirel.bulkupdate.cardupdater.UpdateAbortException;
import com.renvirel.bulkupdate.model.CardUpdateModel;
import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.bulkupdate.view.CardUpdateView;
import com.renvirel.bulkupdate.view.SwingWorker;
import com.renvirel.bulkupdate.view.RenviRelUpdater;
import com.renvirel.util.ApplicationProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.Document;

/**
 * Controller class for the card updates tab
 */
public class CardUpdateController implements ActionListener, DocumentListener, CardUpdateFeedback
{
    /**
     * The model holds the chosen files, credentials, log and updating state; the view reads it in
     * updateDisplay, so most handlers change the model first and refresh the view after.
     */
    private final CardUpdateModel model;
    private final CardUpdateView view;
    private final RenviRelUpdater updater;
    private final ScanModel scanModel;

    /**
     * Written by stopUpdate and updateComplete and read through continueUpdates by the updater
     * while a run is in progress; volatile so a write from one thread is seen by a reader on
     * another.
     */
    private volatile boolean continueUpdating = true;

    /**
     * Keyed on this class's package, so both file paths survive restarts; the keys below hold
     * absolute paths written after a successful file choice.
     */
    private final Preferences prefs = Preferences.userNodeForPackage(getClass());
    private static final String LAST_DRIVER_FILE = "last_driver_file";
    private static final String LAST_IMAGE_FILE = "last_image_file";

    /**
     * Remembers the user's yes/no reply per question text, so askOnce shows each distinct message
     * in a dialog at most once per controller.
     */
    private final HashMap<String,Boolean> answers = new HashMap<String,Boolean>(10);

    /**
     * The model is built with this controller as its callback before the view, because the view is
     * constructed from the model.
     */
    public CardUpdateController (RenviRelUpdater updater, ScanModel scanModel)
    {
        this.updater = updater;
        this.scanModel = scanModel;
        model = new CardUpdateModel(this);
        view = new CardUpdateView(model, this);

        // Restores the last driver path into both the view's text and the model, so an update can
        // start without choosing the file again.
        String f = prefs.get (LAST_DRIVER_FILE, null);
        if (f != null)
        {
            view.setDriverFile (f);
            model.setDriverFile (new File(f));
        }

        // The image path also pre-selects an image version in the view from the file's name alone,
        // the same step chooseApplicationImageFile takes after a fresh choice.
        f = prefs.get (LAST_IMAGE_FILE, null);
        if (f != null)
        {
            view.setApplicationImageFile(f);
            File imageFileName = new File(f);
            view.preChooseApplicationImageVersion (imageFileName.getName());
            model.setApplicationImageFile (imageFileName);
        }

        view.updateDisplay();
    }

    /**
     *
     * @return the number of pieces of equipment in the equipment panel
     */
    public int getEquipmentCount()
    {
        return updater.getEquipmentCount();
    }


    @Override
    public void actionPerformed (ActionEvent e)
    {
        Object source = e.getSource();

        // This test stands apart from the else-if chain below, so the version field's action is
        // handled even though it matches none of the buttons.
        if (source == view.getUploadImgVersionField())
        {
        	model.setUploadImgVersion(view.getUploadImgVersion());
        	view.updateDisplay();
        }

        if (source == view.getApplicationImageButton())
        {
            chooseApplicationImageFile();
        }
        else if (source == view.getDriverButton())
        {
            chooseDriverFile();
        }
        else if (source == view.getSaveLogButton())
        {
            saveLogFile();
        }
        else if (source == view.getClearLogButton())
        {
            clearLogFile();
        }
        else if (source == view.getUpdateButton())
        {
            // The update button toggles: while the model reports an update in progress it stops
            // it, otherwise it starts one.
            if (model.isUpdating())
            {
                // stop the update
                stopUpdate();
            }
            else
            {
                startUpdate();
            }
        }
    }

    @Override
    public void changedUpdate (DocumentEvent event)
    {
        processPasswordInput (event);
    }

    @Override
    public void insertUpdate (DocumentEvent event)
    {
        processPasswordInput (event);
    }

    @Override
    public void removeUpdate (DocumentEvent event)
    {
        processPasswordInput (event);
    }

    /**
     * Shared by all three DocumentListener callbacks; it copies whichever field changed into the
     * model on every keystroke, then redraws so the view reflects the new values.
     */
    private void processPasswordInput (DocumentEvent e)
    {
        Document document = e.getDocument();

        if ((document == view.getDefaultUsernameField().getDocument()))
        {
            model.setDefaultUsername (view.getDefaultUsername());
        }
        else if (document == view.getDefaultPasswordField().getDocument())
        {
            // The password is converted to a String before it is stored in the model.
            model.setDefaultPassword (new String(view.getDefaultPassword()));
        }

        view.updateDisplay();
    }

    /**
     * Asks up to two questions before starting: a warning if the default username, password or
     * both are null, then a general confirmation; a reply other than yes to either returns without
     * changing any state.
     */
    private void startUpdate()
    {
        // notify the user if certain items aren't entered
        int result;

        // Only one of the three warnings is shown: both missing gives the combined message,
        // otherwise the message for the single missing value.
        if ((model.getDefaultUsername() == null) && (model.getDefaultPassword() == null))
        {
            result = JOptionPane.showConfirmDialog (view,
                                                    ApplicationProperties.getProperty ("updater.card.confirm.defaultuserpwd"),
                                                    ApplicationProperties.getProperty ("updater.card.confirm.title"),
                                                    JOptionPane.YES_NO_OPTION);
            if (result != JOptionPane.YES_OPTION)
            {
                return;
            }
        }
        else if (model.getDefaultUsername() == null)
        {
            result = JOptionPane.showConfirmDialog (view,
                                                    ApplicationProperties.getProperty ("updater.card.confirm.defaultusername"),
                                                    ApplicationProperties.getProperty ("updater.card.confirm.title"),
                                                    JOptionPane.YES_NO_OPTION);
            if (result != JOptionPane.YES_OPTION)
            {
                return;
            }
        }
        else if (model.getDefaultPassword() == null)
        {
            result = JOptionPane.showConfirmDialog (view,
                                                    ApplicationProperties.getProperty ("updater.card.confirm.defaultpassword"),
                                                    ApplicationProperties.getProperty ("updater.card.confirm.title"),
                                                    JOptionPane.YES_NO_OPTION);
            if (result != JOptionPane.YES_OPTION)
            {
                return;
            }
        }

        int rv = JOptionPane.showConfirmDialog (view,
                                                ApplicationProperties.getProperty ("updater.card.confirm.body"),
                                                ApplicationProperties.getProperty ("updater.card.confirm.title"),
                                                JOptionPane.YES_NO_OPTION);
        if (rv != JOptionPane.YES_OPTION)
        {
            return;
        }

        // Reset here because a previous stop or completion leaves the flag false, and the new run
        // would otherwise stop at its first poll.
        continueUpdating = true;   // just to make sure we've set it

        // Marked as updating before the worker starts, so a second press of the update button goes
        // to stopUpdate instead of launching another run.
        model.setUpdating (true);
        BulkCardUpdater bulkUpdater = new BulkCardUpdater(this, model.getApplicationImageFile(),
                                                          model.getUploadImgVersion(),
                                                          model.getDriverFile(),
                                                          model.getDefaultUsername(),
                                                          model.getDefaultPassword(),
                                                          scanModel);
        view.displayUpdateStart();

        // The updater gets the file, version and credential values read from the model at this
        // moment; the card list comes from the main window's current equipment data.
        SwingWorker worker = new BulkCardWorker (this, bulkUpdater, updater.currentEquipmentData());
        worker.start();
    }

    /**
     * Only clears the flag and logs a message; the running job notices at its next continueUpdates
     * poll, and updateComplete still runs when the worker finishes.
     */
    private void stopUpdate()
    {
        continueUpdating = false;
        error(ApplicationProperties.getProperty ("view.cardupdate.interrupted"));
    }

    /**
     * Called from BulkCardWorker.finished with the updater's failure count; a count of 2, for
     * example, fills the failure message's format with 2 and shows it as an error dialog.
     */
    private void updateComplete (int failures)
    {
        if (failures == 0)
        {
            String msg = ApplicationProperties.getProperty ("updater.card.info.update.success");
            JOptionPane.showMessageDialog (view, msg);
        }
        else
        {
            String fmt = ApplicationProperties.getProperty ("updater.card.info.update.failure");
            String title = ApplicationProperties.getProperty ("updater.card.info.update.title");

            JOptionPane.showMessageDialog (view, String.format(fmt, failures), title, JOptionPane.ERROR_MESSAGE);
        }

        // Clears the updating state and the flag together, so the update button starts a new run
        // next time.
        model.setUpdating (false);
        continueUpdating = false;
        view.displayUpdateStop();
    }

    private void chooseApplicationImageFile()
    {
        // The chooser starts at the last saved image path; on approval the absolute path is stored
        // in preferences before the model and view are updated.
        File f = openFile(LAST_IMAGE_FILE, new FileFilter()
            {
                @Override
                public boolean accept (File file)
                {
                    // Directories are accepted so the user can browse into them; files match on a
                    // lowercase .bin extension, so "IMAGE.BIN" also passes.
                    return file.isDirectory() || file.getName().toLowerCase().endsWith(".bin");
                }

                @Override
                public String getDescription ()
                {
                    return "Application Image Files (.bin)";
                }
            }
        );

        if (f != null)
        {
            prefs.put (LAST_IMAGE_FILE, f.getAbsolutePath());
            model.setApplicationImageFile (f);
            view.setApplicationImageFile (f.getPath());
            view.preChooseApplicationImageVersion (f.getName());
            view.updateDisplay();
        }
    }

    /**
     * Offers two driver filters, one for .drv and one for .dat, each matching case-insensitively
     * and letting directories through for browsing.
     */
    private void chooseDriverFile()
    {
        FileFilter drv = new FileFilter()
        {
            @Override
            public boolean accept (File f)
            {
                return f.isDirectory() || f.getName().toLowerCase().endsWith(".drv");
            }

            @Override
            public String getDescription()
            {
                return "Driver Files (.drv)";
            }
        };


        FileFilter dat = new FileFilter()
        {
            @Override
            public boolean accept (File f)
            {
                return f.isDirectory() || f.getName().toLowerCase().endsWith(".dat");
            }

            @Override
            public String getDescription()
            {
                return "Driver Files (.dat)";
            }
        };

        // The .dat filter is passed last, so openFile leaves it as the selected filter with .drv
        // still offered.
        File f = openFile (LAST_DRIVER_FILE, drv, dat);

        if (f != null)
        {
            prefs.put (LAST_DRIVER_FILE, f.getAbsolutePath());
            model.setDriverFile(f);
            view.setDriverFile(f.getPath());
            view.updateDisplay();
        }
    }

    /**
     * Opens a file chooser positioned on the file last stored under prefsName and returns the
     * approved file, or null when the dialog is cancelled or closed.
     */
    private File openFile (String prefsName, FileFilter... filters)
    {
        String lastFile = prefs.get (prefsName, null);

        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode (JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed (true);

        // Each call to setFileFilter adds the filter to the chooser's list and selects it, so the
        // last filter given ends up selected.
        for (FileFilter filter : filters)
        {
            chooser.setFileFilter (filter);
        }

        // Without a stored path the chooser opens in its default directory with nothing selected.
        if (lastFile != null)
        {
            File f = new File(lastFile);
            chooser.setCurrentDirectory (f.getParentFile());
            chooser.setSelectedFile (f);
        }

        int rv = chooser.showOpenDialog (view);
        if (rv != JFileChooser.APPROVE_OPTION)
        {
            return null;
        }

        return chooser.getSelectedFile();
    }

    /**
     * Called by the updater during a run as well as by stopUpdate; the lock on the model lets only
     * one caller at a time add a message through error or info.
     */
    @Override
    public void error (String msg)
    {
        synchronized (model)
        {
            model.error (msg);
        }
        view.updateDisplay();
    }

    @Override
    public void info (String msg)
    {
        synchronized (model)
        {
            model.info (msg);
        }
        view.updateDisplay();
    }

    /**
     * Turns a count into a whole percent by integer division, multiplying first so small fractions
     * keep their value: 3 of 4 gives 300 / 4 = 75.
     */
    @Override
    public void updateCompletionPercentage (int complete, int total)
    {
        view.getUpdateProgress().setValue (complete * 100 / total);
    }

    /**
     * Polled by the updater to decide whether to keep going; it turns false after stopUpdate or
     * updateComplete.
     */
    @Override
    public boolean continueUpdates()
    {
        return continueUpdating;
    }

    /**
     * Returns the user's answer to msg, showing a confirmation dialog only for the first call that
     * finds no answer stored for that exact text; later calls with the same text reuse the stored
     * answer.
     */
    @Override
    public boolean askOnce (String msg)
    {
        boolean proceed = false;
        Boolean answer;

        // only let one thread at a time access the hashmap
        synchronized (answers)
        {
            // The lookup and the marker write happen under one lock, so only the caller that finds
            // the entry absent sets proceed.
            answer = answers.get (msg);
            if (answer == null)
            {
                // haven't asked this one yet
                answers.put (msg, answer);
                proceed = true;
            }
        }

        // The dialog is shown outside the lock, so other callers can read answers while the user
        // decides.
        if (proceed)
        {
            answer = (JOptionPane.showConfirmDialog (view, msg, "Please Confirm",
                                                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
            // remember the answer so the question isn't asked again
            synchronized (answers)
            {
                answers.put (msg, answer);
            }
        }

        return answer;
    }

    /**
     * Runs the bulk update for one start press; construct returns null on a normal finish or the
     * UpdateAbortException that ended the run, and finished reads that value through getValue.
     */
    public class BulkCardWorker extends SwingWorker
    {
        private final BulkCardUpdater bulkCardUpdater;
        private final List<EquipmentDataElement> cards;
        private final CardUpdateController controller;

        /**
         * Copies the card list so later changes to the caller's list do not alter the set of cards
         * this run updates.
         */
        public BulkCardWorker (CardUpdateController controller,
                               BulkCardUpdater bulkCardUpdater,
                               List<EquipmentDataElement> cards)
        {
            super ("BulkCardWorker");
            this.controller = controller;
            this.bulkCardUpdater = bulkCardUpdater;
            // make a copy of the list so that it doesn't change out from under our thread
            this.cards = new ArrayList<EquipmentDataElement>(cards);
        }

        /**
         * An UpdateAbortException is returned instead of thrown, so finished can count it; any
         * other exception is not caught here.
         */
        @Override
        public Object construct()
        {
            try
            {
                bulkCardUpdater.updateCards (cards, controller);
                return null;
            }
            catch (UpdateAbortException e)
            {
                return e;
            }
        }

        /**
         * Executed when the {@code construct} method finishes; reports the
         * number of failures to the controller.
         */
        @Override
        public void finished()
        {
            // An aborted run adds one failure, so updateComplete reports at least one failure even
            // if no card failed on its own.
            if (getValue() instanceof UpdateAbortException)
            {
                // the update was aborted: it did not succeed
                bulkCardUpdater.addFailure();
            }
            controller.updateComplete (bulkCardUpdater.getFailures());
        }

    }

    /**
     * Saves the log file to a file
     */
    private void saveLogFile()
    {
        // A plain save chooser with no filters and no remembered location; an existing file is
        // overwritten only after the user confirms.
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode (JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed (true);

        int rv = chooser.showSaveDialog(view);
        if (rv != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        File f = chooser.getSelectedFile();
        if (f.exists())
        {
            String msg = ApplicationProperties.getProperty ("common.confirmoverwrite.message");
            String title = ApplicationProperties.getProperty ("common.confirmoverwrite.title");

            rv = JOptionPane.showConfirmDialog (view, msg, title, JOptionPane.YES_NO_OPTION);
            if (rv != JOptionPane.YES_OPTION)
            {
                return;
            }
        }

        // Any exception from writing the log is shown to the user with its message rather than
        // passed on.
        try
        {
            model.saveLog(f);
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog (view, e.getMessage(), ApplicationProperties.getProperty ("error.filewrite"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Clears the log for the view
     */
    private void clearLogFile()
    {
        // The log is cleared in the model and the view redraws from it.
        model.clearLog();
        view.updateDisplay();
    }

    /**
     * Gives the main window the panel to place in its tab.
     */
    public CardUpdateView getView()
    {
        return view;
    }

}
