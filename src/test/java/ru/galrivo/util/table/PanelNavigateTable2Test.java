/*
 * Pages a table through five rows held in an in-memory Derby database, which is created and filled
 * once per JVM. Each test builds a panel, collects its icon buttons and row label, and loads it
 * two rows per page with a given total. expect then clicks a button and waits for the label to
 * read "Отображенные строки a-b из N".
 */
package ru.galrivo.util.table;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.Test;

import ru.galrivo.util.HibernateSession;

/** Job: a paged table reads its pages through HibernateSession and shows "rows a-b of N". */
public class PanelNavigateTable2Test {

    /**
     * The entity name "Item" is what the query "from Item order by id" refers to.
     */
    @Entity(name = "Item")
    public static class Item extends TableRow {
        @Id Integer id;
        @Override public Integer getId() { return id; }
        /**
         * Every column shows the id, so cell (0, 0) tells which row starts the page.
         */
        @Override public Object getColumnValue(int column) { return id; }
    }

    /**
     * hbm2ddl "create" builds the table when the factory is built, before the static block inserts
     * into it.
     */
    private static final SessionFactory FACTORY = new Configuration().addAnnotatedClass(Item.class)
            .setProperty("hibernate.connection.url", "jdbc:derby:memory:nav;create=true")
            .setProperty("hibernate.dialect", "org.hibernate.dialect.DerbyTenSevenDialect")
            .setProperty("hibernate.hbm2ddl.auto", "create").buildSessionFactory();

    static {
        Session s = FACTORY.openSession();
        s.beginTransaction();
        // Inserts ids 1 to 5, in one transaction that is committed before any test reads.
        for (int i = 1; i <= 5; i++) { Item item = new Item(); item.id = i; s.save(item); }
        s.getTransaction().commit();
        s.close();
    }

    /**
     * JUnit makes a new instance for each test, so each test gets its own panel and button list.
     */
    private final PanelNavigateTable2 panel = new PanelNavigateTable2();
    private final List<JButton> buttons = new ArrayList<>();
    private JLabel lines;

    private void find(Container c) {
        for (Component k : c.getComponents()) {
            // Only icon buttons are collected, in component order. expect uses this order as 0
            // first, 1 previous, 2 next and 3 last.
            if (k instanceof JButton && ((JButton) k).getIcon() != null) buttons.add((JButton) k);
            if (k instanceof JLabel && ((JLabel) k).getText().startsWith("Отображенные")) lines = (JLabel) k;
            if (k instanceof Container) find((Container) k);
        }
    }

    /** Clicks button i (0 first, 1 previous, 2 next, 3 last) and waits for the label. */
    private void expect(int button, String text) throws Exception {
        // -1 skips the click, to check the label as the load left it.
        if (button >= 0) SwingUtilities.invokeAndWait(buttons.get(button)::doClick);
        // Polls for up to about five seconds, because the label may change after the click
        // returns.
        for (int i = 0; i < 100 && !lines.getText().endsWith(text); i++) Thread.sleep(50);
        assertEquals("Отображенные строки " + text, lines.getText());
    }

    private void load(int count) {
        find(panel);
        panel.createTableModel(new String[]{"id"}, new Integer[]{50});
        panel.setNumberOfLines(2);
        panel.updateNavigateTable(new HibernateSession() {
            final ThreadLocal<Session> session = new ThreadLocal<>();
            public Session openSession() { session.set(FACTORY.openSession()); return session.get(); }
            // The ThreadLocal lets closeSession close the session opened by the same thread.
            public void closeSession() { session.get().close(); }
        }, "from Item order by id", count);
    }

    @Test
    public void pagesThroughRows() throws Exception {
        load(5);
        expect(-1, "1-2 из 5");
        expect(2, "3-4 из 5");
        assertEquals(3, panel.getTable().getValueAt(0, 0));
        // With 5 rows and 2 per page, the last page starts at row 5 and holds it alone: "5-5 из
        // 5".
        expect(3, "5-5 из 5");
        assertEquals(1, panel.getTable().getRowCount());
        // On the last page the next button is disabled.
        assertFalse(buttons.get(2).isEnabled());
        expect(1, "3-4 из 5");
        expect(0, "1-2 из 5");
    }

    @Test
    public void lastPageOfExactMultipleIsFull() throws Exception {
        load(4);
        expect(-1, "1-2 из 4");
        expect(3, "3-4 из 4");
        // Four rows fill two pages exactly, so the last page is "3-4" with two rows, not one.
        assertEquals(2, panel.getTable().getRowCount());
    }

    @Test
    public void noRowsShowNoRange() throws Exception {
        load(0);
        // With a total of zero, the label shows the range as "0-0".
        expect(-1, "0-0 из 0");
    }
}
