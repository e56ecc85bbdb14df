/*
 * Checks a recipe form as soon as it is constructed. After the parent receives the
 * ComponentsManager, each of twelve named fields that the inherited isEmptyField reports as empty
 * is passed to addWrongBasicField with a Russian message. Fields are checked only for being empty,
 * not for format or length, so a filled SNILS or policy number passes whatever it contains.
 */
package unnamed;

import ru.galrivo.util.ComponentsManager;
import ru.galrivo.util.Verifyer;

public final class RecipeFieldsVerifier extends Verifyer {
   public RecipeFieldsVerifier(ComponentsManager comp) {
      super(comp);
      // Each check runs independently, so a form with several empty fields collects one message
      // per field, not just the first.
      if (this.isEmptyField("DATE_REGISTRATION")) {
         this.addWrongBasicField("DATE_REGISTRATION", "не введена дата регистрации");
      }

      if (this.isEmptyField("RECIPE_SERIES_FIELD")) {
         this.addWrongBasicField("RECIPE_SERIES_FIELD", "не введена серия рецепта");
      }

      if (this.isEmptyField("RECIPE_NUMBER_FIELD")) {
         this.addWrongBasicField("RECIPE_NUMBER_FIELD", "не введен номер рецепта");
      }

      if (this.isEmptyField("CATEGORY_CODE")) {
         this.addWrongBasicField("CATEGORY_CODE", "не введен код категории");
      }

      if (this.isEmptyField("DIAGNOSIS_CODE")) {
         this.addWrongBasicField("DIAGNOSIS_CODE", "не введен код диагноза");
      }

      if (this.isEmptyField("SNILS")) {
         this.addWrongBasicField("SNILS", "не введен СНИЛС");
      }

      if (this.isEmptyField("POLIS_NOM")) {
         this.addWrongBasicField("POLIS_NOM", "не введен полис");
      }

      if (this.isEmptyField("CARD_NUMBER")) {
         this.addWrongBasicField("CARD_NUMBER", "не введен номер медицинской карты пациента");
      }

      if (this.isEmptyField("PREPARATE_NAME")) {
         this.addWrongBasicField("PREPARATE_NAME", "не введен препарат");
      }

      if (this.isEmptyField("DOSIS")) {
         this.addWrongBasicField("DOSIS", "не заполнено Форма выпуска и количество (D.t.d)");
      }

      if (this.isEmptyField("SIGNA")) {
         this.addWrongBasicField("SIGNA", "не заполнено Назначение (Signa)");
      }

      if (this.isEmptyField("DOCTOR")) {
         this.addWrongBasicField("DOCTOR", "не внесен доктор");
      }

   }
}
