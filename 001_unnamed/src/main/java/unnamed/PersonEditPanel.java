/*
 * Edits one Person record in a Swing form split into personal, address and document sections, and
 * saves it to the database. The constructor builds the widgets, fixes the keyboard focus order and
 * registers FormActionListener through ComponentsManager, so any edit sets changed and makes
 * notifyObserver report to the owning InterformListener. The caller must put an entity into person
 * before calling save(). save() copies the widgets into that entity, trims the three name parts,
 * runs checkExisting to look for a live record with the same names and birth date, and hands the
 * result to PrescriptionRepository. The flags changed, saved and checkDuplicates carry state
 * between these calls.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import prescription.entity.Person;
import prescription.utilities.HibernateUtil;

import ru.galrivo.util.ComponentsManager;
import ru.galrivo.util.FirstUcaseFilter;
import ru.galrivo.util.InterformListener;
import ru.galrivo.util.PopupCopy;
import ru.galrivo.util.SDataTextField;
import ru.galrivo.util.SUtil;
import ru.galrivo.util.UniversalFocusPolicy;

public final class PersonEditPanel extends JPanel
{

    /**
     * Entity being edited. save() dereferences it without a null check, so it must be set first,
     * and checkExisting may replace it with a record already stored in the database.
     */
    Person person;
    /**
     * Created in the constructor over this whole panel; it both attaches the change listener to
     * the fields and copies field values into the entity in save().
     */
    final ComponentsManager componentsManager;
    /**
     * changed becomes true on the first listener event and nothing in this class clears it; saved
     * becomes true after the first save() call.
     */
    boolean changed = false, saved = false;
    /**
     * True until the first save(), which turns it off, so only the first save of this panel runs
     * the duplicate query.
     */
    boolean checkDuplicates = true;
    /**
     * Receives the numeric codes sent by notifyObserver.
     */
    private final InterformListener observer;
    /**
     * Owner window used as the parent of the duplicate question dialog.
     */
    final Window parent;

    public PersonEditPanel(Window parent, InterformListener observer)
    {
        // Must run first: the focus array and the document filters below read the field references
        // it creates, which would otherwise still be null.
        initComponents();
        this.observer = observer;
        this.parent = parent;
        componentsManager = new ComponentsManager(this);
        // устанавливаем свой порядок перехода по компонентам
        UniversalFocusPolicy policy = new UniversalFocusPolicy();
        // Only editable widgets are listed, in form order from surname to policy number, so Tab
        // skips the labels and the titled sub-panels.
        policy.setComponents(new Component[]
                {
                    surnameField,
                    nameField,
                    patronymicField,
                    sexComboBox,
                    birthDateField,
                    regionField,
                    districtField,
                    villageField,
                    streetField,
                    houseField,
                    flatField,
                    snilsField,
                    policyField
                });
        this.setFocusTraversalPolicy(policy);
        // Lets this panel's policy govern its children without making the panel a focus cycle root
        // of its own.
        setFocusTraversalPolicyProvider(true);

        // Назначаем слушатели формы
        componentsManager.fillListeners(new FormActionListener());
        ((AbstractDocument) surnameField.getDocument()).setDocumentFilter(new FirstUcaseFilter());
        ((AbstractDocument) nameField.getDocument()).setDocumentFilter(new FirstUcaseFilter());
        ((AbstractDocument) patronymicField.getDocument()).setDocumentFilter(new FirstUcaseFilter());
    }
    /*  Уведомляет обозреватель о том,
     *  что редактируемые данные были изменены  */

    public final void notifyObserver()
    {
        // Sends 63 while nothing has been edited and 61 afterwards; because FormActionListener
        // sets changed before calling, calls coming from it always send 61.
        if (!changed)
        {
            observer.action(63);
        }
        else
        {
            observer.action(61);
        }
    }

    /**
     * Returns at once when checkDuplicates is false. Otherwise it queries for a non-deleted person
     * whose surname, name and patronymic match case-insensitively and whose birth date is equal;
     * for example a trimmed "иванов" with the same date matches a stored "Иванов".
     */
    private void checkExisting()
    {
        if (checkDuplicates == false)
        {
            return;
        }
        Person srcPerson = person;
        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        // With two existing duplicates the first one found is offered. A deleted flag of null
        // counts as not deleted.
        Person existing = (Person) session.createQuery(
                "select person from Person as person where " +
                "(person.deleted is null or person.deleted = false) and " +
                "lower(person.surname)=lower(:surname) and " +
                "lower(person.name)=lower(:name) and " +
                "lower(person.patronymic)=lower(:patronymic) and " +
                "person.dateBirth = :dateBirth ").
                setString("surname", srcPerson.getSurname()).
                setString("name", srcPerson.getName()).
                setString("patronymic", srcPerson.getPatronymic()).
                setDate("dateBirth", srcPerson.getDateBirth()).
                setMaxResults(1).uniqueResult();
        // The transaction is committed before the dialog opens, so it is not held open while the
        // user decides.
        tx.commit();
        // A null result means no match, and person stays the entity built from the form.
        if (existing != null)
        {
            int choice = SUtil.MsgboxQuestion(parent,
                    "Пациент с такой фамилией, именем, отчеством и датой рождения "
                    + "уже есть в базе данных. Как поступить?",
                    new String[]
                    {
                        "Обновить данные", "Сохранить как нового"
                    });
            // Only a choice of 1 takes over the stored record; any other result leaves person as
            // the new entity, which save() then passes on unchanged.
            if (choice == 1)
            {
                // Only district, flat, house and region are copied onto the stored record; its
                // names and birth date already match, and the other fields of the new entry are
                // not carried over.
                existing.setDistrict(srcPerson.getDistrict());
                existing.setFlat(srcPerson.getFlat());
                existing.setHouse(srcPerson.getHouse());
                existing.setRegion(srcPerson.getRegion());
                // From here save() persists the stored record instead of the new one, since it
                // reads this.person.
                srcPerson = existing;
                this.person = srcPerson;
                // Stops any later save() from asking again about the record just adopted.
                checkDuplicates = false;
            }
        }
    }

    /**
     * Order matters: fields are copied before the names are trimmed, so the trimmed values are
     * what the entity keeps and what checkExisting compares, and the check runs before saving so
     * that an adopted record, if any, is the one written.
     */
    void save()
    {
        componentsManager.fillEntityFromFields(person);
        person.setSurname(surnameField.getText().trim());
        person.setName(nameField.getText().trim());
        person.setPatronymic(patronymicField.getText().trim());
        checkExisting();
        // Writes this.person, which checkExisting may have swapped for the existing record.
        PrescriptionRepository.saveEntity(person);
        saved = true;
        // After this point the duplicate check is off for good, whichever branch checkExisting
        // took.
        if (checkDuplicates)
        {
            checkDuplicates = false;
        }
    }

    /**
     * Registered on the form's components by ComponentsManager.fillListeners in the constructor;
     * the argument passed to action is ignored.
     */
    final class FormActionListener implements InterformListener
    {

        @Override
        public final void action(Object object)
        {
            changed = true;
            notifyObserver();
        }
    }

    /**
     * Instance field initializers run before the constructor body, so this single popup already
     * exists when initComponents attaches it to eleven text fields; the birth date field and the
     * sex combo box get none.
     */
    private PopupCopy copyPopup = new PopupCopy();
/**
 * This method is called from within the constructor to
 * initialize the form.
 */
@SuppressWarnings("unchecked")
// <editor-fold defaultstate="collapsed" desc="Generated Code">
private void initComponents()
{

    // All widgets are created first, then each is configured and placed at fixed pixel
    // coordinates.
    personalPanel = new JPanel();
    birthDateField = new SDataTextField();
    birthDateLabel = new JLabel();
    sexLabel = new JLabel();
    sexComboBox = new JComboBox<>();
    patronymicField = new JTextField();
    patronymicLabel = new JLabel();
    nameLabel = new JLabel();
    nameField = new JTextField();
    surnameField = new JTextField();
    surnameLabel = new JLabel();
    addressPanel = new JPanel();
    houseLabel = new JLabel();
    houseField = new JTextField();
    flatLabel = new JLabel();
    flatField = new JTextField();
    streetField = new JTextField();
    streetLabel = new JLabel();
    villageLabel = new JLabel();
    villageField = new JTextField();
    districtField = new JTextField();
    districtLabel = new JLabel();
    regionLabel = new JLabel();
    regionField = new JTextField();
    documentsPanel = new JPanel();
    snilsLabel = new JLabel();
    snilsField = new JTextField();
    policyField = new JTextField();
    policyLabel = new JLabel();

    // The panel asks for a fixed 760 by 510 pixels as both its minimum and preferred size.
    setMinimumSize(new Dimension(760, 510));
    setPreferredSize(new Dimension(760, 510));
    // AbsoluteLayout places every child at the exact position given in its AbsoluteConstraints, so
    // moving a widget means changing its numbers here.
    setLayout(new AbsoluteLayout());

    // In new Font("Tahoma", 1, 14) the style 1 is Font.BOLD, used for the section titles; the
    // widgets below use style 0, Font.PLAIN.
    personalPanel.setBorder(BorderFactory.createTitledBorder(null, "Паспортные данные", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 14)));
    personalPanel.setLayout(new AbsoluteLayout());

    birthDateField.setFont(new Font("Tahoma", 0, 14));
    birthDateField.setMinimumSize(new Dimension(120, 21));
    birthDateField.setName("DATE_BIRTH"); // NOI18N
    // AbsoluteConstraints take x, y, width and height inside the parent panel; a width of -1, as
    // used for the labels, keeps the component's preferred width.
    personalPanel.add(birthDateField, new AbsoluteConstraints(130, 150, 90, 22));

    birthDateLabel.setFont(new Font("Tahoma", 0, 14));
    birthDateLabel.setText("Дата рождения");
    personalPanel.add(birthDateLabel, new AbsoluteConstraints(10, 150, -1, 20));

    sexLabel.setFont(new Font("Tahoma", 0, 14));
    sexLabel.setText("Пол");
    personalPanel.add(sexLabel, new AbsoluteConstraints(10, 120, -1, 20));

    sexComboBox.setFont(new Font("Tahoma", 0, 14));
    // The combo box offers exactly two entries, male at index 0 and female at index 1.
    sexComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "мужской", "женский" }));
    sexComboBox.setMinimumSize(new Dimension(120, 24));
    sexComboBox.setName("SEX"); // NOI18N
    sexComboBox.setPreferredSize(new Dimension(120, 23));
    personalPanel.add(sexComboBox, new AbsoluteConstraints(130, 120, -1, 22));

    patronymicField.setFont(new Font("Tahoma", 0, 14));
    patronymicField.setComponentPopupMenu(copyPopup);
    patronymicField.setMinimumSize(new Dimension(170, 21));
    patronymicField.setName("PATRONYMIC"); // NOI18N
    patronymicField.setPreferredSize(new Dimension(170, 23));
    personalPanel.add(patronymicField, new AbsoluteConstraints(130, 90, 200, 22));

    patronymicLabel.setFont(new Font("Tahoma", 0, 14));
    patronymicLabel.setText("Отчество");
    personalPanel.add(patronymicLabel, new AbsoluteConstraints(10, 90, -1, 20));

    nameLabel.setFont(new Font("Tahoma", 0, 14));
    nameLabel.setText("Имя");
    personalPanel.add(nameLabel, new AbsoluteConstraints(10, 60, -1, 20));

    nameField.setFont(new Font("Tahoma", 0, 14));
    nameField.setComponentPopupMenu(copyPopup);
    nameField.setMinimumSize(new Dimension(170, 21));
    nameField.setName("NAME"); // NOI18N
    nameField.setPreferredSize(new Dimension(170, 23));
    personalPanel.add(nameField, new AbsoluteConstraints(130, 60, 200, 22));

    surnameField.setFont(new Font("Tahoma", 0, 14));
    surnameField.setComponentPopupMenu(copyPopup);
    surnameField.setMinimumSize(new Dimension(170, 21));
    surnameField.setName("SURNAME"); // NOI18N
    surnameField.setPreferredSize(new Dimension(170, 23));
    personalPanel.add(surnameField, new AbsoluteConstraints(130, 30, 200, 22));

    surnameLabel.setFont(new Font("Tahoma", 0, 14));
    surnameLabel.setText("Фамилия");
    personalPanel.add(surnameLabel, new AbsoluteConstraints(10, 30, -1, 20));

    // Personal data section at the top left, 340 by 190.
    add(personalPanel, new AbsoluteConstraints(0, 0, 340, 190));

    addressPanel.setBorder(BorderFactory.createTitledBorder(null, "Адрес", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 14)));
    addressPanel.setLayout(new AbsoluteLayout());

    houseLabel.setFont(new Font("Tahoma", 0, 14));
    houseLabel.setText("Дом");
    addressPanel.add(houseLabel, new AbsoluteConstraints(10, 150, -1, 20));

    houseField.setFont(new Font("Tahoma", 0, 14));
    houseField.setComponentPopupMenu(copyPopup);
    houseField.setMinimumSize(new Dimension(200, 21));
    houseField.setName("HOUSE"); // NOI18N
    houseField.setPreferredSize(new Dimension(200, 23));
    addressPanel.add(houseField, new AbsoluteConstraints(60, 150, 80, 22));

    flatLabel.setFont(new Font("Tahoma", 0, 14));
    flatLabel.setText("Квартира");
    addressPanel.add(flatLabel, new AbsoluteConstraints(170, 150, -1, 20));

    flatField.setFont(new Font("Tahoma", 0, 14));
    flatField.setComponentPopupMenu(copyPopup);
    flatField.setMinimumSize(new Dimension(200, 21));
    flatField.setName("FLAT"); // NOI18N
    flatField.setPreferredSize(new Dimension(200, 23));
    addressPanel.add(flatField, new AbsoluteConstraints(250, 150, 80, 22));

    streetField.setFont(new Font("Tahoma", 0, 14));
    streetField.setComponentPopupMenu(copyPopup);
    streetField.setMinimumSize(new Dimension(200, 23));
    streetField.setName("STREET"); // NOI18N
    streetField.setPreferredSize(new Dimension(200, 23));
    addressPanel.add(streetField, new AbsoluteConstraints(160, 120, 360, 22));

    streetLabel.setFont(new Font("Tahoma", 0, 14));
    streetLabel.setText("Улица");
    addressPanel.add(streetLabel, new AbsoluteConstraints(10, 120, -1, 20));

    villageLabel.setFont(new Font("Tahoma", 0, 14));
    villageLabel.setText("Населенный пункт");
    addressPanel.add(villageLabel, new AbsoluteConstraints(10, 90, -1, 20));

    villageField.setFont(new Font("Tahoma", 0, 14));
    villageField.setComponentPopupMenu(copyPopup);
    villageField.setMinimumSize(new Dimension(200, 23));
    villageField.setName("VILLAGE"); // NOI18N
    villageField.setPreferredSize(new Dimension(200, 23));
    addressPanel.add(villageField, new AbsoluteConstraints(160, 90, 360, 22));

    districtField.setFont(new Font("Tahoma", 0, 14));
    districtField.setComponentPopupMenu(copyPopup);
    districtField.setMinimumSize(new Dimension(200, 23));
    districtField.setName("DISTRICT"); // NOI18N
    districtField.setPreferredSize(new Dimension(200, 23));
    addressPanel.add(districtField, new AbsoluteConstraints(160, 60, 360, 22));

    districtLabel.setFont(new Font("Tahoma", 0, 14));
    districtLabel.setText("Район");
    addressPanel.add(districtLabel, new AbsoluteConstraints(10, 60, -1, 20));

    regionLabel.setFont(new Font("Tahoma", 0, 14));
    regionLabel.setText("Регион, область");
    addressPanel.add(regionLabel, new AbsoluteConstraints(10, 30, -1, 20));

    regionField.setFont(new Font("Tahoma", 0, 14));
    regionField.setComponentPopupMenu(copyPopup);
    regionField.setMinimumSize(new Dimension(200, 23));
    regionField.setName("REGION"); // NOI18N
    regionField.setPreferredSize(new Dimension(200, 23));
    addressPanel.add(regionField, new AbsoluteConstraints(160, 30, 360, 22));

    // Address section below it, starting at y 200 and 550 wide so the 360-pixel street, village,
    // district and region fields fit beside their labels.
    add(addressPanel, new AbsoluteConstraints(0, 200, 550, 190));

    documentsPanel.setBorder(BorderFactory.createTitledBorder(null, "Документы", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 14)));
    documentsPanel.setLayout(new AbsoluteLayout());

    snilsLabel.setFont(new Font("Tahoma", 0, 14));
    snilsLabel.setText("СНИЛС");
    documentsPanel.add(snilsLabel, new AbsoluteConstraints(10, 30, 80, 20));

    snilsField.setFont(new Font("Tahoma", 0, 14));
    snilsField.setComponentPopupMenu(copyPopup);
    snilsField.setMinimumSize(new Dimension(170, 21));
    snilsField.setName("SNILS"); // NOI18N
    snilsField.setPreferredSize(new Dimension(170, 23));
    documentsPanel.add(snilsField, new AbsoluteConstraints(80, 30, 240, 22));

    policyField.setFont(new Font("Tahoma", 0, 14));
    policyField.setComponentPopupMenu(copyPopup);
    policyField.setMinimumSize(new Dimension(170, 21));
    policyField.setName("POLIS_NOM"); // NOI18N
    policyField.setPreferredSize(new Dimension(170, 23));
    documentsPanel.add(policyField, new AbsoluteConstraints(80, 60, 240, 22));

    policyLabel.setFont(new Font("Tahoma", 0, 14));
    policyLabel.setText("Полис");
    documentsPanel.add(policyLabel, new AbsoluteConstraints(10, 60, 60, 20));

    // Documents section to the right of the personal section, starting at x 360.
    add(documentsPanel, new AbsoluteConstraints(360, 10, 330, 180));
}// </editor-fold>
    private SDataTextField birthDateField;
    /**
     * Unlike the other widgets, districtField and regionField are package-private, so other
     * classes in this package can reach them directly.
     */
    JTextField districtField;
    private JTextField flatField;
    private JTextField houseField;
    private JTextField nameField;
    private JTextField patronymicField;
    private JTextField policyField;
    JTextField regionField;
    private JTextField snilsField;
    private JComboBox<String> sexComboBox;
    private JTextField streetField;
    private JTextField surnameField;
    private JTextField villageField;
    private JLabel birthDateLabel;
    private JLabel districtLabel;
    private JLabel flatLabel;
    private JLabel houseLabel;
    private JLabel nameLabel;
    private JLabel patronymicLabel;
    private JLabel policyLabel;
    private JLabel regionLabel;
    private JLabel sexLabel;
    private JLabel snilsLabel;
    private JLabel streetLabel;
    private JLabel surnameLabel;
    private JLabel villageLabel;
    private JPanel personalPanel;
    private JPanel addressPanel;
    private JPanel documentsPanel;
// End of variables declaration//GEN-END:variables
}
