/*
 * Swing dialog for creating or editing one recipe. The user fills its fields and can pick a
 * patient, a prescribing doctor, a diagnosis code or a template from earlier recipes; every such
 * change sets the private modified flag. The OK and print buttons both call getValidationError
 * first and then saveRecipe, which copies the form, the chosen patient and the doctors into recipe
 * and stores it only when modified is set. Print then overlays the saved recipe's values on a PDF
 * blank loaded from the classpath, writes output.pdf and asks the desktop to open it. The dialog
 * never assigns recipe and never sets isNewRecipe to true, so both must be set by the code that
 * opens it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import prescription.entity.Person;
import prescription.entity.Recipe;
import prescription.entity.User;

import ru.galrivo.util.ComponentsManager;
import ru.galrivo.util.DigitFilter;
import ru.galrivo.util.InterformListener;
import ru.galrivo.util.PopupCopy;
import ru.galrivo.util.SDataTextField;
import ru.galrivo.util.SKodDTextField;
import ru.galrivo.util.SOptionPane;
import ru.galrivo.util.SUtil;
import ru.galrivo.util.table.TableRow;

/**
 * Форма для добавления/редактирования рецепта.
 */
public final class RecipeDialog extends JDialog {

    /**
     * редактируемый рецепт
     */
    public Recipe recipe = null;

    /**
     * выбранный пациент
     */
    public Person patient = null;
    /**
     * менеджер полей формы
     * <pre>см. {@link ru.galrivo.util.ComponentsManager}</pre>
     */
    final ComponentsManager componentsManager;
/**
     * признак открытия для создания нового рецепта
     */
    boolean isNewRecipe = false;
    /**
     * признак сохранения рецепта
     */
    boolean saved = false;

    /**
     * выбранный врач
     */
    User doctor = null;
    /**
     * выбранный врач, выписавший рецепт
     */
    User prescribeDoctor = null;
    /**
     * признак внесения произвольных изменений
     */
    private boolean modified = false;

    /**
     * Builds the document-modal dialog and wires change tracking. componentsManager is final and
     * assigned only here, after initComponents. The handlers created there read it only when a
     * button is clicked, and by then it is set.
     */
    public RecipeDialog(Window parent) {
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();
        setLocationRelativeTo(parent);
        componentsManager = new ComponentsManager(this);
        // Any field change that the manager's listeners report sets modified. Handlers that change
        // fields in code set the flag themselves.
        componentsManager.fillListeners(new FormChangeListener());
        // Only polis, series and number are limited to digits; SNILS and the other text fields
        // accept any input.
        DigitFilter.addFilter(polisField);
        DigitFilter.addFilter(seriesField);
        DigitFilter.addFilter(numberField);
        // A separate FormChangeListener instance is used here, but every instance writes the same
        // outer modified flag.
        popupCopy.setChangeObserver(new FormChangeListener());
        // Title-bar closing goes only through this listener, because initComponents sets
        // DO_NOTHING_ON_CLOSE.
        addWindowListener(new WindowCloseListener());
    }

    /**
     * Returns the first problem as a Russian message, or null when saving may go ahead. The checks
     * run in this order: required fields, patient, integer range of series and number, then
     * uniqueness of the series and number pair. Only the first check colours fields.
     */
    private String getValidationError() {
        // Colours left by an earlier failed attempt are reset first, so only the current failure
        // is highlighted.
        RecipeFieldsVerifier.setNormColorForAll(this);
        RecipeFieldsVerifier verifier = new RecipeFieldsVerifier(componentsManager);
        if (verifier.isWrongBasicFields()) {
            verifier.setWarningColorToBasicFields(this);
            // The message lists the fields reported by getWrongString. The same verifier has
            // already coloured them.
            return "Сохранение невозможно - не заполнены поля: " + verifier.getWrongString();
        }
        if (patient == null) {
            return "Сохранение невозможно - нет пациента";
        }
        // The digit filters leave only digits and the basic-field check runs first. A value above
        // 2147483647, such as ten nines, is reported instead of parsed.
        if (!SUtil.isPositiveInteger(seriesField.getText()) || !SUtil.isPositiveInteger(numberField.getText())) {
            return "Сохранение невозможно - слишком большие серия или номер";
        }
        // Both parses succeed here because isPositiveInteger has just accepted the same texts.
        int series = Integer.parseInt(seriesField.getText());
        int number = Integer.parseInt(numberField.getText());
        // Any stored recipe with the same pair blocks saving unless it is the recipe being edited.
        // For example, editing the recipe with id 7 as series 12, number 34 finds recipe 7 itself
        // and passes. A different id with that pair fails.
        Recipe checkRecipe = PrescriptionRepository.findRecipe(series, number);
        if (checkRecipe != null) {
            // With no recipe to compare ids against, any match counts as a duplicate.
            if (recipe == null) {
                return "Сохранение невозможно - рецепт с такой серией и номером уже существует";
            }
            // The ids are compared with equals on the id objects, not by reference.
            if (!recipe.getId().equals(checkRecipe.getId())) {
                return "Сохранение невозможно - рецепт с такой серией и номером уже существует";
            }
        }
        return null;
    }

    /**
     * Copies the form into recipe and stores it. It is only called after getValidationError
     * returned null, so patient is non-null and series and number parse. When modified is false it
     * returns at once: nothing is written and isNewRecipe stays as it was.
     */
    private void saveRecipe() {
        if (!modified) {
            return;
        }
        if (isNewRecipe) {
            // Only a new recipe gets the patient entity linked with setPerson. The edit branch
            // updates the patient name and birth date but leaves the linked person unchanged.
            recipe.setPerson(patient);
            // The explicit setters below run after fillEntityFromFields. If the manager also
            // writes these properties, the values set here are the ones saved.
            componentsManager.fillEntityFromFields(recipe);
            // The name is stored as formatted text alongside the person link, together with the
            // birth date.
            recipe.setPatient(PersonFormatter.formatFullName(patient.getSurname(), patient.getName(), patient.getPatronymic()));
            recipe.setDateBirth(patient.getDateBirth());
            recipe.setRecipeNumber(Integer.parseInt(numberField.getText()));
            recipe.setRecipeSeries(Integer.parseInt(seriesField.getText()));
            // A null doctor or prescribeDoctor skips the setter, so the recipe keeps whatever id
            // it already held.
            if (doctor != null) {
                recipe.setDoctorId(doctor.getId());
            }
            if (prescribeDoctor != null) {
                recipe.setPrescribeDoctorId(prescribeDoctor.getId());
            }
            // Clearing the flag here stops WindowCloseListener from deleting a recipe that has now
            // been saved.
            isNewRecipe = false;
        } else {
            // Same copying as the new-recipe branch, without setPerson and without touching
            // isNewRecipe.
            componentsManager.fillEntityFromFields(recipe);
            recipe.setPatient(PersonFormatter.formatFullName(patient.getSurname(), patient.getName(), patient.getPatronymic()));
            recipe.setDateBirth(patient.getDateBirth());
            recipe.setRecipeNumber(Integer.parseInt(numberField.getText()));
            recipe.setRecipeSeries(Integer.parseInt(seriesField.getText()));
            if (doctor != null) {
                recipe.setDoctorId(doctor.getId());
            }
            if (prescribeDoctor != null) {
                recipe.setPrescribeDoctorId(prescribeDoctor.getId());
            }
        }
        // Storage happens before modified is cleared. Calling saveRecipe again without further
        // edits writes nothing.
        PrescriptionRepository.saveEntity(recipe);
        modified = false;
    }

    /**
     * Change observer given to componentsManager and popupCopy. Any reported change marks the form
     * as modified, so the next OK or print saves it and closing asks for confirmation.
     */
    final class FormChangeListener implements InterformListener {

        @Override
        public void action(Object obj) {
            modified = true;
        }
    }

    /**
     * Handles the user closing the window from the title bar. A recipe still flagged as new is
     * deleted from the repository before the dialog is disposed. Closing after OK or print does
     * not delete it only if saveRecipe actually wrote it. If the form was never modified,
     * saveRecipe writes nothing and leaves isNewRecipe set. Answering "Отмена" to the question
     * keeps the dialog open.
     */
    final class WindowCloseListener
            extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent e) {
            // Unsaved changes trigger the question. Answer 1 discards, deleting a still-new
            // recipe, and closes; any other answer returns with the dialog still open.
            if (modified) {
                int answer = SUtil.Msgbox(RecipeDialog.this,
                        "В форму внесены изменения. Выйти без сохранения?",
                        new String[]{"Да", "Отмена"});
                if (answer == 1) {
                    if (isNewRecipe) {
                        PrescriptionRepository.deleteEntity(recipe);
                    }
                    RecipeDialog.this.dispose();
                    return;
                }
                return;
            }
            // Without changes no question is asked. A recipe still flagged as new is deleted even
            // though the user typed nothing.
            if (isNewRecipe) {
                PrescriptionRepository.deleteEntity(recipe);
            }
            RecipeDialog.this.dispose();
        }
    }

    private void initComponents() {

        // popupCopy is created first because several text fields below attach it as their context
        // menu.
        popupCopy = new PopupCopy();
        titleLabel = new JLabel();
        calendarButton = new JButton();
        dateField = new SDataTextField();
        sourceFundingLabel = new JLabel();
        findTemplateButton = new JButton();
        cardNumberField = new JTextField();
        dateLabel = new JLabel();
        sourceFundingBox = new JComboBox<>();
        cardNumberLabel = new JLabel();
        paymentTypeBox = new JComboBox<>();
        paymentPercentLabel = new JLabel();
        diagnosisLabel = new JLabel();
        categoryCodeField = new JTextField();
        editDiagnosisButton = new JButton();
        diagnosisCodeField = new SKodDTextField();
        categoryLabel = new JLabel();
        seriesField = new JTextField();
        seriesLabel = new JLabel();
        numberLabel = new JLabel();
        numberField = new JTextField();
        doctorLabel = new JLabel();
        doctorField = new JTextField();
        preparateLabel = new JLabel();
        preparateField = new JTextField();
        dtdLabel = new JLabel();
        dosisField = new JTextField();
        signaLabel = new JLabel();
        signaField = new JTextField();
        patientPanel = new JPanel();
        patientInfoLabel = new JLabel();
        selectPatientButton = new JButton();
        bottomSeparator = new JSeparator();
        topSeparator = new JSeparator();
        okButton = new JButton();
        snilsLabel = new JLabel();
        snilsField = new JTextField();
        polisLabel = new JLabel();
        polisField = new JTextField();
        printButton = new JButton();
        selectDoctorButton = new JButton();
        // WindowCloseListener decides whether the window closes.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(905, 680));
        // AbsoluteLayout places each component at fixed pixel coordinates. A width or height of -1
        // in AbsoluteConstraints uses the component's preferred size.
        getContentPane().setLayout(new AbsoluteLayout());

        titleLabel.setFont(new Font("SansSerif", 0, 22));
        titleLabel.setText("Рецепт");
        getContentPane().add(titleLabel, new AbsoluteConstraints(10, 4, 271, 30));

        // Icons are loaded from the classpath when the dialog is built.
        calendarButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/calendar.png")));
        calendarButton.setName("BTN_DATE_LEAVING");
        calendarButton.setPreferredSize(new Dimension(23, 23));
        calendarButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // modified is set only when the calendar helper reports that it changed the date
                // field.
                if (SOptionPane.setDateFromCalendar2InField(RecipeDialog.this, dateField)) {
                    modified = true;
                }

            }
        });
        getContentPane().add(calendarButton, new AbsoluteConstraints(230, 49, 30, -1));

        dateField.setFont(new Font("Tahoma", 0, 14));
        dateField.setName("DATE_REGISTRATION");
        getContentPane().add(dateField, new AbsoluteConstraints(140, 50, 90, 22));

        sourceFundingLabel.setFont(new Font("Tahoma", 0, 14));
        sourceFundingLabel.setText("Источник финансирования");
        getContentPane().add(sourceFundingLabel, new AbsoluteConstraints(10, 260, 200, 20));

        findTemplateButton.setFont(new Font("Tahoma", 0, 14));
        findTemplateButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/small_binoculars.png")));
        findTemplateButton.setText(" Найти в архиве шаблонов");
        findTemplateButton.setToolTipText("Редактировать");
        findTemplateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The search dialog is preset with the current patient, which may be null, and
                // refreshed before it is shown. The result flags are read right after setVisible,
                // so this relies on that call blocking until the search dialog closes.
                RecipeSearchDialog recipeSearchDialog = new RecipeSearchDialog(RecipeDialog.this);
                recipeSearchDialog.selectedPerson = patient;
                recipeSearchDialog.refreshResults();
                recipeSearchDialog.setVisible(true);
                if (recipeSearchDialog.recipeChosen) {
                    // Every managed field is overwritten from the chosen template recipe,
                    // including series and number if the manager maps them.
                    componentsManager.fillFieldsFromEntity(recipeSearchDialog.foundRecipe);
                    // The template's person is adopted only when no patient is selected yet; an
                    // existing choice is kept.
                    if (patient == null) {
                        patient = recipeSearchDialog.foundRecipe.getPerson();
                        patientInfoLabel.setText(PersonFormatter.getPatientInfo(patient));
                    }
                    // The registration date is reset to today after the fill, so the template's
                    // own date is not reused.
                    dateField.setDateValue(new Date());
                    modified = true;
                }
            }
        });
        getContentPane().add(findTemplateButton, new AbsoluteConstraints(10, 210, 240, -1));

        cardNumberField.setFont(new Font("Tahoma", 0, 14));
        cardNumberField.setComponentPopupMenu(popupCopy);
        cardNumberField.setName("CARD_NUMBER");
        getContentPane().add(cardNumberField, new AbsoluteConstraints(200, 380, 670, -1));

        dateLabel.setFont(new Font("Tahoma", 0, 14));
        dateLabel.setText("Дата оформления");
        getContentPane().add(dateLabel, new AbsoluteConstraints(10, 50, 130, 20));

        sourceFundingBox.setFont(new Font("Tahoma", 0, 14));
        // The print code draws a funding mark only for values 0, 1 and 2, one for each of these
        // three entries. Any other value prints no mark.
        sourceFundingBox.setModel(new DefaultComboBoxModel<String>(new String[]{"1. Федеральный бюджет", "2. Бюджет субъекта РФ", "3. Муниципальный бюджет"}));
        sourceFundingBox.setName("SOURCE_FUNDING");
        getContentPane().add(sourceFundingBox, new AbsoluteConstraints(210, 260, 250, -1));

        cardNumberLabel.setFont(new Font("Tahoma", 0, 14));
        cardNumberLabel.setText("Номер медицинской карты");
        getContentPane().add(cardNumberLabel, new AbsoluteConstraints(10, 380, 200, 20));

        paymentTypeBox.setFont(new Font("Tahoma", 0, 14));
        // Payment type likewise has three entries, and the print switch handles exactly the values
        // 0 to 2.
        paymentTypeBox.setModel(new DefaultComboBoxModel<String>(new String[]{"1. Бесплатно", "2. 50%", "3. иной %"}));
        paymentTypeBox.setName("TYPE_PAYMENT");
        getContentPane().add(paymentTypeBox, new AbsoluteConstraints(600, 260, 130, -1));

        paymentPercentLabel.setFont(new Font("Tahoma", 0, 14));
        paymentPercentLabel.setText("% оплаты");
        getContentPane().add(paymentPercentLabel, new AbsoluteConstraints(520, 260, 90, 20));

        diagnosisLabel.setFont(new Font("Tahoma", 0, 14));
        diagnosisLabel.setText("Код диагноза");
        getContentPane().add(diagnosisLabel, new AbsoluteConstraints(300, 300, 100, 20));

        categoryCodeField.setFont(new Font("Tahoma", 0, 14));
        categoryCodeField.setName("CATEGORY_CODE");
        getContentPane().add(categoryCodeField, new AbsoluteConstraints(180, 300, 80, -1));

        editDiagnosisButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/edit_16.png")));
        editDiagnosisButton.setMinimumSize(new Dimension(25, 25));
        editDiagnosisButton.setName("");
        editDiagnosisButton.setPreferredSize(new Dimension(23, 23));
        editDiagnosisButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // A fresh repository is built for each click, and its diseaseDialog is used to
                // pick a code.
                PrescriptionRepository repository = new PrescriptionRepository(RecipeDialog.this);
                // An empty field opens the disease dialog with no preset code; otherwise the
                // current code is passed with hyphens removed.
                if (diagnosisCodeField.getText().equals("")) {
                    repository.diseaseDialog.openWithCode(null);
                    if (repository.diseaseDialog.accepted) {
                        repository.searchText = repository.diseaseDialog.getSelectedCode();
                        // The diagnosis returned here is not stored; only the selected code is
                        // used below.
                        repository.diseaseDialog.getSelectedDiagnosis();
                    }
                } else {
                    // replace removes every hyphen, so "A01-" is passed as "A01".
                    String code = diagnosisCodeField.getText().replace("-", "");
                    repository.diseaseDialog.openWithCode(code);
                    if (repository.diseaseDialog.accepted) {
                        repository.searchText = repository.diseaseDialog.getSelectedCode();
                        repository.diseaseDialog.getSelectedDiagnosis();
                    }
                }
                boolean changed = false;
                // If the dialog was cancelled, searchText keeps the value the new repository
                // started with. The field changes only when that text is non-empty.
                if (!repository.searchText.equals("")) {
                    diagnosisCodeField.setText(repository.searchText);
                    changed = true;
                }
                if (changed) {
                    modified = true;
                }
            }
        });
        getContentPane().add(editDiagnosisButton, new AbsoluteConstraints(470, 299, 30, 24));

        diagnosisCodeField.setText("sKodDTextField1");
        diagnosisCodeField.setFont(new Font("Tahoma", 0, 14));
        diagnosisCodeField.setMinimumSize(new Dimension(76, 21));
        diagnosisCodeField.setName("DIAGNOSIS_CODE");
        getContentPane().add(diagnosisCodeField, new AbsoluteConstraints(400, 300, 70, 22));

        categoryLabel.setFont(new Font("Tahoma", 0, 14));
        categoryLabel.setText("Код категории граждан");
        getContentPane().add(categoryLabel, new AbsoluteConstraints(10, 300, 170, 20));

        seriesField.setFont(new Font("Tahoma", 0, 14));
        seriesField.setName("RECIPE_SERIES_FIELD");
        getContentPane().add(seriesField, new AbsoluteConstraints(350, 50, 120, 22));

        seriesLabel.setFont(new Font("Tahoma", 0, 14));
        seriesLabel.setText("Серия");
        getContentPane().add(seriesLabel, new AbsoluteConstraints(300, 50, 70, 20));

        numberLabel.setFont(new Font("Tahoma", 0, 14));
        numberLabel.setText("Номер");
        getContentPane().add(numberLabel, new AbsoluteConstraints(520, 50, 70, 20));

        numberField.setFont(new Font("Tahoma", 0, 14));
        numberField.setName("RECIPE_NUMBER_FIELD");
        getContentPane().add(numberField, new AbsoluteConstraints(570, 50, 120, 22));

        doctorLabel.setFont(new Font("Tahoma", 0, 14));
        doctorLabel.setText("Врач");
        getContentPane().add(doctorLabel, new AbsoluteConstraints(10, 550, 70, 20));

        // The doctor field is read-only and is filled only by selectDoctorButton. The white
        // background keeps it from looking disabled.
        doctorField.setEditable(false);
        doctorField.setBackground(new Color(255, 255, 255));
        doctorField.setFont(new Font("Tahoma", 0, 14));
        doctorField.setName("DOCTOR");
        getContentPane().add(doctorField, new AbsoluteConstraints(100, 550, 320, -1));

        preparateLabel.setFont(new Font("Tahoma", 0, 14));
        preparateLabel.setText("Препарат");
        getContentPane().add(preparateLabel, new AbsoluteConstraints(10, 430, 100, 20));

        preparateField.setFont(new Font("Tahoma", 0, 14));
        preparateField.setComponentPopupMenu(popupCopy);
        preparateField.setName("PREPARATE_NAME");
        getContentPane().add(preparateField, new AbsoluteConstraints(100, 430, 720, -1));

        dtdLabel.setFont(new Font("Tahoma", 0, 14));
        dtdLabel.setText("D.t.d");
        getContentPane().add(dtdLabel, new AbsoluteConstraints(10, 460, 100, 20));

        dosisField.setFont(new Font("Tahoma", 0, 14));
        dosisField.setComponentPopupMenu(popupCopy);
        dosisField.setName("DOSIS");
        getContentPane().add(dosisField, new AbsoluteConstraints(100, 460, 720, -1));

        signaLabel.setFont(new Font("Tahoma", 0, 14));
        signaLabel.setText("Signa");
        getContentPane().add(signaLabel, new AbsoluteConstraints(10, 490, 100, 20));

        signaField.setFont(new Font("Tahoma", 0, 14));
        signaField.setComponentPopupMenu(popupCopy);
        signaField.setName("SIGNA");
        getContentPane().add(signaField, new AbsoluteConstraints(100, 490, 720, -1));

        // The patient panel has its own AbsoluteLayout, so its children's coordinates are relative
        // to the panel.
        patientPanel.setBorder(BorderFactory.createTitledBorder(null, "Пациент", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 14)));
        patientPanel.setLayout(new AbsoluteLayout());

        patientInfoLabel.setBackground(new Color(250, 250, 250));
        patientInfoLabel.setFont(new Font("Tahoma", 0, 14));
        patientInfoLabel.setForeground(new Color(0, 0, 51));
        patientInfoLabel.setVerticalAlignment(SwingConstants.TOP);
        patientInfoLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(225, 225, 225)), BorderFactory.createEmptyBorder(1, 3, 1, 3)));
        patientInfoLabel.setOpaque(true);
        patientPanel.add(patientInfoLabel, new AbsoluteConstraints(10, 30, 660, 60));

        selectPatientButton.setFont(new Font("Tahoma", 0, 14));
        selectPatientButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/edit_22.png")));
        selectPatientButton.setText("Выбрать");
        selectPatientButton.setToolTipText("Редактировать");
        selectPatientButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The patient is chosen through a create dialog with a null second argument. Its
                // saved flag and person are read after openForNewPatient returns.
                PrescriptionCreateDialog createDialog = new PrescriptionCreateDialog(RecipeDialog.this, null);
                createDialog.openForNewPatient();
                if (createDialog.saved) {
                    patient = createDialog.person;
                    patientInfoLabel.setText(PersonFormatter.getPatientInfo(patient));
                    // SNILS and polis are copied trimmed from the chosen patient. A null from
                    // either getter would throw here.
                    snilsField.setText(patient.getSnils().trim());
                    polisField.setText(patient.getPolisNom().trim());
                    // The setting is parsed with Boolean.parseBoolean, which ignores case: "True"
                    // fills the card number from the address, while "yes" or the default "FALSE"
                    // leave the field as it is.
                    String adressToNumberCard = PrescriptionRepository.getAnyDataValueOrDefault("ADRESS_TO_CARD_NUMBER", "FALSE");
                    if (Boolean.parseBoolean(adressToNumberCard)) {
                        cardNumberField.setText(PersonFormatter.formatAddress(patient.getVillage(), patient.getStreet(), patient.getHouse(), patient.getFlat()));
                    }
                    modified = true;
                }
            }
        });
        patientPanel.add(selectPatientButton, new AbsoluteConstraints(670, 30, 130, -1));

        getContentPane().add(patientPanel, new AbsoluteConstraints(10, 90, 820, 110));
        getContentPane().add(bottomSeparator, new AbsoluteConstraints(10, 590, 870, 10));
        getContentPane().add(topSeparator, new AbsoluteConstraints(10, 40, 870, 10));

        okButton.setFont(new Font("Tahoma", 0, 14));
        okButton.setText("Готово");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // A validation failure shows the message and keeps the dialog open with all input
                // intact.
                String errorMessage = getValidationError();
                if (errorMessage != null) {
                    SUtil.Msgbox(RecipeDialog.this, errorMessage);
                    return;
                }
                saveRecipe();
                // saved is set even when saveRecipe wrote nothing because the form was unmodified.
                saved = true;
                // dispose does not raise windowClosing, so WindowCloseListener's deletion of a new
                // recipe does not run on this path.
                RecipeDialog.this.dispose();
            }
        });
        getContentPane().add(okButton, new AbsoluteConstraints(570, 600, 310, -1));

        snilsLabel.setFont(new Font("Tahoma", 0, 14));
        snilsLabel.setText("СНИЛС");
        getContentPane().add(snilsLabel, new AbsoluteConstraints(10, 340, 60, 20));

        snilsField.setFont(new Font("Tahoma", 0, 14));
        snilsField.setComponentPopupMenu(popupCopy);
        snilsField.setName("SNILS");
        getContentPane().add(snilsField, new AbsoluteConstraints(70, 340, 230, -1));

        polisLabel.setFont(new Font("Tahoma", 0, 14));
        polisLabel.setText("Полис");
        getContentPane().add(polisLabel, new AbsoluteConstraints(360, 340, 60, 20));

        polisField.setFont(new Font("Tahoma", 0, 14));
        polisField.setComponentPopupMenu(popupCopy);
        polisField.setName("POLIS_NOM");
        getContentPane().add(polisField, new AbsoluteConstraints(420, 340, 230, -1));

        printButton.setFont(new Font("Segoe UI", 0, 14));
        printButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/print_16.png")));
        printButton.setText(" Распечатать");
        printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Printing validates and saves exactly as OK does, so the PDF always shows a
                // recipe that has passed the checks and, if modified, has been stored.
                String errorMessage = getValidationError();
                if (errorMessage != null) {
                    SUtil.Msgbox(RecipeDialog.this, errorMessage);
                    return;
                }
                saveRecipe();
                saved = true;

                PdfTextWriter pdfTextWriter = new PdfTextWriter();
                // All printed values come from the recipe entity after saving, not from the form
                // fields directly.
                Recipe item = recipe;
                try {
                    // The blank is read into memory in 4 KiB chunks before PDFBox parses it; read
                    // returns -1 at end of stream.
                    InputStream inputStream = RecipeResources.class.getResourceAsStream("/prescription/res/recipe_blank_2.pdf");
                    final int DEFAULT_BUFFER_SIZE = 1024 * 4;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] data = new byte[DEFAULT_BUFFER_SIZE];

                    int count;
                    while ((count = inputStream.read(data, 0, DEFAULT_BUFFER_SIZE)) != -1) {
                        baos.write(data, 0, count);
                    }
                    inputStream.close();
                    pdfTextWriter.document = Loader.loadPDF(baos.toByteArray());
                    // Only the first page of the blank is filled. Its height is stored on the
                    // writer before any drawing call.
                    pdfTextWriter.page = pdfTextWriter.document.getPage(0);
                    pdfTextWriter.pageHeight = pdfTextWriter.page.getMediaBox().getHeight();

                    InputStream fontStream = RecipeResources.class.getResourceAsStream("/prescription/res/fonts/arial.ttf");
                    // A Type0 font loaded from the bundled TrueType file is used for all text
                    // drawn below, so Cyrillic text can be shown.
                    pdfTextWriter.font = PDType0Font.load(pdfTextWriter.document, fontStream);
                    fontStream.close();
                    try {
                        // APPEND mode adds the drawn text on top of the blank's existing page
                        // content; the final true compresses the new stream.
                        try (PDPageContentStream contentStream = new PDPageContentStream(pdfTextWriter.document, pdfTextWriter.page,
                                PDPageContentStream.AppendMode.APPEND, true);) {
                            String recipeSeries = Integer.toString(item.getRecipeSeries());
                            String recipeNumber = Integer.toString(item.getRecipeNumber());

                            // Each value is drawn twice. The second copy is 410 units to the right
                            // of the first, or 411 for the doctor name, filling two copies of the
                            // form on one page.
                            pdfTextWriter.drawText(contentStream, recipeSeries, 104, 176);
                            pdfTextWriter.drawText(contentStream, recipeNumber, 150, 176);
                            pdfTextWriter.drawText(contentStream, recipeSeries, 514, 176);
                            pdfTextWriter.drawText(contentStream, recipeNumber, 560, 176);

                            String personName = PersonFormatter.formatPersonName(item.getPerson());
                            // The birth date is taken from the linked person, not from the
                            // dateBirth copied onto the recipe in saveRecipe.
                            Date dateBirth = item.getPerson().getDateBirth();
                            pdfTextWriter.drawText(contentStream, personName, 59, 206);
                            pdfTextWriter.drawText(contentStream, personName, 469, 206);
                            // Dates use the default locale's medium date format, and that string
                            // is handed to the writer's long-date and short-date helpers.
                            DateFormat dateInstance = DateFormat.getDateInstance();
                            String birthDateString = dateInstance.format(dateBirth);
                            pdfTextWriter.drawLongDate(contentStream, birthDateString, 295);
                            pdfTextWriter.drawLongDate(contentStream, birthDateString, 705);
                            String cardNumber = item.getCardNumber();
                            pdfTextWriter.drawText(contentStream, cardNumber, 195, 281);
                            pdfTextWriter.drawText(contentStream, cardNumber, 606, 281);
                            // The doctor name is printed only when a prescribing doctor id is
                            // stored. It is loaded by that id, so it reflects the current stored
                            // user.
                            if (item.getPrescribeDoctorId() != null) {
                                User doc = new User();

                                doc = PrescriptionRepository.loadById(doc, item.getPrescribeDoctorId());

                                String doctorName = PersonFormatter.formatUserShortName(doc);
                                pdfTextWriter.drawText(contentStream, doctorName, 199, 316);
                                pdfTextWriter.drawText(contentStream, doctorName, 610, 316); 
                            }
                            String preparateName = item.getPreparateName();
                            String dosis = item.getDosis();
                            String signa = item.getSigna();
                            pdfTextWriter.drawText(contentStream, preparateName, 92, 344);
                            pdfTextWriter.drawText(contentStream, dosis, 115, 362);
                            pdfTextWriter.drawText(contentStream, signa, 117, 382);
                            pdfTextWriter.drawText(contentStream, preparateName, 502, 344);
                            pdfTextWriter.drawText(contentStream, dosis, 525, 362);
                            pdfTextWriter.drawText(contentStream, signa, 527, 382);
                            Date dateRegistration = item.getDateRegistration();
                            String regDateString = dateInstance.format(dateRegistration);
                            pdfTextWriter.drawShortDate(contentStream, regDateString, 298);
                            pdfTextWriter.drawShortDate(contentStream, regDateString, 708);
                            int sourceFunding = item.getSourceFunding();
                            // The funding and payment values each select a mark row at a different
                            // height on the blank. The lengths of the underscore strings differ
                            // per case.
                            switch (sourceFunding) {
                                case 0:{
                                    pdfTextWriter.drawText(contentStream, "____________", 153, 126);
                                    pdfTextWriter.drawText(contentStream, "____________", 563, 126);
                                    break;
                                }
                                case 1:{
                                    pdfTextWriter.drawText(contentStream, "___________", 153, 138);
                                    pdfTextWriter.drawText(contentStream, "___________", 563, 138);
                                    break;
                                }
                                case 2:{
                                    pdfTextWriter.drawText(contentStream, "_____________", 153, 150);
                                    pdfTextWriter.drawText(contentStream, "_____________", 563, 150);
                                    break;
                                }
                            }
                            int typePayment = item.getTypePayment();
                            switch (typePayment) {
                                case 0:{
                                    pdfTextWriter.drawText(contentStream, "______", 285, 131);
                                    pdfTextWriter.drawText(contentStream, "______", 695, 131);
                                    break;
                                }
                                case 1:{
                                    pdfTextWriter.drawText(contentStream, "____", 285, 141);
                                    pdfTextWriter.drawText(contentStream, "____", 695, 141);
                                    break;
                                }
                                case 2:{
                                    pdfTextWriter.drawText(contentStream, "_____", 285, 150);
                                    pdfTextWriter.drawText(contentStream, "_____", 695, 150);
                                    break;
                                }
                            }
                            String polisNom = item.getPolisNom();
                            char[] polisNomCh = polisNom.toCharArray();
                            
                            
                            // Polis, SNILS and category code are drawn one character per cell, 13
                            // units apart, on fixed rows.
                            pdfTextWriter.drawCharsSpaced(contentStream, polisNomCh, 62, 13f, 249);
                            pdfTextWriter.drawCharsSpaced(contentStream, polisNomCh, 472, 13f, 249);
                            String snils = item.getSnils();
                            char[] snilsChArray = snils.toCharArray();
                            pdfTextWriter.drawCharsSpaced(contentStream, snilsChArray, 62, 13f, 225);
                            pdfTextWriter.drawCharsSpaced(contentStream, snilsChArray, 472, 13f, 225);
                            String categCode = item.getCategoryCode();
                            char[] categoryCodeChars = categCode.toCharArray();
                            pdfTextWriter.drawCharsSpaced(contentStream, categoryCodeChars, 19, 13f, 151);
                            pdfTextWriter.drawCharsSpaced(contentStream, categoryCodeChars, 429, 13f, 151);

                            // Up to the first three characters go into spaced cells. For codes of
                            // five or more the character at index 4 is printed alone and index 3
                            // is skipped: "J45.0" gives "J45" and "0", "J45." gives "J45".
                            String diagnosisCode = item.getDiagnosisCode();
                            String beforePoint = diagnosisCode.substring(0, Math.min(3, diagnosisCode.length()));
                            char[] diseaseCode3chars = beforePoint.toCharArray();                  
                            // The diagnosis cells are spaced 14 units apart, slightly wider than
                            // the other cell rows.
                            pdfTextWriter.drawCharsSpaced(contentStream, diseaseCode3chars, 59, 14f, 151);
                            pdfTextWriter.drawCharsSpaced(contentStream, diseaseCode3chars, 469, 14f, 151);
                            if (diagnosisCode.length() > 4) {
                                String afterPoint = diagnosisCode.substring(4, 5);
                                pdfTextWriter.drawText(contentStream, afterPoint, 104, 151);
                                pdfTextWriter.drawText(contentStream, afterPoint, 514, 151);
                            }
                            // The organisation codes come from stored settings rather than from
                            // the recipe, and are drawn in size 7 with their own cell spacing.
                            String corporateCode = PrescriptionRepository.getAnyDataValueOrDefault("CORPORATE_CODE", "");
                            String OGRN = PrescriptionRepository.getAnyDataValueOrDefault("OGRN", "");
                            char[] corporateCodeChars = corporateCode.toCharArray();   
                            pdfTextWriter.drawCharsSpacedWithSize(contentStream, 7, corporateCodeChars, 54, 11f, 45);
                            pdfTextWriter.drawCharsSpacedWithSize(contentStream, 7, corporateCodeChars, 464, 11f, 45);
                            char[] OGRNCh = OGRN.toCharArray();   
                            pdfTextWriter.drawCharsSpacedWithSize(contentStream, 7, OGRNCh, 19, 6.8f, 64);
                            pdfTextWriter.drawCharsSpacedWithSize(contentStream, 7, OGRNCh, 429, 6.8f, 64);

                        } catch (IOException e) {
                            // The inner handler reports the drawing error on stderr and rethrows
                            // it, so that the outer handler logs it as well.
                            System.err.println("Ошибка при добавлении текста: " + e.getMessage());
                            e.printStackTrace();
                            throw e;
                        }
                    } catch (IOException ex) {
                        // A drawing failure is logged but does not stop the method. The document
                        // is still saved and opened, holding whatever text was drawn before the
                        // error.
                        Logger.getLogger(RecipeResources.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    // The relative path puts output.pdf in the process working directory, and each
                    // print overwrites it.
                    String outputFilePath = "output.pdf";
                    pdfTextWriter.document.save(outputFilePath);
                    pdfTextWriter.document.close();

                    File myFile = new File(outputFilePath);
                    // The existence check guards the desktop open call. A missing file is reported
                    // in a message box owned by a new, unshown JFrame.
                    if (myFile.exists() == false) {
                        SUtil.Msgbox(new JFrame(), "Ошибка при запуске файла");
                    } else {
                        try {
                            Desktop.getDesktop().open(myFile);
                        } catch (IOException ex) {
                            Logger.getLogger(RecipeResources.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                } catch (IOException ex) {
                    // A failure while loading the blank or the font, or while saving, is only
                    // logged. The recipe has already been saved, and no PDF is opened.
                    Logger.getLogger(RecipeResources.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        getContentPane().add(printButton, new AbsoluteConstraints(640, 7, 240, -1));

        selectDoctorButton.setFont(new Font("Tahoma", 0, 14));
        selectDoctorButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/edit_16.png")));
        selectDoctorButton.setText("Выбрать врача");
        selectDoctorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DoctorSelectDialog doctorSelectDialog = new DoctorSelectDialog(RecipeDialog.this);
                // Only users in group 0 are offered. The selection flag is cleared before showing
                // so a stale true cannot be read.
                List<TableRow> userList = PrescriptionRepository.findUsersByGroups(
                        new int[]{0});
                doctorSelectDialog.doctorTable.updateTable(userList);
                doctorSelectDialog.doctorSelected = false;
                doctorSelectDialog.setVisible(true);

                if (doctorSelectDialog.doctorSelected) {
                    // The choice sets prescribeDoctor, not doctor. saveRecipe stores it as the
                    // prescribing doctor id, which print uses for the name.
                    prescribeDoctor = doctorSelectDialog.selectedDoctor;
                    doctorField.setText(PersonFormatter.formatUserShortName(prescribeDoctor));
                    modified = true;
                }

            }
        });
        getContentPane().add(
                selectDoctorButton,
                new AbsoluteConstraints(420, 549, -1, 25));

        // pack sizes the dialog to its preferred size, and the minimum size set earlier keeps it
        // at least 905 by 680.
        pack();
    }

    private JButton editDiagnosisButton;
    private JButton selectPatientButton;
    private JButton calendarButton;
    private JButton printButton;
    private JButton okButton;
    private JButton findTemplateButton;
    private JButton selectDoctorButton;
    private JComboBox<String> sourceFundingBox;
    private JComboBox<String> paymentTypeBox;
    private JLabel titleLabel;
    private JLabel sourceFundingLabel;
    private JLabel preparateLabel;
    private JLabel dtdLabel;
    private JLabel signaLabel;
    private JLabel snilsLabel;
    private JLabel polisLabel;
    private JLabel dateLabel;
    private JLabel cardNumberLabel;
    private JLabel paymentPercentLabel;
    private JLabel diagnosisLabel;
    private JLabel categoryLabel;
    private JLabel seriesLabel;
    private JLabel numberLabel;
    private JLabel doctorLabel;
    /**
     * Нижняя линия
     */
    private JSeparator bottomSeparator;
    /**
     * Верхняя линия
     */
    private JSeparator topSeparator;
    /**
     * Shared context menu of the card, preparation, dose, signa, SNILS and polis fields. Its
     * change observer is set in the constructor.
     */
    private PopupCopy popupCopy;
    private JPanel patientPanel;
    private JTextField cardNumberField;
    private JTextField categoryCodeField;
    /**
     * Diagnosis code field whose text loses its hyphens before it is passed to the disease dialog.
     */
    private SKodDTextField diagnosisCodeField;
    private JTextField dosisField;
    /**
     * Polis input limited to digits by the constructor's DigitFilter.
     */
    private JTextField polisField;
    private JTextField preparateField;
    private JTextField signaField;
    private JTextField snilsField;
    /**
     * Package-private, like the date, doctor, number and series fields below, so other classes in
     * the package can read or fill them directly.
     */
    JLabel patientInfoLabel;
    /**
     * дата регистрации рецепта
     */

    SDataTextField dateField;
    /**
     * фио врача
     */

    JTextField doctorField;
    /**
     * номер рецепта
     */

    JTextField numberField;
    /**
     * серия рецепта
     */

    JTextField seriesField;

}
