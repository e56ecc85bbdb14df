/*
 * Builds one table row for a Recipe, showing its patient's full name, the preparation name and the
 * dose as three cells. The recipe id and a deleted flag are kept outside the cells.
 */
package prescription.entity.forTable;

import prescription.entity.Person;
import prescription.entity.Recipe;

import ru.galrivo.util.table.TableRow;

import unnamed.PersonFormatter;

/**
 * Предпарат для таблицы
 */
public class PreparateForTable extends TableRow{
    
    
    //------------------------------------------------------ ПОЛЯ
    
    
    private final Integer id;
    
    private final boolean deleted;
    
    //------------------------------------------------------ КОНСТРУКТОРЫ
    

    public PreparateForTable(Recipe rec) {
        this.id = rec.getId();
        
        Person pers = rec.getPerson();
        
        
        this.list.add(PersonFormatter.formatFullName(pers.getSurname(), pers.getName(), pers.getPatronymic()));
        this.list.add(rec.getPreparateName());
        this.list.add(rec.getDosis());
        // A null deleted value counts as not deleted, so isDeleted returns false for records whose
        // flag was never set.
        if (rec.getDeleted() != null && rec.getDeleted()) deleted = true; else deleted = false;
    }
    
    
    //------------------------------------------------------ МЕТОДЫ ДЛЯ ДОСУПА К ПОЛЯМ
    
    
    public boolean isDeleted() {
        return deleted;
    }
    
    
    @Override
    public Integer getId() {
        return id;
    }
    
    
    
}
