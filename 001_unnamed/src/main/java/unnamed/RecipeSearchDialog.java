/*
 * Lets the user search recipes by preparate text and pick one. Each search action (Enter in the
 * field, the find or clear button, or toggling the checkbox) calls refreshResults. That method
 * builds an HQL query and a matching row count from the current user, the search text and either
 * selectedPerson or no person, and hands both to the navigate table. The OK button loads the
 * chosen recipe by row id into foundRecipe, sets recipeChosen and disposes the dialog, so the
 * caller reads both fields once the modal dialog closes.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import prescription.entity.Person;
import prescription.entity.Recipe;
import prescription.entity.User;
import prescription.utilities.CurrentUser;

import ru.galrivo.util.table.PanelNavigateTable2;

public final class RecipeSearchDialog extends JDialog {
   /**
    * Patient whose recipes are searched while the checkbox is clear; if it is null, the query gets
    * the same null argument as the all-patients branch.
    */
   Person selectedPerson;
   Recipe foundRecipe = null;
   /**
    * Stays false, and foundRecipe stays null, when the window is closed without pressing OK on a
    * selected row.
    */
   boolean recipeChosen = false;
   private JButton okButton;
   private JButton clearButton;
   private JButton findButton;
   private JCheckBox allPatientsCheckBox;
   private JLabel preparateLabel;
   private JLabel titleLabel;
   private PanelNavigateTable2 resultsPanel;
   private JTextField searchField;

   public RecipeSearchDialog(Window parent) {
      super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
      this.resultsPanel = new PanelNavigateTable2();
      this.searchField = new JTextField();
      this.allPatientsCheckBox = new JCheckBox();
      this.preparateLabel = new JLabel();
      this.clearButton = new JButton();
      this.findButton = new JButton();
      this.titleLabel = new JLabel();
      this.okButton = new JButton();
      this.setDefaultCloseOperation(2);
      this.setMinimumSize(new Dimension(880, 660));
      this.setPreferredSize(new Dimension(880, 660));
      this.getContentPane().setLayout(new AbsoluteLayout());
      this.getContentPane().add(this.resultsPanel, new AbsoluteConstraints(10, 80, 840, 490));
      this.searchField.setFont(new Font("Tahoma", 0, 14));
      // A JTextField fires its action on Enter, so pressing Enter runs the search.
      this.searchField.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            RecipeSearchDialog.this.refreshResults();
         }
      });
      this.getContentPane().add(this.searchField, new AbsoluteConstraints(80, 50, 250, -1));
      this.allPatientsCheckBox.setFont(new Font("Tahoma", 0, 14));
      this.allPatientsCheckBox.setText("Поиск по препаратом всех пациентов");
      this.allPatientsCheckBox.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            RecipeSearchDialog.this.refreshResults();
         }
      });
      this.getContentPane().add(this.allPatientsCheckBox, new AbsoluteConstraints(570, 50, -1, -1));
      this.preparateLabel.setFont(new Font("Tahoma", 0, 14));
      this.preparateLabel.setText("Препарат");
      this.getContentPane().add(this.preparateLabel, new AbsoluteConstraints(10, 50, 70, 20));
      this.clearButton.setFont(new Font("Tahoma", 0, 14));
      this.clearButton.setIcon(new ImageIcon(this.getClass().getResource("/prescription/res/images/refresh.png")));
      this.clearButton.setText("Очистить");
      this.clearButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            // The field is emptied before the refresh, so the new search runs with an empty
            // preparate term.
            RecipeSearchDialog.this.searchField.setText("");
            RecipeSearchDialog.this.refreshResults();
         }
      });
      this.getContentPane().add(this.clearButton, new AbsoluteConstraints(420, 49, -1, -1));
      this.findButton.setFont(new Font("Tahoma", 0, 14));
      this.findButton.setIcon(new ImageIcon(this.getClass().getResource("/prescription/res/images/small_binoculars.png")));
      this.findButton.setText("Найти");
      this.findButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            RecipeSearchDialog.this.refreshResults();
         }
      });
      this.getContentPane().add(this.findButton, new AbsoluteConstraints(330, 49, -1, -1));
      this.titleLabel.setFont(new Font("Tahoma", 1, 16));
      this.titleLabel.setText("Поиск по рецептам");
      this.getContentPane().add(this.titleLabel, new AbsoluteConstraints(10, 0, 230, 30));
      this.okButton.setText("Готово");
      this.okButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            // With no row selected, the click does nothing and the dialog stays open.
            if (RecipeSearchDialog.this.resultsPanel.getSelectedTableRow() != null) {
               // The recipe is reloaded from the repository by the row id instead of being built
               // from the table cells.
               RecipeSearchDialog.this.foundRecipe = PrescriptionRepository.loadById(new Recipe(), RecipeSearchDialog.this.resultsPanel.getSelectedTableRow().getId());
               RecipeSearchDialog.this.recipeChosen = true;
               RecipeSearchDialog.this.dispose();
            }

         }
      });
      this.getContentPane().add(this.okButton, new AbsoluteConstraints(570, 580, 280, -1));
      this.pack();
      this.setLocationRelativeTo(parent);
      // Three columns (name, preparate, dose) with widths 200, 300 and 450.
      this.resultsPanel.createTableModel(new String[]{"ФИО", "Препарат", "Доза"}, new Integer[]{200, 300, 450});
      this.resultsPanel.getTable().setSelectionMode(0);
      this.resultsPanel.useDefaultSorter();
      this.resultsPanel.setNumberOfLines(100);
   }

   /**
    * Reads the user from CurrentUser on every call rather than keeping it in a field.
    */
   void refreshResults() {
      User user = CurrentUser.getInstance().getUser();
      String hql;
      int count;
      // with the checkbox selected, search the recipes of all patients
      if (this.allPatientsCheckBox.isSelected()) {
         // The query and the count take identical arguments, including the trimmed text, so both
         // describe the same search; for example, "  aspirin " is searched as "aspirin".
         hql = PrescriptionRepository.buildPreparateTableQuery(user, null, this.searchField.getText().trim());
         count = PrescriptionRepository.countRecipes(user, null, this.searchField.getText().trim());
      } else {
         hql = PrescriptionRepository.buildPreparateTableQuery(user, this.selectedPerson, this.searchField.getText().trim());
         count = PrescriptionRepository.countRecipes(user, this.selectedPerson, this.searchField.getText().trim());
      }

      // A new PersonFormatter.HibernateSessionProvider is created for each refresh and passed
      // along with the query text and count.
      this.resultsPanel.updateNavigateTable(new PersonFormatter.HibernateSessionProvider(), hql, count);
   }
}
