/*
 * Modal dialog that lets the user pick one doctor from a two-column table. The constructor sets up
 * the columns but adds no rows. After the dialog closes, the caller reads doctorSelected and
 * selectedDoctor, which are package-visible. Pressing the button with a row selected stores that
 * row cast to User, sets the flag and disposes the dialog. With no selection the press is ignored,
 * and closing the window leaves doctorSelected false.
 */
package unnamed;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import prescription.entity.User;

import ru.galrivo.util.table.PanelWithTable;

/**
 * Диалоговое  окно выбора врача
 * 
 */
public final class DoctorSelectDialog extends JDialog{
    
    
    //------поля------
    User selectedDoctor;
    boolean doctorSelected = false;
    
    
    //------конструкторы------
    
    
    /**
     * Создание окна выбора врача
     * 
     */
  
    public DoctorSelectDialog(Window parentForm) {
        // DOCUMENT_MODAL blocks input to windows sharing the parent's top-level ancestor while the
        // dialog is shown.
        super(parentForm, ModalityType.DOCUMENT_MODAL);
        // initComponents must run first because it creates doctorTable, which the next lines
        // configure. Centering after it uses the size already fixed by pack.
        initComponents();
        this.setLocationRelativeTo(parentForm);
        // Two header names are paired with two numbers, one per column.
        doctorTable.createTableModel(new String [] {"Сотрудник", "Должность"}, new Integer [] {220, 150});
        doctorTable.useDefaultSorter();
    }
    
    
    
    //------КОМПОНЕНТЫ------
    
    
    
    /**
     * Таблица со списком врачей
     */
    PanelWithTable doctorTable;
    
    
    
    
    
    /**
     * Кнопка подтверждения
     */
    private JButton okButton;
    
    
    
    /**
     * Метка с названием окна
     */
    private JLabel titleLabel;
    
   
    
    private void initComponents()   {  
        
        doctorTable = new PanelWithTable();
        okButton = new JButton();
        titleLabel = new JLabel();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(490, 530));
        setPreferredSize(new java.awt.Dimension(490, 530));

        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        
        getContentPane().add(doctorTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 450, 410));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 14));
        okButton.setText("Готово");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                
                if (doctorTable.getSelectedTableRow() != null){    
                    selectedDoctor = (User)doctorTable.getSelectedTableRow();
                    doctorSelected = true;
                    dispose();
                }
            }
        });
        // In AbsoluteConstraints a height of -1 keeps the button's preferred height.
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 450, 200, -1));

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 16));
        titleLabel.setText("Выбор врача");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 230, 30));

        pack();
        
        
        
    }                     
  
}
