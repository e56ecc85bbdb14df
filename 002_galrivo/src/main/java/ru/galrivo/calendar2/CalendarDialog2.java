/*
 * Shows a modal month grid, Monday first, and returns the clicked day through a static call that
 * blocks until the dialog closes. The month calendar is the shared state: the arrow buttons shift
 * it and showMonth rebuilds the title and day buttons from it. Each day button stores its date in
 * result and disposes the dialog, so the blocked call returns that date; Cancel disposes without
 * setting it.
 */
package ru.galrivo.calendar2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal month calendar: a click on a day closes it with that day; Cancel or closing the window
 * gives null. The arrows change the month.
 */
public class CalendarDialog2 extends JDialog {

    /**
     * Kept on day 1 of the shown month, so DAY_OF_WEEK gives the weekday of the 1st and month
     * arithmetic never clamps a day.
     */
    private final Calendar month = Calendar.getInstance();
    private final JLabel title = new JLabel("", SwingConstants.CENTER);
    private final JPanel days = new JPanel(new GridLayout(0, 7));
    private Date result;

    private CalendarDialog2(Window parent, Date date) {
        // Document-modal, so setVisible in getDateFromCalendar blocks until the dialog is
        // disposed.
        super(parent, ModalityType.DOCUMENT_MODAL);
        setTitle("Календарь");
        month.setTime(date != null ? date : new Date());
        // Without this, moving from 31 January by one month would clamp to the end of February and
        // the grid would start on the wrong weekday.
        month.set(Calendar.DAY_OF_MONTH, 1);
        JPanel top = new JPanel(new BorderLayout());
        top.add(button("<", -1), BorderLayout.WEST);
        top.add(title, BorderLayout.CENTER);
        top.add(button(">", 1), BorderLayout.EAST);
        JButton cancel = new JButton("Отмена");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        add(top, BorderLayout.NORTH);
        add(days, BorderLayout.CENTER);
        add(cancel, BorderLayout.SOUTH);
        showMonth();
        pack();
        setLocationRelativeTo(parent);
    }

    /** Shows the month of the given date (today for null) and waits; null when cancelled. */
    public static Date getDateFromCalendar(Window parent, Date date) {
        CalendarDialog2 dialog = new CalendarDialog2(parent, date);
        // Returns only after a day button, Cancel or the window's close ends the dialog.
        dialog.setVisible(true);
        return dialog.result;
    }

    private JButton button(String text, final int shift) {
        JButton b = new JButton(text);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                month.add(Calendar.MONTH, shift);
                showMonth();
            }
        });
        return b;
    }

    private void showMonth() {
        // LLLL is the standalone month name, as used on its own in a title.
        title.setText(new SimpleDateFormat("LLLL yyyy").format(month.getTime()));
        days.removeAll();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        // getShortWeekdays is indexed 1 to 7 from Sunday; (i + 1) % 7 + 1 maps column 0 to 2
        // (Monday), column 5 to 7 (Saturday) and column 6 to 1 (Sunday).
        for (int i = 0; i < 7; i++) days.add(new JLabel(names[(i + 1) % 7 + 1], SwingConstants.CENTER));
        // Monday first: blanks before the 1st, then one button per day.
        for (int i = (month.get(Calendar.DAY_OF_WEEK) + 5) % 7; i > 0; i--) days.add(new JLabel());
        for (int d = 1; d <= month.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            // Each button gets its own copy, so a click yields that day even if month has moved on
            // since.
            final Calendar day = (Calendar) month.clone();
            day.set(Calendar.DAY_OF_MONTH, d);
            JButton b = new JButton(Integer.toString(d));
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    result = day.getTime();
                    dispose();
                }
            });
            days.add(b);
        }
        days.revalidate();
        // Packed again because the number of week rows changes from month to month.
        pack();
    }
}
