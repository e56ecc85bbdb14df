/*
 * Holds fixed column names and widths in two parallel arrays and reads cell values from the
 * inherited row list. The constructor rejects arrays of different lengths, so any index valid for
 * names is also valid for widths.
 */
package ru.galrivo.util.table;

public class SimpleTableStructure extends TableStructure {

  private final String[] columnNames;
  private final Integer[] columnWidths;

  public SimpleTableStructure(String[] columnNames, Integer[] columnWidths) {
    if (columnNames.length != columnWidths.length)
      throw new RuntimeException("Количество значение имен столбцов не соответствует количеству значений ширин столбцов");
    // Both arrays are stored by reference, so later changes made through the caller's arrays show
    // up in the table header.
    this.columnNames = columnNames;
    this.columnWidths = columnWidths;

  }

  @Override
  public int getColumnCount() {
    return columnNames.length;
  }

  @Override
  public String getColumnName(int i) {
    return columnNames[i];
  }

  @Override
  public Integer getColumnWidth(int i) {
    return columnWidths[i];
  }

  @Override
  public Object getColumnValue(int row, int column) {
    // Row index is a position in listRow. The column value comes from that row's own value list.
    return listRow.get(row).getColumnValue(column);
  }

}
