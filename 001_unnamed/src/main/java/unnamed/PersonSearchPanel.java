/*
 * A Swing panel for finding, adding, editing and deleting person records in a paged table. Typing
 * in the search field and pressing Enter, or clicking the search button, trims the text and asks
 * PrescriptionRepository for both a query and a matching row count, and the table loads its rows
 * from these. Each selection change re-enables or disables the edit and delete buttons and sends a
 * numeric code to the injected InterformListener. Add and edit only send codes to that listener,
 * and the owner later calls addRow or changeRow with the result, while delete is handled here.
 */
package unnamed;

import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import prescription.entity.Person;
import prescription.entity.forTable.PersonForTable;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;
import ru.galrivo.util.table.PanelNavigateTable2;
import ru.galrivo.util.table.TableRow;

public final class PersonSearchPanel extends JPanel{
    
    /**
     * Receives every numeric code this panel emits; it is used by the constructor's updateButtons
     * call, so it must not be null or construction throws a NullPointerException.
     */
    private final InterformListener eventListener;
    /**
     * Owner window for the delete confirmation dialog.
     */
    private final Window parentWindow;
    
    /** Creates new form */
    public PersonSearchPanel(Window parent, InterformListener observer) {
        // Must run first, because every widget field is null until initComponents creates it.
        initComponents();
        parentWindow=parent;
        eventListener=observer;
        
        // Column titles (full name, birth date, address) pair index by index with the pixel widths
        // below, so both arrays must keep the same length and order.
        String[] cols={"ФИО", "Дата рождения", "Адрес"};
        Integer[] widths={300, 150, 450};
        
        personTable.createTableModel(cols, widths);
        personTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        personTable.getTable().getSelectionModel().addListSelectionListener(new PersonSelectionListener());
        personTable.setNumberOfLines(100);
        // Set after initComponents, so these tooltips replace the ones assigned there: the empty
        // one on searchField and the short one on searchButton.
        searchField.setToolTipText(
    "<html>Введите первые буквы фамилии, имени, отчества<br/>"
  + " и дату рождения без разделителей. Например если вы<br/>"
  + " ищете Иванова Андрея Михайловича, 21.03.1989 г.р.,<br/>"
  + " то вы можете ввести такие варианты: 'иам21031989',<br/>"
  + " 'и', 'иа', 'иам', 'и а', 'иванов андрей', 'ива андр'</html>");
        searchButton.setToolTipText(
    "<html>Введите первые буквы фамилии, имени, отчества<br/>"
  + " и дату рождения без разделителей. Например если вы<br/>"
  + " ищете Иванова Андрея Михайловича, 21.03.1989 г.р.,<br/>"
  + " то вы можете ввести такие варианты: 'иам21031989',<br/>"
  + " 'и', 'иа', 'иам', 'и а', 'иванов андрей', 'ива андр'</html>");
        
        // Nothing is selected yet, so this disables edit and delete and sends code 63 before the
        // panel is shown.
        updateButtons();
    }

    /**
     * The text is trimmed once for the query and again for the count; the table gets both so its
     * row total matches the query.
     */
    void search() {
        String hql = PrescriptionRepository.buildPersonTableQuery(searchField.getText().trim());
        int count = PrescriptionRepository.countPersons(searchField.getText().trim());            
        personTable.updateNavigateTable(new PersonFormatter.HibernateSessionProvider(), hql, count);
    }
      
    /**
     * Replaces the matching row in place after an edit made elsewhere.
     */
    public final void changeRow(TableRow row){
        personTable.changeRowInTable(row);
    }
    
    /**
     * Selecting the inserted row fires the selection listener, so edit and delete become enabled
     * for it.
     */
    public final void addRow(TableRow row){
        personTable.insertToTableAndSelectNewRec(row);
        personTable.setSelectedRow(row);
    }
    
    /**
     * Uses the row index, where -1 means no selection: a selection sends code 61 and none sends
     * code 63, so the listener always learns which state the buttons are in.
     */
    public final void updateButtons(){
        if(personTable.getSelectedRow()!=-1){
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
            eventListener.action(61);
        } else {
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
            eventListener.action(63);
        }
    }
    
    /**
     * Tests the selected row object instead of the index that updateButtons uses.
     */
    public final boolean hasSelection(){
        if(personTable.getSelectedTableRow()!=null)
            return true;
        else 
            return false;
    }
    
    /**
     * Reloads the person from the repository by the row's id instead of building it from the table
     * row, and returns null when no row is selected.
     */
    public final Person getSelectedPerson() {
    	if (personTable.getSelectedRow() != -1) 
    		return PrescriptionRepository.findPerson(personTable.getSelectedTableRow().getId());
    	else
    		return null;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        searchButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        searchField = new javax.swing.JTextField();
        deleteButton = new javax.swing.JButton();
        refreshButton = new javax.swing.JButton();
        personTable = new PanelNavigateTable2();

        // The absolute positions below fill this 760-pixel width: add, edit and delete sit at x 0,
        // 50 and 100, and the search field spans 390 to 660, followed by search (660 to 710) and
        // refresh (710 to 760).
        setMinimumSize(new java.awt.Dimension(760, 510));
        setPreferredSize(new java.awt.Dimension(760, 510));
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        searchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/prescription/res/images/personSearch_18.png"))); // NOI18N
        searchButton.setToolTipText("Найти");
        searchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchButtonActionPerformed(evt);
            }
        });
        add(searchButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(660, 16, 50, 23));

        addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/prescription/res/images/personAdd_32.png"))); // NOI18N
        addButton.setToolTipText("Добавить");
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });
        add(addButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 50, -1));

        editButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/prescription/res/images/personEdit_32.png"))); // NOI18N
        editButton.setToolTipText("Редактировать");
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });
        add(editButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 0, 50, -1));

        searchField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        searchField.setToolTipText("");
        // Fires when Enter is pressed in the field and runs the same search as the button.
        searchField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchActionPerformed(evt);
            }
        });
        add(searchField, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 17, 270, -1));

        deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/prescription/res/images/personDelete_32.png"))); // NOI18N
        deleteButton.setToolTipText("Удалить");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });
        add(deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 0, 50, -1));

        refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/prescription/res/images/refresh.png"))); // NOI18N
        refreshButton.setToolTipText("Найти");
        refreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });
        add(refreshButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(710, 16, 50, 23));
        // The table begins at y 42, below the button row.
        add(personTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 42, 760, 470));
    }// </editor-fold>//GEN-END:initComponents

    private void searchButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_searchButtonActionPerformed
        search();
    }//GEN-LAST:event_searchButtonActionPerformed

    private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editButtonActionPerformed
        // Editing happens outside this panel, and only the code is sent.
        eventListener.action(73);
    }//GEN-LAST:event_editButtonActionPerformed

    private void searchActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_searchActionPerformed
        search();
    }//GEN-LAST:event_searchActionPerformed

    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
        // Like edit, adding is left to the listener, and the new row is expected back through
        // addRow.
        eventListener.action(71);
    }//GEN-LAST:event_addButtonActionPerformed

    private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteButtonActionPerformed
        // With no selected row the click does nothing, even though updateButtons normally disables
        // the button in that case.
        if(personTable.getSelectedRow()!=-1){
            int answer=SUtil.MsgboxQuestion(parentWindow,
                    "Запись будет удалена без возможности восстановления. Продолжить?",
                    new String[]{"Да", "Отмена"});
            
            // only a confirming answer deletes the record
            if(answer!=1)
                return;
            
            // The record is fetched again by id so the entity that gets saved comes from the
            // repository and not from the table row.
            Person  forDelete =
            		PrescriptionRepository.findPerson(
            				personTable.getSelectedTableRow().getId());
            // The person is marked deleted and saved rather than removed, and only then dropped
            // from the table.
            forDelete.setDeleted(true);
            PrescriptionRepository.saveEntity(forDelete);
            personTable.deleteFromTable(new PersonForTable(forDelete));
        }
    }//GEN-LAST:event_deleteButtonActionPerformed

    private void refreshButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_refreshButtonActionPerformed
        // Clearing the field first makes the search run with empty text.
        searchField.setText("");
    	search();
    }//GEN-LAST:event_refreshButtonActionPerformed
    
    /**
     * Runs for each selection change, so button states and listener codes follow the selection
     * whether it changes by mouse, keyboard or addRow.
     */
    final class PersonSelectionListener implements ListSelectionListener{
        @Override
        public final void valueChanged(ListSelectionEvent e) {
            updateButtons();
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton editButton;
    private PanelNavigateTable2 personTable;
    private javax.swing.JButton refreshButton;
    private javax.swing.JButton searchButton;
    /**
     * Has no access modifier, unlike the other widgets, so classes in the same package can read or
     * set the search text.
     */
    javax.swing.JTextField searchField;
    // End of variables declaration//GEN-END:variables
    
}
