/*
 * Each test replays scripted dialog steps in a child JVM over a fresh temporary database seeded
 * with one user, then checks the program's printed SHOWN lines and its exit code. The setup runs
 * before every test, and play starts the program and waits for PLAYED, leaving all assertions to
 * the caller.
 */
package prescription;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs: login with a password (set in Сервис → Авторизация) and user roles (without role 301 the
 * configuration and the settings are refused). The database holds a doctor with role 302 only.
 */
public class LoginJobTest {

    /** The login dialog's button (Cyrillic letters). */
    private static final String OK = "\u041e\u041a";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void doctorWithoutRole301() throws Exception {
        // Unchanged schema plus one user whose password is secret and whose ROLES hold only 302.
        ProgramRun.createDatabase(new File(tmp.getRoot(), "PrescriptionDB"), s -> s,
                "INSERT INTO USERS (ID, SURNAME, NAME, PATRONYMIC, POST, PASSWORD, USER_LEVEL, HAS_ACCOUNT, USER_GROUP, ROLES)"
                + " VALUES (2, 'Петров', 'Иван', 'Ильич', 'врач', 'secret', 51, TRUE, 0, '302')");
    }

    private ProgramRun play(String... steps) throws Exception {
        ProgramRun run = new ProgramRun(tmp.getRoot(), ProgramRun.OPTIONS).start(Arrays.asList(steps));
        // waitFor gives up early if the program ends, and its result is dropped, so callers must
        // check the output themselves.
        run.waitFor("PLAYED", 90);
        return run;
    }

    @Test
    public void passwordLoginRefusesAWrongPassword() throws Exception {
        ProgramRun settings = play("Авторизация...>Авторизация...", "Поведение при запуске>входить по паролю,Готово",
                "Авторизация...>Выход");
        // exitCode returns -1 if the program is still running after 30 seconds, which fails this
        // check.
        assertEquals(settings.output(), 0, settings.exitCode(30));
        ProgramRun run = play("Сотрудник>@1,#0=wrong," + OK, "Пароль неверный!>OK", "Сотрудник>#0=secret," + OK);
        try {
            assertTrue(run.output(), run.waitFor("start executed", 60));
            // (?s) lets .* span lines, so this checks the order: login dialog, then the
            // wrong-password text, then the main window.
            assertTrue(run.output(), run.output().matches("(?s).*SHOWN LoginDialog.*Пароль неверный!.*SHOWN MainFrame.*"));
        } finally {
            run.stop();
        }
    }

    @Test
    public void userWithoutRole301IsRefusedConfigurationAndSettings() throws Exception {
        ProgramRun run = play("Авторизация...>Авторизация...", "Поведение при запуске>Сменить пользователя...",
                "Сотрудник>@1,#0=secret," + OK, "Поведение при запуске>Готово",
                "Петров Иван Ильич>Конфигурация", "Невозможно ввиду отсутствия соответствующей роли>OK",
                "Настройки программы>Настройки программы", "Невозможно ввиду отсутствия соответствующей роли>OK");
        try {
            assertTrue(run.output(), run.output().contains("PLAYED"));
            // No SHOWN line for either dialog means both were refused before opening.
            assertFalse(run.output(), run.output().contains("SHOWN ConfigurationDialog") || run.output().contains("SHOWN SettingsDialog"));
        } finally {
            run.stop();
        }
    }
}
