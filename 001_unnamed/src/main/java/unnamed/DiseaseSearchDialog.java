/*
 * A document-modal dialog that lists disease records in a code and diagnosis table and lets the
 * user pick one. The caller calls openWithCode, which loads the list, preselects a row and waits
 * in setVisible until the dialog is disposed. Afterwards, accepted, getSelectedCode and
 * getSelectedDiagnosis report the choice. Two filters feed the same table: the diagnosis text,
 * reloaded through PrescriptionRepository.findDiseases, and the code field, whose RefreshListener
 * reloads by code substring. Each search clears the other filter, and the updating flag silences
 * RefreshListener while the dialog clears the code field itself.
 */
package unnamed;

import MKB.Disease;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import prescription.utilities.HibernateUtil;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.LblScrollPanel;
import ru.galrivo.util.table.PanelWithTable;

public final class DiseaseSearchDialog extends javax.swing.JDialog 
{   
	/**Показывает, что нажата кнопка OK*/
	public boolean accepted;
	/**Идёт обновление таблицы из самого диалога: реакция на изменение поля кода подавляется*/
	private boolean updating = false;
	
	private JButton okButton;
	private JButton refreshButton;
	private JButton searchButton;
	private JLabel codeLabel;
	private JLabel searchLabel;
	private JSeparator separator;
	private LblScrollPanel descriptionPanel;
	private PanelWithTable diseaseTable;
	private CodeInputField codeField;
	private JTextField diagnosisField;
	
    public DiseaseSearchDialog(Window parent) 
    {
    	//Создание модального диалогового окна
    	super(parent, ModalityType.DOCUMENT_MODAL);
    	
    	//Объявляем форму (this = Dialog)
    	DiseaseSearchDialog dialog = this;
    	
    	okButton = new JButton();
    	codeLabel = new JLabel();
    	diagnosisField = new JTextField();
    	separator = new JSeparator();
    	searchLabel = new JLabel();
    	refreshButton = new JButton();
    	codeField = new CodeInputField();
    	descriptionPanel = new LblScrollPanel();
    	diseaseTable = new PanelWithTable();
    	searchButton = new JButton();

    	//При закрытии окно уничтожается
    	dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    	
    	//Устанавливаем заголовок формы
    	dialog.setTitle("Международная классификация болезней МКБ-10");
    	
    	//Устанавливаем стандартные параметры формы - размер
    	dialog.setMinimumSize(new Dimension(615, 605));
    	dialog.setPreferredSize(new Dimension(615, 605));
    	
    	//Устанавливаем "Абсолютную" верстку
    	dialog.getContentPane().setLayout(new AbsoluteLayout());
 
    	okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("OK");
        okButton.setMinimumSize(new Dimension(90, 23));
        okButton.setName("BTN_OK");
        okButton.setPreferredSize(new Dimension(90, 23));
        okButton.addActionListener(new ActionListener()
        	{
				public final void actionPerformed(ActionEvent evt) 
				{
					 // This is the same accept path as a double click in the table: the choice is
					 // marked accepted, then dispose ends the modal wait in openWithCode.
					 dialog.accepted = true;
					 dialog.dispose();
				}
        	});
        
        // AbsoluteConstraints take x, y, width and height, and -1 keeps the preferred size in that
        // dimension, so the button is 220 wide at its preferred 23-pixel height.
        dialog.getContentPane().add(okButton, new AbsoluteConstraints(370, 530, 220, -1));

        codeLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        codeLabel.setText("Код МКБ");
        
        dialog.getContentPane().add(codeLabel, new AbsoluteConstraints(10, 10, -1, 20));

        diagnosisField.setFont(new java.awt.Font("Tahoma", 0, 12));
        diagnosisField.setMinimumSize(new Dimension(260, 21));
        diagnosisField.setName("TXT_SEARCH");
        diagnosisField.setPreferredSize(new Dimension(260, 21));
        diagnosisField.addActionListener(new ActionListener() 
        {
            public final void actionPerformed(ActionEvent evt) 
            {
            	// While updating is true, RefreshListener returns at once, so clearing the code
            	// field below cannot start a code-based reload on top of the diagnosis results.
            	updating = true;
            	
            	codeField.setText("");
            	
                // Filters by the diagnosis text only, as a case-insensitive substring match, or
                // loads the full list when the text is blank.
                refreshResults();
                
                updating = false;
            }
        });
        
        diagnosisField.addKeyListener(new KeyAdapter() 
        {
            @Override
            public final void keyPressed(KeyEvent evt) 
            {
            }
        });
       
        dialog.getContentPane().add(diagnosisField, new AbsoluteConstraints(310, 10, 220, -1));

        separator.setMinimumSize(new Dimension(450, 10));
        separator.setPreferredSize(new Dimension(400, 10));
        
        dialog.getContentPane().add(separator, new AbsoluteConstraints(10, 520, 580, -1));

        searchLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        searchLabel.setText("Найти по диагнозу");
        
        dialog.getContentPane().add(searchLabel, new AbsoluteConstraints(190, 10, -1, 20));

        refreshButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        refreshButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/refresh.png")));
        refreshButton.setPreferredSize(new Dimension(85, 22));
        refreshButton.addActionListener(new ActionListener() 
        {
            public final void actionPerformed(ActionEvent evt) 
            {
            	// Both filters are cleared first, so refreshResults sees an empty diagnosis and
            	// reloads every disease ordered by code.
            	updating = true;
            	
            	diagnosisField.setText("");
            	codeField.setText("");
            	
                refreshResults();
                
                updating = false;
            }
        });
        
        dialog.getContentPane().add(refreshButton, new AbsoluteConstraints(560, 9, 30, 23));

        dialog.getContentPane().add(codeField, new AbsoluteConstraints(70, 10, -1, -1));

        dialog.getContentPane().add(descriptionPanel, new AbsoluteConstraints(10, 440, 580, 70));

        dialog.getContentPane().add(diseaseTable, new AbsoluteConstraints(10, 40, 580, 390));

        searchButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        searchButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/small_binoculars.png")));
        searchButton.setPreferredSize(new Dimension(85, 22));
        searchButton.addActionListener(new ActionListener() 
        {
            public final void actionPerformed(ActionEvent evt) 
            {
            	// Same sequence as pressing Enter in the diagnosis field.
            	updating = true;
            	
            	codeField.setText("");
            	
                refreshResults();
                
                updating = false;
            }
        });
        
        dialog.getContentPane().add(searchButton, new AbsoluteConstraints(530, 9, 30, 23));
        
        //Начальная настройка формы (размер, расположение, обработчики событий, данные по умолчанию)
        dialog.pack();
        
        // Placed after pack so that the centering uses the final size.
        this.setLocationRelativeTo(parent);
        
		String[] cols = { "Код", "Диагноз" };
		Integer[] sizes = { 50, 460 };

		// The sizes 50 and 460 pair in order with the Код and Диагноз columns.
		diseaseTable.createTableModel(cols, sizes);
		
		// With single selection, getSelectedTableRow refers to one row, which the getters and the
		// description panel read.
		diseaseTable.getTable().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		diseaseTable.getTable().getSelectionModel().addListSelectionListener(new SelectionListener());	
		diseaseTable.getTable().addMouseListener(new DoubleClickListener());	
		// RefreshListener reloads the table, so it is attached only once the table model exists.
		codeField.listener = new RefreshListener();
    }
    
    public final void openWithCode(String code)
    {
    	// Reset on every opening, so a dialog reused after an earlier OK does not report a stale
    	// acceptance.
    	accepted = false;
    	
    	// The list is loaded from whatever diagnosis text is still in the field from a previous
    	// opening, not from the code passed in.
    	refreshResults();
    	
    	if (code != null)
    	{
    		// This is an exact match on the code, for example "K35" finds only that row, and the
    		// row is then selected in the freshly loaded list.
    		Disease disease = PrescriptionRepository.findDiseaseByCode(code);
    		
    		diseaseTable.setSelectedRow(disease);
    	}
    	
    	// Blocks here until OK, a double click or closing the window disposes the dialog.
    	this.setVisible(true);
    }
    
    private void refreshResults()
    {
    	// The text is trimmed, so a search of only spaces counts as empty and returns the full
    	// list.
    	diseaseTable.updateTable(PrescriptionRepository.findDiseases(diagnosisField.getText().trim()));
    }

    /**
     * Поиск диагнозов, код которых содержит указанную строку
     */
    private static List findDiseasesByCodePattern(String text)
    {
    	// Unlike the diagnosis search, the text is not trimmed and the match is case-sensitive;
    	// for example "10" finds codes such as I10 and J10.1 anywhere in the code.
    	Session session = HibernateUtil.openSession();
    	Transaction tx = session.beginTransaction();
    	
    	String hql;
    	
    	if (text.equals(""))
    		hql = "select disease from Disease as disease order by disease.kd";
    	else
    		hql = "select disease from Disease as disease where disease.kd like(:code) order by disease.kd";
    	
    	List result = text.equals("")
    			? session.createQuery(hql).list()
    			: session.createQuery(hql).setString("code", "%" + text + "%").list();
    	
    	tx.commit();
    	
    	return result;
    }

    public final String getSelectedCode()
    {
    	// With no selected row, both getters return an empty string rather than null.
    	if (diseaseTable.getSelectedTableRow() == null)
    		return "";
    	
    	String kd = ((Disease)diseaseTable.getSelectedTableRow()).getKd();
    	
    	// Strips one trailing asterisk from the stored code, so "K35*" becomes "K35"; codes
    	// without one are returned as stored.
    	if (kd.endsWith("*"))
			kd = kd.substring(0, kd.length() - 1);
    	
    	return kd;
    }
    
    public final String getSelectedDiagnosis()
    {
    	if (diseaseTable.getSelectedTableRow() == null)
    		return "";
    	
    	return ((Disease)diseaseTable.getSelectedTableRow()).getDiagnosis();
    }
    
    final class SelectionListener implements ListSelectionListener
    {
    	private DiseaseSearchDialog dialog = DiseaseSearchDialog.this;
    	
		@Override
		public final void valueChanged(ListSelectionEvent e)
		{
			// With no selection both getters return "", so the panel shows only the dash.
			dialog.descriptionPanel.setText("<html><b>" + dialog.getSelectedCode() + "</b> - " + dialog.getSelectedDiagnosis() + "</html>");
		}
    }
    
    final class DoubleClickListener extends MouseAdapter 
    {
    	private DiseaseSearchDialog dialog = DiseaseSearchDialog.this;
    	
		@Override
		public final  void mouseClicked(MouseEvent e) 
		{
			// The selected-row check keeps a double click that leaves no row selected from
			// accepting an empty choice.
			if ((e.getClickCount() == 2) && (dialog.diseaseTable.getSelectedRow() != -1)) 
			{
				 dialog.accepted = true;
				 dialog.dispose();
			}
		}
	}
    
    final class RefreshListener implements InterformListener
    {
		@Override
		public final void action(Object arg) 
		{
			// The flag is set while the dialog's own handlers clear the code field, so that
			// clearing does not trigger a code search.
			if (updating)
				return;
			
			// Clearing the diagnosis text keeps both filters from applying at once, since
			// openWithCode would later reload by that leftover text.
			if (!diagnosisField.getText().trim().isEmpty())
				diagnosisField.setText("");
			
			diseaseTable.updateTable(findDiseasesByCodePattern(codeField.getText()));
		}
    }
}
