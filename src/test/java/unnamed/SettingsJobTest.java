/*
 * Runs the Settings dialog end to end on a new database, logged in as user 3 with roles 301 and
 * 302. It adds a user through UserEditDialog with an extra picked role, edits that user's post,
 * and deletes the user after confirming. It then saves the admin unchanged, saves the institution
 * data, and reads everything back through PrescriptionRepository. Private fields are reached by
 * reflection through get, and buttons are pressed later on the event thread so that modal dialogs
 * do not block the test thread.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.RecipeTestSupport.*;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prescription.entity.User;

import ru.galrivo.util.table.PanelWithTable;
import ru.galrivo.util.table.TableRow;

/** Job: Settings — the institution's data; a user added, edited and deleted, the roles following the level. */
public class SettingsJobTest {

    /**
     * A class rule, so the one database opened by openDatabase serves the whole class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The role list held by the dialog's rolesModel, read by reflection.
     */
    private static List<?> roles(UserEditDialog d) throws Exception {
        return get(get(d, "rolesModel"), "roles");
    }

    private static JTextField field(UserEditDialog d, String name) throws Exception {
        return get(d, name);
    }

    @Test
    public void institutionAndUsersAreSaved() throws Exception {
        // After SEED, user 3's roles are replaced with 301 and 302, and an admin with id 1, level
        // 156 and all four roles is added.
        openDatabase(tmp.getRoot(), "UPDATE USERS SET ROLES = '301 302' WHERE ID = 3",
                "INSERT INTO USERS (ID, SURNAME, NAME, PATRONYMIC, POST, PASSWORD, USER_LEVEL, ROLES)"
                + " VALUES (1, 'admin', 'Сергей', 'Иванович', 'главврач', 'admin', 156, '300 301 302 303')");
        login(3);
        SettingsDialog settings = call(() -> new SettingsDialog(null));
        SwingUtilities.invokeLater(() -> settings.setVisible(true));
        JPanel users = settings.usersPanel;
        // The users panel gets its content after the dialog shows, so the test waits for its
        // single child.
        waitUntil(() -> users.getComponentCount() == 1);
        UserManagementPanel panel = (UserManagementPanel) users.getComponent(0);
        PanelWithTable table = get(panel, "userTable");
        // Row count before the add; the add and the delete are both measured against it.
        int before = rows(table).size();

        press(get(panel, "addButton"));
        UserEditDialog add = window(UserEditDialog.class);
        JComboBox<?> level = get(add, "levelComboBox");
        JCheckBox account = get(add, "hasAccountCheckBox");
        JPasswordField password = get(add, "passwordField");
        JTextField surname = field(add, "surnameField"), name = field(add, "nameField"),
                patronymic = field(add, "patronymicField"), post = field(add, "postField");
        edt(() -> {
            surname.setText("Кузнецов");
            name.setText("Павел");
            patronymic.setText("Ильич");
            post.setText("терапевт");
            account.doClick();
            password.setText("p1");
            level.setSelectedIndex(0);
        });
        // Level index 0 brings all four roles, and index 1 brings a single role, so the roles
        // follow the level.
        assertEquals(4, roles(add).size());
        edt(() -> level.setSelectedIndex(1));
        assertEquals(1, roles(add).size());
        press(get(add, "addRoleButton"));
        RoleSelectionDialog pick = window(RoleSelectionDialog.class);
        // Picks the row for role 303 from the selection dialog's table.
        TableRow viewAll = rows(pick.rolesTable).stream().filter(r -> r.getId() == 303).findFirst().get();
        edt(() -> pick.rolesTable.setSelectedRow(viewAll));
        press(get(pick, "okButton"));
        // The role is added after OK is handled on the event thread, so the test waits for a list
        // of two.
        waitUntil(() -> roles(add).size() == 2);
        press(get(add, "okButton"));
        waitUntil(() -> table.getTable().getObjectTableModel().getList().size() == before + 1);
        // After saving, the new user is the selected row; its id is used for the final check.
        int id = call(() -> table.getSelectedTableRow().getId());

        press(get(panel, "editButton"));
        UserEditDialog edit = window(UserEditDialog.class);
        assertEquals("Кузнецов", field(edit, "surnameField").getText());
        assertEquals(2, roles(edit).size());
        JTextField post2 = field(edit, "postField");
        edt(() -> post2.setText("врач-терапевт"));
        press(get(edit, "okButton"));
        waitUntil(() -> !edit.isShowing());

        press(get(panel, "deleteButton"));
        // Confirms the deletion with the button that has this label and checks the box's question.
        assertEquals("Пользователь будет удален. Продолжать?", answer("\u041e\u041a"));
        waitUntil(() -> table.getTable().getObjectTableModel().getList().size() == before);

        TableRow admin = rows(table).stream().filter(r -> r.getId() == 1).findFirst().get();
        edt(() -> table.setSelectedRow(admin));
        press(get(panel, "editButton"));
        UserEditDialog adminEdit = window(UserEditDialog.class);
        assertEquals("admin", field(adminEdit, "surnameField").getText());
        press(get(adminEdit, "okButton"));
        waitUntil(() -> !adminEdit.isShowing());
        // Saving the admin without changes keeps its surname in the database.
        assertEquals("admin", call(() -> PrescriptionRepository.findUser(1).getSurname()));

        edt(() -> {
            settings.nameField.setText("ГБУЗ Поликлиника №3");
            settings.codeField.setText("0301");
            settings.ogrnField.setText("10277001");
        });
        press(get(settings, "okButton"));
        waitUntil(() -> !settings.isShowing());
        User saved = call(() -> PrescriptionRepository.findUser(id));
        // The deleted user is still found by id with deleted set to true, and it keeps the edited
        // post, roles 302 and 303, and level 51.
        assertEquals("врач-терапевт 302 303 51 true", saved.getColumnValue(1) + " " + saved.getRoles() + " " + saved.getLevel() + " " + get(saved, "deleted"));
        assertEquals("ГБУЗ Поликлиника №3 0301 10277001", call(() -> PrescriptionRepository.getAnyDataValue("CORPORATE_NAME") + " "
                + PrescriptionRepository.getAnyDataValue("CORPORATE_CODE") + " " + PrescriptionRepository.getAnyDataValue("OGRN")));
    }
}
