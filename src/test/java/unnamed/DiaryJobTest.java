/*
 * Drives the day diary panel against a database opened once per class in a temporary folder,
 * logging in as user 2 or 3 and checking the row count after each step. shown is the shared check:
 * it waits until the total label agrees with the table's row count, so each assertion reads a
 * settled list. The navigation test follows the data as the assertions show it: one row for user 2
 * today and one yesterday, none tomorrow, and two for user 3 today. The user-switch test goes
 * through the login dialog and checks the listener log.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.RecipeTestSupport.*;

import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prescription.entity.User;
import prescription.utilities.CurrentUser;

import ru.galrivo.calendar2.CalendarDialog2;

/** Jobs: the diary of a day (start, ◀ ▶, calendar, double-click on the date, total, role 303) and switching user. */
public class DiaryJobTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void database() throws Exception {
        openDatabase(tmp.getRoot());
    }

    /**
     * The half-second sleep gives a reload started by the previous action time to begin, so the
     * label is not matched against the old table; the result is the row count once label and table
     * agree.
     */
    private static int shown(RecipeDiaryPanel diary) throws Exception {
        JLabel total = get(diary, "totalLabel");
        Thread.sleep(500);
        waitUntil(() -> total.getText().equals(Integer.toString(rows(get(diary, "recipeTable")).size())));
        return rows(get(diary, "recipeTable")).size();
    }

    @Test
    public void dayListFollowsNavigationAndRole() throws Exception {
        login(2);
        RecipeDiaryPanel diary = diary(new InterformListenerLog());
        assertEquals(1, shown(diary));
        press(get(diary, "prevDayButton"));
        assertEquals(1, shown(diary));
        assertEquals("12 90", rows(get(diary, "recipeTable")).get(0).getColumnValue(0));
        assertEquals("По 1 таблетке утром", rows(get(diary, "recipeTable")).get(0).getColumnValue(4));
        press(get(diary, "nextDayButton"));
        assertEquals(1, shown(diary));
        press(get(diary, "nextDayButton"));
        assertEquals(0, shown(diary));
        Calendar today = Calendar.getInstance();
        press(get(diary, "calendarButton"));
        CalendarDialog2 calendar = window(CalendarDialog2.class);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // The diary is on tomorrow here, so the calendar opens on tomorrow's month; when today is
        // the last day of a month, "<" steps back to today's month before today's day is pressed.
        if (tomorrow.get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
            press(find(calendar, AbstractButton.class, b -> "<".equals(b.getText())));
            Thread.sleep(300);
        }
        press(find(calendar, AbstractButton.class, b -> Integer.toString(today.get(Calendar.DAY_OF_MONTH)).equals(b.getText())));
        assertEquals(1, shown(diary));
        press(get(diary, "nextDayButton"));
        assertEquals(0, shown(diary));
        JTextField date = get(diary, "dateField");
        // A synthetic click with click count 2 on the date field returns the list to today: after
        // the step to tomorrow gave 0 rows, it shows 1 again.
        edt(() -> date.dispatchEvent(new MouseEvent(date, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
        assertEquals(1, shown(diary));
        // After switching to user 3 the panel is reloaded explicitly, and the same day then lists
        // 2 prescriptions.
        login(3);
        edt(diary::loadRecipes);
        assertEquals(2, shown(diary));
    }

    @Test
    public void userLinkSwitchesUser() throws Exception {
        login(2);
        InterformListenerLog log = new InterformListenerLog();
        RecipeDiaryPanel diary = diary(log);
        UserLabel link = get(diary, "userLink");
        // The click is queued without waiting, because it opens the login dialog that the next
        // lines still have to fill in.
        later(() -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
        LoginDialog login = window(LoginDialog.class);
        edt(() -> {
            JComboBox<?> users = find(login, JComboBox.class, c -> true);
            // Selects the entry whose user id is 3, then types password "2" into the dialog's
            // password field.
            for (int i = 0; i < users.getItemCount(); i++) {
                if (((User) users.getItemAt(i)).getId() == 3) users.setSelectedIndex(i);
            }
            find(login, JPasswordField.class, f -> true).setText("2");
        });
        press(find(login, AbstractButton.class, b -> "ОК".equals(b.getText())));
        // After OK the diary shows user 3's two rows, the current-user singleton holds id 3, the
        // user field shows that user's full name, and the listener log holds only code 27.
        assertEquals(2, shown(diary));
        assertEquals(3, (int) CurrentUser.getInstance().getUser().getId());
        assertEquals("Сидоров Олег Петрович", ((JTextField) get(diary, "userField")).getText());
        assertEquals("27 ", log.codes.toString());
    }
}
