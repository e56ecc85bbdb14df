/*
 * A modal two-step dialog for picking a patient. Step 1 shows a search panel, and step 3 swaps in
 * an edit form for a new patient or the selected one. The search panel and the form report through
 * InterformListener callbacks that carry int codes. Those callbacks switch the next button, fill
 * the form and set mode, and showStep then swaps labels, buttons and the visible panel. The next
 * and back buttons read step and mode to decide whether to save, update the search table, return
 * to step 1 or close. After a choice closes the dialog, person holds the patient and saved is
 * true.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import prescription.entity.Person;
import prescription.entity.forTable.PersonForTable;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;

public final class PrescriptionCreateDialog extends JDialog {

    private PersonEditPanel personForm;

    private PersonSearchPanel searchPanel;

    /**
     * Current screen. Only 1 (search) and 3 (edit form) are handled by showStep and by the button
     * handlers.
     */
    private int step;
    //mode:
    //21-создание пациента
    //22-изменение пациента
    private int mode;

    /**
     * These are results for the caller to read once the dialog is gone. Only the next button's
     * handler sets them.
     */
    public Person person = null;
    public boolean saved = false;
    private final Window owner;

    /**
     * Builds the widgets and makes closing the window dispose the dialog through
     * CloseWindowAdapter. It then adds both panels hidden, so nothing in contentPanel shows until
     * a step is chosen. The search panel gets the parent window, while the form gets this dialog.
     */
    public PrescriptionCreateDialog(Window owner, InterformListener buttonStateListener) {
        super(owner, Dialog.ModalityType.DOCUMENT_MODAL);
        this.owner = owner;
        initComponents();
        // This replaces the DISPOSE_ON_CLOSE set inside initComponents, so closing is handled only
        // by CloseWindowAdapter.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new CloseWindowAdapter());
        setLocationRelativeTo(owner);

        searchPanel = new PersonSearchPanel(this.owner, new PatientSelectListener());
        personForm = new PersonEditPanel(this, new ButtonStateListener());

        contentPanel.add(personForm);
        contentPanel.add(searchPanel);

        hideAllPanels();
    }

    /**
     * Clears the query and reruns the search before showing step 1. The dialog is document-modal,
     * so setVisible blocks until it is disposed, after which person and saved can be read.
     */
    public final void openForNewPatient() {
        titleLabel.setText("Создание пациента");
        showStep(1);
        searchPanel.searchField.setText("");
        searchPanel.search();
        setVisible(true);
    }

    /**
     * Leaves keptPanel's own visibility untouched; the caller shows it.
     */
    private void hidePanelsExcept(JPanel keptPanel) {
        for (Component c : contentPanel.getComponents()) {
            if (c instanceof JPanel) {
                if (c != keptPanel) {
                    c.setVisible(false);
                }
            }
        }
    }

    /**
     * Children that are not JPanel instances keep their visibility.
     */
    private void hideAllPanels() {
        for (Component c : contentPanel.getComponents()) {
            if (c instanceof JPanel) {
                c.setVisible(false);
            }
        }
    }

    /**
     * Swaps labels, buttons and the visible panel for the given step. Any other value only stores
     * step and leaves the screen as it was.
     */
    private void showStep(int newStep) {
        step = newStep;

        switch (step) {
            case 1:
                backButton.setVisible(false);
                nextButton.setVisible(true);
                nextButton.setText("Далее >>>");
                // Next stays disabled until the search panel reports a selection.
                nextButton.setEnabled(searchPanel.hasSelection());
                stepLabel.setText("шаг 1: выберите пациента, при отсутствии в списке введите данные");
                hideAllPanels();
                searchPanel.setVisible(true);
                break;
            case 3:
                titleLabel.setText("Создание истории болезни");
                stepLabel.setText("шаг 1а: внесите данные пациента");
                backButton.setVisible(true);
                backButton.setText("<<< Назад");
                nextButton.setVisible(true);
                nextButton.setText("Сохранить");
                hidePanelsExcept(personForm);
                personForm.setVisible(true);
                break;

        }
    }

    /**
     * Handles codes from the search panel. 61 and 63 enable or disable next, 71 opens an empty
     * form for a new patient, and 73 opens the selected patient for editing; other codes are
     * ignored.
     */
    final class PatientSelectListener
            implements InterformListener {

        private PrescriptionCreateDialog owner;

        PatientSelectListener() {
            this.owner = PrescriptionCreateDialog.this;
        }


        @Override
        public void action(Object obj) {
            // Unboxes the payload, so anything other than an Integer throws.
            switch ((int) obj) {
                case 61:
                    owner.nextButton.setEnabled(true);
                    break;
                case 63:
                    owner.nextButton.setEnabled(false);
                    break;
                case 71: {
                    // prepare the form for a new patient
                    PersonEditPanel form = owner.personForm;
                    // For a new patient: a fresh Person, duplicate checks on, and empty fields.
                    form.person = new Person();
                    form.checkDuplicates = true;
                    form.componentsManager.clearFields();
                    // Region and district are prefilled only when the AUTO_INSERT_REGION setting
                    // parses as true, ignoring case. A missing setting counts as FALSE.
                    if (Boolean.parseBoolean(PrescriptionRepository.getAnyDataValueOrDefault("AUTO_INSERT_REGION", "FALSE"))) {
                        form.regionField.setText(PrescriptionRepository.getAnyDataValueOrDefault("REGION", ""));
                        form.districtField.setText(PrescriptionRepository.getAnyDataValueOrDefault("DISTRICT", ""));
                    }
                    // Both flags are cleared after filling, so the prefill does not count as an
                    // edit. The form's observer is told before step 3 shows.
                    form.changed = false;
                    form.saved = false;
                    form.notifyObserver();
                    owner.mode = 21;
                    owner.showStep(3);
                    break;
                }
                case 73: {
                    Person patient = owner.searchPanel.getSelectedPerson();
                    // With nothing selected, the code is ignored and step 1 stays.
                    if (patient != null) {
                        // fill the form with the selected patient
                        PersonEditPanel form = owner.personForm;
                        // For an existing patient, duplicate checks are off, and the fields are
                        // cleared and then refilled from the entity.
                        form.checkDuplicates = false;
                        form.person = patient;
                        form.componentsManager.clearFields();
                        form.componentsManager.fillFieldsFromEntity(form.person);
                        form.changed = false;
                        form.saved = false;
                        form.notifyObserver();
                        owner.mode = 22;
                        owner.showStep(3);
                    }
                    break;
                }
            }
        }

    }

    /**
     * Handles codes from the edit form: 61 enables and 63 disables the next button, and any other
     * code does nothing.
     */
    final class ButtonStateListener
            implements InterformListener {

        private PrescriptionCreateDialog owner;

        ButtonStateListener() {
            this.owner = PrescriptionCreateDialog.this;
        }


        @Override
        public void action(Object arg) {
            switch ((int) arg) {
                case 61:
                    owner.nextButton.setEnabled(true);
                    break;
                case 63:
                    owner.nextButton.setEnabled(false);
                    break;
            }
        }

    }

    final class CloseWindowAdapter
            extends WindowAdapter {

        private PrescriptionCreateDialog owner;

        CloseWindowAdapter() {
            this.owner = PrescriptionCreateDialog.this;
        }


        /**
         * Disposes without touching person or saved, so those keep whatever values they last held.
         */
        @Override
        public void windowClosing(WindowEvent e) {
            owner.dispose();
        }

    }

    //<editor-fold defaultstate="collapsed">
    private void initComponents() {
        contentPanel = new JPanel();
        titleLabel = new JLabel();
        stepLabel = new JLabel();
        bottomSeparator = new JSeparator();
        nextButton = new JButton();
        backButton = new JButton();
        topSeparator = new JSeparator();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(785, 675));
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());

        //======== contentPanel ========
        {
            contentPanel.setBorder(BorderFactory.createCompoundBorder());
            contentPanel.setMinimumSize(new Dimension(760, 510));
            contentPanel.setPreferredSize(new Dimension(760, 510));
        }
        getContentPane().add(contentPanel, new AbsoluteConstraints(10, 80, -1, 520));

        //---- titleLabel ----
        titleLabel.setFont(new Font("Tahoma", Font.BOLD, 18));
        titleLabel.setForeground(new Color(0, 0, 102));
        titleLabel.setText("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u0440\u0435\u0446\u0435\u043f\u0442\u0430");
        titleLabel.setName("LBL_TITLE");
        getContentPane().add(titleLabel, new AbsoluteConstraints(10, 10, 700, 30));

        //---- stepLabel ----
        stepLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        stepLabel.setForeground(new Color(0, 102, 153));
        stepLabel.setText("\u043d\u0435\u0442 \u0434\u0430\u043d\u043d\u044b\u0445");
        stepLabel.setName("LBL_STEP");
        getContentPane().add(stepLabel, new AbsoluteConstraints(10, 50, 700, 18));
        getContentPane().add(bottomSeparator, new AbsoluteConstraints(10, 600, 760, 10));

        //---- nextButton ----
        nextButton.setFont(new Font("Tahoma", Font.PLAIN, 14));
        nextButton.setText("<<< \u041d\u0430\u0437\u0430\u0434");
        nextButton.setName("BTN_PREVIOUS");
        nextButton.setPreferredSize(new Dimension(150, 25));
        // Next button. On step 1 it accepts the selected patient and closes. On step 3 it
        // validates and may save, then either closes with the new patient or goes back to step 1.
        nextButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                switch (step) {
                    case 1:
                        person = searchPanel.getSelectedPerson();
                        // If nothing is selected, the dialog stays open.
                        if (person != null) {
                            saved = true;
                            dispose();
                        }
                        break;
                    case 3:
                        // Field colours are reset and date/time fields normalized before checking,
                        // so warnings from an earlier attempt do not remain.
                        PersonFieldVerifier.setNormColorForAll(personForm);
                        PersonFormatter.normalizeDateTimeFields(personForm.componentsManager);
                        boolean canContinue;
                        // An unchanged form passes straight on. A changed one is saved only when
                        // every field passes and MsgboxQuestion returns 1; otherwise warning
                        // colours or a message are shown and the step stays.
                        if (personForm.changed) {
                            PersonFieldVerifier pfv = new PersonFieldVerifier(personForm.componentsManager);
                            if (!pfv.isWrongFields()) {
                                if (SUtil.MsgboxQuestion(personForm.parent, "Сохранить изменения?", new String[]{"Да", "Отмена"}) == 1) {
                                    personForm.save();
                                    canContinue = true;
                                } else {
                                    canContinue = false;
                                }
                            } else {
                                pfv.setWarningColorToBasicFields(personForm);
                                pfv.setWarningColorToAltFields(personForm);
                                SUtil.Msgbox(personForm.parent, "Внесенные изменения сохранить невозможно, так как не все поля заполнены.");
                                canContinue = false;
                            }
                        } else {
                            canContinue = true;
                        }
                        if (canContinue) {
                            // Mode 21 adds the new row to the search table and closes only if the
                            // form reports saved. So a new form that was never changed does
                            // nothing here.
                            if (mode == 21) {
                                if (personForm.saved) {
                                    searchPanel.addRow(new PersonForTable(personForm.person));
                                    person = personForm.person;
                                    if (person != null) {
                                        saved = true;
                                        dispose();
                                    }
                                }
                            } else if (mode == 22) {
                                if (personForm.changed) {
                                    searchPanel.changeRow(new PersonForTable(personForm.person));
                                }
                                showStep(1);
                            }
                        }

                        break;
                }
            }
        });
        getContentPane().add(nextButton, new AbsoluteConstraints(570, 610, 200, -1));

        //---- backButton ----
        backButton.setFont(new Font("Tahoma", Font.PLAIN, 14));
        backButton.setText("\u0414\u0430\u043b\u0435\u0435 >>>");
        backButton.setName("BTN_NEXT");
        backButton.setPreferredSize(new Dimension(150, 25));
        // Back button. It does nothing on step 1. On step 3, a changed form must first be saved,
        // or, if invalid, its edits dropped after confirmation, before step 1 shows.
        backButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                switch (step) {
                    case 1:
                        break;

                    case 3:
                        boolean proceed = true;
                        if (personForm.changed) {
                            PersonFieldVerifier.setNormColorForAll(personForm);
                            PersonFieldVerifier pfv = new PersonFieldVerifier(personForm.componentsManager);
                            if (pfv.isWrongFields()) {
                                // An invalid form can still be left here: MsgboxQuestion returning
                                // 1 discards the edits, whereas the next button blocks in the same
                                // case.
                                if (SUtil.MsgboxQuestion(
                                        personForm.parent,
                                        "Внесенные изменения сохранить невозможно, так как не все поля заполнены: " + pfv.getWrongString() + ". Данные будут утеряны. Продолжать?",
                                        new String[]{"Да", "Отмена"}) == 1) {
                                    proceed = true;
                                } else {
                                    proceed = false;
                                }
                            } else {
                                int countUpd = SUtil.MsgboxQuestion(personForm.parent, "Сохранить изменения?", new String[]{"Да", "Отмена"});
                                if (countUpd == 1) {
                                    personForm.save();
                                    proceed = true;
                                } else {
                                    proceed = false;
                                }
                            }
                        }
                        // Table updates follow the same mode rules as the next button, but this
                        // path never closes the dialog.
                        if (proceed) {
                            if (mode == 21) {
                                if (personForm.saved) {
                                    searchPanel.addRow(new PersonForTable(personForm.person));
                                }
                            } else if (mode == 22) {
                                if (personForm.changed) {
                                    searchPanel.changeRow(new PersonForTable(personForm.person));
                                }
                            }
                            showStep(1);
                        }
                        break;
                }
            }
        });
        getContentPane().add(backButton, new AbsoluteConstraints(380, 610, 180, -1));
        getContentPane().add(topSeparator, new AbsoluteConstraints(10, 78, 760, 10));

        pack();
    }//</editor-fold>

    //<editor-fold defaultstate="collapsed">
    private JPanel contentPanel;
    private JButton backButton;
    private JButton nextButton;
    private JSeparator bottomSeparator;
    private JSeparator topSeparator;
    private JLabel stepLabel;
    private JLabel titleLabel;
    //</editor-fold>

}
