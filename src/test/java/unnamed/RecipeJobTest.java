/*
 * Opens the database once with automatic numbering for series 12 in the range 100 to 102, logs in
 * as user 2, and drives the prescription dialog from the diary. The first test walks the
 * validation and unsaved-changes prompts, fills the form from a template and a second doctor,
 * meets the duplicate-number refusal, saves number 102 and then finds the range used up. The
 * second edits the signa of 12 100 and deletes it, then checks through PrescriptionRepository that
 * number lookup no longer finds it while id 20 still loads with the new signa. set writes a text
 * field on the event thread.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.RecipeTestSupport.*;

import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prescription.entity.Recipe;

import ru.galrivo.util.Verifyer;
import ru.galrivo.util.table.ObjectTable;
import ru.galrivo.util.table.PanelGradualTable;
import ru.galrivo.util.table.PanelNavigateTable2;

/**
 * Jobs: a new prescription (auto-numbering, required fields, duplicate number, leave-without-saving
 * Cancel, a template and the prescribing doctor), then edit and delete in the diary.
 */
public class RecipeJobTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void database() throws Exception {
        // ANY_DATA settings: automatic numbering on, series 12, numbers 100 through 102.
        openDatabase(tmp.getRoot(), "INSERT INTO ANY_DATA VALUES (2, 'AUTO_NUMERATION', 'TRUE'), (3, 'RECIPE_SERIES', '12'),"
                + " (4, 'RECIPE_START_NUMBER', '100'), (5, 'RECIPE_END_NUMBER', '102')");
        login(2);
    }

    private static void set(Object owner, String field, String text) throws Exception {
        JTextField f = get(owner, field);
        edt(() -> f.setText(text));
    }

    @Test
    public void newPrescriptionFromRangeTemplateAndDoctor() throws Exception {
        RecipeDiaryPanel diary = diary(new InterformListenerLog());
        press(get(diary, "newButton"));
        RecipeDialog dialog = window(RecipeDialog.class);
        assertEquals("12", dialog.seriesField.getText());
        // The offered number is 102 and automatic numbering makes the field read-only.
        assertEquals("102", dialog.numberField.getText());
        assertFalse(dialog.numberField.isEditable());
        press(get(dialog, "okButton"));
        String message = answer("OK");
        // OK on the new form is refused with the missing-drug message and the drug field takes the
        // warning colour.
        assertTrue(message, message.contains("не введен препарат"));
        assertEquals(Verifyer.WARNING_COLOR, ((JTextField) get(dialog, "preparateField")).getBackground());
        // Closing the changed form asks whether to leave without saving; Отмена keeps the dialog
        // open.
        later(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertEquals("В форму внесены изменения. Выйти без сохранения?", answer("Отмена"));
        assertTrue(dialog.isShowing());

        press(get(dialog, "findTemplateButton"));
        RecipeSearchDialog search = window(RecipeSearchDialog.class);
        ObjectTable templates = ((PanelNavigateTable2) get(search, "resultsPanel")).getTable();
        waitUntil(() -> templates.getRowCount() > 0);
        edt(() -> templates.setRowSelectionInterval(0, 0));
        press(get(search, "okButton"));
        waitUntil(() -> ((JTextField) get(dialog, "preparateField")).getText().startsWith("метформин"));
        assertTrue(dialog.patientInfoLabel.getText().contains("Иванов"));
        press(get(dialog, "selectDoctorButton"));
        DoctorSelectDialog doctors = window(DoctorSelectDialog.class);
        // Row 1 of the doctor table is picked; the saved recipe below has prescribing doctor 3
        // while its doctor stays the logged-in user 2.
        edt(() -> doctors.doctorTable.getTable().setRowSelectionInterval(1, 1));
        press(find(doctors, AbstractButton.class, b -> "Готово".equals(b.getText())));
        waitUntil(() -> dialog.doctorField.getText().equals("Сидоров О.П."));

        set(dialog, "numberField", "100");
        press(get(dialog, "okButton"));
        assertEquals("Сохранение невозможно - рецепт с такой серией и номером уже существует", answer("OK"));
        set(dialog, "numberField", "102");
        press(get(dialog, "okButton"));
        waitUntil(() -> !dialog.isShowing());
        waitUntil(() -> rows(get(diary, "recipeTable")).stream().anyMatch(r -> "12 102".equals(r.getColumnValue(0))));
        Recipe saved = PrescriptionRepository.findRecipe(12, 102);
        assertEquals(3, (int) saved.getPrescribeDoctorId());
        assertEquals(2, (int) saved.getDoctorId());
        // With 102 used, the range 100 to 102 has no free number, so a new prescription is
        // refused.
        press(get(diary, "newButton"));
        assertEquals("Кончился диапазон номеров", answer("OK"));
    }

    @Test
    public void editAndDeleteInTheDiary() throws Exception {
        RecipeDiaryPanel diary = diary(new InterformListenerLog());
        ObjectTable table = ((PanelGradualTable) get(diary, "recipeTable")).getTable();
        waitUntil(() -> table.getRowCount() > 0);
        int row = call(() -> {
            // The row is found by its series and number text rather than by a fixed index.
            for (int i = 0; i < table.getRowCount(); i++) if ("12 100".equals(table.getValueAt(i, 0))) return i;
            return -1;
        });
        edt(() -> table.setRowSelectionInterval(row, row));
        press(get(diary, "editButton"));
        RecipeDialog dialog = window(RecipeDialog.class);
        assertEquals("100", dialog.numberField.getText());
        set(dialog, "signaField", "По 1 таблетке вечером");
        press(get(dialog, "okButton"));
        waitUntil(() -> rows(get(diary, "recipeTable")).stream().anyMatch(r -> "По 1 таблетке вечером".equals(r.getColumnValue(4))));
        int before = rows(get(diary, "recipeTable")).size();
        press(get(diary, "deleteButton"));
        // Deletion asks for confirmation; after ОК the list shrinks by exactly one row.
        assertEquals("Рецепт будет удален. Продолжать?", answer("ОК"));
        waitUntil(() -> rows(get(diary, "recipeTable")).size() == before - 1);
        // Number lookup no longer finds 12 100, yet loading id 20 still returns a record with the
        // edited signa.
        assertNull(PrescriptionRepository.findRecipe(12, 100));
        assertEquals("По 1 таблетке вечером", PrescriptionRepository.loadById(new Recipe(), 20).getSigna());
    }
}
