/*
 * Works the patient picker of a new prescription dialog on a database opened once with user 2
 * logged in. The same patient is added twice; each time the duplicate check on name and birth date
 * is answered with save as new, and the copy becomes the dialog's patient instead of patient 10.
 * The combined search then lists three people: one copy is edited, Back with Отмена keeps the
 * edit, which Next then saves; the copy is deleted by its deleted flag, and picking the seeded
 * patient sets patient 10 again. search is the shared step: open the picker, search, wait for an
 * exact row count.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.RecipeTestSupport.*;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.galrivo.util.table.ObjectTable;
import ru.galrivo.util.table.PanelNavigateTable2;
import ru.galrivo.util.table.TableRow;

/** Job: patients of a prescription: search by name, add (a duplicate name and birth date is caught, also past two), edit (Back keeps unsaved edits on Отмена), delete, pick. */
public class PersonJobTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void database() throws Exception {
        openDatabase(tmp.getRoot());
        login(2);
    }

    /** Opens the patient picker of the prescription and searches for text; its table. */
    private static ObjectTable search(RecipeDialog dialog, String text, int rows) throws Exception {
        press(get(dialog, "selectPatientButton"));
        PersonSearchPanel search = get(window(PrescriptionCreateDialog.class), "searchPanel");
        edt(() -> search.searchField.setText(text));
        press(get(search, "searchButton"));
        ObjectTable table = ((PanelNavigateTable2) get(search, "personTable")).getTable();
        // Waiting for the exact count makes the caller's rows argument an assertion as well.
        waitUntil(() -> table.getRowCount() == rows);
        return table;
    }

    @Test
    public void searchAddEditDeleteAndPick() throws Exception {
        RecipeDialog dialog = call(() -> new RecipeDialog(new JFrame()));
        later(() -> dialog.setVisible(true));
        // the second copy meets two stored namesakes and is asked about one of them
        for (int copy = 1; copy <= 2; copy++) {
            // The "ива" search lists 1 person before the first copy and 2 before the second, so
            // the count equals copy.
            search(window(RecipeDialog.class), "ива", copy);
            PrescriptionCreateDialog create = window(PrescriptionCreateDialog.class);
            press(get(get(create, "searchPanel"), "addButton"));
            PersonEditPanel form = get(create, "personForm");
            String[] fields = {"surnameField", "nameField", "patronymicField", "birthDateField", "regionField", "districtField",
                "villageField", "streetField", "houseField", "snilsField", "policyField"};
            String[] values = {"иванов", "андрей", "михайлович", "21.03.1989", "Тверская", "Центр", "Тверь", "Мира", "7", "111", "222"};
            for (int i = 0; i < fields.length; i++) {
                JTextField field = get(form, fields[i]);
                String value = values[i];
                edt(() -> field.setText(value));
            }
            JComboBox<?> sex = get(form, "sexComboBox");
            // Selecting index 0 gives the form a sex value before Next.
            edt(() -> sex.setSelectedIndex(0));
            press(get(create, "nextButton"));
            assertEquals("Сохранить изменения?", answer("Да"));
            // After the save question, the duplicate warning is answered with the option that
            // stores a new record.
            assertTrue(answer("Сохранить как нового").contains("уже есть в базе данных"));
            waitUntil(() -> !create.isShowing());
            assertNotEquals(10, (int) dialog.patient.getId());
            assertTrue(dialog.patientInfoLabel.getText().contains("Иванов Андрей Михайлович, 21.03.1989"));
        }

        // Matches the seeded patient and both added copies, so 3 rows.
        ObjectTable people = search(dialog, "иам21031989", 3);
        PrescriptionCreateDialog picker = window(PrescriptionCreateDialog.class);
        PersonSearchPanel panel = get(picker, "searchPanel");
        // Row order is not fixed, so the copy is found by its street Мира: row 0 if it has it,
        // otherwise row 1.
        int added = call(() -> people.getValueAt(0, 2).toString().contains("Мира") ? 0 : 1);
        edt(() -> people.setRowSelectionInterval(added, added));
        press(get(panel, "editButton"));
        JTextField flat = get(get(picker, "personForm"), "flatField");
        edt(() -> flat.setText("9"));
        // Back asks to save; Отмена keeps the form with the unsaved flat, so the search panel
        // stays hidden and Next can still save it.
        press(get(picker, "backButton"));
        assertEquals("Сохранить изменения?", answer("Отмена"));
        assertFalse(call(() -> panel.isShowing()));
        press(get(picker, "nextButton"));
        assertEquals("Сохранить изменения?", answer("Да"));
        // The saved flat shows at the end of the address column of the same row.
        waitUntil(() -> panel.isShowing() && people.getValueAt(added, 2).toString().endsWith("кв.9"));
        edt(() -> people.setRowSelectionInterval(added, added));
        Integer deleted = call(() -> ((TableRow) people.getValue()).getId());
        press(get(panel, "deleteButton"));
        assertTrue(answer("Да").startsWith("Запись будет удалена"));
        waitUntil(() -> people.getRowCount() == 2);
        // Deletion leaves the stored record with its deleted flag set, while the list drops to 2
        // rows.
        assertEquals(Boolean.TRUE, get(PrescriptionRepository.findPerson(deleted), "deleted"));
        // The seeded patient is found by street Ленина; picking it sets the dialog's patient back
        // to id 10.
        int seeded = call(() -> people.getValueAt(0, 2).toString().contains("Ленина") ? 0 : 1);
        edt(() -> people.setRowSelectionInterval(seeded, seeded));
        press(get(picker, "nextButton"));
        waitUntil(() -> !picker.isShowing());
        assertEquals(10, (int) dialog.patient.getId());
    }
}
