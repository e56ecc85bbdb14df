/*
 * Calls PrescriptionRepository directly on a database with two extra people: a deleted Иванов and
 * a live Орлова whose DELETED is NULL. Day and doctor counts, text search on recipes and people,
 * disease lookup and ANY_DATA settings are each checked against the seeded data. Last, a recipe is
 * marked deleted and saved, and it drops out of both the number lookup and the day count.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.RecipeTestSupport.*;

import java.util.Date;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prescription.entity.Recipe;

/** Rules: PrescriptionRepository's day, doctor, patient, disease and settings queries, deleted rows left out. */
public class RecipeQueriesTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void queriesFollowDayDoctorTextAndDeletion() throws Exception {
        // Person 11 is deleted and must not be counted; person 12 has NULL in DELETED and counts
        // as live.
        openDatabase(tmp.getRoot(), "INSERT INTO PERSON (ID, SURNAME, NAME, PATRONYMIC, DATE_BIRTH, DELETED)"
                + " VALUES (11, 'Иванов', 'Алексей', 'Андреевич', '1990-01-01', TRUE), (12, 'Орлова', 'Ирина', 'Юрьевна', '1975-05-05', NULL)");
        login(2);
        Date today = new Date(), yesterday = new Date(today.getTime() - 24 * 3600 * 1000L);
        // Today: 1 prescription for doctor 2 and 2 for all doctors when the doctor is null;
        // yesterday 1.
        assertEquals(1, (int) PrescriptionRepository.countRecipesByDate(today, 2));
        assertEquals(2, (int) PrescriptionRepository.countRecipesByDate(today, null));
        assertEquals(1, (int) PrescriptionRepository.countRecipesByDate(yesterday, null));
        assertEquals(1, PrescriptionRepository.findPatientsByDate(today, null).size());
        // User 2 has two recipes matching "Метф"; user 3 has none for "метф".
        assertEquals(2, (int) PrescriptionRepository.countRecipes(PrescriptionRepository.findUser(2), null, "Метф"));
        assertEquals(0, (int) PrescriptionRepository.countRecipes(PrescriptionRepository.findUser(3), null, "метф"));

        assertEquals(1, (int) PrescriptionRepository.countPersons("иам21031989"));
        assertEquals(1, (int) PrescriptionRepository.countPersons("иванов ан"));
        assertEquals(1, (int) PrescriptionRepository.countPersons("иам"));
        assertEquals(1, (int) PrescriptionRepository.countPersons("и"));
        // An empty search counts both live people; a name with an apostrophe finds none.
        assertEquals(2, (int) PrescriptionRepository.countPersons(""));
        assertEquals(0, (int) PrescriptionRepository.countPersons("д'артаньян"));

        assertEquals(2, PrescriptionRepository.findDiseases("ДИАБЕТ").size());
        assertEquals("Эссенциальная (первичная) гипертензия", PrescriptionRepository.findDiseaseByCode("I10").getDiagnosis());
        assertEquals("нет", PrescriptionRepository.getAnyDataValueOrDefault("REGION", "нет"));
        // Saving the same key twice keeps one value, the last saved.
        PrescriptionRepository.saveAnyData("REGION", "Тверская");
        PrescriptionRepository.saveAnyData("REGION", "Псковская");
        assertEquals("Псковская", PrescriptionRepository.getAnyDataValueOrDefault("REGION", "нет"));

        Recipe recipe = PrescriptionRepository.findRecipe(12, 100);
        recipe.setDeleted(true);
        PrescriptionRepository.saveEntity(recipe);
        assertNull(PrescriptionRepository.findRecipe(12, 100));
        assertEquals(0, (int) PrescriptionRepository.countRecipesByDate(today, 2));
        // The save recorded the logged-in user 2 as the one who changed the recipe.
        assertEquals(2, (int) recipe.getUserChangerId());
    }
}
