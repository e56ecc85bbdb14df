/*
 * Builds one table row from a Recipe and a User. The cells are, in order: series and number joined
 * by a space, patient full name, birth date, preparation name, signa and the user's short name.
 * The id and the deleted flag are kept beside the cells for getId and isDeleted.
 */
package prescription.entity.forTable;

import java.text.DateFormat;

import prescription.entity.Person;
import prescription.entity.Recipe;
import prescription.entity.User;

import ru.galrivo.util.table.TableRow;

import unnamed.PersonFormatter;

/**
 * Рецепт для таблицы
 * 
 */
public class RecipeForTable extends TableRow {

    
    //------------------------------------------------------ ПОЛЯ
    
    
    private final Integer id;
    private final boolean deleted;
    
    
    //------------------------------------------------------ КОНСТРУКТОР
    
    
    public RecipeForTable(Recipe rec, User user) {
        this.id = rec.getId();
        Person pers = rec.getPerson();
        
        // The no-argument getDateInstance uses DateFormat.DEFAULT, which is the same style as
        // MEDIUM, in the default locale.
        DateFormat df = DateFormat.getDateInstance();
        
        this.list.add(rec.getRecipeSeries()+ " " + rec.getRecipeNumber());
        this.list.add(PersonFormatter.formatFullName(pers.getSurname(), pers.getName(), pers.getPatronymic()));
        this.list.add(df.format(pers.getDateBirth()));
        this.list.add(rec.getPreparateName());
        this.list.add(rec.getSigna());
        // Setting the flag adds no cell, so the user's short name still lands as the sixth cell.
        if (rec.getDeleted() != null && rec.getDeleted()) deleted = true; else deleted = false;
        this.list.add(PersonFormatter.formatUserShortName(user));
    }
    
    
    //------------------------------------------------------ МЕТОДЫ ДЛЯ ДОСТУПА К ПОЛЯМ 
    
    
    public boolean isDeleted() {
        return deleted;
    }
    
    
    @Override
    public Integer getId() {
        return this.id;
    }
    
}
