package ru.galrivo.util.table;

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

public class PanelNavigateTable2 extends JPanel {

    private int numberOfLines=50;
    private int number=0; //текущая старница - от нуля
    private int begin=0;  //начальный номер записи в текущей странице (от нулевой записи)
    private String hql;
    private int count;    //количество записей всего
    private HibernateSession hibernateSession;
    private int lastLoad; //номер последней начатой загрузки: показывается только её страница


    public PanelNavigateTable2() {
        // The filter is set after initComponents, because txtNumber is created there.
        initComponents();
        ((AbstractDocument)txtNumber.getDocument()).setDocumentFilter(new DigitFilter());
    }
    public void setNumberOfLines(int numberOfLines){
        this.numberOfLines=numberOfLines;
    }
    //обновляет таблицу для текущих number и numberOfLines
    public void update(){
        // A SwingWorker runs only once, so every refresh builds a new one. It reloads page number
        // with numberOfLines rows from hql, which needs updateNavigateTable to have been called
        // first.
        TableFillerUpdater filler = new TableFillerUpdater();
        filler.execute();
    }


    //обновить lblLines для текущих number и numberOfLines - показывает номера строк по выбраной страницы
    private void updateLblLines(){
        String lineStart=Integer.toString(Math.min(number*numberOfLines+1, count));
        String lineEnd;
        // On the last page the end is the total: count=120, numberOfLines=50, number=2
        // gives "101-120".
        if (number==divide())
            lineEnd=Integer.toString(count);
        else
            lineEnd=Integer.toString(number*numberOfLines+numberOfLines);

        lblLines.setText("Отображенные строки "+lineStart+"-"+lineEnd+" из "+Integer.toString(count));
    }

    //в зависимости от того, где мы находимся (первая, последня страница) подсвечиваем кнапку btnNext,btnPrevious, btnLast, btnFirst
    private void accessBtns(){
        // Enable all four buttons, then disable by position. With a single page, number is both 0
        // and divide(), so all four end up disabled.
        btnFirst.setEnabled(true);
        btnLast.setEnabled(true);
        btnNext.setEnabled(true);
        btnPrevious.setEnabled(true);
        if (number==0){            //если мы на первой
            btnFirst.setEnabled(false);
            btnPrevious.setEnabled(false);
        }
        if (number==divide()){      //если на последне
            btnNext.setEnabled(false);
            btnLast.setEnabled(false);
        }
    }
    //возвращает номер последней страницы - от нуля
    private int divide(){
        // Last page index, counted from zero: count=120, numberOfLines=50 gives floor(2.38)=2, so
        // pages 0..2 with 20 rows on page 2; count=100 gives 1. numberOfLines must be positive.
        double res= (double)Math.max(count-1,0)/numberOfLines;
        return (int) Math.floor(res);
    }

    //Обновить значения...
    public void updateNavigateTable(HibernateSession hibernateSession,String hql,int count){
        // Stores the session and the query for later update() calls. Then it shows the given
        // total and reloads the page.
        this.hibernateSession=hibernateSession;
        this.hql=hql;
        this.count=count;
        this.number=0;

        TableFillerStart filler = new TableFillerStart();
        filler.execute();
    }


    /** начало загрузки таблицы */
    class TableFillerStart extends SwingWorker<Integer, Integer> {

        private final int load = ++lastLoad;

        private void updateTableInEDT(final List list){
            // doInBackground runs off the EDT, so the Swing components are changed only through
            // invokeLater. number is set here too, and before the load in updateNavigateTable.
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        if (load != lastLoad) return; // a later load shows its own page
                        PanelNavigateTable2.this.number=0;
                        // Page count shown to the user is divide()+1: count=120, numberOfLines=50
                        // shows "из 3".
                        lblCount.setText("из "+Integer.toString(divide()+1));
                        txtNumber.setText(Integer.toString(number+1));
                        updateLblLines();
                        updateTable(list);
                        accessBtns();
                    }
                }
            );
        }

        @Override
        protected Integer doInBackground() throws Exception {
            // получить данные
            Session session=null;
            try {
                session= hibernateSession.openSession();

                // number was reset to 0 by updateNavigateTable, so this reads the first page.
                begin = number*numberOfLines;
                List list= session.createQuery(hql).setFirstResult(begin).setMaxResults(numberOfLines).list();
                updateTableInEDT(list);
                // The page list is already built when it goes to the EDT. clear then detaches
                // those entities from the session before it is closed (there is nothing to flush,
                // and a flush outside a transaction throws).
                session.clear();
            }
            catch (HibernateException e) {
                hibernateSession.closeSession();
                e.printStackTrace();
                throw e;
            }
            finally {
                // The session is closed here only if it is still open, after both a normal return
                // and the catch branch.
                if (session!=null && session.isOpen()) hibernateSession.closeSession();
            }
            return null;
        }

        @Override
        protected void process(List<Integer> chunks) {
        }

        @Override
        protected void done() {
            // get() rethrows whatever doInBackground threw, wrapped in ExecutionException. Without
            // it, the failure would not be printed.
            try {
                get();
            } catch (ExecutionException e) {
                e.getCause().printStackTrace();
            } catch (InterruptedException e) {
                e.getCause().printStackTrace();
            }
        }
    }


    /** загрузка текущей страницы таблицы */
    class TableFillerUpdater extends SwingWorker<Integer, Integer> {

        private final int load = ++lastLoad;

        private void updateTableInEDT(final List list){
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        if (load != lastLoad) return; // a later load shows its own page
                        txtNumber.setText(Integer.toString(number+1));
                        updateLblLines();
                        updateTable(list);
                        accessBtns();
                    }
                }
            );
        }

        @Override
        protected Integer doInBackground() throws Exception {
            // получить данные
            Session session=null;
            try {
                session= hibernateSession.openSession();
                begin = number*numberOfLines;
                List list= session.createQuery(hql).setFirstResult(begin).setMaxResults(numberOfLines).list();
                updateTableInEDT(list);
                session.clear();
            }
            catch (HibernateException e) {
                hibernateSession.closeSession();
                e.printStackTrace();
                throw e;
            }
            finally {
                if (session!=null && session.isOpen()) hibernateSession.closeSession();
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


    //редактировать значение ячейки таблицы
    public void addEditableCell(int row,int column) {
        objectTable.getObjectTableModel().addEditableCell(row,column);
    }
    //удалить все редактируемые значения
    public void clearAllEditableCell() {
        objectTable.getObjectTableModel().clearAllEditableCell();
    }
    //сделать строку редактируемой. за исключением ячеика в editableCells
    public void addEditableRow(int row) {
        objectTable.getObjectTableModel().addEditableRow(row);
    }
    //сделать колонку редактируемой. за исключением ячеика в editableCells
    public void addEditableColumn(int column) {
        objectTable.getObjectTableModel().addEditableColumn(column);
    }
    //убрать все редактируемые строки
    public void clearEditableRow() {
        objectTable.getObjectTableModel().clearEditableRow();
    }
    public void clearEditableColumn() {
        objectTable.getObjectTableModel().clearEditableColumn();
    }
    //установить Сортировщик по-умолчанию
    public void useDefaultSorter() {
        objectTable.setRowSorter(UniversalSorter.getSorter(getTable()));
    }


    public ObjectTable getTable() {
       return objectTable;
    }
    public boolean isFirstRowSelected() {
        // With no selected value this answers false, whatever getSelectedRow returns.
        if (getSelectedTableRow()==null) return false;
        return getSelectedRow()==0;
    }
    public boolean isLastRowSelected() {
        if (getSelectedTableRow()==null) return false;
        return getSelectedRow()==getTable().getModel().getRowCount()-1;
    }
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
    public void createTableModel(String[] columnNames,Integer[] columnWidths) {
        objectTable.createTableModel(new SimpleTableStructure(columnNames,columnWidths));
    }
    public void createTableModelFixWidth(String[] columnNames,Integer[] columnWidths) {
        objectTable.createTableModelFixWidth(new SimpleTableStructure(columnNames,columnWidths));
    }

    public void reCreateTableModel(TableStructure structure) {
        objectTable.reCreateTableModel(structure);
    }
    public void reCreateTableModel(String[] columnNames,Integer[] columnWidths) {
        objectTable.reCreateTableModel(new SimpleTableStructure(columnNames,columnWidths));
    }  
    public void reCreateTableModelFixWidth(TableStructure structure) {
        objectTable.reCreateTableModelFixWidth(structure);
    }
    public void reCreateTableModelFixWidth(String[] columnNames,Integer[] columnWidths) {
        objectTable.reCreateTableModelFixWidth(new SimpleTableStructure(columnNames,columnWidths));
    }


    public void insertLine(TableRow object) {
        objectTable.getObjectTableModel().insertLine(object);

        // The model change is followed by update(), which reloads the current page from hql and
        // replaces the model list. The local count keeps labels and buttons in step with the new
        // total without counting again.
        count++;
        update();
    }
    public void insertList(List<TableRow> list) {
        objectTable.getObjectTableModel().insertList(list);
        count=count+list.size();

        update();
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

    private void updateTable(List<TableRow> newList) {
        objectTable.getObjectTableModel().updateTable(newList);
    }

    /**
     * Looks the row up with equals in the model list, then turns the model index into a view index
     * when a sorter is active. Returns -1 if the row is absent.
     */
    private Integer getRow(TableRow tableRow){
        int row=objectTable.getObjectTableModel().getList().indexOf(tableRow);
        if (row==-1) return -1; //запись не найдена

        if (objectTable.getRowSorter()==null) return row;  //нет сортировки - возвращаем как есть

        //есть сортировка, переводим в видимый номер
        return objectTable.getRowSorter().convertRowIndexToView(row);
    }
    //выделение указанной записи в таблице
    public void setSelectedRow(TableRow tableRow) {
        // getRow returns a view index, which goes to the Integer overload that selects and
        // scrolls.
        int row=getRow(tableRow);
        if (row!=-1) {
            setSelectedRow(row);
        }
    }

    public void setSelectedRows(List<TableRow> list) {
        // The model is refreshed first, so the view indices from getRow match what is displayed.
        // addRowSelectionInterval adds to the current selection and does not replace it.
        objectTable.getObjectTableModel().updateTable();
        for (TableRow tableRow:list) {
            int row=getRow(tableRow);
            if (row!=-1) {
                objectTable.addRowSelectionInterval(row,row);
            }
        }
    }


    public int getSelectedRow() {
        return objectTable.getSelectedRow();
    }

    public int[] getSelectedRows() {
        return objectTable.getSelectedRows();
    }

    public TableRow getSelectedTableRow() {
        if (objectTable.getValue()==null) return null;
        return (TableRow) objectTable.getValue();
    }

    public List<TableRow> getSelectedTableRows() {
        // Returns null, not an empty list, when nothing is selected.
        if (objectTable.getValues()==null || objectTable.getValues().isEmpty()) return null;

        List<TableRow> list= new ArrayList();

        for (Object object:objectTable.getValues())
            list.add((TableRow)object);

        return list;
    }

    //удалить объект из модели таблицы и применить их к ней
    public void deleteFromTable(TableRow tableRow) {
        ObjectTableModel model=objectTable.getObjectTableModel();

        // count is kept in step by hand, because update() below does not count again.
        count--;

        //удаляем запись из списка
        model.getList().remove(tableRow);
        model.updateTable();

        update();
    }

    //добавляем объект в модель таблицы и применяем их к ней
    public void insertToTable(TableRow tableRow) {
        ObjectTableModel model=objectTable.getObjectTableModel();

        model.getList().add(tableRow);
        model.updateTable();

        count++;
        update();
    }

    /**
     * Unlike insertToTable, this does not reload the page, so the added row stays in the model and
     * can be selected. Only the line label is refreshed, with the raised count.
     */
    public void insertToTableAndSelectNewRec(TableRow tableRow) {
        ObjectTableModel model=objectTable.getObjectTableModel();

        model.getList().add(tableRow);
        model.updateTable();

        //добавили +1, чтоббы получить позицию добавленной записи
        count++;
        updateLblLines(); //обновить заголовок

        int row=getRow(tableRow);
        if (row!=-1) {
            setSelectedRow(row);
        }
    }


    public void setSelectedRow(Integer row) {
        // Negative indices, such as -1 from getRow, are ignored.
        if (row>=0) {
            objectTable.setRowSelectionInterval(row,row);
            // Top of the row is rowHeight*row, which holds only while all rows share one height.
            // The view scrolls only when that point is outside the visible area.
            Point p=new Point(0,objectTable.getRowHeight()*row);                    //верхняя точка выбранной строки
            if(!scrollPane.getViewport().getViewRect().contains(p)){                // если активная точка не попадает в видимую область то
                scrollPane.getViewport().setViewPosition(p);                        //смещаем на координаты p
            }
        }

    }



    //проверяем на наличие объекта в таблице. необходимо для доциональной проверки изменение данного объекта
    public boolean isHasTableRowInTable(TableRow tableRow){
        ObjectTableModel model=objectTable.getObjectTableModel();
        return model.getList().indexOf(tableRow)!=-1;
    }
    //обновить запись в таблице. проверяем прежде на наличие данной записи в таблице
    public void changeRowInTable(TableRow tableRow) {
        if (!isHasTableRowInTable(tableRow)) return;

        int sel=objectTable.getSelectedRow();

        ObjectTableModel model=objectTable.getObjectTableModel();

        // The replacement is found by equals, so the new object takes the slot of the equal old
        // one. The selection is then restored by its previous view index.
        model.getList().set(model.getList().indexOf(tableRow),tableRow);
        model.updateTable();

        if (sel!=-1) setSelectedRow(sel);
    }


    public void changeRowsInTable(List<TableRow> list) {
        ObjectTableModel model=objectTable.getObjectTableModel();

        for (TableRow tableRow:list) {
            // Rows missing from the list are skipped. All replacements are applied with a single
            // updateTable, and the selection is then widened to every changed row.
            if (!isHasTableRowInTable(tableRow)) continue;

            model.getList().set(model.getList().indexOf(tableRow),tableRow);
        }

        model.updateTable();

        for (TableRow tableRow:list) {
            int row=getRow(tableRow);
            if (row!=-1) {
                objectTable.addRowSelectionInterval(row,row);
            }
        }
    }


    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel lblPage;
    private JLabel lblCount;
    private JButton btnFirst;
    private JButton btnLast;
    private JButton btnNext;
    private JButton btnPrevious;
    private JLabel lblLines;
    private JPanel navPanel;
    private JScrollPane scrollPane;
    private JTextField txtNumber;
    private ObjectTable objectTable;
    // End of variables declaration//GEN-END:variables



    /**
    * This method is called from within the constructor to initialize the form.
    * WARNING: Do NOT modify this code. The content of this method is always
    * regenerated by the Form Editor.
    */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        scrollPane = new JScrollPane();
        objectTable = new ObjectTable();
        navPanel = new JPanel();
        btnFirst = new JButton();
        btnPrevious = new JButton();
        btnNext = new JButton();
        btnLast = new JButton();
        txtNumber = new JTextField();
        lblCount = new JLabel();
        lblPage = new JLabel();
        lblLines = new JLabel();

        setLayout(new GridBagLayout());

        scrollPane.setPreferredSize(new Dimension(100, 100));

        // This placeholder model is replaced by createTableModel or reCreateTableModel.
        objectTable.setModel(new DefaultTableModel(
            new Object[][] {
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

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scrollPane, gridBagConstraints);

        navPanel.setLayout(new GridBagLayout());

        btnFirst.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/util/image/first_16.png")));
        btnFirst.setMinimumSize(new Dimension(28, 23));
        btnFirst.setPreferredSize(new Dimension(28, 23));
        btnFirst.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                   btnFirstActionPerformed(evt);
              }
        });
        navPanel.add(btnFirst, new GridBagConstraints());

        btnPrevious.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/util/image/previous_16.png")));
        btnPrevious.setMinimumSize(new Dimension(27, 23));
        btnPrevious.setPreferredSize(new Dimension(27, 23));
        btnPrevious.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                   btnPreviousActionPerformed(evt);
              }
        });
        navPanel.add(btnPrevious, new GridBagConstraints());

        btnNext.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/util/image/next_16.png")));
        btnNext.setMinimumSize(new Dimension(27, 23));
        btnNext.setPreferredSize(new Dimension(27, 23));
        btnNext.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                   btnNextActionPerformed(evt);
              }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        navPanel.add(btnNext, gridBagConstraints);

        btnLast.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/util/image/lst_16.png")));
        btnLast.setMinimumSize(new Dimension(28, 23));
        btnLast.setPreferredSize(new Dimension(28, 23));
        btnLast.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                   btnLastActionPerformed(evt);
              }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        navPanel.add(btnLast, gridBagConstraints);

        txtNumber.setFont(new Font("Tahoma", 0, 12));
        txtNumber.setHorizontalAlignment(SwingConstants.CENTER);
        // These design-time texts are overwritten by the first load through updateNavigateTable.
        txtNumber.setText("123");
        txtNumber.setToolTipText("");
        txtNumber.setMinimumSize(new Dimension(35, 21));
        txtNumber.setPreferredSize(new Dimension(35, 21));
        txtNumber.addFocusListener(new FocusAdapter() {
              public void focusLost(FocusEvent evt) {
                   txtNumberFocusLost(evt);
              }
        });
        txtNumber.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                   txtNumberActionPerformed(evt);
              }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 1, 0, 1);
        navPanel.add(txtNumber, gridBagConstraints);

        lblCount.setFont(new Font("Tahoma", 0, 12));
        lblCount.setText("из 12500000");
        lblCount.setMinimumSize(new Dimension(38, 19));
        lblCount.setPreferredSize(new Dimension(38, 19));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 3, 0, 3);
        navPanel.add(lblCount, gridBagConstraints);

        lblPage.setFont(new Font("Tahoma", 0, 12));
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
        gridBagConstraints.insets = new Insets(0, 8, 2, 5);
        add(lblLines, gridBagConstraints);
    }

    private void btnPreviousActionPerformed(ActionEvent evt) {
        // There is no bound check here. Leaving page 0 is prevented only by accessBtns disabling
        // this button.
        number--;

        update();
    }

    private void btnNextActionPerformed(ActionEvent evt) {
        // Going past divide() is prevented only by accessBtns disabling this button.
        number++;

        update();
    }

    private void btnFirstActionPerformed(ActionEvent evt) {
        number=0;      

        update();
    }

    private void btnLastActionPerformed(ActionEvent evt) {
        // Jumps to the last page index computed from the current count.
        number=divide();     

        update();    
    }

    /**
     * Page numbers typed by the user start at 1. An empty field means the current page.
     */
    private void txtNumberActionPerformed(ActionEvent evt) {
        //если указали пусто, то автозаполняем текущей страницей
        if (txtNumber.getText().isEmpty())
         txtNumber.setText(Integer.toString(number+1));

        //получаем указанный номер - отнимаем единицу, тк считаем страницы, начинтая с еденицы, а программно - от нуля
        int tNumber=(Integer.parseInt(txtNumber.getText()))-1;

        //проверяем, а не выходит ли он за границы, если да, то не учитывем
        if (tNumber>=0 && tNumber<=divide()) {
            // A number outside 1..divide()+1 is ignored, and the field is reset to the current
            // page.
            number=tNumber;

            update();
        }

        // The field always shows the page actually loaded, in either branch.
        txtNumber.setText(Integer.toString(number+1));
    }

    private void txtNumberFocusLost(FocusEvent evt) {
        // Text that was typed but not confirmed with Enter is dropped when focus leaves.
        txtNumber.setText(Integer.toString(number+1));
    }                                       

}
