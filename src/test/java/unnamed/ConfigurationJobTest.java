/*
 * Drives the configuration dialog through a full session. It checks the connection against Derby's
 * Network Server started on port 1527, once with a real database path and once with a missing one.
 * It then confirms that a changed server raises a restart warning whose cancel keeps the dialog
 * open. After restoring the server settings, it sets the numbering preferences and checks that OK
 * stores them in the database. The steps depend on each other and must run in this order.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.RecipeTestSupport.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: Configuration — prescription preferences are saved; the server connection is tested against
 * Derby's Network Server; a changed server asks for a restart, and "Отмена" keeps the dialog.
 */
public class ConfigurationJobTest {

    /**
     * The folder is shared by the whole class, and its database is opened by openDatabase.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /** The user's options file (under APPDATA in the program) in folder dir. */
    static void userOptionsIn(File dir) throws Exception {
        // Overwrites the private path on the singleton by reflection, so the options are read from
        // and written to dir. BackupSchedulerTest uses this too.
        Field path = AppOptions.class.getDeclaredField("userOptionsPath");
        path.setAccessible(true);
        path.set(AppOptions.getInstance(), new File(dir, "user-options.dat").getPath());
    }

    @Test
    public void preferencesAndServerConnection() throws Exception {
        openDatabase(tmp.getRoot());
        userOptionsIn(tmp.getRoot());
        ConfigurationDialog config = call(() -> new ConfigurationDialog(null));
        // invokeLater shows the dialog without holding the test thread while it is up.
        SwingUtilities.invokeLater(() -> config.setVisible(true));
        window(ConfigurationDialog.class);
        DatabaseSettingsPanel db = get(config, "databaseSettingsPanel");
        JTextField series = get(config, "seriesField"), start = get(config, "startNumberField"), end = get(config, "endNumberField");
        AbstractButton numbering = get(config, "autoNumerationBox"), check = get(db, "checkButton");
        JLabel status = get(db, "statusLabel");
        // The original host and path are kept so they can be put back before the final OK.
        String host = db.hostField.getText(), path = db.dbPathField.getText();
        assertFalse(path.isEmpty());

        // Port 1527 must match the port in the URLs that the panel tests.
        NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("localhost"), 1527);
        server.start(null);
        try {
            // Pings up to 50 times, 200 ms apart, until the server answers.
            for (int i = 0; i < 50; i++) try { server.ping(); break; } catch (Exception notYet) { Thread.sleep(200); }
            edt(() -> {
                db.hostField.setText("localhost");
                db.dbPathField.setText(new File(tmp.getRoot(), "PrescriptionDB").getPath());
            });
            press(check);
            waitUntil(() -> status.getText().equals("Соединение успешно установлено"));
            edt(() -> db.dbPathField.setText(new File(tmp.getRoot(), "none").getPath()));
            press(check);
            waitUntil(() -> status.getText().equals("Ошибка при установке соединения"));
        } finally {
            server.shutdown();
        }
        press(get(config, "okButton"));
        // The server fields differ from the originals here, so OK asks for a restart. "Отмена"
        // must leave the dialog open.
        assertEquals("После внесенных изменений программу необходимо перезапустить", answer("Отмена"));
        assertTrue(config.isShowing());

        // With host and path restored, the second OK does not ask for a restart and the dialog
        // closes.
        edt(() -> {
            db.hostField.setText(host);
            db.dbPathField.setText(path);
            numbering.doClick();
            series.setText("45");
            start.setText("100");
            end.setText("200");
        });
        press(get(config, "okButton"));
        waitUntil(() -> !config.isShowing());
        // The stored values come back as text. "true" shows that one click turned the numbering
        // on.
        assertEquals("true 45 100 200", call(() -> PrescriptionRepository.getAnyDataValue("AUTO_NUMERATION") + " "
                + PrescriptionRepository.getAnyDataValue("RECIPE_SERIES") + " " + PrescriptionRepository.getAnyDataValue("RECIPE_START_NUMBER")
                + " " + PrescriptionRepository.getAnyDataValue("RECIPE_END_NUMBER")));
    }
}
