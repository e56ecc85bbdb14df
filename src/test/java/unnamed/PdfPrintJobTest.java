/*
 * Opens the database with a corporate code and an OGRN in ANY_DATA, edits today's only diary
 * prescription with a diagnosis code cut off after its point, and presses print. The test waits
 * for output.pdf in the working directory, then checks with PDFBox that it is one landscape page
 * whose text carries the patient, drug, doctor, both codes, the diagnosis and the birth date. The
 * file is deleted before and after, so a stale file cannot satisfy the wait.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.RecipeTestSupport.*;

import java.io.File;

import javax.swing.JTextField;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.galrivo.util.table.ObjectTable;
import ru.galrivo.util.table.PanelGradualTable;

/** Job: print writes the prescription to output.pdf with the institution's and the patient's data, in Cyrillic. */
public class PdfPrintJobTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void printWritesOutputPdf() throws Exception {
        openDatabase(tmp.getRoot(), "INSERT INTO ANY_DATA VALUES (2, 'CORPORATE_CODE', '12345'), (3, 'OGRN', '1027700132195')");
        login(2);
        File output = new File("output.pdf").getAbsoluteFile();
        output.delete();
        RecipeDiaryPanel diary = diary(new InterformListenerLog());
        ObjectTable table = ((PanelGradualTable) get(diary, "recipeTable")).getTable();
        waitUntil(() -> table.getRowCount() == 1);
        edt(() -> table.setRowSelectionInterval(0, 0));
        press(get(diary, "editButton"));
        RecipeDialog dialog = window(RecipeDialog.class);
        // a code typed up to its point, with nothing after it
        JTextField code = get(dialog, "diagnosisCodeField");
        edt(() -> code.setText("J45."));
        press(get(dialog, "printButton"));
        try {
            waitUntil(output::exists);
            // The extra wait gives the writer time to finish the file after it first appears,
            // before it is loaded.
            Thread.sleep(500);
            try (PDDocument pdf = Loader.loadPDF(output)) {
                assertEquals(1, pdf.getNumberOfPages());
                // Width greater than height means a landscape page.
                assertTrue(pdf.getPage(0).getMediaBox().getWidth() > pdf.getPage(0).getMediaBox().getHeight());
                // Spaces are removed so the checks do not depend on how the layout spaces the
                // extracted text.
                String text = new PDFTextStripper().getText(pdf).replace(" ", "");
                assertTrue(text, text.contains("ИвановАндрейМихайлович") && text.contains("метформин500мг") && text.contains("ПетровИ.И.")
                        && text.contains("12345") && text.contains("J45") && text.contains("1027700132195") && text.contains("21031989"));
            }
        } finally {
            output.delete();
        }
    }
}
