/*
 * Runs the program twice as a separate process through ProgramRun on a new database, each time
 * replaying scripted dialog steps. The first run opens the authorisation settings, is refused once
 * for a wrong old password, then changes admin to n1, and must exit with code 0 within 90 seconds.
 * The second run tries admin, is refused, then logs in with n1 and must reach the main frame.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prescription.ProgramRun;

/** Job: change one's own password (Сервис → Авторизация...); the next login takes only the new one. */
public class PasswordChangeJobTest {

    /** The login dialog's button (Cyrillic letters). */
    private static final String OK = "\u041e\u041a";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void newPasswordReplacesTheOldOne() throws Exception {
        ProgramRun.createDatabase(new File(tmp.getRoot(), "PrescriptionDB"), s -> s);
        ProgramRun change = new ProgramRun(tmp.getRoot(), ProgramRun.OPTIONS).start(Arrays.asList("Авторизация...>Авторизация...",
                "Поведение при запуске>входить по паролю,Сменить пароль...", "Смена пароля>#0=wrong,#1=n1,#2=n1,OK",
                "Введен неверный старый пароль!>OK", "Смена пароля>#0=admin,OK", "Поведение при запуске>Готово", "Авторизация...>Выход"));
        // The process output is the assertion message, so a failing exit shows what the program
        // printed.
        assertEquals(change.output(), 0, change.exitCode(90));
        ProgramRun login = new ProgramRun(tmp.getRoot(), null).start(Arrays.asList("Сотрудник>@0,#0=admin," + OK,
                "Пароль неверный!>OK", "Сотрудник>#0=n1," + OK));
        try {
            assertTrue(login.output(), login.waitFor("start executed", 90));
            // The pattern checks order: the refusal message has to come before the main frame is
            // shown.
            assertTrue(login.output(), login.output().matches("(?s).*Пароль неверный!.*SHOWN MainFrame.*"));
        } finally {
            login.stop();
        }
    }
}
