/*
 * Wraps an ObjectTable in a scroll pane and exposes it as a PanelTable, passing model creation,
 * editability rules and line edits on to the table and its ObjectTableModel. Row-object operations
 * change the model's backing list and then call updateTable so the table is rebuilt from that
 * list. Lookups by TableRow go through TableRow.equals, so they match by id. getRow turns the
 * found model index into a view index when a row sorter is set, so selection lands on the right
 * row after sorting.
 */
package ru.galrivo.util.table;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

public class PanelWithTable extends JPanel implements PanelTable{
    
    private ObjectTable objectTable;
    private JScrollPane scrollPane;
    
    public PanelWithTable() {initComponents();}

    public void addEditableCell(int row, int column) {
        objectTable.getObjectTableModel().addEditableCell(row, column);
    }

    public void clearAllEditableCell() {
        objectTable.getObjectTableModel().clearAllEditableCell();
    }

    public void addEditableRow(int row) {
        objectTable.getObjectTableModel().addEditableRow(row);
    }
    
    public void addEditableColumn(int column){
        objectTable.getObjectTableModel().addEditableColumn(column);
    }
    
    public void clearEditableRow(){
        objectTable.getObjectTableModel().clearEditableRow(); 
    }
    
    public void clearEditableColumn(){
        objectTable.getObjectTableModel().clearEditableColumn(); 
    }
    
    
    /**
     * Once a sorter is set, getRow converts model indexes to view indexes before selecting.
     */
    public void useDefaultSorter(){
        objectTable.setRowSorter(UniversalSorter.getSorter(this));
    }
    
    @Override
    public ObjectTable getTable(){ return objectTable;}
    
    @Override
    public ObjectTableModel getObjectTableModel(){ return objectTable.getObjectTableModel();}
    
    /**
     * Both checks compare the selected view index and return false when no row object is selected.
     */
    public boolean isFirstRowSelected(){
        if (getSelectedTableRow() == null) return false;
        return getSelectedRow() == 0;
    }
    
    public boolean isLastRowSelected(){
        if (getSelectedTableRow() == null) return false;
        // Compares with the table model's row count minus one, so with 5 rows, view row 4 counts
        // as last.
        return getSelectedRow() == getTable().getModel().getRowCount() - 1;
    }
    
    
    @Override
    public JScrollPane getScrollPane(){ return scrollPane;}
    
    public Object getValue(){ return objectTable.getValue();}
	public Object getValues() {return objectTable.getValues();}

	public void createTableModel(TableStructure structure){	objectTable.createTableModel(structure);}
	public void createTableModelFixWidth(TableStructure structure){	objectTable.createTableModelFixWidth(structure);}

	/**
	 * The String[] overloads wrap names and widths in a SimpleTableStructure and pass it on
	 * unchanged.
	 */
	public void createTableModelFixWidth(String[] columnNames, Integer[] columnWidths) {
		objectTable.createTableModelFixWidth(new SimpleTableStructure(columnNames, columnWidths));
	}
    
    public void createTableModel(String[] columnNames, Integer[] columnWidths){
        objectTable.createTableModel(new SimpleTableStructure(columnNames, columnWidths));
    }
    
    public void reCreateTableModel(TableStructure structure){
        objectTable.reCreateTableModel(structure);
    }
    
    public void reCreateTableModel(String[] columnNames, Integer[] columnWidths){
        objectTable.reCreateTableModel(new SimpleTableStructure(columnNames, columnWidths));
    }
    
    public void reCreateTableModelFixWidth(TableStructure structure){
        objectTable.reCreateTableModelFixWidth(structure);
    }
    
    public void reCreateTableModelFixWidth(String[] columnNames, Integer[] columnWidths) {
        objectTable.reCreateTableModelFixWidth(new SimpleTableStructure(columnNames, columnWidths));
    }
    
    /**
     * Вставить объект в таблицу, не проверяет был ли такой раньше в таблице!!
     * @param object - объект класса, наследующего абстрактный класс TableRow
     */
    public void insertLine(TableRow object){ objectTable.getObjectTableModel().insertLine(object);}

	@Override
	public void insertList(List<TableRow> list) {
		objectTable.getObjectTableModel().insertList(list);
	}


    /**
     * Удалить строку таблицы по номеру строки, не проверяет была ли такая раньше в таблице
     * @param row - номер строки модели
     */
    public void deleteLine(int row){ objectTable.getObjectTableModel().deleteLine(row);}
    
    /**
     * Пересоздает модель таблицы по данным из списка list
     */
    public void updateTable(){ objectTable.getObjectTableModel().updateTable();}
    
    /**
     * очистка таблицы, без закрытия
     */
    public void clearTable(){ objectTable.getObjectTableModel().clearTable();}
    /**
     * Пересоздает модель таблицы по новому списку newList
     */
    @Override
    public void updateTable(List<TableRow> newList){ objectTable.getObjectTableModel().updateTable(newList);}
    @Override
    public void setSelectedRow(Integer row){
    	// row is a view index, and a negative value such as a failed lookup's -1 does nothing. The
    	// point is the row's top edge: with row height 16 and row 10 it is (0, 160), and the
    	// viewport moves there only when that point is outside the visible rectangle.
    	if (row>=0) {
			objectTable.setRowSelectionInterval(row, row);
			Point point = new Point(0, objectTable.getRowHeight() * row);
			if (!scrollPane.getViewport().getViewRect().contains(point)) scrollPane.getViewport().setViewPosition(point);
		}
	}
    
    @Override
	public void setSelectedRow(TableRow tableRow) {
    	int row = getRow(tableRow);
		if (row!=-1) setSelectedRow(row);
	}

	/**
	 * Returns -1 when the row is not in the model list, which includes any row with a null id
	 * since such a row equals nothing; otherwise the model index, converted to a view index when a
	 * sorter exists.
	 */
	private Integer getRow(TableRow tableRow) {
		int row = objectTable.getObjectTableModel().getList().indexOf(tableRow);
		if (row==-1) return -1;
		if (objectTable.getRowSorter()==null) return row;
		return objectTable.getRowSorter().convertRowIndexToView(row);
	}
    
    /**
     * Rebuilds the table from the list first, then adds each found row to the current selection;
     * rows not found are skipped.
     */
    public void setSelectedRows(List<TableRow> list) {
    	objectTable.getObjectTableModel().updateTable();
		for (TableRow tableRow : list) {
			int row = getRow(tableRow);
			if (row!=-1) objectTable.addRowSelectionInterval(row, row);
		}
	}

    public int getSelectedRow(){ return objectTable.getSelectedRow();}
    public int[] getSelectedRows(){ return objectTable.getSelectedRows();}
    
    @Override
    public TableRow getSelectedTableRow(){
     	// Returns null when the table reports no value; otherwise the value is cast to TableRow.
     	if (objectTable.getValue() == null) return null;
    	return (TableRow) objectTable.getValue();
    }

	public List<TableRow> getSelectedTableRows(){
   	// Returns null rather than an empty list when nothing is selected; otherwise each value is
   	// cast in the order given.
   	if (objectTable.getValues() == null || objectTable.getValues().isEmpty()) return null;
   	List<TableRow> list = new ArrayList<>();
   	for(Object object: objectTable.getValues()){
   		list.add((TableRow) object);
	}
   	return list;
   }
    
    /**
     * Removal uses equals, so the entry with the same id goes, then the table is rebuilt from the
     * list.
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
	 * The row is appended, and after the rebuild its view position is looked up, so it is selected
	 * and scrolled into sight even when sorted; a row with a null id is added but never found, so
	 * nothing is selected.
	 */
	public void insertToTableAndSelectNewRec(TableRow tableRow) {
		ObjectTableModel model = objectTable.getObjectTableModel();
		model.getList().add(tableRow);
		model.updateTable();
		int row = getRow(tableRow);
		if (row!=-1) setSelectedRow(row);
	}

	/**
	 * index places the row in the model list and must lie between 0 and the list size, as
	 * List.add(int, E) requires.
	 */
	public void insertToTableAndSelectNewRec(int index, TableRow tableRow) {
		ObjectTableModel model = objectTable.getObjectTableModel();
		model.getList().add(index, tableRow);
		model.updateTable();
		int row = getRow(tableRow);
		if (row!=-1) setSelectedRow(row);
	}
    
    private boolean isHasTableRowInTable(TableRow tableRow){
    	return objectTable.getObjectTableModel().getList().indexOf(tableRow) != -1;
	}
    
    /**
     * Replaces the entry with the same id by the new object at the same list position. The old
     * selection is restored by view index, not by object: if view row 3 was selected, row 3 is
     * selected again.
     */
    public void changeRowInTable(TableRow tableRow){
    	if (!isHasTableRowInTable(tableRow)) return;
    	int sel = objectTable.getSelectedRow();
		ObjectTableModel model = objectTable.getObjectTableModel();
		model.getList().set(model.getList().indexOf(tableRow), tableRow);
		
		model.updateTable();
		if (sel!=-1) setSelectedRow(sel);
		
	}

	/**
	 * Replaces each known row in place, rebuilds once for the whole list, then adds every found
	 * row to the selection.
	 */
	public void changeRowsInTable(List<TableRow> list) {
		ObjectTableModel model = objectTable.getObjectTableModel();
		for(TableRow tableRow : list) {
			if (!isHasTableRowInTable(tableRow)) continue;
			model.getList().set(model.getList().indexOf(tableRow), tableRow);
		}
		model.updateTable();
		for(TableRow tableRow : list) {
			int row = getRow(tableRow);
			if (row!=-1) objectTable.addRowSelectionInterval(row, row);
		}
	}


	/**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
      
    }

    /**
     * The table starts with a 4 by 4 model of null cells, shown inside scrollPane.
     */
    private void initComponents() {
        scrollPane = new javax.swing.JScrollPane();
        objectTable = new ObjectTable();
        objectTable.setModel(new javax.swing.table.DefaultTableModel(new Object [][] {
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null}
        }, new String [] {
            "Title 1", "Title 2", "Title 3", "Title 4"
        }));
        scrollPane.setViewportView(objectTable);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // In both directions the scroll pane fills the panel, preferring 400 by 300 and growing up
        // to Short.MAX_VALUE.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }
    
}
