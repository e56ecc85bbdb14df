/*
 * Base for table layouts: subclasses supply the column count, names, widths and cell values. The
 * row list is shared state that getColumnValue implementations read.
 */
package ru.galrivo.util.table;

import java.util.ArrayList;
import java.util.List;

public abstract class TableStructure {

  /**
   * строки таблицы
   */
  protected List<TableRow> listRow = new ArrayList<TableRow>();

  /**
   * @return the listRow
   */
  public List<TableRow> getListRow() {
    return listRow;
  }

  /**
   * @param listRow the listRow to set
   */
  public void setListRow(List<TableRow> listRow) {
    // Replaces the list object itself, so code still holding the old list no longer affects this
    // structure.
    this.listRow = listRow;
  }

  public abstract int getColumnCount();

  public abstract String getColumnName(int index);

  public abstract Integer getColumnWidth(int index);

  public abstract Object getColumnValue(int row, int column);


}
