package ru.galrivo.util.table;

import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The contract shared by table panels: row selection, list insertion and replacement, and access
 * to the scroll pane, table and model.
 */
public interface PanelTable {
    /**
     * выбранная строка
     * @return выбранная строка; если нет - null;
     */
    public TableRow getSelectedTableRow();
    /**
     * вставить лист таблицы
     * @param list лист строк таблицы
     */
    @SuppressWarnings("unchecked")
    public void insertList(List<TableRow> list);
    /**
     * обновляет таблицу и добавляет в неё строки
     * @param newList новый список
     */
    @SuppressWarnings("unchecked")
    public void updateTable(List<TableRow> newList);
    /**
     * выбрать конкретную строку в таблице
     * @param row строка
     */
    public void setSelectedRow(Integer row);
    /**
     * выделяет строку в таблице
     * @param tableRow строка таблицы
     */
    public void setSelectedRow(TableRow tableRow);
    public JScrollPane getScrollPane();
    public JTable getTable();
    /**
     * The model that holds the TableRow list behind the table.
     */
    public ObjectTableModel getObjectTableModel();
}
