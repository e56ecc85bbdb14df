/*
 * Shows a document-modal window with a patient table at the top and, below it, a text area listing
 * the selected patient's recipes for the day held in selectedDate. Selecting a row runs
 * PatientSelectionListener, which loads the person by the row id, filters that person's recipes
 * and writes one text line per recipe; the copy button puts the whole text on the system
 * clipboard. Nothing in this class adds table rows or assigns selectedDate, so code with package
 * access must do both before the user selects a patient.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import prescription.entity.Person;
import prescription.entity.Recipe;

import ru.galrivo.util.PopupCopy;
import ru.galrivo.util.SUtil;
import ru.galrivo.util.table.PanelWithTable;
import ru.galrivo.util.table.TableRow;

public final class DiaryRecipesDialog extends JDialog {
   /**
    * Day whose recipes are listed; it passes through the same PersonFormatter.truncateTime call as
    * each recipe's registration date before the two are compared.
    */
   Date selectedDate;
   private JButton copyButton;
   private JButton closeButton;
   private JLabel titleLabel;
   private JScrollPane recipesScrollPane;
   private JSeparator bottomSeparator;
   private JSeparator topSeparator;
   private JLabel recipesListLabel;
   private JLabel patientsLabel;
   /**
    * Each row's id must be a person id, because the selection listener passes it to
    * PrescriptionRepository.findPerson.
    */
   PanelWithTable patientsTable;
   private PopupCopy copyPopupMenu;
   private JTextArea recipesTextArea;

   public DiaryRecipesDialog(Window parent) {
      super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
      this.copyPopupMenu = new PopupCopy();
      this.titleLabel = new JLabel();
      this.bottomSeparator = new JSeparator();
      this.topSeparator = new JSeparator();
      this.closeButton = new JButton();
      this.patientsTable = new PanelWithTable();
      this.recipesScrollPane = new JScrollPane();
      this.recipesTextArea = new JTextArea();
      this.recipesListLabel = new JLabel();
      this.patientsLabel = new JLabel();
      this.copyButton = new JButton();
      // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window frees the dialog the same way
      // the close button does.
      this.setDefaultCloseOperation(2);
      this.setMinimumSize(new Dimension(905, 680));
      // AbsoluteLayout places each child at the x, y, width and height given in its
      // AbsoluteConstraints; a size of -1 falls back to the component's preferred size.
      this.getContentPane().setLayout(new AbsoluteLayout());
      this.titleLabel.setFont(new Font("SansSerif", 0, 22));
      this.titleLabel.setText("\u0420\u0435\u0446\u0435\u043f\u0442\u044b \u0434\u043b\u044f \u0434\u043d\u0435\u0432\u043d\u0438\u043a\u0430");
      this.getContentPane().add(this.titleLabel, new AbsoluteConstraints(10, 4, 271, 30));
      this.getContentPane().add(this.bottomSeparator, new AbsoluteConstraints(10, 590, 870, 10));
      this.getContentPane().add(this.topSeparator, new AbsoluteConstraints(10, 40, 870, 10));
      this.closeButton.setFont(new Font("Tahoma", 0, 14));
      this.closeButton.setText("\u0417\u0430\u043a\u0440\u044b\u0442\u044c");
      this.closeButton.addActionListener(new ActionListener() {
         @Override
         public final void actionPerformed(ActionEvent e) {
            DiaryRecipesDialog.this.dispose();
         }
      });
      this.getContentPane().add(this.closeButton, new AbsoluteConstraints(570, 600, 310, -1));
      this.getContentPane().add(this.patientsTable, new AbsoluteConstraints(10, 70, 870, 220));
      this.recipesTextArea.setColumns(20);
      this.recipesTextArea.setFont(new Font("Tahoma", 0, 12));
      this.recipesTextArea.setRows(5);
      this.recipesTextArea.setComponentPopupMenu(this.copyPopupMenu);
      this.recipesScrollPane.setViewportView(this.recipesTextArea);
      this.getContentPane().add(this.recipesScrollPane, new AbsoluteConstraints(10, 340, 870, 240));
      this.recipesListLabel.setFont(new Font("Tahoma", 0, 14));
      this.recipesListLabel.setText("\u0421\u043f\u0438\u0441\u043e\u043a \u0440\u0435\u0446\u0435\u043f\u0442\u043e\u0432");
      this.getContentPane().add(this.recipesListLabel, new AbsoluteConstraints(10, 310, 130, 30));
      this.patientsLabel.setFont(new Font("Tahoma", 0, 14));
      this.patientsLabel.setText("\u041f\u0430\u0446\u0438\u0435\u043d\u0442\u044b");
      this.getContentPane().add(this.patientsLabel, new AbsoluteConstraints(10, 40, 130, 30));
      this.copyButton.setFont(new Font("Tahoma", 0, 14));
      this.copyButton.setText("\u041a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c");
      this.copyButton.addActionListener(new ActionListener() {
         @Override
         public final void actionPerformed(ActionEvent e) {
            String text;
            // Copies the whole text of the area, whatever part of it is selected.
            StringSelection selection = new StringSelection(text = DiaryRecipesDialog.this.recipesTextArea.getText());
            Clipboard clipboard;
            (clipboard = Toolkit.getDefaultToolkit().getSystemClipboard()).setContents(selection, null);
            SUtil.Msgbox(DiaryRecipesDialog.this, "Текст скопирован в буфер обмена!");
         }
      });
      this.getContentPane().add(this.copyButton, new AbsoluteConstraints(690, 310, 190, -1));
      // pack must run first, because setLocationRelativeTo centres the dialog by its current size,
      // and that size is only settled after pack.
      this.pack();
      this.setLocationRelativeTo(parent);
      this.patientsTable.createTableModel(new String[]{"ФИО пациента", "Дата рождения", "Адрес"}, new Integer[]{130, 70, 300});
      this.patientsTable.useDefaultSorter();
      // 0 is ListSelectionModel.SINGLE_SELECTION, so getSelectedTableRow in the listener always
      // refers to a single chosen row.
      this.patientsTable.getTable().setSelectionMode(0);
      this.patientsTable.getTable().getSelectionModel().addListSelectionListener(new DiaryRecipesDialog.PatientSelectionListener());
      this.patientsTable.getTable().getTableHeader().setFont(new Font("Tahoma", 1, 12));
   }

   final class PatientSelectionListener implements ListSelectionListener {
      private DiaryRecipesDialog owner;

      PatientSelectionListener() {
         this.owner = DiaryRecipesDialog.this;
      }

      @Override
      public final void valueChanged(ListSelectionEvent e) {
         // Cleared first, so a change to no selection leaves the area empty instead of showing the
         // previous patient's recipes.
         this.owner.recipesTextArea.setText("");
         if (this.owner.patientsTable.getSelectedTableRow() != null) {
            TableRow row = this.owner.patientsTable.getSelectedTableRow();
            int personId;
            Person person = PrescriptionRepository.findPerson(personId = row.getId().intValue());
            StringBuilder builder = new StringBuilder();
            Iterator iterator = person.getListRecipe().iterator();

            // list only the patient's recipes registered on the selected day and not deleted
            while(iterator.hasNext()) {
               Recipe recipe = (Recipe)iterator.next();
               // Boolean.TRUE.equals treats a null deleted flag as not deleted, so only recipes
               // explicitly marked TRUE are skipped.
               if (!Boolean.TRUE.equals(recipe.getDeleted()) && PersonFormatter.truncateTime(recipe.getDateRegistration()).equals(PersonFormatter.truncateTime(this.owner.selectedDate))) {
                  builder.append("Рецепт №");
                  // Each kept recipe becomes one line: the prefix, then series, number, preparate
                  // name, dosis and signa separated by single spaces. For example, series AB and
                  // number 123 give the prefix followed by "AB 123 ". A null field is appended as
                  // the text null.
                  builder.append(recipe.getRecipeSeries()).append(" ").append(recipe.getRecipeNumber()).append(" ");
                  builder.append(recipe.getPreparateName()).append(" ").append(recipe.getDosis()).append(" ");
                  builder.append(recipe.getSigna());
                  builder.append("\n");
               }
            }

            // Written once after the loop; when no recipe matches, the area stays empty.
            this.owner.recipesTextArea.setText(builder.toString());
         }

      }
   }
}
