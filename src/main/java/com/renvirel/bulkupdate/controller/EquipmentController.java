/*
 * Runs the equipment panel: each button on the EquipmentView is routed through actionPerformed to
 * a handler that asks the user to confirm where data could be lost, changes the EquipmentModel,
 * then redraws the view. Rows come from the EquipmentDataElementEditor dialog or from a file, and
 * the directory of the last loaded or saved equipment file is kept in user preferences. The
 * GlobalPasswordEditor dialog calls back into saveGlobalPassword to set one username and password
 * on every row.
 */
package com.renvirel.bulkupdate.controller;

import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.bulkupdate.model.EquipmentModel;
import com.renvirel.bulkupdate.view.EquipmentDataElementEditor;
import com.renvirel.bulkupdate.view.EquipmentView;
import com.renvirel.bulkupdate.view.GlobalPasswordEditor;
import com.renvirel.bulkupdate.view.RenviRelUpdater;
import com.renvirel.util.ApplicationProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Controller class for the equipment panel.
 *
 */
public class EquipmentController implements ActionListener
{
    /**
     * Preference key for the directory of the last equipment file loaded or saved, shared by
     * loadEquipment and saveEquipment.
     */
    private final static String LAST_EQUIPMENT_DIR = "last_equipment_dir";

    /**
     * The model is built before the view because the view is constructed from it; neither is
     * replaced afterwards.
     */
    private EquipmentModel model = null;
    private EquipmentView view = null;
    private RenviRelUpdater parent = null;

    private Preferences prefs = Preferences.userNodeForPackage(getClass());

    public EquipmentController (RenviRelUpdater parent)
    {
        this.parent = parent;

        model = new EquipmentModel();
        view = new EquipmentView(model, this);
    }

    @Override
    public void actionPerformed (ActionEvent e)
    {
        Object source = e.getSource();

        if (source == view.getAddButton())
        {
            addEquipment();
        }
        else if (source == view.getEditButton())
        {
            editEquipment();
        }
        else if (source == view.getDeleteButton())
        {
            deleteEquipment();
        }
        else if (source == view.getClearButton())
        {
            clearTable();
        }
        else if (source == view.getLoadButton())
        {
            loadEquipment();
        }
        else if (source == view.getSaveButton())
        {
            saveEquipment();
        }
        else if (source == view.getShowPasswordButton())
        {
            showOrHidePasswords();
        }
        else if (source == view.getClearPasswordButton())
        {
            setGlobalPassword();
        }
    }

    /**
     * Displays the GlobalPasswordEditor. If things go well, sets the username and
     * password in the model.
     */
    private void setGlobalPassword()
    {
        // The dialog is given this controller, which it reaches back through saveGlobalPassword
        // with the values entered.
        GlobalPasswordEditor.showDialog (view, this);
    }

    /**
     * Sets the given username and password on all equipment in the model,
     * confirming blank values with the user first
     */
    public void saveGlobalPassword (String user, String pwd)
    {
        // A null for either value means the dialog was cancelled, so nothing is changed; empty
        // strings are real values and go on to confirmation.
        if ((user == null) || (pwd == null))
        {
            return;                            // operation cancelled
        }

        // Each empty value gets its own confirmation; a reply other than yes to either leaves
        // every row unchanged.
        if (user.isEmpty())
        {
            // user has put in a blank username; make sure they understand what they're doing
            int rv = JOptionPane.showConfirmDialog (view,
                                                    ApplicationProperties.getProperty ("editor.equipment.username.confirm.message"),
                                                    ApplicationProperties.getProperty ("editor.equipment.username.confirm.title"),
                                                    JOptionPane.YES_NO_OPTION);
            if (rv != JOptionPane.YES_OPTION)
            {
                return;
            }
        }

        if (pwd.isEmpty())
        {
            int rv = JOptionPane.showConfirmDialog (view,
                                                    ApplicationProperties.getProperty ("editor.equipment.password.confirm.message"),
                                                    ApplicationProperties.getProperty ("editor.equipment.password.confirm.title"),
                                                    JOptionPane.YES_NO_OPTION);
            if (rv != JOptionPane.YES_OPTION)
            {
                return;
            }
        }

        // Both values are applied to the rows only after every check has passed, so a refused
        // prompt never leaves only the usernames changed.
        model.setUsernames (user);
        model.setPasswords (pwd);
        model.refreshDisplay();
    }

    /**
     * Toggles the state of the "show password" bit in the model
     */
    private void showOrHidePasswords()
    {
        // Flips the flag on every press, so two presses return to the starting state; the view
        // redraws to show or mask the passwords.
        model.setShowPassword (!model.isShowPassword());
        view.updateDisplay();
    }

    /**
     * Pops up a window to add device information
     */
    private void addEquipment()
    {
        // The editor is opened with null for a new entry and returns null when cancelled, in which
        // case the table is left alone.
        EquipmentDataElement e = EquipmentDataElementEditor.showDialog(view, null);
        if (e != null)
        {
            model.updateRow (e);
            view.updateDisplay();
        }
    }

    /**
     * Pops up the EquipmentDataElementEditor with the current data
     */
    private void editEquipment()
    {
        // The current row of the table is handed to the editor to prefill it; the edited result
        // goes through the same updateRow call that adding uses.
        EquipmentDataElement cur = model.get(view.getEquipmentDataTable().getSelectedRow());

        EquipmentDataElement e = EquipmentDataElementEditor.showDialog(view, cur);
        if (e != null)
        {
            model.updateRow(e);
            view.updateDisplay();
        }
    }

    /**
     * Deletes the selected equipment rows
     */
    private void deleteEquipment()
    {
        // With no rows selected the method returns before asking anything.
        int[] rows = view.getEquipmentDataTable().getSelectedRows();
        if (rows.length == 0)
        {
            return;
        }

        String msg;

        // One row gets a fixed message; several rows fill the count into the plural message, for
        // example 3 rows gives the format filled with 3.
        if (rows.length == 1)
        {
            msg = ApplicationProperties.getProperty ("view.equipment.confirmdelete.row.message");
        }
        else
        {
            msg = String.format(ApplicationProperties.getProperty ("view.equipment.confirmdelete.rows.message"), rows.length);
        }

        int rv = JOptionPane.showConfirmDialog (view, msg,
                                                ApplicationProperties.getProperty ("view.equipment.confirmdelete.title"), JOptionPane.YES_NO_OPTION);
        if (rv != JOptionPane.YES_OPTION)
        {
            return;
        }

        // delete them in reverse order so that lower rows won't change while the upper
        // ones will be removed
        for (int i = rows.length - 1; i >= 0; --i)
        {
            // Deleting from the end keeps the remaining indices valid: for selected rows 1 and 3,
            // row 3 goes first so row 1 is unchanged, whereas removing row 1 first would move the
            // old row 3 to index 2.
            model.deleteRow (rows[i]);
        }
        view.updateDisplay();
    }

    /**
     *  Clears the table of equipment, removing all rows in the table
     */
    private void clearTable()
    {
        int rv = JOptionPane.showConfirmDialog (view, ApplicationProperties.getProperty ("view.equipment.confirmclear.message"),
                                                ApplicationProperties.getProperty ("view.equipment.confirmclear.title"), JOptionPane.YES_NO_OPTION);
        if (rv != JOptionPane.YES_OPTION)
        {
            return;
        }

        // The whole table is emptied only after the user confirms.
        model.clear();
        view.updateDisplay();
    }

    private void loadEquipment()
    {
        // The view's chooser is reused, so its filters and state carry over between loads and
        // saves; it starts in the last remembered directory when one is stored.
        JFileChooser chooser = view.getFileChooser();
        String dir  = prefs.get (LAST_EQUIPMENT_DIR, null);
        if (dir != null)
        {
            chooser.setCurrentDirectory (new File(dir));
        }

        int rv = chooser.showOpenDialog (view);
        if (rv != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        // With an empty table the file loads at once; otherwise the user picks between clearing
        // first and merging.
        if (model.getRowCount() != 0)
        {
            // ask whether to clear the current data first or merge into it
            Object[] options = { ApplicationProperties.getProperty ("view.equipment.load.clearfirst"),
                                 ApplicationProperties.getProperty ("view.equipment.load.merge") };

            rv = JOptionPane.showOptionDialog (view, ApplicationProperties.getProperty ("view.equipment.load.message"),
                                               ApplicationProperties.getProperty ("view.equipment.load.title"),
                                               JOptionPane.DEFAULT_OPTION,
                                               JOptionPane.QUESTION_MESSAGE,
                                               null, options, options[0]);

            // Index 0 is "clear first", 1 is "merge", and any other value, such as the one for
            // closing the dialog, cancels the load.
            switch (rv)
            {
                case 0:
                    model.clear();
                    break;
                case 1:
                    break;
                default:
                    return;
            }
        }

        try
        {
            // The directory is remembered only when loading succeeds, so a failed read keeps the
            // old location; the view is redrawn either way to show what was loaded.
            model.loadFromFile(chooser.getSelectedFile());

            // Save the file's directory for next time
            prefs.put (LAST_EQUIPMENT_DIR, chooser.getSelectedFile().getParentFile().getAbsolutePath());
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog (view, e.getMessage(), ApplicationProperties.getProperty ("error.fileread"), JOptionPane.ERROR_MESSAGE);
        }

        view.updateDisplay();
    }

    /**
     * Mirrors loadEquipment: starts in the remembered directory, confirms before overwriting an
     * existing file, and stores the directory only after the save succeeds.
     */
    private void saveEquipment()
    {
        JFileChooser chooser = view.getFileChooser();
        String f = prefs.get(LAST_EQUIPMENT_DIR, null);
        if (f != null)
        {
            chooser.setCurrentDirectory (new File(f));
        }

        int rv = chooser.showSaveDialog(view);
        if (rv != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        if (chooser.getSelectedFile().exists())
        {
            rv = JOptionPane.showConfirmDialog (view, ApplicationProperties.getProperty ("common.confirmoverwrite.message"),
                                                ApplicationProperties.getProperty ("common.confirmoverwrite.title"),
                                                JOptionPane.YES_NO_OPTION);
            if (rv != JOptionPane.YES_OPTION)
            {
                return;
            }
        }

        // The variable that held the remembered directory now holds the full path of the chosen
        // file.
        f = chooser.getSelectedFile().getPath();

        try
        {
            model.saveToFile (new File(f));

            // Save the file's directory for next time
            prefs.put (LAST_EQUIPMENT_DIR, chooser.getSelectedFile().getParentFile().getAbsolutePath());
        }
        catch (Exception e)
        {
            // A failed write is reported in a dialog with the exception's message and leaves the
            // stored directory unchanged.
            JOptionPane.showMessageDialog (view, e.getMessage(), ApplicationProperties.getProperty ("error.filewrite"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     *
     * @return the number of entries in the equipment table
     */
    public int getEquipmentCount()
    {
        // Counts every row in the model, selected or not.
        return model.getRowCount();
    }

    /**
     *
     * @return the model used by this controller
     */
    public EquipmentModel getModel()
    {
        return model;
    }

    /**
     *
     * @return the view controlled by this controller
     */
    public EquipmentView getView()
    {
        return view;
    }

    public RenviRelUpdater getParent()
    {
        return parent;
    }
}
