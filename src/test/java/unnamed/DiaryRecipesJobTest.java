/*
 * Opens the database with an extra prescription for patient 10 dated today but marked deleted,
 * logs in as user 3 and opens the day's prescription list from the diary. Selecting the single
 * patient fills the text area, which must name numbers 100 and 101 but neither "12 90" nor the
 * deleted "12 102". The copy button then has to put exactly that text on the system clipboard.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.RecipeTestSupport.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JTextArea;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job: the day's prescriptions of a patient for the patient's diary, copied to the clipboard. */
public class DiaryRecipesJobTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void daysPrescriptionsOfAPatientGoToTheClipboard() throws Exception {
        // Row 23 carries DELETED = TRUE, so number 102 must stay out of the text even though it is
        // dated today.
        openDatabase(tmp.getRoot(), "INSERT INTO RECIPE (ID, PERSON_ID, RECIPE_SERIES, RECIPE_NUMBER, DATE_REGISTRATION, DELETED)"
                + " VALUES (23, 10, 12, 102, CURRENT_DATE, TRUE)");
        login(3);
        RecipeDiaryPanel diary = diary(new InterformListenerLog());
        press(get(diary, "recipeListButton"));
        DiaryRecipesDialog dialog = window(DiaryRecipesDialog.class);
        assertEquals(1, rows(dialog.patientsTable).size());
        edt(() -> dialog.patientsTable.getTable().setRowSelectionInterval(0, 0));
        JTextArea text = get(dialog, "recipesTextArea");
        String recipes = call(text::getText);
        assertTrue(recipes, recipes.contains("Рецепт №12 100 метформин 500 мг Таблетки №60 По 1 таблетке утром\n")
                && recipes.contains("Рецепт №12 101 ") && !recipes.contains("12 90") && !recipes.contains("12 102"));
        press(get(dialog, "copyButton"));
        // The confirmation message is answered with OK before the clipboard is read.
        assertEquals("Текст скопирован в буфер обмена!", answer("OK"));
        assertEquals(text.getText(), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }
}
