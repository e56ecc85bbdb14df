/*
 * Checks a patient's form fields as soon as it is constructed, recording each empty field key with
 * a message. SURNAME, NAME and DATE_BIRTH go through addWrongBasicField. SEX, REGION, DISTRICT,
 * VILLAGE, STREET, HOUSE, POLIS_NOM and SNILS go through addWrongAltField.
 */
package unnamed;

import ru.galrivo.util.ComponentsManager;
import ru.galrivo.util.Verifyer;

/**
 * Класс отвечающий за корректность заполнения полей пациента.
 * 
 */
public final class PersonFieldVerifier extends Verifyer{
    
    //------------------------------------------------------ КОНСТРУКТОРЫ
    
    
    /**
     * Проверка полей в менеджере.
     * @param comp Непосредственно менеджер, на котором деркается присуствие полей
     */
    public PersonFieldVerifier(ComponentsManager comp){
        // The checks run inside the constructor, so the outcome is already recorded when the
        // object is returned.
        super(comp);
        
        //основаные поля
        if (this.isEmptyField("SURNAME"))
            this.addWrongBasicField("SURNAME", "не введена фамилия");
        // Each test is independent of the others. A form with all eleven fields empty triggers
        // eleven add calls: three basic and eight alternative.
        if (this.isEmptyField("NAME"))
            this.addWrongBasicField("NAME", "не введено имя");
        if (this.isEmptyField("DATE_BIRTH"))
            this.addWrongBasicField("DATE_BIRTH", "не введена дата рожденияя");
        
        //альтернативные поля
        if (this.isEmptyField("SEX")) 
            this.addWrongAltField("SEX", "не введен пол больного");
        if (this.isEmptyField("REGION")) 
            this.addWrongAltField("REGION", "не введена область");
        if (this.isEmptyField("DISTRICT")) 
            this.addWrongAltField("DISTRICT", "не введен район");
        if (this.isEmptyField("VILLAGE")) 
            this.addWrongAltField("VILLAGE", "не введен населенный пункт");
        if (this.isEmptyField("STREET")) 
            this.addWrongAltField("STREET", "не введена улица");
        if (this.isEmptyField("HOUSE")) 
            this.addWrongAltField("HOUSE", "не введен номер дома");
        if (this.isEmptyField("POLIS_NOM")) 
            this.addWrongAltField("POLIS_NOM", "не введен номер полиса");
        if (this.isEmptyField("SNILS")) 
            this.addWrongAltField("SNILS", "не введен номер СНИЛС");

        
        
    }
    
    
    
}
