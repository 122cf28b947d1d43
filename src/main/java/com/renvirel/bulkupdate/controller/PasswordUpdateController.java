package com.renvirel.bulkupdate.controller;

import com.renvirel.bulkupdate.BulkPasswordUpdater;
import com.renvirel.bulkupdate.CardUpdateFeedback;
import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.bulkupdate.model.PasswordUpdateModel;
import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.bulkupdate.view.PasswordUpdateView;
import com.renvirel.bulkupdate.view.SwingWorker;
import com.renvirel.bulkupdate.view.RenviRelUpdater;
import com.renvirel.util.ApplicationProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;


/**
 * Controller for the password update.
 */
public class PasswordUpdateController implements ActionListener, DocumentListener, CardUpdateFeedback
{
    private final PasswordUpdateModel model;
    private PasswordUpdateView view = null;
    private RenviRelUpdater parent = null;
    private final ScanModel scanModel;
    /**
     * Written on the GUI thread and polled from the update thread through continueUpdates(), hence
     * volatile. Both a user stop and completion set it false.
     */
    private volatile boolean continueUpdating = true;

    // To reduce clutter, only ask certain questions once.  Answer is the value.
    private HashMap<String, Boolean> answers = new HashMap<String,Boolean>(10);
    
    
    
    /**
     * Class constructor.
     * 
     * @param parent    Parent application
     * @param scanModel Scan model
     */
    public PasswordUpdateController(RenviRelUpdater parent, ScanModel scanModel)
    {
        this.parent = parent;
        this.scanModel = scanModel;
        
        // The model is created before the view because the view is built from it.
        model = new PasswordUpdateModel(this);
        view = new PasswordUpdateView(model, this);
    }
    

    /**
     * @return The number of pieces of equipment discovered so far in the scan
     *         and elsewhere.
     */
    public int getEquipmentCount()
    {
        return parent.getEquipmentCount();
    }


    /**
     * Handle GUI events.
     * 
     * @param e Swing event object
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        if (source == view.getSaveLogButton())
        {
            saveLogFile();
        }
        else if (source == view.getClearLogButton())
        {
            clearLogFile();
        }
        else if (source == view.getUpdateButton())
        {
            // The update button toggles. While an update runs, a click stops it instead of
            // starting another one.
            if (model.isUpdating())
            {
                stopUpdate();
            }
            else
            {
                startUpdate();
            }
        }
    }
    
    
    /**
     * The password and username text must be handled as document events
     * since those fields do not get return key events.  ActionEvents
     * need not apply.
     */
    public void changedUpdate(DocumentEvent event)
    {
        processPasswordInput(event);
    }


    /**
     * Text was inserted into one of the documents.  Update as appropriate.
     */
    public void insertUpdate(DocumentEvent event)
    {
        processPasswordInput(event);
    }


    /**
     * Text was removed from one of the documents.  Update as appropriate.
     */
    public void removeUpdate(DocumentEvent event)
    {
        processPasswordInput(event);
    }


    /**
     * Handle a password or user name change event.
     * 
     * @param e Event received
     */
    private void processPasswordInput(DocumentEvent e)
    {
        Document document = e.getDocument();

        // Events are routed by comparing each field's Document by identity. An event from any
        // other document only refreshes the display.
        if (document == view.getNewUsernameField().getDocument())
        {
            model.setNewUsername(view.getNewUsernameField().getText());
        }
        else if (document == view.getDefaultUsernameField().getDocument())
        {
            model.setDefaultUsername(view.getDefaultUsernameField().getText());
        }
        else if (document == view.getNewPasswordField().getDocument())
        {
            // getPassword returns a char array, so the text is turned into a String before it is
            // stored in the model.
            model.setNewPassword(new String(view.getNewPasswordField().getPassword()));
        }
        else if (document == view.getRepeatPasswordField().getDocument())
        {
            model.setRepeatPassword(new String(view.getRepeatPasswordField().getPassword()));
        }
        else if (document == view.getDefaultPasswordField().getDocument())
        {
            model.setDefaultPassword(new String(view.getDefaultPasswordField().getPassword()));
        }
        
        view.updateDisplay();
    }



    /**
     * Log an error message
     * 
     * @param msg
     */
    public void error(String msg)
    {
        // This is called by the update process, which happens in a
        // separate thread, so the method should be synchronized.
        synchronized(model)
        {
            model.error(msg);
        }
        
        // The display refresh runs outside the lock, so the lock covers only the model's log.
        view.updateDisplay();
    }


    /**
     * Log a status message
     * 
     * @param msg
     */
    public void info(String msg)
    {
        // This is called by the update process, which happens in a
        // separate thread, so the method should be synchronized.
        synchronized(model)
        {
            model.info(msg);
        }
        
        view.updateDisplay();
    }
    

    /**
     * Update the progress bar.  Like the log, this is called by a separate
     * thread.
     */
    public void updateCompletionPercentage(final int complete, final int total)
    {
        // Multiplying before dividing keeps the integer result useful. For example, 1 of 3 gives
        // 33 and 12 of 12 gives 100.
        view.getUpdateProgress().setValue(complete * 100 / total);
    }
    
    
    /**
     * Called by the update process.  Return true if the update process should
     * proceed or false if it should stop.
     */
    public boolean continueUpdates()
    {
        return continueUpdating;
    }
    

    /**
     * Save the log in a text file.
     */
    private void saveLogFile()
    {
        int rv = view.getFileChooser().showSaveDialog(view);
        
        if (rv != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        File f = view.getFileChooser().getSelectedFile();
        
        // Overwriting an existing file needs explicit confirmation. Any answer but Yes leaves the
        // file untouched.
        if (f.exists())
        {
            rv = JOptionPane.showConfirmDialog(
                    view,
                    ApplicationProperties.getProperty("common.confirmoverwrite.message"),
                    ApplicationProperties.getProperty("common.confirmoverwrite.title"),
                    JOptionPane.YES_NO_OPTION);
            
            if (rv != JOptionPane.YES_OPTION)
            {
                return;
            }
        }
        
        try
        {
            model.saveLog(f);
        }
        catch (Exception e)
        {
            // Any failure while writing is shown in a dialog with the exception's message as its
            // text.
            JOptionPane.showMessageDialog(
                    view,
                    e.getMessage(),
                    ApplicationProperties.getProperty("error.filewrite"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    /**
     * Clear the contents of the log
     */
    private void clearLogFile()
    {
        model.clearLog();
        view.updateDisplay();
    }
    

    /**
     * Start the update process
     */
    private void startUpdate()
    {
        String msg = ApplicationProperties.getProperty("view.passwordupdate.info");
        // The dialog is modal, so nothing starts until the user dismisses it.
        JOptionPane.showMessageDialog(view, msg);

        // A previous stop or completion left the flag false, and a new updater would quit at once
        // without this reset.
        continueUpdating = true;
        // Marked as updating before the worker starts, so a second click on the update button
        // stops this run rather than starting another.
        model.setUpdating(true);
        
        BulkPasswordUpdater updater = new BulkPasswordUpdater(
                this,
                model.getNewUsername(),
                model.getDefaultUsername(),
                model.getNewPassword(),
                model.getDefaultPassword(),
                scanModel);
        
        view.displayUpdateStart();
        // The equipment list is fetched from the parent when the update starts.
        BulkCardWorker worker = new BulkCardWorker(this, updater, parent.currentEquipmentData());
        worker.start();
    }
    
    
    /**
     * Stop the currently-running password update.
     */
    private void stopUpdate()
    {
        // This only lowers the stop flag, which the updater reads through continueUpdates(). The
        // updating state is cleared later in updateComplete, when the worker finishes.
        continueUpdating = false;
        error(ApplicationProperties.getProperty("view.passwordupdate.interrupted"));
    }
    
    
    /**
     * Display a dialog notifying the user that the password update is complete.
     * 
     * @param failures  Number of failures
     */
    private void updateComplete(int failures)
    {
        // Clearing the updating state returns the update button to its start action.
        model.setUpdating(false);
        continueUpdating = false;
        view.displayUpdateStop();

        // The count comes from the updater, and any non-zero value selects the failure message.
        if (failures != 0)
        {
            JOptionPane.showMessageDialog(
                    view,
                    String.format(
                            ApplicationProperties.getProperty("updater.password.info.update.failure"),
                            failures),
                    ApplicationProperties.getProperty("updater.password.info.update.title"),
                    JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            JOptionPane.showMessageDialog(
                    view, 
                    ApplicationProperties.getProperty("updater.password.info.update.success"));
        }
    }


    /**
     * Separate thread for updating multiple cards.
     */
    public class BulkCardWorker extends SwingWorker
    {
        private BulkPasswordUpdater updater = null;
        private List<EquipmentDataElement> cards = null;
        private PasswordUpdateController parent = null;
        

        /**
         * Class constructor
         * 
         * @param parent    Controller notified on completion
         * @param updater   Bulk updater instance
         * @param cards     Equipment to update
         */
        public BulkCardWorker(
                PasswordUpdateController parent,
                BulkPasswordUpdater updater,
                List<EquipmentDataElement> cards)
        {
            super("BulkCardWorker");
            this.parent = parent;
            this.updater = updater;
            this.cards = cards;
        }
        
        
        /**
         * Start the Bulk Update
         */
        public Object construct()
        {
            // Blocks for the whole bulk update on the worker's thread.
            updater.updatePasswords(cards);
            return null;
        }
        
        
        public void finished()
        {
            // Hands the failure count back so the completion dialog can choose between the success
            // and failure messages.
            parent.updateComplete(updater.getFailures());
        }
    }
    


    /**
     * @return the view
     */
    public PasswordUpdateView getView()
    {
        return view;
    }


    /**
     * Display a confirmation dialog.  The first time the question is asked,
     * the actual question will be asked.  Subsequent times, the stored
     * answer is returned.
     * 
     * @param msg   Message text
     * @return  true if the answer is OK, false otherwise
     */
    public boolean askOnce(String msg)
    {
        // Answers are keyed by the exact message text and are never cleared here. A Cancel is
        // therefore remembered just like an OK for the controller's lifetime.
        Boolean answer = answers.get(msg);
        
        if (answer == null)
        {
            // Only OK_OPTION yields true, so closing the dialog counts as Cancel.
            answer = JOptionPane.showConfirmDialog(view, msg,
                    "Please Confirm", JOptionPane.OK_CANCEL_OPTION)
                    == JOptionPane.OK_OPTION;

            answers.put(msg, answer);
        }
        
        return answer;
    }
}
