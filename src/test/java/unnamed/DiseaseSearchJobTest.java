/*
 * Opens a new prescription dialog, clears its diagnosis code and opens the disease search from it.
 * Text search and code filter are used in turn: "ДИАБЕТ" gives two rows, typing E11 narrows the
 * list to one and empties the text field, and a second text search through the button brings back
 * two rows. Picking the remaining row writes its full code E11.9 into the prescription dialog.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.RecipeTestSupport.*;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.galrivo.util.table.ObjectTable;
import ru.galrivo.util.table.PanelWithTable;

/** Job: an ICD-10 diagnosis found by text and by code and picked into the prescription. */
public class DiseaseSearchJobTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void searchByTextAndCodeThenPick() throws Exception {
        openDatabase(tmp.getRoot());
        login(2);
        RecipeDialog dialog = call(() -> new RecipeDialog(new JFrame()));
        // Queued without waiting, so the test can go on while the dialog is visible; window then
        // finds it.
        later(() -> dialog.setVisible(true));
        JTextField code = get(dialog, "diagnosisCodeField");
        // Clearing the code first means the final wait can only be met by the value the pick
        // writes.
        edt(() -> code.setText(""));
        press(get(window(RecipeDialog.class), "editDiagnosisButton"));
        DiseaseSearchDialog diseases = window(DiseaseSearchDialog.class);
        ObjectTable table = ((PanelWithTable) get(diseases, "diseaseTable")).getTable();
        JTextField text = get(diseases, "diagnosisField");
        edt(() -> {
            text.setText("ДИАБЕТ");
            text.postActionEvent();
        });
        waitUntil(() -> table.getRowCount() == 2);
        CodeInputField codeField = get(diseases, "codeField");
        edt(() -> codeField.setText("E11"));
        // Typing a code filters by it and empties the text field, so the second text search starts
        // from a known state.
        waitUntil(() -> table.getRowCount() == 1 && text.getText().isEmpty());
        edt(() -> text.setText("диабет"));
        press(get(diseases, "searchButton"));
        waitUntil(() -> table.getRowCount() == 2 && text.getText().equals("диабет"));
        edt(() -> codeField.setText("E11"));
        waitUntil(() -> table.getRowCount() == 1);
        edt(() -> table.setRowSelectionInterval(0, 0));
        press(get(diseases, "okButton"));
        waitUntil(() -> code.getText().equals("E11.9"));
    }
}
