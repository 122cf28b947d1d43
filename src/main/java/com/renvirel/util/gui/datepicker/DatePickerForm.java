package com.renvirel.util.gui.datepicker;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.renvirel.util.gui.spinner.HorizontalSpinner;
import com.renvirel.util.gui.spinner.Spinner;
import com.renvirel.util.gui.spinner.SpinnerListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

class DatePickerForm extends JPanel implements ItemListener, SpinnerListener<Date> {
    private final Collection<DateListener> listeners = new ArrayList<>(1);
    private final Map<JRadioButton, Date> dates = new HashMap<>(6 * 7);
    private final PaConsoleDateFormat format;
    private final List<JRadioButton> dayButtons = new ArrayList<>(6 * 7);
    private final Date selectedDate;
    private HorizontalSpinner<Date> spinner;
    private UnderlineBorderedPanel headerPanel;
    private JPanel contentPane;
    private JPanel daysPanel;
    private Color deselectBg;
    private Color deselectFg;

    DatePickerForm(Date selectedDate) {
        $$$setupUI$$$();

        this.selectedDate = new Date(selectedDate.getTime());

        setLayout(new GridLayout(1, 1));
        add(contentPane);

        format = new PaConsoleDateFormat(selectedDate, getLocale());
        spinner.setFormat(format);
        spinner.addSpinnerListener(this);

        initializeDaysOfWeek(getLocale());
        initializeDaysOfMonth();

        for (final JRadioButton dayButton : dayButtons) {
            final Date date = dates.get(dayButton);

            if (dayButton.isEnabled() &&
                    selectedDate.equals(date)) {
                itemStateChanged(new ItemEvent(dayButton, ItemEvent.SELECTED, dayButton, ItemEvent.SELECTED));
            }
        }
    }

    private void initializeDaysOfWeek(Locale locale) {
        final DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(locale);
        final String[] weekDays = dateFormatSymbols.getShortWeekdays();
        final Deque<Component> todo = new LinkedList<>();
        todo.addAll(Arrays.asList(headerPanel.getComponents()));
        final int firstDayOfWeek = format.getCalendar().getFirstDayOfWeek();
        for (int i = firstDayOfWeek; i < firstDayOfWeek + 7; i++) {
            final Component comp = todo.removeFirst();
            if (comp instanceof JLabel) {
                final JLabel label = (JLabel) comp;
                label.setText(weekDays[(i - 1) % 7 + 1]);
            }
        }
    }

    private void initializeDaysOfMonth() {
        createButtonsArray();
        updateDaysOfMonth();
    }

    private void createButtonsArray() {
        for (final Component c : daysPanel.getComponents()) {
            if (c instanceof JRadioButton) {
                final JRadioButton dayButton = (JRadioButton) c;
                dayButton.setOpaque(true);
                dayButton.addItemListener(this);

                if (deselectBg == null) {
                    deselectBg = dayButton.getBackground();
                    deselectFg = dayButton.getForeground();
                }

                dayButtons.add(dayButton);
            }
        }
    }

    private void updateDaysOfMonth() {
        final Calendar month = PaConsoleDateFormat.createCalendar(format.getCurrentValue(), getLocale());
        final Calendar today = PaConsoleDateFormat.createCalendar(new Date(), getLocale());

        int dayOfMonth = 1;
        month.set(Calendar.DATE, dayOfMonth);
        final int lastDayOfMonth = month.getActualMaximum(Calendar.DATE);
        // column of the first day, counted from 1 at the first day of the week
        final int dayOfWeek = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7 + 1;

        int masterIdx = disableExtraDaysAtStart(dayOfMonth, dayOfWeek);

        while (dayOfMonth <= lastDayOfMonth) {
            final JRadioButton dayButton = dayButtons.get(masterIdx - 1);
            month.set(Calendar.DATE, dayOfMonth);
            dates.put(dayButton, month.getTime());

            dayButton.setText(String.valueOf(dayOfMonth));
            dayButton.setEnabled(true);
            dayButton.setVisible(true);

            final Selection selection;

            if (month.getTime().equals(today.getTime())) {
                selection = Selection.today;
            } else if (dates.get(dayButton).equals(selectedDate)) {
                selection = Selection.picked;
            } else {
                selection = Selection.none;
            }
            setSelectionColor(selection, dayButton);

            dayOfMonth++;
            masterIdx++;
        }

        disableExtraDaysAtEnd(masterIdx);
    }

    private void disableExtraDaysAtEnd(int masterIdx) {
        while (masterIdx <= dayButtons.size()) {
            final JRadioButton dayButton = dayButtons.get(masterIdx - 1);
            setSelectionColor(Selection.none, dayButton);
            dayButton.setVisible(false);
            masterIdx++;
        }
    }

    private int disableExtraDaysAtStart(int dayOfMonth, int dayOfWeek) {
        int masterIdx = dayOfMonth;
        while (masterIdx < dayOfWeek) {
            final JRadioButton dayButton = dayButtons.get(masterIdx - 1);
            setSelectionColor(Selection.none, dayButton);
            dayButton.setText(" ");
            dayButton.setEnabled(false);
            dayButton.setVisible(true);
            masterIdx++;
        }
        return masterIdx;
    }

    @Override
    public final void itemStateChanged(ItemEvent evt) {
        Component dayButton = (Component) evt.getSource();
        final boolean deselected = (evt.getStateChange() == ItemEvent.DESELECTED);

        if (deselected) {
            setSelectionColor(Selection.none, dayButton);
        } else {
            setSelectionColor(Selection.picked, dayButton);
            fireDateEvent(dates.get(dayButton));
        }
    }

    private void setSelectionColor(Selection sel, Component c) {
        final Color color;
        switch (sel) {
            case none:
                c.setBackground(deselectBg);
                c.setForeground(deselectFg);
                break;

            case   today:
                color = UIManager.getColor("EditorPane.selectionBackground");
                c.setBackground(color);
                c.setForeground(invert(color));
                break;

            case picked:
                color = UIManager.getColor("Button.background");
                c.setBackground(color);
                c.setForeground(invert(color));
                break;
        }
    }

    private static Color invert(Color color) {
        return new Color(-1 - color.getRGB());
    }

    public void addDateListener(DateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void handleSpinnerEvent(Spinner<Date> spinner) {
        ((DefaultButtonModel) dayButtons.get(0).getModel()).getGroup().clearSelection();
        updateDaysOfMonth();
    }

    private void fireDateEvent(Date date) {
        for (DateListener listener : listeners) {
            listener.dateChanged(date);
        }
    }

    private void createUIComponents() {
        spinner = new HorizontalSpinner<>();
    }

    enum Selection {
        none,
        today,
        picked
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        contentPane = new JPanel();
        contentPane.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        contentPane.setBackground(UIManager.getColor("EditorPane.background"));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.setBackground(UIManager.getColor("EditorPane.background"));
        contentPane.add(panel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, true));
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2), null));
        headerPanel = new UnderlineBorderedPanel();
        headerPanel.setLayout(new GridLayoutManager(1, 7, new Insets(0, 0, 0, 0), -1, -1));
        headerPanel.setBackground(UIManager.getColor("EditorPane.background"));
        headerPanel.setBorderThickness(1);
        panel1.add(headerPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, true));
        final JLabel label1 = new JLabel();
        label1.setHorizontalAlignment(0);
        label1.setText("Sun");
        headerPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setHorizontalAlignment(0);
        label2.setText("Mon");
        headerPanel.add(label2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label3 = new JLabel();
        label3.setHorizontalAlignment(0);
        label3.setText("Tue");
        headerPanel.add(label3, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label4 = new JLabel();
        label4.setHorizontalAlignment(0);
        label4.setText("Wed");
        headerPanel.add(label4, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label5 = new JLabel();
        label5.setHorizontalAlignment(0);
        label5.setText("Thu");
        headerPanel.add(label5, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label6 = new JLabel();
        label6.setHorizontalAlignment(0);
        label6.setText("Fri");
        headerPanel.add(label6, new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label7 = new JLabel();
        label7.setHorizontalAlignment(0);
        label7.setText("Sat");
        headerPanel.add(label7, new GridConstraints(0, 6, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        daysPanel = new JPanel();
        daysPanel.setLayout(new GridLayoutManager(6, 7, new Insets(0, 0, 0, 0), 0, 0));
        daysPanel.setBackground(UIManager.getColor("EditorPane.background"));
        panel1.add(daysPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, true));
        final JRadioButton radioButton1 = new JRadioButton();
        radioButton1.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton1.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton1.setIconTextGap(0);
        radioButton1.setMargin(new Insets(0, 0, 0, 0));
        radioButton1.setText("0");
        daysPanel.add(radioButton1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton2 = new JRadioButton();
        radioButton2.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton2.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton2.setIconTextGap(0);
        radioButton2.setMargin(new Insets(0, 0, 0, 0));
        radioButton2.setText("1");
        daysPanel.add(radioButton2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton3 = new JRadioButton();
        radioButton3.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton3.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton3.setIconTextGap(0);
        radioButton3.setMargin(new Insets(0, 0, 0, 0));
        radioButton3.setText("2");
        daysPanel.add(radioButton3, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton4 = new JRadioButton();
        radioButton4.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton4.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton4.setIconTextGap(0);
        radioButton4.setMargin(new Insets(0, 0, 0, 0));
        radioButton4.setText("3");
        daysPanel.add(radioButton4, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton5 = new JRadioButton();
        radioButton5.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton5.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton5.setIconTextGap(0);
        radioButton5.setMargin(new Insets(0, 0, 0, 0));
        radioButton5.setText("4");
        daysPanel.add(radioButton5, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton6 = new JRadioButton();
        radioButton6.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton6.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton6.setIconTextGap(0);
        radioButton6.setMargin(new Insets(0, 0, 0, 0));
        radioButton6.setText("5");
        daysPanel.add(radioButton6, new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton7 = new JRadioButton();
        radioButton7.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton7.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton7.setIconTextGap(0);
        radioButton7.setMargin(new Insets(0, 0, 0, 0));
        radioButton7.setText("6");
        daysPanel.add(radioButton7, new GridConstraints(0, 6, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton8 = new JRadioButton();
        radioButton8.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton8.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton8.setIconTextGap(0);
        radioButton8.setMargin(new Insets(0, 0, 0, 0));
        radioButton8.setText("7");
        daysPanel.add(radioButton8, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton9 = new JRadioButton();
        radioButton9.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton9.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton9.setIconTextGap(0);
        radioButton9.setMargin(new Insets(0, 0, 0, 0));
        radioButton9.setText("8");
        daysPanel.add(radioButton9, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton10 = new JRadioButton();
        radioButton10.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton10.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton10.setIconTextGap(0);
        radioButton10.setMargin(new Insets(0, 0, 0, 0));
        radioButton10.setText("9");
        daysPanel.add(radioButton10, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton11 = new JRadioButton();
        radioButton11.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton11.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton11.setIconTextGap(0);
        radioButton11.setMargin(new Insets(0, 0, 0, 0));
        radioButton11.setText("10");
        daysPanel.add(radioButton11, new GridConstraints(1, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton12 = new JRadioButton();
        radioButton12.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton12.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton12.setIconTextGap(0);
        radioButton12.setMargin(new Insets(0, 0, 0, 0));
        radioButton12.setText("11");
        daysPanel.add(radioButton12, new GridConstraints(1, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton13 = new JRadioButton();
        radioButton13.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton13.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton13.setIconTextGap(0);
        radioButton13.setMargin(new Insets(0, 0, 0, 0));
        radioButton13.setText("12");
        daysPanel.add(radioButton13, new GridConstraints(1, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton14 = new JRadioButton();
        radioButton14.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton14.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton14.setIconTextGap(0);
        radioButton14.setMargin(new Insets(0, 0, 0, 0));
        radioButton14.setText("13");
        daysPanel.add(radioButton14, new GridConstraints(1, 6, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton15 = new JRadioButton();
        radioButton15.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton15.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton15.setIconTextGap(0);
        radioButton15.setMargin(new Insets(0, 0, 0, 0));
        radioButton15.setText("14");
        daysPanel.add(radioButton15, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton16 = new JRadioButton();
        radioButton16.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton16.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton16.setIconTextGap(0);
        radioButton16.setMargin(new Insets(0, 0, 0, 0));
        radioButton16.setText("15");
        daysPanel.add(radioButton16, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton17 = new JRadioButton();
        radioButton17.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton17.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton17.setIconTextGap(0);
        radioButton17.setMargin(new Insets(0, 0, 0, 0));
        radioButton17.setText("16");
        daysPanel.add(radioButton17, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton18 = new JRadioButton();
        radioButton18.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton18.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton18.setIconTextGap(0);
        radioButton18.setMargin(new Insets(0, 0, 0, 0));
        radioButton18.setText("17");
        daysPanel.add(radioButton18, new GridConstraints(2, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton19 = new JRadioButton();
        radioButton19.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton19.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton19.setIconTextGap(0);
        radioButton19.setMargin(new Insets(0, 0, 0, 0));
        radioButton19.setText("18");
        daysPanel.add(radioButton19, new GridConstraints(2, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton20 = new JRadioButton();
        radioButton20.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton20.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton20.setIconTextGap(0);
        radioButton20.setMargin(new Insets(0, 0, 0, 0));
        radioButton20.setText("19");
        daysPanel.add(radioButton20, new GridConstraints(2, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton21 = new JRadioButton();
        radioButton21.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton21.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton21.setIconTextGap(0);
        radioButton21.setMargin(new Insets(0, 0, 0, 0));
        radioButton21.setText("20");
        daysPanel.add(radioButton21, new GridConstraints(2, 6, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton22 = new JRadioButton();
        radioButton22.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton22.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton22.setIconTextGap(0);
        radioButton22.setMargin(new Insets(0, 0, 0, 0));
        radioButton22.setText("21");
        daysPanel.add(radioButton22, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton23 = new JRadioButton();
        radioButton23.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton23.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton23.setIconTextGap(0);
        radioButton23.setMargin(new Insets(0, 0, 0, 0));
        radioButton23.setText("22");
        daysPanel.add(radioButton23, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton24 = new JRadioButton();
        radioButton24.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton24.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton24.setIconTextGap(0);
        radioButton24.setMargin(new Insets(0, 0, 0, 0));
        radioButton24.setText("23");
        daysPanel.add(radioButton24, new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton25 = new JRadioButton();
        radioButton25.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton25.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton25.setIconTextGap(0);
        radioButton25.setMargin(new Insets(0, 0, 0, 0));
        radioButton25.setText("24");
        daysPanel.add(radioButton25, new GridConstraints(3, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton26 = new JRadioButton();
        radioButton26.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton26.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton26.setIconTextGap(0);
        radioButton26.setMargin(new Insets(0, 0, 0, 0));
        radioButton26.setText("25");
        daysPanel.add(radioButton26, new GridConstraints(3, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton27 = new JRadioButton();
        radioButton27.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton27.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton27.setIconTextGap(0);
        radioButton27.setMargin(new Insets(0, 0, 0, 0));
        radioButton27.setText("26");
        daysPanel.add(radioButton27, new GridConstraints(3, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton28 = new JRadioButton();
        radioButton28.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton28.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton28.setIconTextGap(0);
        radioButton28.setMargin(new Insets(0, 0, 0, 0));
        radioButton28.setText("27");
        daysPanel.add(radioButton28, new GridConstraints(3, 6, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton29 = new JRadioButton();
        radioButton29.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton29.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton29.setIconTextGap(0);
        radioButton29.setMargin(new Insets(0, 0, 0, 0));
        radioButton29.setText("28");
        daysPanel.add(radioButton29, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton30 = new JRadioButton();
        radioButton30.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton30.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton30.setIconTextGap(0);
        radioButton30.setMargin(new Insets(0, 0, 0, 0));
        radioButton30.setText("29");
        daysPanel.add(radioButton30, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton31 = new JRadioButton();
        radioButton31.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton31.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton31.setIconTextGap(0);
        radioButton31.setMargin(new Insets(0, 0, 0, 0));
        radioButton31.setText("30");
        daysPanel.add(radioButton31, new GridConstraints(4, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton32 = new JRadioButton();
        radioButton32.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton32.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton32.setIconTextGap(0);
        radioButton32.setMargin(new Insets(0, 0, 0, 0));
        radioButton32.setText("31");
        daysPanel.add(radioButton32, new GridConstraints(4, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton33 = new JRadioButton();
        radioButton33.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton33.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton33.setIconTextGap(0);
        radioButton33.setMargin(new Insets(0, 0, 0, 0));
        radioButton33.setText("32");
        daysPanel.add(radioButton33, new GridConstraints(4, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton34 = new JRadioButton();
        radioButton34.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton34.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton34.setIconTextGap(0);
        radioButton34.setMargin(new Insets(0, 0, 0, 0));
        radioButton34.setText("33");
        daysPanel.add(radioButton34, new GridConstraints(4, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton35 = new JRadioButton();
        radioButton35.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton35.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton35.setIconTextGap(0);
        radioButton35.setMargin(new Insets(0, 0, 0, 0));
        radioButton35.setText("34");
        daysPanel.add(radioButton35, new GridConstraints(4, 6, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton36 = new JRadioButton();
        radioButton36.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton36.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton36.setIconTextGap(0);
        radioButton36.setMargin(new Insets(0, 0, 0, 0));
        radioButton36.setText("35");
        daysPanel.add(radioButton36, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton37 = new JRadioButton();
        radioButton37.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton37.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton37.setIconTextGap(0);
        radioButton37.setMargin(new Insets(0, 0, 0, 0));
        radioButton37.setText("36");
        daysPanel.add(radioButton37, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton38 = new JRadioButton();
        radioButton38.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton38.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton38.setIconTextGap(0);
        radioButton38.setMargin(new Insets(0, 0, 0, 0));
        radioButton38.setText("37");
        daysPanel.add(radioButton38, new GridConstraints(5, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton39 = new JRadioButton();
        radioButton39.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton39.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton39.setIconTextGap(0);
        radioButton39.setMargin(new Insets(0, 0, 0, 0));
        radioButton39.setText("38");
        daysPanel.add(radioButton39, new GridConstraints(5, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton40 = new JRadioButton();
        radioButton40.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton40.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton40.setIconTextGap(0);
        radioButton40.setMargin(new Insets(0, 0, 0, 0));
        radioButton40.setText("39");
        daysPanel.add(radioButton40, new GridConstraints(5, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton41 = new JRadioButton();
        radioButton41.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton41.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton41.setIconTextGap(0);
        radioButton41.setMargin(new Insets(0, 0, 0, 0));
        radioButton41.setText("40");
        daysPanel.add(radioButton41, new GridConstraints(5, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JRadioButton radioButton42 = new JRadioButton();
        radioButton42.setBackground(UIManager.getColor("EditorPane.background"));
        radioButton42.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/util/gui/datepicker/resources/mt.png")));
        radioButton42.setIconTextGap(0);
        radioButton42.setMargin(new Insets(0, 0, 0, 0));
        radioButton42.setText("41");
        daysPanel.add(radioButton42, new GridConstraints(5, 6, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        spinner.setFont(new Font(spinner.getFont().getName(), spinner.getFont().getStyle(), 20));
        contentPane.add(spinner, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final ButtonGroup buttonGroup;
        buttonGroup = new ButtonGroup();
        buttonGroup.add(radioButton42);
        buttonGroup.add(radioButton6);
        buttonGroup.add(radioButton5);
        buttonGroup.add(radioButton4);
        buttonGroup.add(radioButton3);
        buttonGroup.add(radioButton2);
        buttonGroup.add(radioButton1);
        buttonGroup.add(radioButton7);
        buttonGroup.add(radioButton8);
        buttonGroup.add(radioButton9);
        buttonGroup.add(radioButton10);
        buttonGroup.add(radioButton11);
        buttonGroup.add(radioButton12);
        buttonGroup.add(radioButton13);
        buttonGroup.add(radioButton14);
        buttonGroup.add(radioButton15);
        buttonGroup.add(radioButton16);
        buttonGroup.add(radioButton17);
        buttonGroup.add(radioButton41);
        buttonGroup.add(radioButton18);
        buttonGroup.add(radioButton19);
        buttonGroup.add(radioButton20);
        buttonGroup.add(radioButton21);
        buttonGroup.add(radioButton22);
        buttonGroup.add(radioButton23);
        buttonGroup.add(radioButton24);
        buttonGroup.add(radioButton25);
        buttonGroup.add(radioButton26);
        buttonGroup.add(radioButton27);
        buttonGroup.add(radioButton28);
        buttonGroup.add(radioButton29);
        buttonGroup.add(radioButton30);
        buttonGroup.add(radioButton31);
        buttonGroup.add(radioButton32);
        buttonGroup.add(radioButton33);
        buttonGroup.add(radioButton34);
        buttonGroup.add(radioButton35);
        buttonGroup.add(radioButton36);
        buttonGroup.add(radioButton37);
        buttonGroup.add(radioButton38);
        buttonGroup.add(radioButton39);
        buttonGroup.add(radioButton40);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return contentPane;
    }

}
