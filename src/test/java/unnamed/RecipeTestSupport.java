package unnamed;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import prescription.ProgramRun;
import prescription.utilities.CurrentUser;

import ru.galrivo.util.table.ObjectTable;
import ru.galrivo.util.table.TableRow;

/**
 * Support for the tests of the prescription screens: a database of their own (the shipped SQL and
 * SEED) and a hand on the windows the screens open. One test class per JVM, as HibernateUtil keeps
 * the first database it opens.
 */
final class RecipeTestSupport {

    /** Doctors 2 (own prescriptions only) and 3 (role 303), a patient, today's 12/100 of doctor 2
     * and 12/101 of doctor 3, and yesterday's 12/90 of doctor 2. */
    static final String SEED = "INSERT INTO USERS (ID, SURNAME, NAME, PATRONYMIC, POST, PASSWORD, USER_LEVEL, HAS_ACCOUNT, USER_GROUP, ROLES) VALUES"
            + " (2, 'Петров', 'Иван', 'Ильич', 'терапевт', '1', 51, TRUE, 0, '302'), (3, 'Сидоров', 'Олег', 'Петрович', 'хирург', '2', 51, TRUE, 0, '302 303');"
            + "INSERT INTO PERSON VALUES (10, 'Иванов', 'Андрей', 'Михайлович', '1989-03-21', 0, 'Тверская', 'Центр', 'Тверь',"
            + " 'Ленина', '5', '12', '12345678901', '1234567890123456', NULL);"
            + "INSERT INTO RECIPE (ID, PERSON_ID, RECIPE_SERIES, RECIPE_NUMBER, CARD_NUMBER, SNILS, POLIS_NOM, PATIENT, DATE_BIRTH,"
            + " DATE_REGISTRATION, CATEGORY_CODE, DIAGNOSIS_CODE, SOURCE_FUNDING, TYPE_PAYMENT, PREPARATE_NAME, DOSIS, SIGNA, DOCTOR_ID,"
            + " PRESCRIBE_DOCTOR_ID) VALUES " + recipe(20, 100, "CURRENT_DATE", "метформин 500 мг", 2) + ", "
            + recipe(21, 101, "CURRENT_DATE", "эналаприл 10 мг", 3) + ", "
            + recipe(22, 90, "DATE({fn TIMESTAMPADD(SQL_TSI_DAY, -1, CURRENT_TIMESTAMP)})", "метформин 850 мг", 2);

    private RecipeTestSupport() {
    }

    private static String recipe(int id, int number, String date, String preparate, int doctor) {
        return "(" + id + ", 10, 12, " + number + ", 'К-15', '12345678901', '1234567890123456', 'Иванов Андрей Михайлович', '1989-03-21', "
                + date + ", '081', 'E11.9', 0, 0, '" + preparate + "', 'Таблетки №60', 'По 1 таблетке утром', " + doctor + ", " + doctor + ")";
    }

    /** Creates the database in dir from the shipped SQL, SEED and sql, and points the program at it. */
    static void openDatabase(File dir, String... sql) throws Exception {
        System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
        File db = new File(dir, "PrescriptionDB");
        String[] all = new String[sql.length + 1];
        all[0] = SEED;
        System.arraycopy(sql, 0, all, 1, sql.length);
        ProgramRun.createDatabase(db, s -> s, all);
        ProgramRun.useFolder(dir, "USE_SERVER=TRUE\n");
        Files.write(new File(dir, "connection.dat").toPath(), ("hibernate.connection.driver_class=org.apache.derby.jdbc.EmbeddedDriver\n"
                + "hibernate.connection.url=jdbc:derby:" + db + "\n").getBytes());
    }

    static void login(int userId) {
        CurrentUser.getInstance().setUser(PrescriptionRepository.findUser(userId));
    }

    /** The diary in a shown frame, loaded as the program's start loads it. */
    static RecipeDiaryPanel diary(InterformListenerLog log) throws Exception {
        return call(() -> {
            JFrame frame = new JFrame();
            RecipeDiaryPanel panel = new RecipeDiaryPanel(frame, log);
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
            panel.loadRecipes();
            return panel;
        });
    }

    /** Records what a screen reports to its observer. */
    static final class InterformListenerLog implements ru.galrivo.util.InterformListener {
        final StringBuilder codes = new StringBuilder();

        @Override
        public void action(Object object) {
            codes.append(object).append(' ');
        }
    }

    /** Runs c on the event thread (at once when already there) and returns its result. */
    static <T> T call(Callable<T> c) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) return c.call();
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = c.call();
            } catch (Exception ex) {
                error[0] = ex;
            }
        });
        if (error[0] != null) throw error[0];
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Clicks b later on the event thread, so that a modal window it opens does not hold the test. */
    static void press(AbstractButton b) {
        later(b::doClick);
    }

    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** The field name of o (private ones too). */
    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException ex) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The rows of a table panel (PanelWithTable, PanelGradualTable, PanelNavigateTable2). */
    static List<TableRow> rows(Object panel) throws Exception {
        return call(() -> ((ObjectTable) panel.getClass().getMethod("getTable").invoke(panel)).getObjectTableModel().getList());
    }

    /** Waits up to ten seconds for the condition. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (call(condition)) return;
            Thread.sleep(100);
        }
        fail("condition not met");
    }

    /** The showing window of type t opened last, waited for up to ten seconds. */
    static <T extends Window> T window(Class<T> t) throws Exception {
        for (int i = 0; i < 100; i++) {
            Window[] all = Window.getWindows();
            for (int j = all.length - 1; j >= 0; j--) {
                if (t.isInstance(all[j]) && all[j].isShowing()) {
                    Thread.sleep(300);
                    return t.cast(all[j]);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + t.getSimpleName());
    }

    /** Answers the showing message box with the button so labelled; returns the message. */
    static String answer(String button) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class, p -> true) : null;
                if (pane != null) {
                    press(find(w, AbstractButton.class, b -> button.equals(b.getText())));
                    Thread.sleep(300);
                    return String.valueOf(pane.getMessage());
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no message box");
    }

    /** The first component of type t under parent that satisfies p, or null. */
    static <T extends Component> T find(Container parent, Class<T> t, Predicate<T> p) {
        for (Component c : parent.getComponents()) {
            if (t.isInstance(c) && p.test(t.cast(c))) return t.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, t, p);
                if (found != null) return found;
            }
        }
        return null;
    }
}
