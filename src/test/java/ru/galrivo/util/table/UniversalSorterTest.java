/*
 * Checks that the default sorter orders numeric text by value, dd.MM.yyyy dates by day, and words
 * by letter ignoring case. It builds a panel with three rows and reads each column back after
 * toggling its sort.
 */
package ru.galrivo.util.table;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job: a table sorts its columns by number, date and text. */
public class UniversalSorterTest {

    /**
     * The values are appended in column order, so the first value is column 0.
     */
    static TableRow row(final int id, Object... values) {
        TableRow row = new TableRow() {
            @Override public Integer getId() { return id; }
        };
        for (Object v : values) row.addToList(v);
        return row;
    }

    private static String column(PanelWithTable panel, int column) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < panel.getTable().getRowCount(); i++) s.append(panel.getTable().getValueAt(i, column)).append(' ');
        return s.toString().trim();
    }

    @Test
    public void sortsNumbersDatesAndText() {
        PanelWithTable panel = new PanelWithTable();
        panel.createTableModel(new String[]{"N", "Дата", "Имя"}, new Integer[]{40, 80, 80});
        panel.insertLine(row(1, "10", "01.02.2020", "б"));
        panel.insertLine(row(2, "9", "05.03.2019", "В"));
        panel.insertLine(row(3, "100", "15.01.2020", "а"));
        panel.useDefaultSorter();
        // By value, 9 < 10 < 100, whereas text order would be "10 100 9".
        assertEquals("9 10 100", column(panel, 0));
        panel.getTable().getRowSorter().toggleSortOrder(1);
        // The dates are ordered by day, so 05.03.2019 comes before 15.01.2020, although as text
        // "01.02.2020" would be first.
        assertEquals("05.03.2019 15.01.2020 01.02.2020", column(panel, 1));
        panel.getTable().getRowSorter().toggleSortOrder(2);
        // Case is ignored, so capital "В" falls after lowercase "б".
        assertEquals("а б В", column(panel, 2));
        // A second toggle on the same column reverses the order.
        panel.getTable().getRowSorter().toggleSortOrder(2);
        assertEquals("В б а", column(panel, 2));
    }
}
