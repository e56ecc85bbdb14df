/*
 * Checks that the prescription and patient field verifiers name empty required fields in their
 * messages and colour the patient fields. Each screen and verifier is built on the event thread
 * through call. In the patient test, the basic fields are filled through edt, and a second
 * verifier is then built over the same components manager to check the results.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.RecipeTestSupport.*;

import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.Test;

import ru.galrivo.util.Verifyer;

/** Rules: the required fields of a prescription and of a patient are named and coloured when empty. */
public class RecipeRulesTest {

    @Test
    public void emptyPrescriptionNamesSeriesAndNumber() throws Exception {
        // A new dialog has every field empty, so the verifier built next sees an empty
        // prescription.
        RecipeDialog dialog = call(() -> new RecipeDialog(new JFrame()));
        RecipeFieldsVerifier verifier = call(() -> new RecipeFieldsVerifier(dialog.componentsManager));
        // The message names series, number and category code in that order, joined by ", ".
        assertTrue(verifier.getWrongString().contains("не введена серия рецепта, не введен номер рецепта, не введен код категории"));
    }

    @Test
    public void patientNeedsNameAndBirthDateFirstThenAddressAndDocuments() throws Exception {
        PersonEditPanel form = call(() -> new PersonEditPanel(new JFrame(), o -> { }));
        PersonFieldVerifier empty = call(() -> new PersonFieldVerifier(form.componentsManager));
        // The basic message is compared exactly: it names only surname, name and birth date, not
        // sex or the address and document fields.
        assertEquals("не введена фамилия, не введено имя, не введена дата рожденияя", empty.getWrongBasicString());
        edt(() -> {
            ((JComboBox<?>) form.componentsManager.getMapComponents().get("SEX")).setSelectedIndex(1);
            form.componentsManager.getTextField("SURNAME").setText("Иванова");
            form.componentsManager.getTextField("NAME").setText("Анна");
            form.componentsManager.getTextField("DATE_BIRTH").setText("01.02.1970");
        });
        // Built after the fields are filled, so its checks see the new text.
        PersonFieldVerifier named = call(() -> new PersonFieldVerifier(form.componentsManager));
        assertFalse(named.isWrongBasicFields());
        // The basic fields now pass, but the full check still fails on the address and document
        // fields left empty.
        assertTrue(named.isWrongFields());
        assertFalse(named.getWrongString().contains("не введен пол"));
        // The document fields close the message, policy number before SNILS.
        assertTrue(named.getWrongString().endsWith("не введен номер полиса, не введен номер СНИЛС"));
        // Runs on the event thread because it changes component backgrounds.
        edt(() -> named.setWarningColorToAltFields(form));
        // REGION is one of the empty fields that setWarningColorToAltFields marks with
        // Verifyer.WARNING_COLOR.
        assertEquals(Verifyer.WARNING_COLOR, form.componentsManager.getTextField("REGION").getBackground());
    }
}
