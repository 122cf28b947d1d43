/*
 * A Swing window that translates between three forms of an SNMP identifier: a dotted numeric OID,
 * the name of a public field in OidDefinitions, and a #define name read from two C header files
 * under projDir. Each button clears the other two fields and then runs one or more Converter
 * subclasses, which fill those fields from the one the user typed into. The engine button chains
 * three converters, and each one reads what the previous one wrote. The maps oidsByDefine and
 * definesByOID are loaded on the first conversion and shared by all converters, while
 * decodeVarName and decodeOID use OidDefinitions by reflection and need no window.
 */
package com.renvirel.util;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnObjectId;

/**
 *  Convenience utility for looking up trippmib defines.
 */
public class OidFinder extends JFrame {
    private static final Logger log = Debug.getLog(OidFinder.class);
    /**
     * Base directory against which extractOneDefine resolves the relative header paths.
     */
    private final File projDir;

    static {
        // Runs once when the class loads, before any frame exists, so the components built in
        // $$$setupUI$$$ take the system look and feel; a failure only prints a stack trace and the
        // default look stays.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse of oidsByDefine: each expanded OID maps to every define name that produced it, in
     * header reading order.
     */
    private HashMap<String, LinkedList<String>> definesByOID;
    /**
     * Maps a define name to its fully expanded dotted OID; it stays null until loadHeader first
     * runs, and that null is the test for whether the headers are loaded.
     */
    private HashMap<String, String> oidsByDefine;
    private JTextField consoleField;
    private JTextField engineField;
    private JTextField oidField;
    private JTextField resultOid;
    private JCheckBox exhaustiveOIDSearchCheckBox;
    private JButton consoleButton;
    private JButton engineButton;
    private JButton oidButton;
    private JLabel resultOidLabel;
    private JPanel contentPane;

    public static void main(String[] args) {
        // Defaults to the working directory; an optional first argument replaces it with its
        // canonical form, and if that throws IOException the window is never shown.
        File projDir = new File(System.getProperty("user.dir", "."));
        try {
            if (args.length > 0) {
                projDir = new File(args[0]).getCanonicalFile();
            }
            JFrame finder = new OidFinder(projDir);
            // Set after the constructor, so it replaces the DO_NOTHING_ON_CLOSE chosen there;
            // closing the window then runs onCancel through the listener and also ends the
            // process.
            finder.setDefaultCloseOperation(EXIT_ON_CLOSE);
            finder.setVisible(true);
        } catch (IOException e) {
            log.error("Unexpected", e);
        }
    }

    public OidFinder(File projDir) {
        super("OID Finder");
        // Must come first: it creates contentPane and every field and button that the listeners
        // below capture.
        $$$setupUI$$$();
        this.projDir = projDir;
        setContentPane(contentPane);
        // Pressing Enter in any field triggers the OID button.
        getRootPane().setDefaultButton(oidButton);

        consoleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Blank or whitespace-only input is ignored; otherwise the other fields are
                // cleared first, so addText appends only to fresh results.
                if (getTextField(consoleField).length() > 0) {
                    reset(consoleField);
                    new ConsoleToOid().convert();
                }
            }
        });

        oidButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (getTextField(oidField).length() > 0) {
                    reset(oidField);
                    new OidToConsole().convert();
                }
            }
        });
        engineButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (getTextField(engineField).length() > 0) {
                    reset(engineField);
                    // Order matters: EngineToOid fills the OID field from the define, OidToConsole
                    // then searches by that OID, and ConsoleToOid maps the console name back and
                    // lists the defines sharing the OID.
                    new EngineToOid().convert();
                    new OidToConsole().convert();
                    new ConsoleToOid().convert();
                }
            }
        });
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // With the default close operation disabled above, a close request reaches onCancel only
        // through this listener.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                onCancel();
            }
        });
        ActionListener cancelListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        };
        // Escape pressed anywhere inside the content pane also closes the window.
        contentPane.registerKeyboardAction(cancelListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        pack();
        setLocationRelativeTo(null);
        // Queued on the event thread, so it runs after pack has sized the window with the result
        // row visible; the row reappears only when an exhaustive search finds a prefix.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                resultOid.setVisible(false);
                resultOidLabel.setVisible(false);
            }
        });
    }

    /**
     * See if this field matches the one we're using. If not, reset the one we're using.
     * (This operation is being performed from the field indicated by the argument).
     * @param field not to be reset.
     */
    private void reset(JTextField field) {
        // Component equals is identity, so only the field the user typed into keeps its text; the
        // result row is always cleared and hidden.
        if (!field.equals(oidField)) {
            oidField.setText("");
        }
        if (!field.equals(engineField)) {
            engineField.setText("");
        }
        if (!field.equals(consoleField)) {
            consoleField.setText("");
        }
        resultOid.setText("");
        resultOid.setVisible(false);
        resultOidLabel.setVisible(false);
    }

    /**
     * Every lookup and every emptiness check uses this trimmed text, so surrounding spaces never
     * affect a match.
     */
    private static String getTextField(JTextComponent field) {
        return field.getText().trim();
    }

    /**
     * Convert label name to numeric OID using OidDefinitions.
     *
     * @param varName text field interpreted as a variable in OidDefinitions
     * @return numeric oid (as a string) or varName if decode fails
     */
    public static String decodeVarName(String varName) {
        // Scans the public fields of OidDefinitions and compares names without regard to case; the
        // first match wins and its value's toString is returned, otherwise the input comes back
        // unchanged, which callers read as "not found".
        String oid = varName;

        for (Field field : OidDefinitions.class.getFields()) {
            String fieldName = field.getName();
            try {
                if (fieldName.equalsIgnoreCase(varName)) {
                    // A null receiver reads the field as static.
                    oid = field.get(null).toString();
                    break;
                }
            } catch (IllegalAccessException e) {
                log.error("Unexpected error", e);
            }
        }
        return oid;
    }

    /**
     * Selects which line parser handles the defines of a header.
     */
    private static enum HeaderType {
        STRING,
        INT
    }

    private void loadHeader() {
        // The headers are read once per window; later conversions reuse the maps even if the files
        // change.
        if (oidsByDefine == null) {
            extractDefines();
        }
    }

    private void extractDefines() {
        // Both maps are recreated together; capacity 1 only sizes the start, and the maps grow as
        // defines are added.
        oidsByDefine = new HashMap<String, String>(1);
        definesByOID = new HashMap<String, LinkedList<String>>(1);
        // The string header is read first because combineDefinition resolves a name reference only
        // against defines already stored, so INT defines can build on bases from it.
        extractOneDefine("..\\..\\engine\\common\\snmplib\\trippmibstr.h", HeaderType.STRING);
        extractOneDefine("..\\..\\engine\\common\\snmplib\\trippmib.h", HeaderType.INT);
    }

    /**
     * Only lines that start with #define after trimming are parsed, with the keyword stripped; a
     * parser returning false stops this file, and a missing or unreadable file is logged, keeping
     * whatever was stored before.
     */
    private void extractOneDefine(String filename, HeaderType headerType) {
        LineNumberReader reader = null;

        try {
            File src = new File(projDir, filename);
            reader = new LineNumberReader(new FileReader(src));

            boolean done = false;
            String define = "#define";

            for (String line = reader.readLine(); !done && line != null; line = reader.readLine()) {
                String trimmed = line.trim();

                if (trimmed.startsWith(define)) {
                    trimmed = trimmed.substring(define.length()).trim();
                    switch(headerType) {
                        case STRING:
                            done = !parseStringLine(trimmed);
                            break;
                        case INT:
                            done = !parseIntLine(trimmed);
                            break;
                    }
                }
            }

        } catch (IOException e) {
            log.error("Unexpected", e);
        } finally {
            // Closes the reader whether the loop ended at end of file, stopped early, or threw.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                log.error("Unexpected failure", e);
            }
        }
    }

    /**
     * Reads the name, then either a quoted literal or a reference name, then digits and dots; for
     * example, FOO "1.3.6" gives id FOO with secondPart 1.3.6, and BAR FOO gives firstPart FOO, so
     * BAR receives FOO's OID.
     */
    private boolean parseStringLine(CharSequence line) {
        StringBuilder firstPart = new StringBuilder(line.length());
        StringBuilder secondPart = new StringBuilder(line.length());
        StringBuilder id = new StringBuilder(line.length());
        int i = 0;

        // Get define: first chunk that is an identifier
        while (i < line.length() && Character.isJavaIdentifierPart(line.charAt(i))) {
            id.append(line.charAt(i++));
        }
        // Skip whitespace
        for (; i < line.length() && Character.isWhitespace(line.charAt(i)); i++) {
            // skip whitespace
        }
        // A define with a name but no value is skipped and returns true, so reading continues.
        if (i < line.length()) {
            if (line.charAt(i) == '"' ) {
                ++i;
            } else {
                while (i < line.length() && Character.isJavaIdentifierPart(line.charAt(i))) {
                    firstPart.append(line.charAt(i++));
                }
            }
            // Consumes a quote that directly follows a reference name, so NAME".2" yields the
            // suffix .2; a literal's closing quote is not reached here.
            if (i < line.length() && line.charAt(i) == '"' ) {
                ++i;
            }
            // Only digits and dots are kept; any other character, such as a closing quote, ends
            // the value.
            while (i < line.length() && (Character.isDigit(line.charAt(i)) || line.charAt(i) == '.')) {
                secondPart.append(line.charAt(i++));
            }
            return combineDefinition(id.toString(), firstPart.toString(), secondPart.toString());
        }
        return true;
    }

    /**
     * A value that starts with a digit is taken whole; otherwise the text up to the first comma is
     * a reference name and the rest is the suffix; for example, X 1,3,6 gives secondPart "1,3,6",
     * and Y BASE,4 gives firstPart BASE and secondPart 4.
     */
    private boolean parseIntLine(CharSequence line) {
        StringBuilder firstPart = new StringBuilder(line.length());
        StringBuilder secondPart = new StringBuilder(line.length());
        StringBuilder id = new StringBuilder(line.length());
        int i = 0;

        // Get define: first chunk that is an identifier
        while (i < line.length() && Character.isJavaIdentifierPart(line.charAt(i))) {
            id.append(line.charAt(i++));
        }
        // Skip whitespace
        for (; i < line.length() && Character.isWhitespace(line.charAt(i)); i++) {
            // skip whitespace
        }
        if (i < line.length()) {
            if (!Character.isDigit(line.charAt(i))) {
                while (i < line.length() && line.charAt(i) != ',') {
                    firstPart.append(line.charAt(i++));
                }
                // Steps past the comma; when there is none, i is already past the end and
                // secondPart stays empty.
                i++;
            }
            while (i < line.length()) {
                secondPart.append(line.charAt(i++));
            }
            return combineDefinition(id.toString(), firstPart.toString(), secondPart.toString());
        }
        return true;
    }

    /**
     * Returns false only for a name starting with TL_SIZE, which stops reading the file; every
     * other outcome, including storing nothing, returns true.
     */
    private boolean combineDefinition(String define, String firstPart, String secondPart) {
        if (define.startsWith("TL_SIZE")) {
            // Size not a real OID, done looking.
            return false;
        }
        StringBuilder buffer = new StringBuilder(1024);

        if (firstPart.length() > 0) {
            String base = oidsByDefine.get(firstPart.trim());
            if (base == null) {
                // Refers to a name not defined before it: no OID to build
                return true;
            }
            buffer.append(base);
            // Adds a dot only when neither side supplies one: base 1.3.6 with suffix 4 or with
            // suffix .4 both give 1.3.6.4.
            if (buffer.charAt(buffer.length() - 1) != '.' && !secondPart.startsWith(".")) {
                buffer.append('.');
            }
        }
        if (secondPart.length() > 0) {
            buffer.append(secondPart.trim());
        }

        // Both a name and some value are needed; a reference to an unknown base has already
        // returned above.
        if (define.length() > 0 && buffer.length() > 0) {
            try {
                // Turns comma lists from the INT header into dotted form, such as 1,3,6 into
                // 1.3.6; this form is what gets stored, so later references build on dots.
                String oid = buffer.toString().replace(',', '.');

                // A repeated define name replaces the earlier OID here, while each occurrence is
                // still added to the list in definesByOID.
                oidsByDefine.put(define, oid);
                LinkedList<String> list = definesByOID.get(oid);

                if (list == null) {
                    list = new LinkedList<String>();
                    definesByOID.put(oid, list);
                }
                list.add(define);
            } catch (Exception e) {
                // Unexpected parsing error, can only report and continue
                log.error("Failed to parse " + define, e);
            }
        }
        return true;
    }

    /**
     * Convert snmp oid to define used by renvirel
     * @param oid numeric oid suitable for snmp use
     * @return define if known, else oid
     */
    public static String decodeOID(String oid) {
        // Adding a trailing dot to both sides makes the prefix test respect component boundaries:
        // input 1.3.61 does not match a field 1.3.6, because "1.3.61." does not start with
        // "1.3.6.".
        String dotted = oid + '.';
        Field longest = null;

        for (Field field : OidDefinitions.class.getFields()) {
            if (field.getType().equals(AsnObjectId.class) && (field.getModifiers() & Modifier.STATIC) != 0) {
                try {
                    String fieldString = field.get(null).toString();
                    String dottedField = fieldString + '.';

                    if (dotted.startsWith(dottedField)) {
                        if (longest == null) {
                            longest = field;
                        } else if (fieldString.length() > longest.get(0).toString().length()) {
                            longest = field;
                        }
                    }
                } catch (IllegalAccessException e) {
                    log.debug("Unexpected error", e);
                }
            }
        }
        if (longest != null) {
            return longest.getName();
        }
        return oid;
    }

    /**
     * Common base for the converters; each subclass is created per use and reads and writes the
     * frame's fields directly, and OidToEngine keeps this empty convert.
     */
    private abstract static class Converter {
        public void convert() {}
    }

    private class OidToConsole extends Converter {
        @Override
        public void convert () {
            assert(getTextField(oidField).length() > 0);
            loadHeader();
            // The engine field is replaced with every define for the OID, while the console field
            // is appended through addText.
            engineField.setText(new OidToEngine().nativeConversion());
            addText(consoleField, nativeConversion());
        }

        public String nativeConversion() {
            String t = getTextField(oidField);
            String text = decodeOID(t);

            // decodeOID returns its input when nothing matches, and that case is turned into an
            // empty result.
            if (text.equals(t)) {
                // No matching define
                text = "";
            }
            return text;
        }
    }

    private class ConsoleToOid extends Converter {
        @Override
        public void convert() {
            assert(getTextField(consoleField).length() > 0);
            loadHeader();
            addText(oidField, nativeConversion());

            StringBuilder text = new StringBuilder(1024);
            // The lookup needs an exact key, so it finds nothing when the OID field holds several
            // space-separated values.
            Iterable<String> list = definesByOID.get(getTextField(oidField));
            if (list != null) {
                for (String s : list) {
                    text.append(", ");
                    text.append(s);
                }
                // Drops the leading ", " left by the first iteration.
                text.delete(0, 2);
            }
            addText(engineField, text.toString());
        }

        public String nativeConversion() {
            String t = getTextField(consoleField);
            String text = decodeVarName(t);

            // decodeVarName returns its argument unchanged when no field name matches.
            if (text.equals(t)) {
                text = "";  // Not found
            }
            return text;
        }
    }

    private class EngineToOid extends Converter {
        @Override
        public void convert() {
            assert(getTextField(engineField).length() > 0);
            loadHeader();
            addText(oidField, nativeConversion());
            addText(consoleField, new OidToConsole().nativeConversion());
        }

        public String nativeConversion() {
            // An exact, case-sensitive lookup of the trimmed define name.
            String text = oidsByDefine.get(getTextField(engineField));

            if (text == null) {
                text = "";
            }
            return text;
        }
    }

    private class OidToEngine extends Converter {
        public String nativeConversion() {
            loadHeader();
            String text;

            // The checkbox chooses between an exact lookup and progressive truncation of the OID.
            if (exhaustiveOIDSearchCheckBox.isSelected()) {
                text = exhaustiveOIDSearch(getTextField(oidField));
            } else {
                text = simpleOIDSearch(getTextField(oidField));
            }
            return text;
        }

        private String exhaustiveOIDSearch(String input) {
            Iterable<String> list = null;
            while (input != null && (list = definesByOID.get(input)) == null) {
                int idx = input.lastIndexOf('.');
                if (idx >= 0) {
                    input = input.substring(0, idx);
                } else {
                    input = null;
                }
            }
            // The result row shows the prefix that matched and is hidden when nothing matched.
            resultOid.setVisible(input != null);
            resultOidLabel.setVisible(input != null);
            if (input != null) {
                resultOid.setText(input);
            }
            return listToString(list);
        }

        private String simpleOIDSearch(String input) {
            return listToString(definesByOID.get(input));
        }

        /**
         * Convert a list of strings produced by getting from definesByOid into one string
         */
        private String listToString(Iterable<String> list) {
            // A null list means no define for the key; a stored list always holds at least one
            // name, because it is created just before a name is added, so there is a leading
            // separator to remove.
            if (list != null) {
                StringBuilder result = new StringBuilder(1024);
                for (String s : list) {
                    result.append(", ");
                    result.append(s);
                }
                result.delete(0, 2);
                return result.toString();
            }
            return "";
        }
    }

    private void onCancel() {
        dispose();
    }

    // Add the text to this component if the results are not identical
    private static void addText(JTextComponent field, String text) {
        String t = getTextField(field);
        // Skips text the field already equals or already starts with before a space; for example,
        // field A with text B becomes "A B", while field "A B" with text A is left unchanged.
        if (!t.equals(text) && !t.startsWith(text + ' ')) {
            if (t.length() > 0) {
                t += " ";
            }
            t += text;
            field.setText(t);
        }
    }

    /**
     * Builds the form's components and layout.
     */
    private void $$$setupUI$$$() {
        contentPane = new JPanel();
        // A 4 by 3 grid: row 0 holds the checkbox and the result label, and rows 1 to 3 hold a
        // button in column 0 and its field beside it; the OID row keeps column 2 for the result
        // field, while the console and engine fields span columns 1 and 2.
        contentPane.setLayout(new GridLayoutManager(4, 3, new Insets(10, 10, 10, 10), -1, -1));
        oidField = new JTextField();
        oidField.setColumns(25);
        contentPane.add(oidField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        consoleField = new JTextField();
        consoleField.setColumns(0);
        consoleField.setEditable(true);
        consoleField.setEnabled(true);
        contentPane.add(consoleField, new GridConstraints(2, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        engineField = new JTextField();
        engineField.setColumns(0);
        engineField.setEditable(true);
        engineField.setEnabled(true);
        contentPane.add(engineField, new GridConstraints(3, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        oidButton = new JButton();
        oidButton.setText("OID");
        oidButton.setMnemonic('O');
        oidButton.setDisplayedMnemonicIndex(0);
        contentPane.add(oidButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        consoleButton = new JButton();
        consoleButton.setText("Console field");
        consoleButton.setMnemonic('F');
        // Index 8 underlines the f of "field".
        consoleButton.setDisplayedMnemonicIndex(8);
        contentPane.add(consoleButton, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        engineButton = new JButton();
        engineButton.setText("Engine #define");
        engineButton.setMnemonic('E');
        engineButton.setDisplayedMnemonicIndex(0);
        contentPane.add(engineButton, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        exhaustiveOIDSearchCheckBox = new JCheckBox();
        exhaustiveOIDSearchCheckBox.setText("Exhaustive OID search");
        exhaustiveOIDSearchCheckBox.setMnemonic('X');
        exhaustiveOIDSearchCheckBox.setDisplayedMnemonicIndex(1);
        contentPane.add(exhaustiveOIDSearchCheckBox, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        resultOid = new JTextField();
        resultOid.setColumns(25);
        resultOid.setEditable(false);
        contentPane.add(resultOid, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        resultOidLabel = new JLabel();
        resultOidLabel.setText("Result OID:");
        resultOidLabel.setDisplayedMnemonic('R');
        resultOidLabel.setDisplayedMnemonicIndex(0);
        contentPane.add(resultOidLabel, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        // The label's mnemonic moves focus to the result field.
        resultOidLabel.setLabelFor(resultOid);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the panel built by $$$setupUI$$$, which the constructor installs as the content
        // pane.
        return contentPane;
    }
}
