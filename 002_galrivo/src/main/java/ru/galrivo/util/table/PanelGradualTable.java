package ru.galrivo.util.table;

import java.awt.Dimension;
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

import ru.galrivo.util.HibernateSession;
import ru.galrivo.util.InterformListener;

/**
 * Панель, отображающая данные в таблице
 * плюс прогресс бар в нижней части панели
 */
public class PanelGradualTable extends JPanel implements PanelTable {

    /**
     * Класс, отвечающий за заполнение таблицы
     */
    private TableGradualFiller fillerTable = new TableGradualFiller();

    /**
     * Наблюдатель для завершения процесса заполнения таблицы
     */
    private InterformListener fillerTableObserver = null;

    /**
     * Создает новый экземпляр панели данных
     */
    public PanelGradualTable() {
        // Creates objectTable, scrollPane and progress. Every delegating method below depends on
        // them.
        initComponents();
    }

    /**
     * Добавляет ячейку к списку редактируемых ячеек.
     *
     * @param row Номер строки, содержащей ячейку.
     * @param column Номер столбца, содержащего ячейку.
     * @see ObjectTableModel#addEditableCell(int, int)
     */
    public void addEditableCell(int row, int column) {
        objectTable.getObjectTableModel().addEditableCell(row, column);
    }

    /**
     * Очищает список редактируемых ячеек.
     * @see ObjectTableModel#clearAllEditableCell()
     */
    public void clearAllEditableCell() {
        objectTable.getObjectTableModel().clearAllEditableCell();
    }

    /**
     * Добавляет строку к списку редактируемых ячеек.
     *
     * @param row Номер строки, содержащей ячейки.
     * @see ObjectTableModel#addEditableRow(int)
     */
    public void addEditableRow(int row) {
        objectTable.getObjectTableModel().addEditableRow(row);
    }

    /**
     * Добавляет столбец к списку редактируемых ячеек.
     *
     * @param column Номер столбца.
     * @see ObjectTableModel#addEditableColumn(int)
     */
    public void addEditableColumn(int column) {
        objectTable.getObjectTableModel().addEditableColumn(column);
    }

    /**
     * Очищает список редактируемых строк.
     *
     * @see ObjectTableModel#clearEditableRow()
     *
     */
    public void clearEditableRow() {
        objectTable.getObjectTableModel().clearEditableRow();
    }

    /**
     * Очищает список редактируемых столбцов.
     *
     * @see ObjectTableModel#clearEditableColumn()
     */
    public void clearEditableColumn() {
        objectTable.getObjectTableModel().clearEditableColumn();
    }

    /**
     * Возвращает модель для объектной таблицы.
     *
     * @return Модель объектной таблицы.
     */
    @Override
    public ObjectTableModel getObjectTableModel() {
        return objectTable.getObjectTableModel();
    }

    /**
     * Возвращает объект, отвечающий за заполнение таблицы
     * @return TableGradualFiller - объект, отвечающий за заполнение таблицы
     */
    public TableGradualFiller getFiller() {
        return fillerTable;
    }

    /**
     * Останавливает процесс заполнения таблицы (если таковой происходит)
     */
    public void stopFiller() {
        fillerTable.stop();
    }

    /**
     * Запускает процесс заполнения таблицы данными, удовлетворяющими запросу,
     * находящемуся в hql
     */
    public void updateFillerGradual(HibernateSession hibernateSession, String hql, int count) {
        // The running filler is stopped before the field is replaced. After this, stopFiller and
        // getFiller act only on the newest filler.
        fillerTable.stop();

        // A fresh filler is made on every call. The observer is attached before execute, so
        // completion reaches it. A later setFillerObserver only affects the next call.
        fillerTable = new TableGradualFiller(hibernateSession, this, hql);
        fillerTable.setMainStep(1000);
        fillerTable.setObserver(fillerTableObserver);
        // count is the expected total the progress bar is scaled to.
        fillerTable.setProgressBar(progress, count);
        fillerTable.execute();
    }

    /**
     * Устанавливает наблюдателя за процессом заполнения таблицы
     */
    public void setFillerObserver(InterformListener observer) {
        fillerTableObserver = observer;
    }

    /**
     * Устанавливает для объектной таблицы сортировщик по умолчанию.
     */
    public void useDefaultSorter() {
        objectTable.setRowSorter(UniversalSorter.getSorter(getTable()));
    }

    /**
     * Возвращает объектную таблицу для работы с приложением.
     *
     * @return Объектная таблица.
     */
    @Override
    public ObjectTable getTable() {
        return objectTable;
    }

    /**
     * Проверяет: Выбрана ли первая строка на текущий момент или нет.
     * @return True - Выбрана ли первая строка на текущий момент.
     *         <br>False - Если на момент вызова метода строка не выбрана.
     *
     */
    public boolean isFirstRowSelected() {
        if (getSelectedTableRow() == null) {
            return false;
        }
        // getSelectedRow is a view index, so with a sorter this checks the row shown first.
        return (getSelectedRow() == 0);
    }

    /**
     * Проверяет: Выбрана ли последняя строка на текущий момент.
     * @return True - Выбрана ли последняя строка на текущий момент.
     *         <br>False - Если на момент вызова метода строка не выбрана.
     */
    public boolean isLastRowSelected() {
        if (getSelectedTableRow() == null) {
            return false;
        }
        // Compares the view index with the last model index. For example, with 10 rows it is true
        // when view row 9 is selected.
        return (getSelectedRow() == getTable().getModel().getRowCount() - 1);
    }

    /**
     * Возвращает область отображения таблицы.
     *
     * @return Область отображения таблицы.
     */
    @Override
    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * Возвращает значение выбранного объекта из таблицы.
     *
     * @return Значение выбранного объекта из таблицы.
     */
    public Object getValue() {
        return objectTable.getValue();
    }

    /**
     * Возвращает список значений выбранных объектов из таблицы.
     *
     * @return Список значений выбранных объектов из таблицы.
     */
    public Object getValues() {
        return objectTable.getValues();
    }

    /**
     * Создает модель таблицы по переданной структуре.
     *
     * @param structure Структура таблицы.
     */
    public void createTableModel(TableStructure structure) {
        objectTable.createTableModel(structure);
    }

    /**
     * То же, что и createTableModel, только фиксированная ширина.
     *
     * @param structure Структура таблицы.
     * @see #createTableModel
     */
    public void createTableModelFixWidth(TableStructure structure) {
        objectTable.createTableModelFixWidth(structure);

    }

    /**
     * Создает модель таблицы по заголовкам columnNames с ширинами columnWidths.
     *
     * @param columnNames Массив заголовков таблицы.
     * @param columnWidths Массив ширин для столбцов таблицы.
     */
    public void createTableModel(String[] columnNames, Integer[] columnWidths) {
        objectTable.createTableModel(new SimpleTableStructure(columnNames, columnWidths));

    }

    /**
     * То же, что и createTableModel, только фиксированная ширина.
     *
     * @param columnNames Массив заголовков таблицы.
     * @param columnWidths Массив ширин для столбцов таблицы.
     */
    public void createTableModelFixWidth(String[] columnNames, Integer[] columnWidths) {
        objectTable.createTableModelFixWidth(new SimpleTableStructure(columnNames, columnWidths));
    }

    /**
     * Заполняет таблицу используя модель из формы таблицы, с применением другой структуры таблицы.
     * @param structure Структура таблицы.
     */
    public void reCreateTableModel(final TableStructure structure) {
        objectTable.reCreateTableModel(structure);
    }

    /**
     * Заполняет таблицу используя модель из формы таблицы, с применением другой структуры таблицы.
     * @param columnNames Массив заголовков таблицы.
     * @param columnWidths Массив ширин для столбцов таблицы.
     */
    public void reCreateTableModel(final String[] columnNames, final Integer[] columnWidths) {
        objectTable.reCreateTableModel(new SimpleTableStructure(columnNames, columnWidths));
    }

    /**
     * Заполняет таблицу используя модель из формы таблицы, с применением другой структуры таблицы.
     * @param structure Структура таблицы.
     */
    public void reCreateTableModelFixWidth(final TableStructure structure) {
        objectTable.reCreateTableModelFixWidth(structure);
    }

    /**
     * Заполняет таблицу используя модель из формы таблицы, с применением другой структуры таблицы.
     * @param columnNames Массив заголовков таблицы.
     * @param columnWidths Массив ширин для столбцов таблицы.
     */
    public void reCreateTableModelFixWidth(final String[] columnNames, final Integer[] columnWidths) {
        objectTable.reCreateTableModelFixWidth(new SimpleTableStructure(columnNames, columnWidths));
    }

    /**
     * Позволяет добавить строку в таблицу.
     *
     * @param object Добавляемый элемент.
     */
    public void insertLine(TableRow object) {
        objectTable.getObjectTableModel().insertLine(object);
    }

    /**
     * Добавляет содержимое списка в таблицу.
     *
     * @param list Список элементов, содержимое которого добавляется в таблицу.
     */
    @Override
    public void insertList(List<TableRow> list) {
        objectTable.getObjectTableModel().insertList(list);
    }

    /**
     * Удаляет строку из таблицы.
     *
     * @param line Номер удаляемой строки.
     */
    public void deleteLine(int line) {
        objectTable.getObjectTableModel().deleteLine(line);
    }

    /**
     * Обновить таблицу, вывести содержимое списка в таблицу.
     */
    public void updateTable() {
        objectTable.getObjectTableModel().updateTable();
    }

    /**
     * Очищает таблицу.
     */
    public void clearTable() {
        objectTable.getObjectTableModel().clearTable();
    }

    /**
     * Обновляет таблицу, выводит данные из newList на экран.
     *
     * @param newList Список для вывода на экран.
     */
    @Override
    public void updateTable(List<TableRow> newList) {
        objectTable.getObjectTableModel().updateTable(newList);
    }

    /**
     * Делает активной строку с определенным номером
     * и прокручивает таблицу к ней, если она не видна.
     * @param row Номер строки для выбора.
     */
    @Override
    public void setSelectedRow(Integer row) {
        // Negative rows, such as the -1 from getRow, are ignored. A valid row replaces the current
        // selection.
        if (row >= 0) {
            objectTable.setRowSelectionInterval(row, row);

            // Assumes every row has the same height. For example, row 5 with a row height of 16
            // gives y = 80.
            Point point = new Point(0, objectTable.getRowHeight() * row);

            // Scrolls only when the row's top-left point is out of view, so a visible row does not
            // make the view jump.
            if (!scrollPane.getViewport().getViewRect().contains(point)) {
                scrollPane.getViewport().setViewPosition(point);
            }
        }
    }

    /**
     * Возвращает номер строки в представлении для переданного tableRow.
     * Номер строки может меняться от сортировки.
     * @param tableRow Искомая строка.
     * @return Integer - номер строки, если такого TableRow на текущей таблице нет,
     *         тогда -1
     */
    private Integer getRow(TableRow tableRow) {
        // Looks the row up in the model list using equals. The index is then converted to view
        // order, because sorting moves rows. -1 is returned before conversion, since
        // convertRowIndexToView throws for an index outside the model.
        int row = objectTable.getObjectTableModel().getList().indexOf(tableRow);

        if (row == -1) {
            return -1;
        }
        if (objectTable.getRowSorter() != null) {
            row = objectTable.getRowSorter().convertRowIndexToView(row);
        }
        return row;
    }

    /**
     * Делает активной переданную строку.
     *
     * @param tableRow Строка для выбора.
     */
    @Override
    public void setSelectedRow(TableRow tableRow) {
        int row = getRow(tableRow);
        if (row != -1) {
            setSelectedRow(row);
        }
    }

    /**
     * Делает активными строки, соответствующие элементам списка
     *
     * @param list Список для выделения в таблице.
     */
    public void setSelectedRows(List<TableRow> list) {
        // The model is refreshed before rows are mapped to view indexes. Matching rows are added
        // to the existing selection, which is not cleared first.
        objectTable.getObjectTableModel().updateTable();
        int row;
        for (TableRow tableRow : list) {
            row = getRow(tableRow);
            if (row != -1) {
                objectTable.addRowSelectionInterval(row, row);
            }
        }
    }

    /**
     * Возвращает номер выбранной строки из таблицы.
     *
     * @return Номер выбранной строки из таблицы.
     */
    public int getSelectedRow() {
        return objectTable.getSelectedRow();
    }

    /**
     * Возвращает массив номеров выбранных строк.
     *
     * @return Массив номеров выбранных строк.
     */
    public int[] getSelectedRows() {
        return objectTable.getSelectedRows();
    }

    /**
     * Возвращает активный элемент таблицы.
     * @return Активный элемент таблицы или null.
     */
    @Override
    public TableRow getSelectedTableRow() {
        // Null when nothing is selected. A selected value that is not a TableRow throws
        // ClassCastException.
        if (objectTable.getValue() == null) {
            return null;
        }
        return (TableRow) objectTable.getValue();

    }

    /**
     * Возвращает список активных строк таблицы.
     *
     * @return Список активных строк таблицы или null, если ничего не выбрано.
     */
    public List<TableRow> getSelectedTableRows() {
        // An empty selection gives null, not an empty list, so callers must check for null.
        if (objectTable.getValues() == null || objectTable.getValues().isEmpty()) {
            return null;
        }

        List<TableRow> list = new ArrayList<TableRow>();
        for (Object object : objectTable.getValues()) {
            list.add((TableRow) object);
        }
        return list;
    }


    /**
     * Убирает из таблицы и модели tableRow
     *
     * @param tableRow Удаляемый объект.
     */
    public void deleteFromTable(TableRow tableRow) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        // Removes the first element equal to tableRow. Nothing changes on screen until updateTable
        // runs.
        model.getList().remove(tableRow);

        model.updateTable();
    }

    /**
     * Добавляет tableRow в таблицу и в список для работы с моделью данных таблицы.
     *
     * @param tableRow Добавляемый объект модели таблицы.
     */
    public void insertToTable(TableRow tableRow) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        // Appended to the end of the model list. With a sorter, its view position may differ.
        model.getList().add(tableRow);

        model.updateTable();
    }

    /**
     * Добавляет tableRow в таблицу и в список для работы с моделью данных таблицы.
     * После вставки, осуществляет выбор в таблице вставленной строки
     *
     * @param tableRow Добавляемый объект модели таблицы.
     */
    public void insertToTableAndSelectNewRec(TableRow tableRow) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().add(tableRow);

        model.updateTable();
        // The view index is looked up after updateTable so it reflects the refreshed, sorted view.
        int row = getRow(tableRow);
        if (row != -1) {
            setSelectedRow(row);
        }    
    }

    /**
     * Вставляет tableRow в список модели данных таблицы по индексу index.
     * После вставки, осуществляет выбор в таблице вставленной строки
     *
     * @param index Позиция вставки в списке модели.
     * @param tableRow Добавляемый объект модели таблицы.
     */
    public void insertToTableAndSelectNewRec(int index, TableRow tableRow) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        // index is a model list position from 0 to size. A value outside that range throws
        // IndexOutOfBoundsException.
        model.getList().add(index, tableRow);

        model.updateTable();
        int row = getRow(tableRow);
        if (row != -1) {
            setSelectedRow(row);
        }
    }

    /**
     * Проверяет наличие строки newTableRow в таблице
     * @param newTableRow Искомая строка.
     * @return true, если строка есть в списке модели.
     */
    private boolean isHasTableRowInTable(TableRow newTableRow) {

        // Matching uses equals, so a different instance equal to a stored row counts as present.
        return (objectTable.getObjectTableModel().getList().indexOf(newTableRow) != -1);
    }

    /**
     * Обновляет строку в таблице и в модели.
     *
     * @param newTableRow Новое значение строки.
     */
    public void changeRowInTable(TableRow newTableRow) {

        // Строки нет в таблице - менять нечего
        if (!isHasTableRowInTable(newTableRow)) {
            return;
        }

        // The selection is saved as a view index and restored by index, not by object. If the
        // update reorders rows, a different row may end up selected.
        int sel = objectTable.getSelectedRow();
        ObjectTableModel model = objectTable.getObjectTableModel();
        // Swaps the stored element equal to newTableRow for the new instance, so its current field
        // values are displayed.
        model.getList().set(model.getList().indexOf(newTableRow), newTableRow);
        model.updateTable();

        if (sel != -1) // Восстанавливаем прежнее выделение
        {
            setSelectedRow(sel);
        }
    }

    /**
     * Обновляет строки таблицы и выделяет их
     * @param newList Строки для обновления в таблице
     */
    public void changeRowsInTable(List<TableRow> newList) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        
        // Rows absent from the model are skipped. This method never adds rows.
        for (TableRow newTableRow : newList) {
            if (!isHasTableRowInTable(newTableRow)) {
                continue;
            }

            model.getList().set(model.getList().indexOf(newTableRow), newTableRow);
        }

        // One refresh after all replacements, not one per row.
        model.updateTable();

        //Выделяем
        for (TableRow newTableRow : newList) {
            int row = getRow(newTableRow);
            if (row != -1) {
                objectTable.addRowSelectionInterval(row, row);
            }
        }
    }

    public static void main(String[] args) {
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollPane = new JScrollPane();
        objectTable = new ObjectTable();
        progress = new JProgressBar();

        setLayout(new GridBagLayout());

        // A small preferred size lets the GridBag weights, not the table's content, decide how
        // large the scroll pane becomes.
        scrollPane.setPreferredSize(new Dimension(100, 100));
        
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

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The table cell takes all extra space in both directions. The progress row has no
        // vertical weight, so it keeps its own height.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scrollPane, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Makes the progress bar 4 pixels shorter than its preferred height.
        gridBagConstraints.ipady = -4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        // Leaves a 2-pixel gap between the table and the progress bar.
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        add(progress, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ObjectTable objectTable;
    private JProgressBar progress;
    private JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables
}
