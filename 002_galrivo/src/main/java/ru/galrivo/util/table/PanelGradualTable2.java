/*
 * A Swing panel that shows an ObjectTable in a scroll pane with a progress bar below it, and
 * passes editing, insertion, selection and model-building calls on to the table's
 * ObjectTableModel. Rows can be loaded in stages: updateFillerGradual stops the current filler,
 * builds a new TableGradualFiller2 from a Hibernate session and two HQL strings, gives it this
 * panel, the stored observer and the progress bar, and calls execute. Row lookups take a
 * TableRow's index in the model list and map it to a view index through the row sorter when one is
 * set, so selection still works after sorting. Methods that change the model list directly call
 * updateTable afterwards to refresh the display.
 */
package ru.galrivo.util.table;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.hibernate.Session;

import ru.galrivo.util.InterformListener;

public class PanelGradualTable2 extends JPanel implements PanelTable{
    
    /**
     * Starts as a filler built with no arguments, so stopFiller and updateFillerGradual can call
     * stop even before any load has begun.
     */
    private TableGradualFiller2 fillerTable = new TableGradualFiller2();
    /**
     * Kept here so that each filler created later gets it. setFillerObserver must be called before
     * updateFillerGradual for that load to notify the observer.
     */
    private InterformListener fillerTableObserver = null;

    public PanelGradualTable2() {
        initComponents();
    }

    public void addEditableCell(int row, int column) {
        objectTable.getObjectTableModel().addEditableCell(row, column);
    }

    public void clearAllEditableCell() {
        objectTable.getObjectTableModel().clearAllEditableCell();
    }

    public void addEditableRow(int row) {
        objectTable.getObjectTableModel().addEditableRow(row);
    }

    public void addEditableColumn(int column) {
        objectTable.getObjectTableModel().addEditableColumn(column);
    }

    public void clearEditableRow() {
        objectTable.getObjectTableModel().clearEditableRow();
    }

    public void clearEditableColumn() {
        objectTable.getObjectTableModel().clearEditableColumn();
    }

    @Override
    public ObjectTableModel getObjectTableModel() {
        return objectTable.getObjectTableModel();
    }
    
    public TableGradualFiller2 getFiller(){
        return fillerTable;
    }
    
    public void stopFiller(){
        fillerTable.stop();
    }

    /**
     * The running filler is stopped before it is replaced, so two fillers never add rows to this
     * table at once. The new filler gets a main step of 1000, the observer held at this moment and
     * this panel's progress bar.
     */
    public void updateFillerGradual(Session session, String hql, String hqlCount) {
        fillerTable.stop();
        fillerTable = new TableGradualFiller2(session, this, hql, hqlCount);
        fillerTable.setMainStep(1000);
        fillerTable.setObserver(fillerTableObserver);
        fillerTable.setProgressBar(progress);
        fillerTable.execute();

    }

    public void setFillerObserver(InterformListener observer) {
        this.fillerTableObserver = observer;
    }

    public void useDefaultSorter() {
        objectTable.setRowSorter(UniversalSorter.getSorter(getTable()));
    }
    
    @Override
    public ObjectTable getTable() {
        return objectTable;
    }

    /**
     * Returns false when the table reports no selected value. Otherwise it tests the view index of
     * the lead selected row against 0.
     */
    public boolean isFirstRowSelected() {
        if (getSelectedTableRow() == null) {
            return false;
        }
        return (getSelectedRow() == 0);
    }

    public boolean isLastRowSelected() {
        if (getSelectedTableRow() == null) {
            return false;
        }
        // Compares the selected view row with the last model row. With 10 rows, it is true only
        // when row 9 is selected.
        return (getSelectedRow() == getTable().getModel().getRowCount() - 1);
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

    public void createTableModel(String[] columnNames, Integer[] columnWidths) {
        objectTable.createTableModel(new SimpleTableStructure(columnNames, columnWidths));
    }

    public void createTableModelFixWidth(String[] columnNames, Integer[] columnWidths) {
        objectTable.createTableModelFixWidth(new SimpleTableStructure(columnNames, columnWidths));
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

    public void insertLine(TableRow object) {
        objectTable.getObjectTableModel().insertLine(object);
    }

    @Override
    public void insertList(List<TableRow> list) {
        objectTable.getObjectTableModel().insertList(list);
    }

    public void deleteLine(int row) {
        objectTable.getObjectTableModel().deleteLine(row);
    }

    public void updateTable() {
        objectTable.getObjectTableModel().updateTable();
    }

    public void clearTable() {
        objectTable.getObjectTableModel().clearTable();
    }

    @Override
    public void updateTable(List<TableRow> newList) {
        objectTable.getObjectTableModel().updateTable(newList);
    }

    /**
     * Negative rows are ignored. The scroll target is rowHeight times row, which assumes all rows
     * share one height: height 16 and row 5 give y = 80. The viewport moves only when that point
     * is outside the visible rectangle, so a row already on screen does not cause a jump.
     */
    @Override
    public void setSelectedRow(Integer row) {
        if (row >= 0) {
            objectTable.setRowSelectionInterval(row, row);
            Point point = new Point(0, objectTable.getRowHeight() * row);
            if (!scrollPane.getViewport().getViewRect().contains(point)) {
                scrollPane.getViewport().setViewPosition(point);
            }
        }
    }

    /**
     * Finds the row with indexOf, which matches by equals, and returns -1 when it is absent. With
     * a sorter, the model index is converted to the view index. For example, model row 3 may be
     * shown as view row 0 after sorting.
     */
    private Integer getRow(TableRow tableRow) {
        int row;
        row = objectTable.getObjectTableModel().getList().indexOf(tableRow);
        if (row == -1) {
            return -1;
        }
        if (objectTable.getRowSorter() == null) {
            return row;
        }
        return objectTable.getRowSorter().convertRowIndexToView(row);
    }

    @Override
    public void setSelectedRow(TableRow tableRow) {
        int row = getRow(tableRow);
        if (row != -1) {
            setSelectedRow(row);
        }
    }

    /**
     * Refreshes the table first so that indices match the current list. Found rows are added to
     * any existing selection, and the old selection is not cleared. Rows missing from the model
     * are skipped.
     */
    public void setSelectedRows(List<TableRow> list) {
        objectTable.getObjectTableModel().updateTable();
        for (TableRow tableRow : list) {
            int row = getRow(tableRow);
            if (row != -1) {
                objectTable.addRowSelectionInterval(row, row);
            }
        }
    }

    public int getSelectedRow() {
        return objectTable.getSelectedRow();
    }

    public int[] getSelectedRows() {
        return objectTable.getSelectedRows();
    }

    @Override
    public TableRow getSelectedTableRow() {
        // A null value means nothing is selected, so null is returned rather than a cast result.
        if (objectTable.getValue() == null) {
            return null;
        }
        return (TableRow) objectTable.getValue();
    }

    public List<TableRow> getSelectedTableRows() {
        // Returns null, not an empty list, when nothing is selected, so callers must check for
        // null.
        if (objectTable.getValues() == null || objectTable.getValues().isEmpty()) {
            return null;
        }
        List<TableRow> list = new ArrayList<TableRow>();
        for (Object object : objectTable.getValues()) {
            list.add(((TableRow) object));
        }
        return list;
    }

    /**
     * List.remove(Object) removes only the first element equal to tableRow. The table is refreshed
     * afterwards so the view drops the row.
     */
    public void deleteFromTable(TableRow tableRow) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().remove(tableRow);
        model.updateTable();
    }

    public void insertToTable(TableRow tableRow) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().add(tableRow);
        model.updateTable();
    }

    /**
     * The row is appended to the model list. Its view position is looked up only after
     * updateTable, so the sorter has already placed it.
     */
    public void insertToTableAndSelectNewRec(TableRow tableRow) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().add(tableRow);
        model.updateTable();
        int row = getRow(tableRow);
        if (row != -1) {
            setSelectedRow(row);
        }
    }

    /**
     * Same as the method above, but the row is inserted at the given model list index instead of
     * at the end.
     */
    public void insertToTableAndSelectNewRec(int index, TableRow tableRow) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().add(index, tableRow);
        model.updateTable();
        int row = getRow(tableRow);
        if (row != -1) {
            setSelectedRow(row);
        }
    }

    /**
     * Uses equals, so a different object with equal identity fields counts as present.
     */
    private boolean isHasTableRowInTable(TableRow tableRow) {
        return (objectTable.getObjectTableModel().getList().indexOf(tableRow) != -1);
    }

    /**
     * Swaps the stored element for the given instance, which is found by equals, so its new field
     * values are shown. The earlier selection is restored by view index. If sorting moved rows,
     * that index may now point to a different row.
     */
    public void changeRowInTable(TableRow tableRow) {
        if (!isHasTableRowInTable(tableRow)) {
            return;
        }
        int sel = objectTable.getSelectedRow();
        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().set(model.getList().indexOf(tableRow), tableRow);
        model.updateTable();
        if (sel != -1){
            setSelectedRow(sel);
        }
    }

    /**
     * All replacements are made before a single updateTable. Updated rows are then added to the
     * current selection. Rows not found in the model are skipped both times.
     */
    public void changeRowsInTable(List<TableRow> list) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        for (TableRow tableRow : list) {
            if (!isHasTableRowInTable(tableRow)) {
                continue;
            }
            model.getList().set(model.getList().indexOf(tableRow), tableRow);
        }
        model.updateTable();
        for (TableRow tableRow : list) {
            int row = getRow(tableRow);
            if (row != -1) {
                objectTable.addRowSelectionInterval(row, row);
            }
        }
    }


    public static void main(String args[]) {
    }

        /**
         * Builds the widgets and lays them out. The table starts with a four-by-four empty model
         * with generic titles until another model is set. The scroll pane in grid row 0 takes all
         * spare space. The progress bar in row 1 stretches only horizontally, is 4 pixels shorter
         * through ipady -4, and has a 2-pixel gap above it.
         */
        private void initComponents() {

        scrollPane = new JScrollPane();
        objectTable = new ObjectTable();
        progress = new JProgressBar();

        setLayout(new java.awt.GridBagLayout());

        scrollPane.setPreferredSize(new java.awt.Dimension(100, 100));

        objectTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        scrollPane.setViewportView(objectTable);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scrollPane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipady = -4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 0);
        add(progress, gridBagConstraints);
    }

    /**
     * These fields are assigned only in initComponents, which the constructor calls first. Every
     * delegating method depends on that.
     */
    private JScrollPane scrollPane;
    private ObjectTable objectTable;
    private JProgressBar progress;

}
