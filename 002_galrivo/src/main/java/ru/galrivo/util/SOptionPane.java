package ru.galrivo.util;

import java.awt.Component;
import java.awt.Window;
import java.util.Date;

import javax.swing.JOptionPane;

import ru.galrivo.calendar2.CalendarDialog2;

/**
 * Message boxes and the calendar pick for a date field.
 */
public final class SOptionPane {

    private SOptionPane() {}

    public static void msgbox(String text) {
        JOptionPane.showMessageDialog(null, text);
    }

    /** Returns the chosen option counted from 1, or 0 when the box is closed. */
    public static int msgbox(Component parent, String text, String title, int type, String[] options) {
        return SUtil.Msgbox(parent, text, title, type, options);
    }

    /**
     * Opens the calendar on the field's date (today when it holds none) and puts the picked
     * date into the field. Returns false, leaving the field as it is, when nothing was picked.
     */
    public static boolean setDateFromCalendar2InField(Window parent, SDataTextField field) {
        Date current = SUtil.getStringDate(field.getText());
        Date date = CalendarDialog2.getDateFromCalendar(parent, current != null ? current : new Date());
        if (date == null) return false;
        field.setDateValue(date);
        return true;
    }
}
