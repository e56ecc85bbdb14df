/*
 * Turns a Person into one table row: the constructor keeps the person's id for getId and appends
 * three display cells to the inherited list, in order full name, birth date and address. The name
 * and address text come from PersonFormatter, and the row keeps no reference to the Person
 * afterwards.
 */
package prescription.entity.forTable;

import java.text.DateFormat;

import prescription.entity.Person;

import ru.galrivo.util.table.TableRow;

import unnamed.PersonFormatter;

/**
 * Пациент для таблицы
 * 
 */
public class PersonForTable extends TableRow{
    
    //------------------------------------------------------ ПОЛЯ
    
    
    private Integer id;
    
    
    //------------------------------------------------------ СОЗДАНИЕ ПАЦИЕНТА ДЛЯ ТАБЛИЦЫ
    
    
    
    /**
     * Создание пациента для таблицы
     */
    public PersonForTable (Person pers) {
        
        
        this.id = pers.getId();
        
        this.list.add(PersonFormatter.formatFullName(pers.getSurname(), pers.getName(), pers.getPatronymic()));
        
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        // A missing birth date becomes an empty string instead of being skipped, so the address
        // always stays the third cell.
        if (pers.getDateBirth() != null) {
            this.list.add(df.format(pers.getDateBirth()));
        } else
            this.list.add("");
        
        this.list.add(PersonFormatter.formatAddress(pers.getVillage(), pers.getStreet(), pers.getHouse(), pers.getFlat()));
        
    }
    
    
    
    //------------------------------------------------------ МЕТОДЫ ДОСТУПА К ПОЛЯМ
    
    
    
    /**
     * Уникальный идентификатор пациента
     * @return 
     */
    @Override
    public Integer getId() {
        
        return id;
    }
    
}
