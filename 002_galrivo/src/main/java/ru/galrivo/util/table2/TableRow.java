package ru.galrivo.util.table2;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds a row's display values in list, by column index. Equality is decided by getId alone.
 */
public abstract class TableRow {

  protected List<Object> list = new ArrayList<Object>();

  /**
   * Возвращает идентификатор строки
   */
  public abstract Integer getId();

  /**
   * Переопределеный метод equals - сравнивает только id
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof TableRow)) return false;
    final TableRow other = (TableRow) obj;
    // A row without an id equals no other.
    return other.getId() != null && other.getId().equals(this.getId());
  }

  @Override
  public int hashCode() {
    return getId() != null ? getId().hashCode() : 0;
  }

  /**
   * Возвращает значение определенной колонки
   */
  public Object getColumnValue(int column) {
    return list.get(column);
  }

  public int getListSize() {
    return list.size();
  }

  /**
   * null becomes "", a Date is formatted in MEDIUM style for the default locale, and an Integer
   * becomes decimal text. Anything else gives its toString().
   */
  public String getValue(Object object) {
    String value;
    if (object == null) {
      value = "";
    } else if (object instanceof Date) {
      Date date = (Date) object;
      DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
      value = df.format(date);
    } else if (object instanceof Integer)
      value = Integer.toString((Integer) object);
    else
      value = object.toString();
    return value;
  }

  /**
   * null is stored as "" and dates as formatted text, so the sorter sees them as strings.
   */
  public void addToList(Object object) {
    if (object == null) {
      list.add("");
    } else if (object instanceof Date) {
      Date date = (Date) object;
      DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
      list.add(df.format(date));
    } else
      list.add(object);
  }
}
