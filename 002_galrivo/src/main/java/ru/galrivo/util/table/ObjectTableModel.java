/*
 * A table model whose rows are the TableRow list held by a TableStructure, with row count, cell
 * values and column names all delegated to that structure. Each mutator changes the structure's
 * list and then fires a full data-changed event so attached views redraw everything. Editability
 * comes from three independent sets of whole rows, whole columns and single cells, which
 * isCellEditable checks in turn. The stored indices are fixed numbers and are not shifted when
 * rows are inserted or deleted.
 */
package ru.galrivo.util.table;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class ObjectTableModel extends AbstractTableModel {

    private final TableStructure tableStructure;

    private final Set<Integer> editableRow;
    private final Set<Integer> editableColumn;
    /**
     * Each Point holds a row in x and a column in y. Point equality compares both, so adding the
     * same cell twice keeps one entry.
     */
    private final Set<Point> editableCells;

    public ObjectTableModel(TableStructure tableStructure) {
        editableRow = new HashSet<>();
        editableColumn = new HashSet<>();
        editableCells = new HashSet<>();
        this.tableStructure = tableStructure;
    }

    public void addEditableCell(int row, int column) {
        editableCells.add(new Point(row, column));
    }

    public void clearAllEditableCell() {
        editableCells.clear();
    }

    public void addEditableRow(int row) {
        editableRow.add(row);
    }

    public void addEditableColumn(int column) {
        editableColumn.add(column);
    }

    public void clearEditableRow() {
        editableRow.clear();
    }

    public void clearEditableColumn() {
        editableColumn.clear();
    }

    /**
     * JTable passes model indices here. A cell added by addEditableCell is editable alone: adding
     * (1,2) and (3,4) leaves (1,4) and (3,2) read-only.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Any one of the three sets is enough, so a cell in an editable row stays editable even if
        // it was never added on its own.
        if (editableRow.contains(rowIndex)) return true;
        if (editableColumn.contains(columnIndex)) return true;
        if (editableCells.contains(new Point(rowIndex, columnIndex))) return true;
        return false;
    }

    /**
     * Returns whatever list the structure hands out. Callers that change it directly, as
     * PanelGradualTable does, then call updateTable so views see the change.
     */
    public List<TableRow> getList() {
        return tableStructure.getListRow();
    }

    public void insertLine(TableRow object) {
        tableStructure.getListRow().add(object);
        // A full data-changed event is fired rather than a row-inserted event, so the JTable
        // rebuilds its view and resets its selection.
        fireTableDataChanged();
    }

    public void insertList(List<? extends TableRow> list) {
        tableStructure.getListRow().addAll(list);
        fireTableDataChanged();
    }

    public void deleteLine(int row) {
        // row is a model index into the list. An out-of-range index makes the list throw before
        // any event is fired.
        tableStructure.getListRow().remove(row);
        fireTableDataChanged();
    }

    public void clearTable() {
        tableStructure.getListRow().clear();
        fireTableDataChanged();
    }

    public void updateTable() {
        fireTableDataChanged();
    }

    public void updateTable(List<? extends TableRow> newList) {
        // newList is copied into a new ArrayList, so later changes to the caller's list do not
        // reach the table, and add or remove on the stored list does not depend on the caller's
        // list type.
        tableStructure.setListRow(new ArrayList<>(newList));
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return tableStructure.getListRow().size();
    }

    @Override
    public int getColumnCount() {
        return tableStructure.getColumnCount();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return tableStructure.getColumnValue(rowIndex, columnIndex);
    }

    @Override
    public String getColumnName(int column) {
        return tableStructure.getColumnName(column);
    }

}
