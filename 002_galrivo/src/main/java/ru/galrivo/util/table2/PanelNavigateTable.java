package ru.galrivo.util.table2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AbstractDocument;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import ru.galrivo.util.DigitFilter;
import ru.galrivo.util.HibernateSession;
import ru.galrivo.util.table.ObjectTable;
import ru.galrivo.util.table.ObjectTableModel;
import ru.galrivo.util.table.SimpleTableStructure;
import ru.galrivo.util.table.TableRow;
import ru.galrivo.util.table.TableStructure;
import ru.galrivo.util.table.UniversalSorter;

/**
 * Таблица, с пейджинацией и возможностью редактирования
 * 
 */
public class PanelNavigateTable extends JPanel {

    /** работа с БД */
    private HibernateSession hibernateSession;
    /** строк на странице */
    private int numberOfLines = 50;
    /** текущая страница */
    private int number = 0;
    /** позиция строки в бд */
    private int begin = 0;
    /** запросы */
    private String hql, hqlCount;
    /** количество всех записей в таблице */
    private int count;
    /** номер последней начатой загрузки: показывается только её страница */
    private int lastLoad;

    /**
     * Creates new form PanelNavigateTable
     */
    public PanelNavigateTable() {
        initComponents();
        ((AbstractDocument) txtNumber.getDocument()).setDocumentFilter(
                new DigitFilter());
    }

    /**
     *
     * @param numberOfLines количество ячеек на одну страницу
     */
    public void setNumberOfLines(int numberOfLines) {
        // Takes effect on the next query. divide() and the labels also use the new value straight
        // away.
        this.numberOfLines = numberOfLines;
    }

    /**
     * обновить данние
     */
    public void update() {
        // A new worker is needed on every call, because a SwingWorker can only be executed once.
        TableFillerUpdater filler = new TableFillerUpdater();
        filler.execute();
    }

    /**
     * показать текущие строки
     */
    private void updateLblLines() {
        // номер строки с которой начинаем
        String lineStart = Integer.toString(Math.min(number * numberOfLines + 1, count));
        String lineEnd;

        // конечная строка
        if (number == divide()) {
            // On the last page the end row is the total. With count 120, 50 lines and number 2,
            // the label reads "101-120 из 120".
            lineEnd = Integer.toString(count);
        } else {
            // Any page before the last is full. For number 1 with 50 lines the end row is 100, and
            // the start computed above is 51.
            lineEnd = Integer.toString(number * numberOfLines
                    + numberOfLines);
        }

        lblLines.setText("Отображенные строки " + lineStart + "-" + lineEnd
                + " из " + Integer.toString(count));
    }

    /**
     * блокировать/разблокировать кнопки
     */
    private void accessBtns() {
        // Everything is enabled first, and the edge cases then turn buttons off. With only one
        // page, where number is 0 and divide() is 0, all four buttons end up disabled.
        btnFirst.setEnabled(true);
        btnLast.setEnabled(true);
        btnNext.setEnabled(true);
        btnPrevious.setEnabled(true);

        if (number == 0) {
            btnFirst.setEnabled(false);
            btnPrevious.setEnabled(false);
        }
        if (number == divide()) {
            btnNext.setEnabled(false);
            btnLast.setEnabled(false);
        }
    }

    /**
     * разделяем на страницы
     *
     * @return количество страниц
     */
    private int divide() {
        // Returns the zero-based index of the last page, not the page count. With count 120 and 50
        // lines per page, 119/50 = 2.38 is floored to 2, so pages 0, 1 and 2 exist, and the label
        // shows "из 3"; count 100 gives 1.
        double res = Math.max(count - 1, 0) / (double) numberOfLines;
        return (int) Math.floor(res);
    }

    /**
     * заполнить таблицу запросом hql и hqlCount
     *
     * @param hibernateSession сессия бд
     * @param hql hql запрос
     * @param hqlCount запрос на количество строк
     */
    public void updateNavigateTable(HibernateSession hibernateSession,
            String hql, String hqlCount) {
        // The session and both queries are kept, so later page changes through update() reuse
        // them.
        this.hibernateSession = hibernateSession;
        this.hql = hql;
        this.hqlCount = hqlCount;
        this.number = 0;
        TableFillerStart filler = new TableFillerStart();
        filler.execute();
    }

    /**
     * бекграунд процесс для запроса новой таблицы
     */
    class TableFillerStart extends SwingWorker<Integer, Integer> {

        private final int load = ++lastLoad;

        /**
         * обновление таблицы
         *
         * @param count количество строк
         * @param list лист строк таблицы
         */
        private void updateTableInEDT(final int count, final List list) {
            // Swing components may only be touched on the event dispatch thread. doInBackground
            // runs on a worker thread, so every label, field and model change is posted through
            // invokeLater.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    if (load != lastLoad) return; // a later load shows its own page
                    // count is stored before divide(), updateLblLines() and accessBtns() run,
                    // because all three read it.
                    PanelNavigateTable.this.count = count;
                    PanelNavigateTable.this.number = 0;
                    PanelNavigateTable.this.lblCount.setText("из "
                            + Integer.toString(divide() + 1));
                    PanelNavigateTable.this.txtNumber.setText(Integer.toString(
                            PanelNavigateTable.this.number + 1));

                    PanelNavigateTable.this.updateLblLines();

                    PanelNavigateTable.this.updateTable(list);
                    PanelNavigateTable.this.accessBtns();
                }
            });
        }

        /**
         * обработка
         */
        @Override
        protected Integer doInBackground() throws Exception {
            Session session = null;

            try {
                session = PanelNavigateTable.this.hibernateSession.openSession();
                
                // количество всех строк
                Long countResult = (Long) session.createQuery(
                        PanelNavigateTable.this.hqlCount).uniqueResult();
                // A null count result is treated as an empty table, which gives divide() = 0 and a
                // single page.
                int count = countResult != null ? countResult.intValue() : 0;
                
                // number was reset to 0 by updateNavigateTable, so this reads the first page. count
                // is written only inside the EDT runnable, not here.
                PanelNavigateTable.this.begin = PanelNavigateTable.this.number
                        * PanelNavigateTable.this.numberOfLines;
                List list = session.createQuery(PanelNavigateTable.this.hql).setFirstResult(
                        PanelNavigateTable.this.begin).setMaxResults(
                                PanelNavigateTable.this.numberOfLines).list();
                // обновление таблицы
                updateTableInEDT(count, list);
                // Flush and clear run after the page list has been handed to the EDT, so that list
                // is what is displayed.
                session.flush();
                session.clear();
            } catch (HibernateException e) {
                // closeSession() is called on the HibernateSession wrapper, not on the Session
                // object. The exception is rethrown so that done() receives it through get().
                PanelNavigateTable.this.hibernateSession.closeSession();
                e.printStackTrace();
                throw e;
            } finally {
                if (session != null) {
                    if (session.isOpen()) {
                        PanelNavigateTable.this.hibernateSession.closeSession();
                    }
                }
            }

            return null;
        }

        @Override
        protected void process(List<Integer> chunks) {
        }

        @Override
        protected void done() {
            try {
                get();
            } catch (ExecutionException e) {
                e.getCause().printStackTrace();
            } catch (InterruptedException e) {
                e.getCause().printStackTrace();
            }
        }
    }

    /**
     * Класс для обновления бекграунд процесса
     */
    class TableFillerUpdater extends SwingWorker<Integer, Integer> {

        private final int load = ++lastLoad;

        private void updateTableInEDT(final List list) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    if (load != lastLoad) return; // a later load shows its own page
                    PanelNavigateTable.this.txtNumber.setText(Integer.toString(
                            PanelNavigateTable.this.number + 1));

                    PanelNavigateTable.this.updateLblLines();

                    PanelNavigateTable.this.updateTable(list);
                    PanelNavigateTable.this.accessBtns();
                }
            });
        }

        @Override
        protected Integer doInBackground() throws Exception {
            Session session = null;

            try {
                session = PanelNavigateTable.this.hibernateSession.openSession();
                PanelNavigateTable.this.begin = PanelNavigateTable.this.number
                        * PanelNavigateTable.this.numberOfLines;
                // This worker reuses hql and the count already stored. It issues no count query,
                // so the page total changes only through updateNavigateTable or the local count
                // adjustments.
                List list = session.createQuery(hql).setFirstResult(
                        PanelNavigateTable.this.begin).setMaxResults(
                                PanelNavigateTable.this.numberOfLines).list();
                updateTableInEDT(list);
                session.flush();
                session.clear();
            } catch (HibernateException e) {
                PanelNavigateTable.this.hibernateSession.closeSession();
                e.printStackTrace();
                throw e;
            } finally {
                if (session != null) {
                    if (session.isOpen()) {
                        PanelNavigateTable.this.hibernateSession.closeSession();
                    }
                }
            }

            return null;
        }

        @Override
        protected void process(List<Integer> chunks) {
        }

        @Override
        protected void done() {
            try {
                get();
            } catch (ExecutionException e) {
                e.getCause().printStackTrace();
            } catch (InterruptedException e) {
                e.getCause().printStackTrace();
            }
        }
    }

    /**
     * добавить редактирумую ячейку
     *
     * @param row
     * @param column
     */
    public void addEditableCell(int row, int column) {
        objectTable.getObjectTableModel().addEditableCell(row, column);
    }

    /**
     * очистить все редактируемые ячейки
     */
    public void clearAllEditableCell() {
        objectTable.getObjectTableModel().clearAllEditableCell();
    }

    /**
     * сделать редактируемой строчку
     *
     * @param row
     */
    public void addEditableRow(int row) {
        objectTable.getObjectTableModel().addEditableRow(row);
    }

    /**
     * сделать ред. колонку
     *
     * @param column
     */
    public void addEditableColumn(int column) {
        objectTable.getObjectTableModel().addEditableColumn(column);
    }

    /**
     * убрать ред. строки
     */
    public void clearEditableRow() {
        objectTable.getObjectTableModel().clearEditableRow();
    }

    /**
     * -//- колонки
     */
    public void clearEditableColumn() {
        objectTable.getObjectTableModel().clearEditableColumn();
    }

    /**
     * используется дефолтный сортер
     */
    public void useDefaultSorter() {
        // Replaces any sorter already installed. getRow relies on this sorter to convert model
        // indexes to view indexes.
        objectTable.setRowSorter(UniversalSorter.getSorter(getTable()));
    }

    /**
     *
     * @return таблица
     */
    public ObjectTable getTable() {
        return objectTable;
    }

    /**
     * проверка на первую строку
     *
     * @return true, если первая строка выбрана
     */
    public boolean isFirstRowSelected() {
        if (getSelectedTableRow() == null) {
            return false;
        }
        // Only checked after getSelectedTableRow() confirms that something is selected, so -1
        // never reaches this comparison.
        return this.getSelectedRow() == 0;
    }

    /**
     * проверка на последнюю строку
     *
     * @return true, если последняя строка выбрана
     */
    public boolean isLastRowSelected() {
        if (getSelectedTableRow() == null) {
            return false;
        }

        // Compares a view index with the model row count. These match only while the sorter shows
        // every row.
        return this.getSelectedRow() == this.getTable().getModel().getRowCount() - 1;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * вернуть табле стр, если много единственную
     *
     * @return table row
     */
    public Object getValue() {
        return objectTable.getValue();
    }

    /**
     * возрват множественных таблицрых строк
     *
     * @return the list of selected table row releted of objects
     */
    public Object getValues() {
        return objectTable.getValues();
    }

    /**
     * cоздаёт модель таблицы, по модели таблицы
     *
     * @param structure структура таблицы
     */
    public void createTableModel(TableStructure structure) {
        objectTable.createTableModel(structure);
    }

    /**
     * создаёт модель таблицы с фикс шириной по модели таблицы
     *
     * @param structure
     */
    public void createTableModelFixWidth(TableStructure structure) {
        objectTable.createTableModelFixWidth(structure);
    }

    /**
     * создаёт простую модель таблицы
     *
     * @param columnNames названия столбцов и их размеры
     * @param columnWidths
     */
    public void createTableModel(String[] columnNames, Integer[] columnWidths) {
        objectTable.createTableModel(
                new SimpleTableStructure(columnNames, columnWidths));
    }

    /**
     * создаёт простую фикс модель таблицы
     *
     * @param columnNames названия столбцов и их размеры
     * @param columnWidths
     */
    public void createTableModelFixWidth(String[] columnNames,
            Integer[] columnWidths) {
        objectTable.createTableModelFixWidth(
                new SimpleTableStructure(columnNames, columnWidths));
    }

    /**
     * пересоздаёт таблицу по модели
     *
     * @param structure - структура таблицы
     */
    public void reCreateTableModel(TableStructure structure) {
        objectTable.reCreateTableModel(structure);
    }

    /**
     * пересоздаёт таблицу по ключам
     *
     * @param columnNames - название столбцов
     * @param columnWidths - их размеры
     */
    public void reCreateTableModel(String[] columnNames, Integer[] columnWidths) {
        objectTable.reCreateTableModel(
                new SimpleTableStructure(columnNames, columnWidths));
    }

    /**
     * пересоздаёт таблицу по ключам с фиксом
     *
     * @param structure
     */
    public void reCreateTableModelFixWidth(TableStructure structure) {
        objectTable.reCreateTableModelFixWidth(structure);
    }

    /**
     * пересоздаёт таблицу по ключам с фиксом
     *
     * @param columnNames
     * @param columnWidths
     */
    public void reCreateTableModelFixWidth(String[] columnNames,
            Integer[] columnWidths) {
        objectTable.reCreateTableModelFixWidth(
                new SimpleTableStructure(columnNames, columnWidths));
    }

    /**
     * добавляет строку в таблицу
     *
     * @param object строка, которую надо добавить
     */
    public void insertLine(TableRow object) {
        objectTable.getObjectTableModel().insertLine(object);
        count++;
        // update() reloads the current page from hql and replaces the model list. The rows shown
        // afterwards are therefore whatever the query returns. count is only the locally adjusted
        // total used for the labels.
        update();
    }

    /**
     * вставить лист полный таблицы
     *
     * @param list лист строк таблицы
     */
    @SuppressWarnings("unchecked")
    public void insertList(List<TableRow> list) {
        objectTable.getObjectTableModel().insertList(list);
        // Adds the list size to count, then reloads the current page in the same way as
        // insertLine.
        count += list.size();
        update();
    }

    /**
     * удалить строку таблицы
     *
     * @param row строка, которую надо удалить
     */
    public void deleteLine(int row) {
        objectTable.getObjectTableModel().deleteLine(row);
    }

    /**
     * обновляет таблицу
     */
    public void updateTable() {
        objectTable.getObjectTableModel().updateTable();
    }

    /**
     * чистит всю таблицу
     */
    public void clearTable() {
        objectTable.getObjectTableModel().clearTable();
    }

    /**
     * обновляет таблицу и добавляет в неё строки
     *
     * @param newList новый список
     */
    @SuppressWarnings("unchecked")
    private void updateTable(List<TableRow> newList) {
        objectTable.getObjectTableModel().updateTable(newList);
    }

    /**
     * получение index строки (с учётом сортировки)
     * @param tableRow
     * @return 
     */
    private Integer getRow(TableRow tableRow) {
        // indexOf matches by equals(), so an equal but different instance is found. The model
        // index is converted to a view index only when a sorter is installed.
        int row = objectTable.getObjectTableModel().getList().indexOf(
                tableRow);
        if (row == -1) {
            return -1;
        }

        if (objectTable.getRowSorter() == null) {
            return row;
        }

        return objectTable.getRowSorter().convertRowIndexToView(row);
    }

    /**
     * выделяет строку в таблице
     *
     * @param tableRow
     */
    public void setSelectedRow(TableRow tableRow) {
        int row = getRow(tableRow);
        if (row != -1) {
            // The int is boxed and dispatches to setSelectedRow(Integer), not back to the TableRow
            // overload.
            this.setSelectedRow(row);
        }
    }

    /**
     * выделяет строки в таблице
     *
     * @param list
     */
    public void setSelectedRows(List<TableRow> list) {
        // The model is refreshed before the view indexes are looked up. addRowSelectionInterval
        // extends the current selection and does not clear it.
        objectTable.getObjectTableModel().updateTable();
        for (TableRow tableRow : list) {
            int row = getRow(tableRow);
            if (row != -1) {
                objectTable.addRowSelectionInterval(row, row);
            }
        }
    }

    /**
     * Возвращает выбранную строку
     *
     * @return выбранная строка в таблице
     */
    public int getSelectedRow() {
        return objectTable.getSelectedRow();
    }

    /**
     * Array of are selected rows. Returns an empty array if no selection.
     *
     * @return индексы выбраных строк таблицы
     */
    public int[] getSelectedRows() {
        return objectTable.getSelectedRows();
    }

    /**
     * выбранная строка
     *
     * @return выбранная строка;
     */
    public TableRow getSelectedTableRow() {
        if (objectTable.getValue() == null) {
            return null;
        }
        return (TableRow) objectTable.getValue();
    }

    /**
     * выбранные строки
     *
     * @return выбранные строки; если нет - null
     */
    public List<TableRow> getSelectedTableRows() {
        // An empty selection returns null, not an empty list, so callers must check for null.
        if (objectTable.getValues() == null) {
            return null;
        }
        if (objectTable.getValues().isEmpty()) {
            return null;
        }
        List<TableRow> list = new ArrayList();
        for (Object object : objectTable.getValues()) {
            list.add((TableRow) object);
        }
        return list;
    }

    /**
     * удалить табл стр из табл, и обновить таблицу
     *
     * @param tableRow
     */
    public void deleteFromTable(TableRow tableRow) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        // count is decremented before the reload, so the labels and buttons updated by the worker
        // see the new total.
        count--;
        model.getList().remove(tableRow);
        model.updateTable();
        update();
    }

    /**
     * добавить таблр строку в таблицу и обновить её
     *
     * @param tableRow
     */
    public void insertToTable(TableRow tableRow) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().add(tableRow);
        model.updateTable();
        count++;
        update();
    }

    /**
     * Добавить таблр строку в таблицу и выделить её
     * @param tableRow
     */
    public void insertToTableAndSelectNewRec(TableRow tableRow) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().add(tableRow);
        model.updateTable();
        count++;
        // There is no page reload here, so the added row stays in the model list. Only the lines
        // label is refreshed, not the page count label or the buttons.
        updateLblLines();
        int row = getRow(tableRow);
        if (row != -1) {
            this.setSelectedRow(row);
        }
    }

    /**
     * выбрать конкретную строку в таблице
     *
     * @param row
     */
    public void setSelectedRow(Integer row) {
        // Negative indexes, including -1 for no selection, are ignored.
        if (row >= 0) {
            objectTable.setRowSelectionInterval(row, row);
            // The scroll target assumes every row has the table's fixed row height. The viewport
            // moves only when the row's top is out of view, so a visible row does not jump.
            Point point = new Point(0, objectTable.getRowHeight() * row);
            if (!scrollPane.getViewport().getViewRect().contains(point)) {
                scrollPane.getViewport().setViewPosition(point);
            }
        }
    }

    /**
     * проверка на наличие стр в таблице
     *
     * @param tableRow
     * @return
     */
    public boolean isHasTableRowInTable(TableRow tableRow) {
        return (objectTable.getObjectTableModel().getList().indexOf(tableRow)
                != -1);
    }

    /**
     * заменить запись в таблице и обновить её
     *
     * @param tableRow
     */
    public void changeRowInTable(TableRow tableRow) {
        if (!isHasTableRowInTable(tableRow)) {
            return;
        }

        int sel = objectTable.getSelectedRow();
        ObjectTableModel model = objectTable.getObjectTableModel();
        // set() at the equals() index swaps the old instance for the passed one. The selection is
        // saved as a view index and reapplied after updateTable().
        model.getList().set(model.getList().indexOf(tableRow), tableRow);
        model.updateTable();
        if (sel != -1) {
            setSelectedRow(sel);
        }
    }

    /**
     * заменить записи в таблице и обновить её
     *
     * @param list
     */
    public void changeRowsInTable(List<TableRow> list) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        
        for (TableRow tableRow : list) {
            if (!isHasTableRowInTable(tableRow)) {
                continue;
            }
            // Rows absent from the model are skipped. The selection loop below adds to any
            // existing selection instead of replacing it.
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

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
    }
    // Variables declaration - do not modify                     
    private javax.swing.JButton btnFirst;
    private javax.swing.JButton btnLast;
    private javax.swing.JButton btnNext;
    private javax.swing.JButton btnPrevious;
    private javax.swing.JLabel lblPage;
    private javax.swing.JLabel lblCount;
    private javax.swing.JLabel lblLines;
    private javax.swing.JPanel navPanel;
    private ObjectTable objectTable;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JTextField txtNumber;
    // End of variables declaration                   

    private void initComponents() {
        navPanel = new JPanel();
        btnFirst = new JButton();
        btnPrevious = new JButton();
        btnNext = new JButton();
        btnLast = new JButton();
        txtNumber = new JTextField();
        lblCount = new JLabel();
        lblPage = new JLabel();
        lblLines = new JLabel();
        scrollPane = new JScrollPane();
        objectTable = new ObjectTable();

        setLayout(new GridBagLayout());

        navPanel.setLayout(new GridBagLayout());

        btnFirst.setIcon(
                new ImageIcon(
                        getClass().getResource("/ru/galrivo/util/image/first_16.png"))); // NOI18N
        btnFirst.setMinimumSize(new Dimension(28, 23));
        btnFirst.setPreferredSize(new Dimension(28, 23));
        btnFirst.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFirstActionPerformed(evt);
            }
        });
        // Default constraints place First and Previous in relative columns 0 and 1, ahead of the
        // label (2), field (3), page count (4), Next (5) and Last (6).
        navPanel.add(btnFirst, new GridBagConstraints());

        btnPrevious.setIcon(
                new ImageIcon(
                        getClass().getResource("/ru/galrivo/util/image/previous_16.png"))); // NOI18N
        btnPrevious.setMinimumSize(new Dimension(27, 23));
        btnPrevious.setPreferredSize(new Dimension(27, 23));
        btnPrevious.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnPreviousActionPerformed(evt);
            }
        });
        navPanel.add(btnPrevious, new GridBagConstraints());

        btnNext.setIcon(
                new ImageIcon(
                        getClass().getResource("/ru/galrivo/util/image/next_16.png"))); // NOI18N
        btnNext.setMinimumSize(new Dimension(27, 23));
        btnNext.setPreferredSize(new Dimension(27, 23));
        btnNext.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        navPanel.add(btnNext, gridBagConstraints);

        btnLast.setIcon(
                new ImageIcon(
                        getClass().getResource("/ru/galrivo/util/image/lst_16.png"))); // NOI18N
        btnLast.setMinimumSize(new Dimension(28, 23));
        btnLast.setPreferredSize(new Dimension(28, 23));
        btnLast.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnLastActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        navPanel.add(btnLast, gridBagConstraints);

        txtNumber.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        txtNumber.setHorizontalAlignment(SwingConstants.CENTER);
        // These texts are placeholders for layout sizing. They are overwritten on the first load
        // by TableFillerStart.
        txtNumber.setText("123");
        txtNumber.setToolTipText("");
        txtNumber.setMinimumSize(new Dimension(35, 21));
        txtNumber.setPreferredSize(new Dimension(35, 21));
        txtNumber.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                txtNumberFocusLost(evt);
            }
        });
        txtNumber.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                txtNumberActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 1, 0, 1);
        navPanel.add(txtNumber, gridBagConstraints);

        lblCount.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        lblCount.setText("из 12500000");
        lblCount.setMinimumSize(new Dimension(38, 19));
        lblCount.setPreferredSize(new Dimension(38, 19));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 3, 0, 3);
        navPanel.add(lblCount, gridBagConstraints);

        lblPage.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        lblPage.setText("Страница");
        lblPage.setMinimumSize(new Dimension(55, 19));
        lblPage.setPreferredSize(new Dimension(55, 19));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 3, 0, 3);
        navPanel.add(lblPage, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 0);
        add(navPanel, gridBagConstraints);

        lblLines.setHorizontalAlignment(SwingConstants.RIGHT);
        lblLines.setText("Отображенные строки 1-100 из 517");
        lblLines.setMaximumSize(new Dimension(250, 16));
        lblLines.setMinimumSize(new Dimension(300, 19));
        lblLines.setPreferredSize(new Dimension(300, 19));
        lblLines.setVerticalTextPosition(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        // The table cell has no grid position set, so it goes into the next relative cell and
        // spans both columns above the row 2 navigation bar.
        gridBagConstraints.insets = new Insets(0, 8, 2, 5);
        add(lblLines, gridBagConstraints);

        // Placeholder model. The real model comes from createTableModel or reCreateTableModel.
        objectTable.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));
        scrollPane.setViewportView(objectTable);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scrollPane, gridBagConstraints);
    }

    private void btnPreviousActionPerformed(ActionEvent evt) {
        // There is no bound check here. The page stays in range only because accessBtns() disables
        // Previous on page 0 and Next on the last page.
        number--;
        update();
    }

    private void btnNextActionPerformed(ActionEvent evt) {
        number++;
        update();
    }

    private void btnFirstActionPerformed(ActionEvent evt) {
        number = 0;
        update();
    }

    private void btnLastActionPerformed(ActionEvent evt) {
        // divide() is already the zero-based index of the last page, so it is assigned as is.
        number = divide();
        update();
    }

    private void txtNumberActionPerformed(ActionEvent evt) {
        if (txtNumber.getText().isEmpty()) {
            txtNumber.setText(Integer.toString(number + 1));
        }
        // The DigitFilter limits the field to digits, and the empty case is handled above, so
        // parseInt gets a digit string. Typing 3 selects page index 2.
        int tNumber = Integer.parseInt(txtNumber.getText()) - 1;
        // Page numbers outside 1..divide()+1 are ignored. The text below then reverts to the
        // current page.
        if (tNumber >= 0 && tNumber <= divide()) {
            number = tNumber;
            update();
        }
        txtNumber.setText(Integer.toString(number + 1));
    }                                             

    private void txtNumberFocusLost(FocusEvent evt) {
        // Leaving the field without pressing Enter throws away the typed value and shows the
        // current page again.
        txtNumber.setText(
                Integer.toString(number + 1));
    }
}
