/*
 * Shows one day's recipes in a table that fills in gradually, with controls to move between days,
 * add, edit and soft-delete recipes, switch the current user and open a per-day list dialog. The
 * constructor builds the widgets in initComponents, configures the table and wires the user link.
 * After that, every date change, user switch or saved dialog goes through updateDateLabels and/or
 * loadRecipes, then updates the row count and button state. The loading and initializing flags
 * make loadRecipes return early, and most handlers end with HibernateUtil.closeSession. Role 303
 * decides whether queries cover all users (null id) or only the current user's id.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import prescription.entity.Recipe;
import prescription.entity.User;
import prescription.entity.forTable.RecipeForTable;
import prescription.utilities.CurrentUser;
import prescription.utilities.HibernateUtil;

import ru.galrivo.calendar2.CalendarDialog2;
import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;
import ru.galrivo.util.table.PanelGradualTable;
import ru.galrivo.util.table.TableRow;

/**
 * Uses AbsoluteLayout, so every child is placed at fixed pixel coordinates inside the 1005 by 680
 * area set in initComponents.
 */
public final class RecipeDiaryPanel extends javax.swing.JPanel {

    /**
     * Parent window for every dialog and message box opened from this panel.
     */
    private final Window owner;
    /**
     * Observer supplied by the creator; it is called only from UserChangeListener, after a
     * successful user switch.
     */
    private final InterformListener listener;
    /**
     * While true, loadRecipes returns without querying; the constructor raises it briefly.
     */
    private boolean loading = false;
    /**
     * True for the whole constructor run, so loadRecipes ignores any calls made before
     * construction ends.
     */
    private boolean initializing;
    /**
     * Diary date used by every count, table query and diary-list query. It carries a time of day,
     * because it comes from new Date() or from the calendar.
     */
    private Date day;

    public RecipeDiaryPanel(Window parent, InterformListener observer) {
        // Set before anything else, so that no widget setup below can start a database load.
        initializing = true;
        this.owner = parent;

        initComponents();
        listener = observer;

        // Starts at the current moment, so updateDateLabels sees today and appends the clock time.
        day = new Date();
        updateDateLabels();
        restoreButton.setVisible(false);
        User user = CurrentUser.getInstance().getUser();
        userField.setText(PersonFormatter.formatFullName(user.getSurname(), user.getName(), user.getPatronymic()));
        // Six columns: recipe, patient full name, date of birth, drug, purpose and user. The
        // widths are 45+120+50+80+250+90 = 635 before the table resizes them. The birth-date
        // caption uses an HTML break so it wraps onto two lines.
        recipeTable.createTableModel(new String[]{"Рецепт", "ФИО пациента", "<html>Дата<br/>рождения</html>", "Препарат", "Назначение", "Пользователь"}, new Integer[]{45, 120, 50, 80, 250, 90});
        recipeTable.useDefaultSorter();
        // Single selection lets edit and delete act on exactly one row from getSelectedTableRow.
        recipeTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Each selection change recomputes which buttons are enabled.
        recipeTable.getTable().getSelectionModel().addListSelectionListener(new SelectionListener());
        // Applies to every column whose class resolves to Object. The 40 px rows below leave room
        // for two lines of cell text.
        recipeTable.getTable().setDefaultRenderer(Object.class, new HtmlCellRenderer());
        recipeTable.getTable().setRowHeight(40);
        recipeTable.getTable().getTableHeader().setFont(new Font("Tahoma", Font.BOLD, 12));
        // The existing header renderer is captured before it is replaced. Fetching it inside the
        // wrapper would return the wrapper itself and recurse endlessly.
        final TableCellRenderer defaultRenderer = recipeTable.getTable().getTableHeader().getDefaultRenderer();
        recipeTable.getTable().getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // The cast assumes the delegate renderer returns a JLabel; any other component
                // would throw ClassCastException here.
                JLabel component = (JLabel) defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                int headerWidth = table.getTableHeader().getWidth();
                // The 42 px height makes the header tall enough for the two-line birth-date
                // caption.
                component.setPreferredSize(new Dimension(headerWidth, 42));
                component.setBackground(new Color(250, 250, 250));
                // Without opacity the label would not paint the light background set above.
                component.setOpaque(true);
                Border lineBorder = BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1);
                Border emptyBorder = BorderFactory.createEmptyBorder(3, 4, 3, 4);
                // The gray line is drawn outside, with 3 px vertical and 4 px horizontal padding
                // inside it.
                component.setBorder(BorderFactory.createCompoundBorder(lineBorder, emptyBorder));
                component.setFont(new Font("Tahoma", Font.BOLD, 12));
                return component;
            }
        });
        restoreButton.setVisible(false);
        user = CurrentUser.getInstance().getUser();
        userField.setText(PersonFormatter.formatFullName(user.getSurname(), user.getName(), user.getPatronymic()));
        // The flag is raised around these updates so that any loadRecipes triggered meanwhile
        // returns at once.
        loading = true;
        messageLabel.setText("");
        datePanel.setVisible(true);
        loading = false;
        // initializing is still true at this point, so this call returns without loading. The
        // table fills on the first later call to loadRecipes.
        loadRecipes();
        // No row is selected yet, so this leaves edit and delete disabled and new enabled.
        updateButtonState();
        // UserChangeListener is stored in the label's listener field. A LabelClickListener
        // belonging to the same label handles its mouse clicks.
        userLink.listener = new UserChangeListener();
        userLink.setForeground(Color.BLUE.darker());
        userLink.setCursor(new Cursor(Cursor.HAND_CURSOR));
        userLink.addMouseListener(userLink.new LabelClickListener());
        // From here on, loadRecipes runs normally.
        initializing = false;
    }

    /**
     * Counts the day's recipes first and then builds the table query for the same filter. Both go
     * to the gradual table, so it knows how many rows to expect. TotalObserver is registered, so
     * the row count is refreshed whenever the filler notifies it.
     */
    public void loadRecipes() {
        if (loading || initializing) {
            return;
        }
        // Cleared so that a stale count is not shown while the new day is filling.
        totalLabel.setText("");
        User user = CurrentUser.getInstance().getUser();
        int total;
        String query;
        // Role 303 passes null as the user id, which covers every user's recipes. Otherwise only
        // the current user's id is used.
        if (PermissionRegistry.hasRole(user, 303)) {
            total = PrescriptionRepository.countRecipesByDate(day, null);
            query = PrescriptionRepository.buildRecipeTableQuery(day, null);
        } else {
            total = PrescriptionRepository.countRecipesByDate(day, user.getId());
            query = PrescriptionRepository.buildRecipeTableQuery(day, user.getId());
        }
        recipeTable.setFillerObserver(new TotalObserver());
        // The query arrives as a prepared string; rows are fetched through sessions from the
        // provider passed here.
        recipeTable.updateFillerGradual(new PersonFormatter.HibernateSessionProvider(), query, total);
    }

    // Shows the current user and reloads the list, as the user link does after a switch.
    void refreshUser() {
        // Uses User.toString, unlike the constructor's surname-name-patronymic formatting, so the
        // shown text can differ between the two paths.
        userField.setText(CurrentUser.getInstance().getUser().toString());
        loadRecipes();
        updateButtonState();
    }

    /**
     * Counts the rows currently in the table model, not the database total. During a gradual fill
     * it shows how many rows have arrived so far, and after an insert or delete it reflects the
     * change.
     */
    public void updateTotal() {
        List<TableRow> table = recipeTable.getTable().getObjectTableModel().getList();
        totalLabel.setText(Integer.toString(table.size()));
    }

    private void enableButtons() {
        newButton.setEnabled(true);
        editButton.setEnabled(true);
        deleteButton.setEnabled(true);
    }

    private void showDeleteButton() {
        deleteButton.setVisible(true);
    }

    /**
     * Enables all three buttons first and then disables edit and delete when nothing is selected.
     * Because of this order, clearing a previous selection still ends with those two disabled. The
     * new button is always enabled.
     */
    private void updateButtonState() {
        showDeleteButton();
        enableButtons();
        CurrentUser user = CurrentUser.getInstance();
        int userLevel = user.getUser().getLevel();

        if (recipeTable.getSelectedTableRow() == null) {
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
    }

    private void updateDateLabels() {
        // Both formats use the default locale, so the text follows system settings.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        dateField.setText(dateFormat.format(day));
        StringBuilder builder = new StringBuilder();
        builder.append(PersonFormatter.getWeekdayName(day));
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        // Comparing the formatted strings ignores the time of day. For example, day at 09:00 today
        // and now at 14:30 still count as the same date.
        String formatedDiaryDate = dateFormat.format(day);
        String formatedCurrentDate = dateFormat.format(new Date());
        // Only today gets the clock time appended, such as the weekday followed by ", 14:30". The
        // time is frozen at the moment of the last refresh.
        if (formatedDiaryDate.equals(formatedCurrentDate)) {
            builder.append(", ");
            builder.append(timeFormat.format(new Date()));
        }
        dayLabel.setText(builder.toString());
    }

    /**
     * Moves the diary date by whole days and keeps the time of day. Calendar.add rolls over month
     * and year boundaries, so December 31 plus 1 gives January 1 of the next year. It then
     * refreshes the labels, reloads and closes the session, the same sequence as the calendar and
     * double-click handlers.
     */
    private void shiftDate(int shift) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.add(Calendar.DAY_OF_YEAR, shift);
        day = calendar.getTime();
        updateDateLabels();
        loadRecipes();
        HibernateUtil.closeSession();
    }

    /**
     * Opens a LoginDialog preset with the current user and reads authorized right after
     * setVisible. This relies on setVisible blocking until the dialog closes. On success it stores
     * and persists the chosen user, updates the field, notifies the observer and reloads. The
     * session is closed whether or not the login succeeded.
     */
    final class UserChangeListener implements InterformListener {

        @Override
        public void action(Object object) {
            CurrentUser current = CurrentUser.getInstance();
            final LoginDialog dialog = new LoginDialog(owner, current.getUser());
            dialog.setVisible(true);
            if (dialog.authorized) {
                current = CurrentUser.getInstance();
                // The new user is saved before the reload, so the role check in loadRecipes
                // already uses the selected user.
                current.setUser(dialog.selectedUser);
                CurrentUser.saveCurrent();
                userField.setText(current.getUser().toString());
                // Called before the reload, so the observer sees the new user already saved.
                listener.action(27);
                loadRecipes();
                updateButtonState();
            }
            HibernateUtil.closeSession();
        }
    }

    /**
     * Registered as the table's filler observer; it ignores its argument and just recounts the
     * rows.
     */
    final class TotalObserver implements InterformListener {

        @Override
        public void action(Object loader) {
            updateTotal();
        }
    }

    /**
     * Runs on every selection event, including those where getValueIsAdjusting is true. It closes
     * the session only while the panel is visible.
     */
    final class SelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {

            updateButtonState();
            if (isVisible()) {
                HibernateUtil.closeSession();
            }
        }
    }

    /**
     * Creates and positions every widget and attaches all button and mouse handlers. It must run
     * before the constructor touches any of these fields.
     */
    private void initComponents() {
        editButton = new JButton();
        newButton = new JButton();
        deleteButton = new JButton();
        totalLabel = new JLabel();
        totalCaptionLabel = new JLabel();
        separator = new JSeparator();
        datePanel = new JPanel();
        dayLabel = new JLabel();
        calendarButton = new JButton();
        prevDayButton = new JButton();
        nextDayButton = new JButton();
        dateField = new JTextField();
        restoreButton = new JButton();
        userField = new JTextField();
        messageLabel = new JLabel();
        recipeTable = new PanelGradualTable();
        userLink = new UserLabel();
        recipeListButton = new JButton();

        // Minimum and preferred size are equal, so the absolute coordinates below always fit.
        setMinimumSize(new Dimension(1005, 680));
        setPreferredSize(new Dimension(1005, 680));
        setLayout(new AbsoluteLayout());

        editButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        editButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/edit.png"))); // NOI18N
        editButton.setToolTipText("Редактировать пациента");
        editButton.setMinimumSize(new Dimension(150, 35));
        editButton.setName("BTN_OPEN");
        editButton.setPreferredSize(new Dimension(160, 35));
        editButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // Reloads the full Recipe by the selected row's id and fills the RecipeDialog
                // fields directly before showing it. Number and series must be non-null on a
                // stored recipe, since intValue is called on them. The doctor and prescribing
                // doctor are loaded only when doctorId is set.
                final Recipe recipe;
                if (recipeTable.getSelectedTableRow() == null) {
                    return;
                }
                recipe = PrescriptionRepository.loadById(new Recipe(), recipeTable.getSelectedTableRow().getId());

                RecipeDialog dialog = new RecipeDialog(owner);
                dialog.isNewRecipe = false;
                dialog.recipe = recipe;
                dialog.patient = dialog.recipe.getPerson();
                dialog.patientInfoLabel.setText(PersonFormatter.formatPersonName(dialog.patient));
                dialog.componentsManager.fillFieldsFromEntity(dialog.recipe);
                dialog.numberField.setText(Integer.toString(dialog.recipe.getRecipeNumber().intValue()));
                dialog.seriesField.setText(Integer.toString(dialog.recipe.getRecipeSeries().intValue()));
                if (dialog.recipe.getDoctorId() != null) {
                    dialog.doctor = PrescriptionRepository.loadById(new User(), dialog.recipe.getDoctorId());
                    dialog.prescribeDoctor = PrescriptionRepository.loadById(new User(), dialog.recipe.getPrescribeDoctorId());
                    dialog.doctorField.setText(PersonFormatter.formatUserShortName(dialog.prescribeDoctor));
                }
                // Boolean.parseBoolean is true only for "true" in any letter case. The default
                // "FALSE" therefore leaves series and number editable.
                if (Boolean.parseBoolean(PrescriptionRepository.getAnyDataValueOrDefault("AUTO_NUMERATION", "FALSE"))) {
                    dialog.seriesField.setEditable(false);
                    dialog.numberField.setEditable(false);
                }
                dialog.setVisible(true);

                // After a save, the row is rebuilt with the doctor loaded by doctorId and replaces
                // the existing row in place.
                if (dialog.saved) {
                    User user = PrescriptionRepository.loadById(new User(), recipe.getDoctorId());
                    RecipeForTable recipeForTable = new RecipeForTable(dialog.recipe, user);
                    recipeTable.changeRowInTable(recipeForTable);
                    updateTotal();
                }
                HibernateUtil.closeSession();
            }
        });
        add(editButton, new AbsoluteConstraints(50, 90, 50, 40));

        newButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        newButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/add.png"))); // NOI18N
        newButton.setToolTipText("Новый пациент");
        newButton.setMinimumSize(new Dimension(150, 35));
        newButton.setName("BTN_NEW");
        newButton.setPreferredSize(new Dimension(160, 35));
        newButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                RecipeDialog dialog = new RecipeDialog(owner);
                dialog.recipe = new Recipe();
                boolean numerationValid = true;
                if (Boolean.parseBoolean(PrescriptionRepository.getAnyDataValueOrDefault("AUTO_NUMERATION", "FALSE"))) {
                    // Missing settings fall back to "0". A non-numeric setting makes
                    // Integer.parseInt throw NumberFormatException.
                    int recipeSeries = Integer.parseInt(PrescriptionRepository.getAnyDataValueOrDefault("RECIPE_SERIES", "0"));
                    dialog.seriesField.setText(Integer.toString(recipeSeries));
                    int startNumber = Integer.parseInt(PrescriptionRepository.getAnyDataValueOrDefault("RECIPE_START_NUMBER", "0"));
                    int endNumber = Integer.parseInt(PrescriptionRepository.getAnyDataValueOrDefault("RECIPE_END_NUMBER", "0"));
                    // Highest number already used in the configured series range
                    Integer lastRecipeNumber = null;
                    Session lastNumberSession = HibernateUtil.openSession();
                    Transaction lastNumberTransaction = lastNumberSession.beginTransaction();
                    // Recipes with deleted null or false count as live. max() returns null when no
                    // live recipe falls in the range.
                    lastRecipeNumber = (Integer) lastNumberSession.createQuery("select max(recipe.recipeNumber) from Recipe as recipe where (recipe.deleted is null or recipe.deleted = false) and recipe.recipeSeries = "
                            + Integer.toString(recipeSeries)
                            + " and recipe.recipeNumber >= " + startNumber + " and recipe.recipeNumber <= " + endNumber + " ").uniqueResult();
                    lastNumberTransaction.commit();
                    int recipeNumber;
                    // Example: start 100, end 199. No live recipe gives 100, a maximum of 150
                    // gives 151, and a maximum of 199 gives 200, which fails the range check
                    // below.
                    if (lastRecipeNumber == null) {
                        recipeNumber = startNumber;
                    } else {
                        recipeNumber = lastRecipeNumber + 1;
                    }
                    if (recipeNumber > endNumber) {
                        SUtil.Msgbox(dialog, "Кончился диапазон номеров");
                        numerationValid = false;
                    } else if (PrescriptionRepository.findRecipe(recipeSeries, recipeNumber) != null) {
                        SUtil.Msgbox(dialog, "Не удалось автоматически вставить номер");
                        numerationValid = false;
                    } else {
                        dialog.numberField.setText(Integer.toString(recipeNumber));
                    }
                    // The numbers are parsed back from the fields just filled, so the entity
                    // matches what the dialog shows.
                    if (numerationValid) {
                        dialog.seriesField.setEditable(false);
                        dialog.numberField.setEditable(false);
                        dialog.recipe.setRecipeNumber(Integer.parseInt(dialog.numberField.getText()));
                        dialog.recipe.setRecipeSeries(Integer.parseInt(dialog.seriesField.getText()));
                    }
                }
                // When numbering failed, nothing is saved and the dialog is never shown. The row
                // insert below then depends only on dialog.saved.
                if (numerationValid) {
                    PrescriptionRepository.saveEntity(dialog.recipe);
                    dialog.isNewRecipe = true;
                    CurrentUser currentUser = CurrentUser.getInstance();
                    // Defaults for a new recipe: the current user as both doctor and prescribing
                    // doctor, dated now.
                    dialog.doctorField.setText(PersonFormatter.formatUserShortName(currentUser.getUser()));
                    dialog.doctor = currentUser.getUser();
                    dialog.prescribeDoctor = currentUser.getUser();
                    dialog.dateField.setDateValue(new Date());
                    dialog.setVisible(true);
                }
                if (dialog.saved) {
                    Recipe recipe = dialog.recipe;
                    User user = PrescriptionRepository.loadById(new User(), recipe.getDoctorId());
                    RecipeForTable recipeForTable = new RecipeForTable(recipe, user);
                    recipeTable.insertLine(recipeForTable);
                    updateTotal();
                }
                HibernateUtil.closeSession();
            }
        });
        add(newButton, new AbsoluteConstraints(0, 90, 50, 40));

        deleteButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        deleteButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/delete.png"))); // NOI18N
        deleteButton.setToolTipText("Удалить пациента");
        deleteButton.setMinimumSize(new Dimension(150, 35));
        deleteButton.setName("BTN_DELETE");
        deleteButton.setPreferredSize(new Dimension(160, 35));
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // Deletion is soft. The row is removed from the table and the count updated first,
                // then the recipe is reloaded by id, flagged deleted and saved. The auto-numbering
                // query skips recipes flagged this way.
                RecipeForTable recipeForTable = (RecipeForTable) recipeTable.getSelectedTableRow();
                if (recipeForTable == null) {
                    return;
                }
                // Only a result of 1 from the two-button box continues; any other result leaves
                // the recipe untouched.
                int res = SUtil.Msgbox(owner, "Рецепт будет удален. Продолжать?", "Внимание", 4, new String[]{"ОК", "Отмена"});
                if (res != 1) {
                    return;
                }
                recipeTable.deleteFromTable(recipeForTable);
                updateTotal();
                Recipe recipe = PrescriptionRepository.loadById(new Recipe(), recipeForTable.getId());
                recipe.setDeleted(true);
                PrescriptionRepository.saveEntity(recipe);
                HibernateUtil.closeSession();
            }
        });
        add(deleteButton, new AbsoluteConstraints(100, 90, 50, 40));

        totalLabel.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        totalLabel.setForeground(new Color(0, 0, 102));
        // This text stays until loadRecipes clears it or updateTotal writes the row count.
        totalLabel.setText("125");
        totalLabel.setName("LBL_TOTAL");
        add(totalLabel, new AbsoluteConstraints(950, 110, 50, 20));

        totalCaptionLabel.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        totalCaptionLabel.setText("Всего:");
        totalCaptionLabel.setName("LBL_MONTH");
        add(totalCaptionLabel, new AbsoluteConstraints(900, 110, 50, 20));
        add(separator, new AbsoluteConstraints(0, 80, 990, 10));

        datePanel.setLayout(new AbsoluteLayout());

        dayLabel.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        dayLabel.setForeground(new Color(0, 51, 204));
        dayLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Overwritten by updateDateLabels in the constructor, as is the date field text below.
        dayLabel.setText("среда");
        dayLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        dayLabel.setName("LBL_DAY");
        dayLabel.setPreferredSize(new Dimension(150, 25));
        datePanel.add(dayLabel, new AbsoluteConstraints(20, 10, 190, 30));

        calendarButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/calendar.png"))); // NOI18N
        calendarButton.setMinimumSize(new Dimension(25, 25));
        calendarButton.setName("BTN_DATE");
        calendarButton.setPreferredSize(new Dimension(25, 25));
        calendarButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // Opens the calendar at the current diary date; only a non-null result changes the
                // day and triggers a reload.
                Date calendarDate = CalendarDialog2.getDateFromCalendar(owner, day);
                if (calendarDate != null) {
                    day = calendarDate;
                    updateDateLabels();
                    loadRecipes();
                    HibernateUtil.closeSession();
                }
            }
        });
        datePanel.add(calendarButton, new AbsoluteConstraints(190, 39, 30, 28));

        prevDayButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/left-arrow.png"))); // NOI18N
        prevDayButton.setMinimumSize(new Dimension(25, 25));
        prevDayButton.setName("BTN_DATE");
        prevDayButton.setPreferredSize(new Dimension(25, 25));
        prevDayButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                shiftDate(-1);
            }
        });
        datePanel.add(prevDayButton, new AbsoluteConstraints(4, 39, 35, 28));

        nextDayButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/right-arrow.png"))); // NOI18N
        nextDayButton.setMinimumSize(new Dimension(25, 25));
        nextDayButton.setName("BTN_DATE");
        nextDayButton.setPreferredSize(new Dimension(25, 25));
        nextDayButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                shiftDate(1);
            }
        });
        datePanel.add(nextDayButton, new AbsoluteConstraints(220, 39, 35, 28));

        dateField.setEditable(false);
        dateField.setFont(new Font("Tahoma", 0, 16)); // NOI18N
        dateField.setHorizontalAlignment(JTextField.CENTER);
        dateField.setText("30 января 2011 г.");
        dateField.setToolTipText("Двойной клик - текущая дата");
        dateField.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseClicked(MouseEvent evt) {
                // A double click resets the diary to the current moment, which also brings back
                // the clock time in the weekday label.
                if (evt.getClickCount()==2) {
                    day = new Date();
                    updateDateLabels();
                    loadRecipes();
                    HibernateUtil.closeSession();
                }
            }
        });
        datePanel.add(dateField, new AbsoluteConstraints(40, 40, 150, -1));

        // A height of -1 lets AbsoluteLayout use the panel's preferred height.
        add(datePanel, new AbsoluteConstraints(0, 0, 270, -1));

        restoreButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        restoreButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/restore.png"))); // NOI18N
        restoreButton.setToolTipText("Восстановить удаленную стационарную карту");
        restoreButton.setMinimumSize(new Dimension(150, 35));
        restoreButton.setName("BTN_DELETE");
        restoreButton.setPreferredSize(new Dimension(160, 35));
        restoreButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
            }
        });
        add(restoreButton, new AbsoluteConstraints(210, 90, 50, 40));

        userField.setEditable(false);
        userField.setBackground(new Color(255, 255, 255));
        userField.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        userField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)), BorderFactory.createEmptyBorder(1, 2, 1, 2)));
        // Read-only; it shows the current user and changes only through the user link or
        // refreshUser.
        add(userField, new AbsoluteConstraints(740, 10, 260, 22));

        messageLabel.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        messageLabel.setForeground(new Color(102, 0, 0));
        messageLabel.setVerticalAlignment(SwingConstants.TOP);
        add(messageLabel, new AbsoluteConstraints(10, 10, 330, 70));
        add(recipeTable, new AbsoluteConstraints(0, 130, 1000, 560));

        userLink.setText("Пользователь");
        userLink.setFont(new Font("Tahoma", 0, 14));
        // Clickable caption next to the user field; the constructor colors it, gives it a hand
        // cursor and attaches the click handling.
        add(userLink, new AbsoluteConstraints(640, 13, -1, -1));

        recipeListButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        recipeListButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/listExam.png"))); // NOI18N
        recipeListButton.setToolTipText("Рецепты для дневника");
        recipeListButton.setMinimumSize(new Dimension(150, 35));
        recipeListButton.setName("BTN_DELETE");
        recipeListButton.setPreferredSize(new Dimension(160, 35));
        recipeListButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                showDiaryRecipes();
            }
        });
        // Opens the per-day list built by showDiaryRecipes for the current diary date.
        add(recipeListButton, new AbsoluteConstraints(390, 90, 50, 40));
    }

    private JButton editButton;
    private JButton newButton;
    private JButton deleteButton;
    private JLabel totalLabel;
    private JLabel totalCaptionLabel;
    private JSeparator separator;
    private JPanel datePanel;
    private JLabel dayLabel;
    private JButton calendarButton;
    private JButton prevDayButton;
    private JButton nextDayButton;
    private JTextField dateField;
    private JButton restoreButton;
    private JTextField userField;
    private JLabel messageLabel;
    private PanelGradualTable recipeTable;
    private JButton recipeListButton;
    private UserLabel userLink;

    /**
     * Applies the same role 303 rule as loadRecipes, but fetches the whole list at once and hands
     * it to the dialog's table. The date is set before setVisible so the dialog shows the same day
     * as this panel.
     */
    private void showDiaryRecipes() {
        CurrentUser current = CurrentUser.getInstance();
        List<TableRow> list;
        if (PermissionRegistry.hasRole(current.getUser(), 303)) {
            list = PrescriptionRepository.findPatientsByDate(day, null);
        } else {
            list = PrescriptionRepository.findPatientsByDate(day, current.getUser().getId());
        }
        final DiaryRecipesDialog dialog = new DiaryRecipesDialog(owner);
        dialog.selectedDate = day;
        dialog.patientsTable.updateTable(list);
        dialog.setVisible(true);
    }
}
