package ru.galrivo.util.table;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A table row whose cell values are kept in list by column index. Rows are matched by getId.
 */
public abstract class TableRow {
	
	protected List<Object> list = new ArrayList<Object>();


	public abstract Integer getId();

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof TableRow)) return false;
		else {
			TableRow other = (TableRow) object;
	        // Two rows are equal when their ids are equal; a row without an id equals no other.
	        return other.getId() != null && other.getId().equals(getId());
		}
	}

	@Override
	public int hashCode() {
		return getId() != null ? getId().hashCode() : 0;
	}
	
	/**
	 * column must be between 0 and getListSize() - 1.
	 */
	public Object getColumnValue(int column){
    	return list.get(column);
    }
    
	public int getListSize(){ return list.size();}
	
	/**
     * Метод, который возвращает значение в виде строки.
     * @param value объект определенного класса
     * @return пустую строку для null, отформатированную дату для Date, число строкой для Integer; иначе сам объект как строку
     */
    public String getValue(Object value){
        if (value == null) return "";
        if(value instanceof Date){
            Date date = (Date)value;
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            return df.format(date);
        }
        if (value instanceof Integer) return Integer.toString((Integer) value);
        
        return value.toString();
    }
    
    /**
     * Добавляет значение в список; дата форматируется в строку в формате DateFormat.MEDIUM, null заменяется пустой строкой
     * @param object
     */
    public void addToList(Object object){
    	// null is stored as "" so the cell shows blank. Dates are formatted once with
    	// DateFormat.MEDIUM in the default locale, so the column holds text, not Date.
    	if (object==null) list.add("");
    	else if (object instanceof Date) {
			Date date = (Date) object;
			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
			list.add(df.format(date));
		}
		else list.add(object);
    }

}
