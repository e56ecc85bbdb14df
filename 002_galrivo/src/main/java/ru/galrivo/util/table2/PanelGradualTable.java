/*
 * A Swing panel that puts an ObjectTable in a scroll pane with a progress bar, and forwards most
 * calls to that table or its ObjectTableModel. Rows arrive either through the insert and update
 * methods or through a TableGradualFiller started by updateFillerGradual. That filler gets this
 * panel, the Hibernate session, two HQL strings, the stored observer and the progress bar.
 * Selection helpers move between TableRow objects, model indices and view indices through the
 * table's row sorter. Until a create or reCreate method runs, the table shows a placeholder model
 * and getObjectTableModel returns null, so the editable, insert and delete methods need one of
 * those calls first.
 */
package ru.galrivo.util.table2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.hibernate.Session;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.table.ObjectTable;
import ru.galrivo.util.table.ObjectTableModel;
import ru.galrivo.util.table.PanelTable;
import ru.galrivo.util.table.SimpleTableStructure;
import ru.galrivo.util.table.TableRow;
import ru.galrivo.util.table.TableStructure;
import ru.galrivo.util.table.UniversalSorter;

public class PanelGradualTable extends JPanel implements PanelTable {

    /**
     * Starts as a filler built without arguments, so stopFiller and updateFillerGradual can call
     * stop() before any load has run.
     */
    private TableGradualFiller fillerTable;

    /**
     * Kept here because each new filler gets it only when updateFillerGradual creates that filler.
     * Setting it later does not reach a filler that is already running.
     */
    private InterformListener fillerTableObserver;

    private ObjectTable objectTable;
    private JProgressBar progress;
    private JScrollPane scrollPane;

    public PanelGradualTable() {
        fillerTableObserver=null;
        fillerTable = new TableGradualFiller();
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

    public TableGradualFiller getFiller() {
        return fillerTable;
    }

    public void stopFiller() {
        fillerTable.stop();
    }

    /**
     * The running filler is stopped before it is replaced, so two loads never feed this panel
     * through fillers held here. Step, observer and progress bar are all set before execute()
     * starts the new one.
     */
    public void updateFillerGradual(Session session, String hql, String hqlCount) {
        fillerTable.stop();
        fillerTable = new TableGradualFiller(session, this, hql, hqlCount);
        fillerTable.setMainStep(1000);
        fillerTable.setObserver(fillerTableObserver);
        fillerTable.setProgressBar(progress);
        fillerTable.execute();
    }

    public void setFillerObserver(InterformListener observer){
          fillerTableObserver = observer;
    }

    /**
     * Builds a new sorter from the current table on each call, so call it again after a reCreate
     * if sorting is still wanted.
     */
    public void useDefaultSorter() {
        objectTable.setRowSorter(UniversalSorter.getSorter(getTable()));
    }

    @Override
    public ObjectTable getTable() {
        return objectTable;
    }

    /**
     * getSelectedTableRow is null when nothing is selected, which gives false. Otherwise index 0
     * is checked as a view index, so this means the first row as displayed, not the first list
     * element.
     */
    public boolean isFirstRowSelected(){
          if (getSelectedTableRow()==null) return false;
          return getSelectedRow()==0;
    }

    public boolean isLastRowSelected(){
          if (getSelectedTableRow()==null) return false;
          // The view index is compared with the view's row count, so a filter is allowed for.
          return getSelectedRow()== getTable().getRowCount()-1;
    }


    @Override
    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public Object getValue() {
        return  objectTable.getValue();
    }

    /**
     * Returns the List<Object> from ObjectTable under the wider Object type.
     */
    public Object getValues() {
        return objectTable.getValues();
    }

    public void createTableModel(TableStructure tableStructure){
       objectTable.createTableModel(tableStructure);
    }

    public void createTableModelFixWidth(TableStructure tableStructure) {
        objectTable.createTableModelFixWidth(tableStructure);
    }

    /**
     * Wraps the name and width arrays in a SimpleTableStructure. Both arrays are indexed per
     * column.
     */
    public void createTableModel(String[] columnName, Integer[] columnWidth) {
        objectTable.createTableModel(new SimpleTableStructure(columnName, columnWidth));
    }

    public void createTableModelFixWidth(String[] columnName, Integer[] columnWidth) {
        objectTable.createTableModelFixWidth(new SimpleTableStructure(columnName, columnWidth));
    }

    public void reCreateTableModel(TableStructure tableStructure){
        objectTable.reCreateTableModel(tableStructure);
    }

    public void reCreateTableModel(String[] columnName, Integer[] columnWidth) {
        objectTable.reCreateTableModel(new SimpleTableStructure(columnName, columnWidth));
    }

    public void reCreateTableModelFixWidth(TableStructure tableStructure) {
        objectTable.reCreateTableModelFixWidth(tableStructure);
    }

    public void reCreateTableModelFixWidth(String[] columnName, Integer[] columnWidth) {
        objectTable.reCreateTableModelFixWidth(new SimpleTableStructure(columnName, columnWidth));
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

    @Override
    public void setSelectedRow(Integer row) {
        // row is a view index, and a negative value selects nothing. The target point is rowHeight
        // times row, so row 10 with 16-pixel rows gives y = 160. The viewport moves only when that
        // point is off screen, which leaves the row at the top.
        if (row>=0){
            objectTable.setRowSelectionInterval(row,row);
            Point point = new Point(0, objectTable.getRowHeight()*row);
            if (!scrollPane.getViewport().getViewRect().contains(point)) scrollPane.getViewport().setViewPosition(point);
        }
    }

    /**
     * indexOf finds the first list element equal to tableRow by equals, giving a model index. That
     * index is converted to a view index when a sorter exists, and -1 means not in the list.
     */
    private Integer getRow(TableRow tableRow) {
        int row = objectTable.getObjectTableModel().getList().indexOf(tableRow);
        if (row==-1) return -1;
        if (objectTable.getRowSorter()==null) return row;
        return objectTable.getRowSorter().convertRowIndexToView(row);
    }

    @Override
    public void setSelectedRow(TableRow tableRow){
        int row = getRow(tableRow);
        if (row!=-1) setSelectedRow(row);
    }

    /**
     * updateTable fires a full data change first, which resets the selection. The loop then adds
     * only the listed rows that are present, and rows missing from the model are skipped.
     */
    public void setSelectedRows(List<TableRow> list) {
        objectTable.getObjectTableModel().updateTable();
        for (TableRow tableRow : list) {
            int row = getRow(tableRow);
            if (row != -1) objectTable.addRowSelectionInterval(row, row);
        }
    }

    public  int  getSelectedRow() {
        return objectTable.getSelectedRow();
    }

    public int[] getSelectedRows(){
        return objectTable.getSelectedRows();
    }

    @Override
    public TableRow getSelectedTableRow() {
        // Casts the selected list element. The list holds TableRow items, so the cast matches what
        // the model stores.
        if (objectTable.getValue()==null) return null;
        return (TableRow) objectTable.getValue();
    }

    /**
     * Returns null, not an empty list, when nothing is selected, so callers must check for null.
     */
    public  List<TableRow> getSelectedTableRows() {
        if (objectTable.getValues()==null || objectTable.getValues().isEmpty()) return null;
        List<TableRow> list = new ArrayList<>();
        for (Object object : objectTable.getValues()) list.add((TableRow) object);
        return list;
    }

    /**
     * Removes the first element equal to tableRow, and does nothing to the list if none matches.
     * It then refreshes the view, which also clears the selection.
     */
    public void deleteFromTable(TableRow tableRow){
        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().remove(tableRow);
        model.updateTable();
    }

    public void insertToTable(TableRow tableRow){
        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().add(tableRow);
        model.updateTable();
    }

    /**
     * Appends to the model list and then finds the new row's view position, because a sorter may
     * show it somewhere other than the end.
     */
    public void insertToTableAndSelectNewRec(TableRow tableRow){
        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().add(tableRow);
        model.updateTable();
        int row = getRow(tableRow);
        if (row!=-1) setSelectedRow(row);
    }

    /**
     * index is a model position from 0 to the list size, and the list throws on anything outside
     * that range. The shown position is then found through getRow.
     */
    public void insertToTableAndSelectNewRec(int index, TableRow tableRow){
        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().add(index, tableRow);
        model.updateTable();
        int row = getRow(tableRow);
        if (row!=-1) setSelectedRow(row);
    }

    private boolean isHasTableRowInTable(TableRow tableRow){
        return objectTable.getObjectTableModel().getList().indexOf(tableRow)!=-1;
    }

    /**
     * The element equal to tableRow is replaced by tableRow itself, so its position stays and the
     * new instance takes its place. The selected view index is saved before updateTable resets the
     * selection, then restored by index. After a re-sort that index may show a different row.
     */
    public void changeRowInTable(TableRow tableRow){
        if (!isHasTableRowInTable(tableRow))return; //такого рекорда нет в таблице
        int sel = objectTable.getSelectedRow();
        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().set(model.getList().indexOf(tableRow), tableRow);
        model.updateTable();
        if (sel!=-1) setSelectedRow(sel);
    }

    /**
     * All replacements share one refresh. The loop afterwards adds a selection for each listed row
     * still in the view, on top of the cleared selection.
     */
    public void changeRowsInTable(List<TableRow> list){
        ObjectTableModel model = objectTable.getObjectTableModel();
        for (TableRow tableRow : list) {
            if (!isHasTableRowInTable(tableRow)) continue; //такого рекорда нет в таблице
            model.getList().set(model.getList().indexOf(tableRow), tableRow);
        }
        model.updateTable();
        for (TableRow tableRow : list) {
            int row = getRow(tableRow);
            if (row != -1) objectTable.addRowSelectionInterval(row, row);
        }
    }

    public static void main(String args[]) {

    }

    /**
     * The progress bar sits at grid row 1 and its ipady of -4 makes it 4 pixels shorter than its
     * preferred height. The scroll pane has both weights set, so it takes all extra space.
     */
    private void initComponents() {
        progress = new JProgressBar();
        scrollPane = new JScrollPane();
        objectTable = new ObjectTable();

        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipady = -4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        this.add(progress, gridBagConstraints);

        // A placeholder 4-by-4 model shown until a create call. It is set directly on the JTable,
        // so ObjectTable's own model field stays null.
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

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scrollPane, gridBagConstraints);
    }


}
