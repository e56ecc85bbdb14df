/*
 * Builds a TableRowSorter over an ObjectTable's model that sorts by one column and applies the
 * sort at once. It compares cell strings as dates, then as whole numbers, and otherwise as
 * case-insensitive text. The panel overloads just unwrap the table.
 */
package ru.galrivo.util.table;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import ru.galrivo.util.SUtil;

public class UniversalSorter {

  public static TableRowSorter<TableModel> getSorter(PanelWithTable panelWithTable) {
    return getSorter(panelWithTable.getTable());
  }

  public static TableRowSorter<TableModel> getSorter(PanelWithTable panelWithTable, int column, SortOrder type) {
    return getSorter(panelWithTable.getTable(), column, type);
  }

  public static TableRowSorter<TableModel> getSorter(ObjectTable table) {
    // The default sort is ascending on column 0.
    return getSorter(table, 0, SortOrder.ASCENDING);
  }

  public static TableRowSorter<TableModel> getSorter(ObjectTable table, int column, SortOrder type) {

    // The table's model must be an ObjectTableModel or the cast fails. The column index is
    // ignored, so every column uses the same comparator.
    TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>((ObjectTableModel) table.getModel()) {
      @Override
      public Comparator<?> getComparator(int column) {
        return new Comparator<String>() {

          @Override
          public int compare(String aVal1, String aVal2) {

            // Surrounding spaces are ignored, so " 12" and "12" are treated alike.
            String val1 = aVal1.trim();
            String val2 = aVal2.trim();
            // Dates are tried first. Only when both values pass SUtil.isDate is SUtil.compare
            // used.
            if (SUtil.isDate(val1) && SUtil.isDate(val2))
              return SUtil.compare(val1, val2);
            else if (SUtil.isDigit(val1) && SUtil.isDigit(val2)) {
              // They compare as numbers of any length, so "9" sorts before "10" and "999" before
              // "1000000000".
              if (val1.length() < 10 && val2.length() < 10) {
                // A digit string shorter than ten characters is at most 999999999, which fits in
                // an int. Longer ones such as "3000000000" exceed Integer.MAX_VALUE and go to
                // BigInteger.
                Integer intVal1 = Integer.parseInt(val1);
                Integer intVal2 = Integer.parseInt(val2);
                return intVal1.compareTo(intVal2);
              } else {
                return new BigInteger(val1).compareTo(new BigInteger(val2));
              }
            } else {
              // Mixed kinds, such as one number and one word, fall through to text order, so "abc"
              // and "ABC" compare equal.
              return val1.compareToIgnoreCase(val2);
            }
          }

        };
      }
    };

    RowSorter.SortKey sortKey = new RowSorter.SortKey(column, type);
    List<RowSorter.SortKey> listSort = new ArrayList<RowSorter.SortKey>();
    listSort.add(sortKey);
    sorter.setSortKeys(listSort);
    // sort() runs now so the returned sorter is already ordered before it is installed.
    sorter.sort();
    return sorter;
  }
}
