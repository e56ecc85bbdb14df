/*
 * A JTable that shows rows from an ObjectTableModel built over a TableStructure, sets column
 * widths from that structure, and maps the selected rows back to the objects in the model's list.
 * The create methods install a model only while none has been installed through this class, and
 * the reCreate methods replace it on every call. The FixWidth variants cap each column with
 * setMaxWidth, and the others only set the preferred width. Call a create or reCreate method
 * before getValue or getValues, because both read through tableModel.
 */
package ru.galrivo.util.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter;

public class ObjectTable extends JTable {
    /**
     * Only the create and reCreate methods set this. A model set directly through setModel, like
     * the placeholder in PanelGradualTable, leaves it null, so the first create call still
     * installs a real model.
     */
    private  ObjectTableModel tableModel;

    /**
     * Does nothing once a model exists, so a second call with another structure is ignored.
     */
    public void createTableModelFixWidth(TableStructure tableStructure) {
        if (tableModel == null) {
            tableModel = new ObjectTableModel(tableStructure);
            setModel(tableModel);
            // Widths are applied after setModel because setModel rebuilds the column model from
            // the new model's columns.
            for (int i = 0; i < tableStructure.getColumnCount(); i++) {
                getColumnModel().getColumn(i).setMaxWidth(tableStructure.getColumnWidth(i));
            }
        }
    }

    public void createTableModel(TableStructure tableStructure) {
        if (tableModel == null) {
            tableModel = new ObjectTableModel(tableStructure);
            setModel(tableModel);
            for (int i = 0; i < tableStructure.getColumnCount(); i++) {
                getColumnModel().getColumn(i).setPreferredWidth(tableStructure.getColumnWidth(i));
            }
        }
    }

    /**
     * Unlike createTableModel, this replaces any existing model, so editable sets held by the old
     * model are dropped with it.
     */
    public void reCreateTableModel(TableStructure tableStructure) {
        tableModel = new ObjectTableModel(tableStructure);
        setModel(tableModel);
        for (int i = 0; i < tableStructure.getColumnCount(); i++) {
            getColumnModel().getColumn(i).setPreferredWidth(tableStructure.getColumnWidth(i));
        }
    }

    public void reCreateTableModelFixWidth(TableStructure tableStructure) {
        tableModel = new ObjectTableModel(tableStructure);
        setModel(tableModel);
        for (int i = 0; i < tableStructure.getColumnCount(); i++) {
            getColumnModel().getColumn(i).setMaxWidth(tableStructure.getColumnWidth(i));
        }
    }

    public ObjectTableModel getObjectTableModel() {
        return tableModel;
    }

    /**
     * Each selected view row is converted to a model index when a sorter is present. For example,
     * if sorting shows model row 5 at view row 0, selecting the top row returns list element 5.
     * With no selection it returns an empty list.
     */
    public List<Object> getValues() {
        RowSorter<?> sort = getRowSorter();
        List<Object> result = new ArrayList<>();
        int[] rows = getSelectedRows();
        int sel=0;
        for (int i=0; i < rows.length; i++) {
            if (sort==null){
                sel=rows[i];
            } else sel=sort.convertRowIndexToModel(rows[i]);
            result.add(tableModel.getList().get(sel));
        }
        return result;
    }

    /**
     * getSelectedRow gives the lowest selected view row, or -1, for which null is returned before
     * any index conversion.
     */
    public Object getValue() {
        RowSorter<?> sort = getRowSorter();
        int sel=0;
        int selectedRow = getSelectedRow();
        if (selectedRow == -1) return null;
        if (sort==null){
            sel=selectedRow;
        } else sel=sort.convertRowIndexToModel(selectedRow);
        return tableModel.getList().get(sel);
    }

}
