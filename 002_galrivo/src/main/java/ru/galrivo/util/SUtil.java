package ru.galrivo.util;

import java.awt.Component;
import java.awt.Window;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * Static helpers: message boxes, centring, number and date checks, system information.
 * Dates are written as dd.MM.yyyy.
 */
public final class SUtil {

    private SUtil() {}

    public static void Msgbox(Component parent, String text) {
        Msgbox(parent, text, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void Msgbox(Component parent, String text, int type) {
        JOptionPane.showMessageDialog(parent, text, "Сообщение", toMessageType(type));
    }

    public static int Msgbox(Component parent, String text, String[] options) {
        return Msgbox(parent, text, "Сообщение", JOptionPane.INFORMATION_MESSAGE, options);
    }

    public static int MsgboxQuestion(Component parent, String text, String[] options) {
        return Msgbox(parent, text, "Вопрос", JOptionPane.QUESTION_MESSAGE, options);
    }

    /**
     * Shows the options as buttons and returns the chosen one counted from 1, or 0 when the box
     * is closed without a choice. Types are JOptionPane's; any other type (e.g. 4) shows a warning.
     */
    public static int Msgbox(Component parent, String text, String title, int type, String[] options) {
        return JOptionPane.showOptionDialog(parent, text, title, JOptionPane.DEFAULT_OPTION,
                toMessageType(type), null, options, options[0]) + 1;
    }

    private static int toMessageType(int type) {
        return type >= JOptionPane.PLAIN_MESSAGE && type <= JOptionPane.QUESTION_MESSAGE ? type : JOptionPane.WARNING_MESSAGE;
    }

    public static void setCenter(Window window) {
        window.setLocationRelativeTo(null);
    }

    /** True for a non-empty string of digits only, of any length. */
    public static boolean isDigit(String s) {
        return s != null && s.matches("\\d+");
    }

    /** True when Integer.parseInt accepts the string. */
    public static boolean isNum(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** True for digits only that Integer.parseInt accepts. */
    public static boolean isPositiveInteger(String s) {
        return isDigit(s) && isNum(s);
    }

    /** True for a real calendar date written dd.MM.yyyy ("31.02.2020" is not one). */
    public static boolean isDate(String s) {
        return s != null && s.matches("\\d\\d\\.\\d\\d\\.\\d{4}") && getStringDate(s) != null;
    }

    /** Compares two dd.MM.yyyy dates in time order. */
    public static int compare(String date1, String date2) {
        return getStringDate(date1).compareTo(getStringDate(date2));
    }

    /** Parses dd.MM.yyyy; null when the text is no such date. */
    public static Date getStringDate(String s) {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        format.setLenient(false);
        try {
            return format.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getSystemInfo() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")";
    }

    public static String getJavaInfo() {
        return System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")";
    }
}
