/*
 * Static helpers that turn person and user data into display text: an HTML patient label, full and
 * abbreviated names, addresses and Russian weekday names. It also truncates dates to midnight and
 * tidies masked date and time input fields before their values are read. The nested provider
 * adapts HibernateUtil to the HibernateSession interface. No method keeps state between calls.
 */
package unnamed;

import java.awt.Component;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Session;

import prescription.entity.Person;
import prescription.entity.User;
import prescription.utilities.HibernateUtil;

import ru.galrivo.util.ComponentsManager;
import ru.galrivo.util.HibernateSession;
import ru.galrivo.util.SDataTextField;
import ru.galrivo.util.STimeTextField;

public class PersonFormatter {

    /**
     * Forwards both calls to HibernateUtil, so opening and closing follow whatever session
     * handling that class keeps.
     */
    public static final class HibernateSessionProvider implements HibernateSession {

        public final Session openSession() {
            return HibernateUtil.openSession();
        }

        public final void closeSession() {
            HibernateUtil.closeSession();
        }
    }

    /**
     * Puts a bold heading, the full name and the birth date in the default locale's date format on
     * one line, then village and street on a second. A null name or address part appears as the
     * text null.
     */
    public static String getPatientInfo(Person person) {
        DateFormat df = DateFormat.getDateInstance();
        StringBuilder text = new StringBuilder();
        text.append("<html><b>Пациент: </b>");
        text.append(person.getSurname());
        text.append(" ");
        text.append(person.getName());
        text.append(" ");
        text.append(person.getPatronymic());
        text.append(", ");
        text.append(df.format(person.getDateBirth()));
        text.append(" г.р.<br>");
        text.append(person.getVillage());
        text.append(", ");
        text.append(person.getStreet());
        text.append("</html>");

        return text.toString();
    }

    /**
     * Keeps the calendar day in the default time zone and zeroes hour, minute, second and
     * millisecond, so two times from one day compare equal. Null passes through as null.
     */
    public static Date truncateTime(Date date) {
        if (date == null) return null;

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the array starts with
     * Sunday and the index is shifted by one. A Wednesday gives 4, which maps to weekdays[3],
     * среда.
     */
    public static String getWeekdayName(Date date) {
        String[] weekdays = { "воскресенье", "понедельник", "вторник", "среда", "четверг", "пятница", "суббота" };
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        return weekdays[dayOfWeek - 1];
    }

    /**
     * Null parts are skipped and a blank patronymic is dropped; the final trim removes the
     * trailing separator, so ("Abc", "Def", " ") gives "Abc Def".
     */
    public static String formatFullName(String surname, String name, String patronymic) {
        StringBuilder namestr = new StringBuilder();
        if (surname != null) {
            namestr.append(surname).append(" ");
        }
        if (name != null) {
            namestr.append(name).append(" ");
        }
        if (patronymic != null) {
            if (!patronymic.trim().isEmpty()) {
                namestr.append(patronymic);
            }
        }
        return namestr.toString().trim();
    }

    public static String formatPersonName(Person p) {
        return formatFullName(p.getSurname(), p.getName(), p.getPatronymic());
    }

    /**
     * Produces the surname followed by initials, so "Abc", "Def", "Ghi" gives "Abc D.G.". Null or
     * blank parts are left out, and the trim drops a trailing space when no initials follow.
     */
    public static String formatUserShortName(User user) {
        String surname = user.getSurname();
        String name = user.getName();
        String patronymic = user.getPatronymic();
        StringBuilder shortName = new StringBuilder();
        if (surname != null) {
            if (!surname.trim().isEmpty()) {
                shortName.append(surname.trim()).append(" ");
            }
        }
        if (name != null) {
            if (!name.trim().isEmpty()) {
                shortName.append(name.substring(0, 1) + ".");
            }
        }
        if (patronymic != null) {
            if (!patronymic.trim().isEmpty()) {
                shortName.append(patronymic.substring(0, 1) + ".");
            }
        }
        return shortName.toString().trim();
    }

    /**
    * Нормализация введенной даты и времени (интерфейс ввода даты: __.__.____)
    */
    public static void normalizeDateTimeFields(ComponentsManager comps) {
        // For each registered component that is a masked time or date field, either clears an
        // untouched mask or commits the typed text into the field's value.
        Set<String> componentNames = comps.getMapComponents().keySet();
        for (String componentName : componentNames) {
            Component component = (Component) comps.getMapComponents().get(componentName);
            if (component instanceof STimeTextField) {
                STimeTextField sTime = (STimeTextField) component;
                if (sTime != null) {
                    // The parse only serves to log text that the short time format rejects.
                    // commitEdit runs either way, and its own ParseException is logged too.
                    DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
                    // The bare mask means nothing was typed, so the value is reset to empty and
                    // the commit is skipped.
                    if (sTime.getText().equals("__:__")) {
                        sTime.setValue("");
                        continue;
                    }
                    try {
                        df.parse(sTime.getText());
                    } catch (ParseException e) {
                        Logger.getLogger(PersonFormatter.class.getName()).log(Level.SEVERE, null, e);
                    }
                    try {
                        sTime.commitEdit();
                    } catch (ParseException e) {
                        Logger.getLogger(PersonFormatter.class.getName()).log(Level.SEVERE, null, e);
                    }
                }
            } else if (component instanceof SDataTextField) {
                SDataTextField sData = (SDataTextField) component;
                if (sData != null) {
                    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
                    // Same handling as the time fields, with the medium date format and the
                    // __.__.____ date mask.
                    if (sData.getText().equals("__.__.____")) {
                        sData.setValue("");
                        continue;
                    }
                    try {
                        df.parse(sData.getText());
                    } catch (ParseException e) {
                        Logger.getLogger(PersonFormatter.class.getName()).log(Level.SEVERE, null, e);
                    }
                    try {
                        sData.commitEdit();
                    } catch (ParseException e) {
                        Logger.getLogger(PersonFormatter.class.getName()).log(Level.SEVERE, null, e);
                    }
                }
            }
        }
    }

    /**
     * Each non-empty part gets its prefix, then one leading ", " is cut. With an empty village,
     * street "S", house "5" and a null flat, ", S, д.5" becomes "S, д.5"; with only a house, ",
     * д.5" becomes "д.5".
     */
    public static String formatAddress(String village, String street, String house, String flat) {
        StringBuilder adr = new StringBuilder();
        adr.append(prefixIfPresent(", ", village));
        adr.append(prefixIfPresent(", ", street));
        adr.append(prefixIfPresent(", д.", house));
        adr.append(prefixIfPresent(", кв.", flat));
        String result = adr.toString();
        if (result.startsWith(", ")) {
            result = result.substring(2, result.length());
        }
        return result;
    }

    /**
     * Null and the empty string count as absent; a value made only of spaces still counts as
     * present.
     */
    private static String prefixIfPresent(String prefix, String value) {
        return value != null && !value.equals("") ? prefix + value : "";
    }

}
