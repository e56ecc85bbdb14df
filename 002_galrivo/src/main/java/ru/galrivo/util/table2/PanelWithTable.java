/*
 * A Swing panel that shows an ObjectTable inside a scroll pane and forwards editing, model
 * creation and row changes to the table's ObjectTableModel. The constructor runs initComponents
 * first, because every other method dereferences the table or scroll pane it creates. Methods that
 * change rows edit the model's list and then call updateTable. Selection helpers turn a row's
 * model position into a view index through the row sorter, so selection and scrolling follow the
 * displayed order. Overloads taking name and width arrays wrap them in a SimpleTableStructure.
 */
package ru.galrivo.util.table2;

import java.awt.BorderLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import ru.galrivo.util.table.ObjectTable;
import ru.galrivo.util.table.ObjectTableModel;
import ru.galrivo.util.table.PanelTable;
import ru.galrivo.util.table.SimpleTableStructure;
import ru.galrivo.util.table.TableRow;
import ru.galrivo.util.table.TableStructure;
import ru.galrivo.util.table.UniversalSorter;

public class PanelWithTable extends JPanel implements PanelTable {

  private ObjectTable objectTable;
  private JScrollPane scrollPane;

  public PanelWithTable() {
    initComponents();
  }

  public void addEditableCell(int row, int column) {
    objectTable.getObjectTableModel().addEditableCell(row, column);
  }

  /**
   * очищает список ячеек доступных для редактирования
   */
  public void clearAllEditableCell() {
    objectTable.getObjectTableModel().clearAllEditableCell();
  }

  /**
   * Добавляет номер редактируемой строки в список строк доступных для
   * редактирования
   *
   * @param row номер строки
   */
  public void addEditableRow(int row) {
    objectTable.getObjectTableModel().addEditableRow(row);
  }

  /**
   * Добавляет номер редактируемого столбца в список столбцов доступных для
   * редактирования
   *
   * @param column номер столбца
   */
  public void addEditableColumn(int column) {
    objectTable.getObjectTableModel().addEditableColumn(column);
  }

  /**
   * очищает список строк доступных для редактирования
   */
  public void clearEditableRow() {
    objectTable.getObjectTableModel().clearEditableRow();
  }

  /**
   * очищает список колонок доступных для редактирования
   */
  public void clearEditableColumn() {
    objectTable.getObjectTableModel().clearEditableColumn();
  }

  /**
   * Устанавливает сортировку таблицы
   */
  public void useDefaultSorter() {
    // Replaces any existing sorter with one that sorts ascending on column 0 using the mixed date,
    // number and text comparator.
    objectTable.setRowSorter(UniversalSorter.getSorter(getTable()));
  }

  @Override
  public ObjectTable getTable() {
    return objectTable;
  }

  @Override
  public ObjectTableModel getObjectTableModel() {
    return objectTable.getObjectTableModel();
  }

  /**
   * Возвращает true если выделена первая строка или false в противном
   * случае
   */
  public boolean isFirstRowSelected() {
    //если не выделена еще строка
    if (getSelectedTableRow() == null) return false;
    // getSelectedRow is a view index, so with sorting on, this means the first row as displayed.
    return (getSelectedRow() == 0);
  }

  /**
   * Возвращает true если выделена последняя строка или false в противном
   * случае
   */
  public boolean isLastRowSelected() {
    //если не выделена еще строка
    if (getSelectedTableRow() == null) {
      return false;
    }
    // With 4 model rows the last row is at view index 3.
    return getSelectedRow() == getTable().getModel().getRowCount() - 1;
  }

  @Override
  public JScrollPane getScrollPane() {
    return scrollPane;
  }

  public Object getValue() {
    return objectTable.getValue();
  }

  public Object getValues() {
    return objectTable.getValues();
  }

  public void createTableModel(TableStructure structure) {
    objectTable.createTableModel(structure);
  }

  public void createTableModelFixWidth(TableStructure structure) {
    objectTable.createTableModelFixWidth(structure);
  }

  public void createTableModelFixWidth(String[] columnNames, Integer[] columnWidths) {
    // The two arrays must have the same length, otherwise SimpleTableStructure throws a
    // RuntimeException before the table is touched.
    objectTable.createTableModelFixWidth(new SimpleTableStructure(columnNames, columnWidths));
  }

  public void createTableModel(String[] columnNames, Integer[] columnWidths) {
    objectTable.createTableModel(new SimpleTableStructure(columnNames, columnWidths));
  }

  public void reCreateTableModel(TableStructure structure) {
    objectTable.reCreateTableModel(structure);
  }

  public void reCreateTableModel(String[] columnNames, Integer[] columnWidths) {
    objectTable.reCreateTableModel(new SimpleTableStructure(columnNames, columnWidths));
  }

  public void reCreateTableModelFixWidth(TableStructure structure) {
    objectTable.reCreateTableModelFixWidth(structure);
  }    

  public void reCreateTableModelFixWidth(String[] columnNames, Integer[] columnWidths) {
    objectTable.reCreateTableModelFixWidth(new SimpleTableStructure(columnNames, columnWidths));
  }

  /**
   * Вставляет строку object таблицу
   */
  public void insertLine(TableRow object) {
    objectTable.getObjectTableModel().insertLine(object);
  }

  @Override
  public void insertList(List<TableRow> list) {
    objectTable.getObjectTableModel().insertList(list);
  }

  /**
   * Удаляет строку object таблицу, с заданным номером rowIndex
   */
  public void deleteLine(int rowIndex) {
    objectTable.getObjectTableModel().deleteLine(rowIndex);
  }

  public void updateTable() {
    objectTable.getObjectTableModel().updateTable();
  }

  public void clearTable() {
    objectTable.getObjectTableModel().clearTable();
  }

  @Override
  public void updateTable(final List<TableRow> newList) {
    objectTable.getObjectTableModel().updateTable(newList);
  }

  @Override
  public void setSelectedRow(final Integer row) {
    // Negative rows are ignored, so a -1 meaning "not found" is a no-op. The row is a view index.
    if (row >= 0) {
      objectTable.setRowSelectionInterval(row, row);
      // The top of the row is row times row height; for example row 5 at height 16 gives y = 80.
      // The viewport scrolls only when that point is hidden, so an already visible row does not
      // jump.
      Point p = new Point(0, row * objectTable.getRowHeight());
      if (!scrollPane.getViewport().getViewRect().contains(p))
        scrollPane.getViewport().setViewPosition(p);
    }
  }

  @Override
  public void setSelectedRow(final TableRow tableRow) {
    int row = getRow(tableRow);
    if (row != -1) setSelectedRow(Integer.valueOf(row));
  }

  private Integer getRow(final TableRow tableRow) {
    // The lookup uses TableRow.equals over the model list, so this is a model index, not a view
    // index.
    int row = objectTable.getObjectTableModel().getList().indexOf(tableRow);
    if (row == -1) return -1;
    if (objectTable.getRowSorter() == null) return row;
    // Selection works in view coordinates. A record at model index 0 that the sorter shows third
    // converts to 2.
    return objectTable.getRowSorter().convertRowIndexToView(row);
  }

  /**
   * Устанавливает выделение строк из переданного списка
   */
  public void setSelectedRows(final List<TableRow> listRows) {
    // The refresh comes before the lookups. Rows found are added to the current selection rather
    // than replacing it, and rows not in the list are skipped.
    objectTable.getObjectTableModel().updateTable();//перерисовываем таблицу
    for (TableRow tableRow : listRows) {
      int row = getRow(tableRow);
      if (row != -1) objectTable.addRowSelectionInterval(row, row);
    }
  }

  /**
   * Возвращает номер выделенной строки в таблице
   */
  public int getSelectedRow() {
    return objectTable.getSelectedRow();
  }

  /**
   * Если выделено несоклько строк, то возвращает массив из номеров этих строк
   */
  public int[] getSelectedRows() {
    return objectTable.getSelectedRows();
  }

  /**
   * Возвращает строчку таблицы которую выделили
   */
  @Override
  public TableRow getSelectedTableRow() {

    if (objectTable.getValue() == null) return null;
    // Returns null when nothing is selected, which the first-row and last-row checks rely on.
    return (TableRow) objectTable.getValue();
  }

  /**
   * Возвращает строчки таблицы которые выделили
   *
   * @return the selectedRows
   */
  public List<TableRow> getSelectedTableRows() {

    // Nothing selected gives null rather than an empty list, so callers must check for null.
    if (objectTable.getValues() == null || objectTable.getValues().isEmpty())
      return null;

    List<TableRow> tableRows = new ArrayList<TableRow>();
    for (Object object : objectTable.getValues()) {
      tableRows.add((TableRow) object);
    }
    return tableRows;
  }

  /**
   * Удаляет строку из таблицы
   */
  public void deleteFromTable(TableRow rec) {
    final ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
    // remove drops only the first element equal to rec, then the view is refreshed.
    objectTableModel.getList().remove(rec);
    objectTableModel.updateTable();
  }

  public void insertToTable(TableRow rec) {
    final ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
    objectTableModel.getList().add(rec);
    objectTableModel.updateTable();
  }

  public void insertToTableAndSelectNewRec(final TableRow recToTable) {
    final ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
    objectTableModel.getList().add(recToTable);
    // The refresh runs before getRow, so the view index is looked up after the model has been told
    // about the new row.
    objectTableModel.updateTable();
    //выделяем новую строку
    int row = getRow(recToTable);
    if (row != -1) setSelectedRow(Integer.valueOf(row));
  }

  public void insertToTableAndSelectNewRec(int index, final TableRow recToTable) {
    final ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
    // The index is a position in the model list. With sorting on, the new row may appear at a
    // different place on screen.
    objectTableModel.getList().add(index, recToTable);
    objectTableModel.updateTable();
    //выделяем новую строку
    int row = getRow(recToTable);
    if (row != -1) setSelectedRow(Integer.valueOf(row));
  }

  private boolean isHasTableRowInTable(final TableRow tableRow) {
    return objectTable.getObjectTableModel().getList().indexOf(tableRow) != -1;
  }

  public void changeRowInTable(final TableRow tableRowNewState) {
    if (!isHasTableRowInTable(tableRowNewState)) return;
    // The old selection is kept as a view position, not as a record. If the update changes the
    // sort order, the row restored at that position may be a different record.
    final int sel = objectTable.getSelectedRow();
    final ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
    // The element equal to the new state is swapped for the new object, so the list then holds the
    // caller's instance.
    objectTableModel.getList().set(objectTableModel.getList().indexOf(tableRowNewState), tableRowNewState);
    objectTableModel.updateTable();
    //восстанавливаем прежнее выделение
    if (sel != -1) setSelectedRow(Integer.valueOf(sel));
  }

  public void changeRowsInTable(final List<TableRow> tableRowsNewState) {

    final ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
    for (TableRow tableRow : tableRowsNewState) {
      // Rows not already in the list are skipped and never appended.
      if (!isHasTableRowInTable(tableRow)) continue;
      objectTableModel.getList().set(objectTableModel.getList().indexOf(tableRow), tableRow);
    }
    // One refresh covers all replacements. The changed rows are then added to the existing
    // selection.
    objectTableModel.updateTable();
    //выделяем измененные строки
    for (TableRow tableRow : tableRowsNewState) {
      int row = getRow(tableRow);
      if (row != -1) objectTable.addRowSelectionInterval(row, row);
    }
  }

  public static void main(String args[]) {

  }

  private void initComponents() {
    scrollPane = new JScrollPane();
    // The placeholder 4x4 empty model is only shown until one of the createTableModel methods
    // installs a real one.
    objectTable = new ObjectTable();
    //======== this ========
    setLayout(new BorderLayout());
    //======== scrollPane ========
    //---- table ----
    objectTable.setModel(new DefaultTableModel(
    new Object[][] {
    {null, null, null, null},
    {null, null, null, null},
    {null, null, null, null},
    {null, null, null, null},
    },
    new String[] {
    "Title 1", "Title 2", "Title 3", "Title 4"
    }));
    // The table sits in the scroll pane's viewport, which setSelectedRow moves to bring a row into
    // view.
    scrollPane.setViewportView(objectTable);
    add(scrollPane, BorderLayout.CENTER);
  }

}
