package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.galrivo.util.DigitFilter;
import ru.galrivo.util.Restart;
import ru.galrivo.util.SOptionPane;
import ru.galrivo.util.SUtil;

/**
 * Диалоговое окно настроек приложения.
 * <p>
 * Предоставляет пользователю интерфейс для управления следующими группами
 * параметров:
 *
 * <ul>
 *   <li><b>Предпочтения</b> — настройки поведения приложения при работе с рецептами
 *       и карточками пациентов.</li>
 *   <li><b>Параметры базы данных</b> — выбор между встроенной и серверной БД,
 *       резервное копирование, параметры подключения.</li>
 *   <li><b>Панель администратора</b> — вкладка с одной надписью.</li>
 * </ul>
 * <p>
 * Диалог является модальным: пока он открыт, работа с основным окном приложения
 * невозможна. Все изменения применяются только после нажатия «OK»; при смене
 * режима работы БД или параметров сервера предлагается перезапустить приложение.
 *
 * @see AppOptions
 * @see ConfigStore
 * @see BackupManager
 * @see PrescriptionRepository
 */
public final class ConfigurationDialog extends JDialog {

	/**
     * Хранит состояние выбора режима работы с БД до открытия диалога.
     * Используется при нажатии «OK» для определения необходимости
     * перезапуска приложения.
     */
    private boolean useServer;
    private BackupSettingsPanel backupPanel;
    /** Host and path as saved when the dialog opened; OK compares the fields against them. */
    private String savedHost, savedDbPath;
    private JTabbedPane tabbedPane;
    private JButton cancelButton;
    private ButtonGroup databaseModeGroup;
    private JButton okButton;
    private JCheckBox addressToCardNumberBox;
    private JCheckBox autoNumerationBox;
    private JCheckBox autoInsertRegionBox;
    private JLabel startNumberLabel;
    private JLabel endNumberLabel;
    private JLabel seriesLabel;
    private JLabel adminLabel;
    private JPanel connectionParamsPanel;
    private JPanel preferencesTab;
    private JPanel databaseTab;
    private JPanel bottomPanel;
    private JPanel numerationPanel;
    private JLabel statusLabel;
    private DatabaseSettingsPanel databaseSettingsPanel;
    private JPanel preferencesPanel;
    private JPanel adminTab;
    private JRadioButton embeddedRadio;
    private JRadioButton serverRadio;
    private JTextField endNumberField;
    private JTextField seriesField;
    private JTextField startNumberField;

    /**
     * Создаёт диалоговое окно настроек.
     * <p>
     * Конструктор выполняет полную инициализацию интерфейса:
     * <ol>
     *   <li>Строит структуру вкладок (Предпочтения, Параметры БД, Панель администратора).</li>
     *   <li>Загружает текущие значения настроек из БД, конфигурационных файлов
     *       и {@link AppOptions} и отображает их в соответствующих полях.</li>
     *   <li>Инициализирует группы радио-кнопок для выбора режима работы с БД.</li>
     *   <li>Добавляет цифровые фильтры для полей рецептов.</li>
     *   <li>Устанавливает начальное состояние интерфейса (видимость, доступность полей).</li>
     * </ol>
     *
     * @param parent родительское окно ({@code Frame}), относительно которого
     *               позиционируется диалог
     */
	public ConfigurationDialog(Frame parent) {
		super(parent, true);
		initComponents();
		postInit();
	}
	
	/**
     * Инициализирует все визуальные компоненты диалогового окна.
     * <p>
     * Создаёт вкладочную панель с тремя вкладками, размещает в именованных
     * JPanel все UI-элементы, настраивает шрифты, границы, выравнивание и
     * обработчики событий. Кнопки «OK» и «Отмена» размещаются прямо
     * на панели содержимого, {@link #bottomPanel} остаётся пустой.
     * <p>
     * Метод вызывается из конструктора до {@link #postInit()}.
     */
	@SuppressWarnings({ "unchecked", "serial" })
    private void initComponents() {
		
		databaseModeGroup = new ButtonGroup();
    	tabbedPane = new JTabbedPane();
    	preferencesTab = new JPanel();
    	preferencesPanel = new JPanel();
    	addressToCardNumberBox = new JCheckBox();
    	numerationPanel = new JPanel();
    	startNumberField = new JTextField();
    	startNumberLabel = new JLabel();
    	seriesLabel = new JLabel();
    	seriesField = new JTextField();
    	endNumberField = new JTextField();
    	endNumberLabel = new JLabel();
    	autoNumerationBox = new JCheckBox();
    	autoInsertRegionBox = new JCheckBox();
    	databaseTab = new JPanel();
    	connectionParamsPanel = new JPanel();
    	embeddedRadio = new JRadioButton();
    	serverRadio = new JRadioButton();
    	statusLabel = new JLabel();
    	databaseSettingsPanel = new DatabaseSettingsPanel();
    	backupPanel = new BackupSettingsPanel();
    	adminTab = new JPanel();
    	adminLabel = new JLabel();
    	bottomPanel = new JPanel();
    	cancelButton = new JButton();
    	okButton = new JButton();
    	// Closing the window with the title bar button disposes it like Cancel, saving nothing.
    	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    	setMinimumSize(new Dimension(915, 595));
    	getContentPane().setLayout(new AbsoluteLayout());

    	tabbedPane.setToolTipText("");
    	tabbedPane.setFont(new Font("Tahoma", Font.PLAIN, 12));
    	tabbedPane.setMinimumSize(new Dimension(880, 500));
    	tabbedPane.setPreferredSize(new Dimension(880, 500));
    	preferencesTab.setLayout(new AbsoluteLayout());
    	preferencesPanel.setLayout(new AbsoluteLayout());
    	addressToCardNumberBox.setFont(new Font("Tahoma", Font.PLAIN, 14));
    	addressToCardNumberBox.setText("Автоматически впечатывать в графу \"Номер медицинской карты\" адрес пациента");
    	preferencesPanel.add(addressToCardNumberBox, new AbsoluteConstraints(10, 190, -1, -1));
    	numerationPanel.setBorder(BorderFactory.createTitledBorder(null, "Нумерация рецептов", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 14)));
    	numerationPanel.setLayout(new AbsoluteLayout());
    	startNumberField.setFont(new Font("Tahoma", Font.PLAIN, 14));
    	numerationPanel.add(startNumberField, new AbsoluteConstraints(140, 110, 140, -1));
    	startNumberLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
    	startNumberLabel.setText("Начальный номер");
    	numerationPanel.add(startNumberLabel, new AbsoluteConstraints(10, 110, 130, 20));
    	seriesLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
    	seriesLabel.setText("Серия");
    	numerationPanel.add(seriesLabel, new AbsoluteConstraints(10, 80, 130, 20));
    	seriesField.setFont(new Font("Tahoma", Font.PLAIN, 14));
    	numerationPanel.add(seriesField, new AbsoluteConstraints(140, 80, 140, -1));
    	endNumberField.setFont(new Font("Tahoma", Font.PLAIN, 14));
    	numerationPanel.add(endNumberField, new AbsoluteConstraints(460, 110, 140, -1));
    	endNumberLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
    	endNumberLabel.setText("Конечный номер");
    	numerationPanel.add(endNumberLabel, new AbsoluteConstraints(340, 110, 130, 20));
    	autoNumerationBox.setFont(new Font("Tahoma", Font.PLAIN, 14));
    	autoNumerationBox.setText("Автоматически нумеровать рецепты");
    	autoNumerationBox.addActionListener(new ActionListener() {
    		@Override
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
    			autoNumerationBoxActionPerformed(evt);
    		}
    	});
    	numerationPanel.add(autoNumerationBox, new AbsoluteConstraints(10, 40, 320, -1));
    	preferencesPanel.add(numerationPanel, new AbsoluteConstraints(10, 20, 840, 150));
    	autoInsertRegionBox.setFont(new Font("Tahoma", Font.PLAIN, 14));
    	autoInsertRegionBox.setText("Автоматически вставлять регион и область при создании нового пациента");
    	preferencesPanel.add(autoInsertRegionBox, new AbsoluteConstraints(10, 220, 580, -1));
    	preferencesTab.add(preferencesPanel, new AbsoluteConstraints(0, 0, 870, 480));
    	tabbedPane.addTab("Предпочтения", preferencesTab);
    	databaseTab.setLayout(new AbsoluteLayout());
    	connectionParamsPanel.setBorder(BorderFactory.createTitledBorder(null, "Параметры подключения", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 12)));
    	connectionParamsPanel.setLayout(new AbsoluteLayout());
    	embeddedRadio.setFont(new Font("Tahoma", Font.PLAIN, 12));
    	embeddedRadio.setText("использовать встроенную базу данных");
    	embeddedRadio.addActionListener(new ActionListener() {
    		@Override
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
    			embeddedRadioActionPerformed(evt);
    		}
    	});
    	connectionParamsPanel.add(embeddedRadio, new AbsoluteConstraints(10, 20, -1, -1));
    	serverRadio.setFont(new Font("Tahoma", Font.PLAIN, 12));
    	serverRadio.setText("подключаться к серверу базы данных");
    	serverRadio.addActionListener(new ActionListener() {
    		@Override
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
    			serverRadioActionPerformed(evt);
    		}
    	});
    	connectionParamsPanel.add(serverRadio, new AbsoluteConstraints(10, 50, -1, -1));
    	statusLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
    	statusLabel.setForeground(new Color(0, 51, 153));
    	statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    	statusLabel.setText("Текущее подключение: встроенная база данных");
    	connectionParamsPanel.add(statusLabel, new AbsoluteConstraints(390, 10, 450, 20));
    	databaseTab.add(connectionParamsPanel, new AbsoluteConstraints(10, 10, 850, 90));
    	databaseTab.add(databaseSettingsPanel, new AbsoluteConstraints(10, 110, -1, -1));
    	databaseTab.add(backupPanel, new AbsoluteConstraints(10, 300, -1, -1));
    	tabbedPane.addTab("Параметры базы данных", databaseTab);
    	adminTab.setLayout(new AbsoluteLayout());
    	adminLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
    	adminLabel.setText("Панель администратора");
    	adminTab.add(adminLabel, new AbsoluteConstraints(10, 10, 370, 20));
    	tabbedPane.addTab("Панель администратора", adminTab);
    	getContentPane().add(tabbedPane, new AbsoluteConstraints(10, 0, 880, 510));
    	bottomPanel.setLayout(new GridBagLayout());
    	getContentPane().add(bottomPanel, new AbsoluteConstraints(562, 502, -1, -1));
    	okButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
    	okButton.setText("OK");
    	okButton.addActionListener(new ActionListener() {
    		@Override
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
    			okButtonActionPerformed(evt);
    		}
    	});
    	getContentPane().add(okButton, new AbsoluteConstraints(570, 520, 150, -1));
    	cancelButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
    	cancelButton.setText("Отмена");
    	cancelButton.addActionListener(new ActionListener() {
    		@Override
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
    			cancelButtonActionPerformed(evt);
    		}
    	});
    	getContentPane().add(cancelButton, new AbsoluteConstraints(730, 520, 150, -1));
    	pack();

    }
	
	/**
     * Выполняет пост-инициализацию после создания всех компонентов.
     * <p>
     * Загружает настройки резервного копирования из {@link AppOptions#getUserProperties()},
     * подставляет параметры подключения из {@link AppOptions#getProgrammProperties()},
     * задаёт начальную доступность панелей в зависимости от режима работы с БД,
     * добавляет радио-кнопки в общую группу {@link #databaseModeGroup}, устанавливает
     * цифровые фильтры на числовые поля рецептов и заполняет остальные поля вкладки
     * «Предпочтения» значениями из БД через {@link PrescriptionRepository#getAnyDataValueOrDefault}.
     */
	private void postInit() {
		BackupSettingsPanel backup = this.backupPanel;
		Properties userProperties = AppOptions.getInstance().getUserProperties();
		// Only the text "true", in any case, turns the checkbox on. A missing or malformed value
		// leaves backups off.
		backup.backupCheckBox.setSelected(Boolean.parseBoolean(userProperties.getProperty("BACKUP_SAVE", "false")));
		// With no stored folder, backups default to a Backup_databases folder under the working
		// directory.
		String defaultFolder = System.getProperty("user.dir") + java.io.File.separator + "Backup_databases";
		backup.folderField.setText(userProperties.getProperty("BACKUP_DBS_FOLDER", defaultFolder));
		backup.intervalField.setText(userProperties.getProperty("BACKUP_DBS_INTERVAL", "24"));
		backup.countField.setText(userProperties.getProperty("BACKUP_FILES_COUNT", "10"));
		backup.setFieldsEnabled(backup.backupCheckBox.isSelected());

		DatabaseSettingsPanel settings = this.databaseSettingsPanel;
		Properties programmProperties = AppOptions.getInstance().getProgrammProperties();
		// savedHost and savedDbPath are the baseline okButtonActionPerformed compares against, by
		// exact string equality, to decide whether a restart is needed.
		savedHost = programmProperties.getProperty("SERVER_IP", "0.0.0.0");
		settings.defaultPath = AppOptions.getInstance().getProgrammProperties()
				.getProperty("DEFAULT_DB_PATH", "C:\\JavaApplications\\ServerDB\\Databases\\PrescriptionDB");
		savedDbPath = programmProperties.getProperty("SERVER_DB_PATH", settings.defaultPath);
		settings.hostField.setText(savedHost);
		settings.dbPathField.setText(savedDbPath);
		settings.parentWindow = this;

		// The status label reflects the mode ConfigStore reports, which can differ from the
		// USE_SERVER property that picks the radio button below. The panel enabling done here is
		// replaced by updateModeControls at the end of this method.
		ConfigStore config = new ConfigStore();
        if (config.isServerMode()) {
			this.backupPanel.setPanelEnabled(false);
            this.databaseSettingsPanel.setControlsEnabled(true);
            statusLabel.setText("Текущее подключение: сервер базы данных");
        } else {
			this.backupPanel.setPanelEnabled(true);
            databaseSettingsPanel.setControlsEnabled(false);
            statusLabel.setText("Текущее подключение: встроенная база данных");
        }

        setLocationRelativeTo(getParent());
        setTitle("Конфигурация");
        // Joining the group makes the two radio buttons mutually exclusive, so exactly one is
        // selected after the branch below.
        databaseModeGroup.add(embeddedRadio);
        databaseModeGroup.add(serverRadio);
        DigitFilter.addFilter(seriesField);
        DigitFilter.addFilter(startNumberField);
        DigitFilter.addFilter(endNumberField);
        
        // parseBoolean ignores case, so stored "TRUE" or "true" both select the box. Any other
        // value, including an absent key with its "FALSE" default, clears it. These keys must
        // match the ones written in saveSettings, spelling included.
        autoInsertRegionBox.setSelected(Boolean.parseBoolean(PrescriptionRepository.getAnyDataValueOrDefault("AUTO_INSERT_REGION", "FALSE")));
        autoNumerationBox.setSelected(Boolean.parseBoolean(PrescriptionRepository.getAnyDataValueOrDefault("AUTO_NUMERATION", "FALSE")));
        addressToCardNumberBox.setSelected(Boolean.parseBoolean(PrescriptionRepository.getAnyDataValueOrDefault("ADRESS_TO_CARD_NUMBER", "FALSE")));
        
        seriesField.setText(PrescriptionRepository.getAnyDataValueOrDefault("RECIPE_SERIES", ""));
        startNumberField.setText(PrescriptionRepository.getAnyDataValueOrDefault("RECIPE_START_NUMBER", ""));
        endNumberField.setText(PrescriptionRepository.getAnyDataValueOrDefault("RECIPE_END_NUMBER", ""));
        
        // Captured once, before the user can change anything. OK compares the current radio
        // selection with this value, so it must not be updated while the dialog is open.
        useServer = Boolean.parseBoolean(AppOptions.getInstance().getProgrammProperties().getProperty("USE_SERVER", "FALSE"));
        
        if (useServer) {
			serverRadio.setSelected(true);
		} else {
			embeddedRadio.setSelected(true);
		}
        
        // setSelected on a radio button fires no ActionEvent, so the mode listeners never ran for
        // the selection above. Without this call the panels would keep the state derived from
        // ConfigStore.
        updateModeControls();
        // Programmatic setSelected on the checkbox does not reach autoNumerationBoxActionPerformed
        // either, so the numbering fields are enabled here explicitly.
        setNumberingFieldsEnabled(autoNumerationBox.isSelected());
        
	}
	
	/**
     * Сохраняет все настройки из диалогового окна.
     *
     * <ul>
     *   <li><b>{@link PrescriptionRepository}</b> — автоматическое заполнение данных,
     *       нумерация рецептов.</li>
     *   <li><b>{@link AppOptions}</b> — параметры резервного копирования, путь к папке,
     *       параметры подключения к серверу БД, режим работы с БД.</li>
     *   <li><b>{@link ConfigStore}</b> — параметры Hibernate/JPA (URL подключения к серверу БД).</li>
     * </ul>
     * <p>
     * Перед сохранением нумерации рецептов выполняется валидация: если автонумерация включена,
     * все три поля (серия, начальный и конечный номер) должны быть заполнены, начальный номер
     * должен быть меньше конечного. При ошибке валидации нумерация не сохраняется, отображается
     * сообщение об ошибке.
     * <p>
     * Если резервное копирование включено, запускается его фоновая задача, иначе она
     * останавливается.
     */
	private void saveSettings() {
		
		// These two flags are saved unconditionally, even when the numbering checks below fail.
		PrescriptionRepository.saveAnyData("ADRESS_TO_CARD_NUMBER", Boolean.toString(addressToCardNumberBox.isSelected()));
	    PrescriptionRepository.saveAnyData("AUTO_INSERT_REGION", Boolean.toString(this.autoInsertRegionBox.isSelected()));
		
		// Null means the numbering input passed. The first failing check wins, so an empty series
		// is reported before any empty number.
		String checkString = null;
		if (autoNumerationBox.isSelected()) {

			if (seriesField.getText().trim().isEmpty()) {
				checkString = "не введена серия рецептов";
			} else if (startNumberField.getText().trim().isEmpty()) {
				checkString = "не введен начальный номер";
			} else if (endNumberField.getText().trim().isEmpty()) {
				checkString = "не введен конечный номер";
			} else if (!SUtil.isPositiveInteger(startNumberField.getText()) || !SUtil.isPositiveInteger(endNumberField.getText())) {
				checkString = "слишком большой номер";
			} else if (Integer.parseInt(startNumberField.getText()) >= Integer.parseInt(endNumberField.getText())) {
				checkString = "начальный номер больще или равен конечному";
			}
		}

		// On any error, none of the four numbering keys are written, so AUTO_NUMERATION and the
		// stored range keep their previous values. The rest of the settings are still saved. With
		// autonumbering off, series and numbers are stored as typed, empty text included.
		if (checkString != null) {
			SUtil.Msgbox(this,
					"Автонумерацию включить невозможно из-за ошибки: " + checkString);
		} else {
			PrescriptionRepository.saveAnyData("AUTO_NUMERATION", Boolean.toString(autoNumerationBox.isSelected()));
			PrescriptionRepository.saveAnyData("RECIPE_SERIES", seriesField.getText());
			PrescriptionRepository.saveAnyData("RECIPE_START_NUMBER", startNumberField.getText());
			PrescriptionRepository.saveAnyData("RECIPE_END_NUMBER", endNumberField.getText());
		}
		
		BackupSettingsPanel backup = this.backupPanel;
		AppOptions options = AppOptions.getInstance();
		Properties userProperties = options.getUserProperties();
		userProperties.setProperty("BACKUP_SAVE", Boolean.toString(backup.backupCheckBox.isSelected()));
		userProperties.setProperty("BACKUP_DBS_FOLDER", backup.folderField.getText());
		// The fallbacks 24 and 10 match the defaults postInit shows when these keys are absent.
		userProperties.setProperty("BACKUP_DBS_INTERVAL", BackupSettingsPanel.validatePositiveInt(backup.intervalField.getText().trim(), 1, 600, 24));
		userProperties.setProperty("BACKUP_FILES_COUNT", BackupSettingsPanel.validatePositiveInt(backup.countField.getText().trim(), 1, 100, 10));
		String folder = backup.folderField.getText();
		// The manager is looked up for the typed folder in both branches, so switching backups off
		// stops the task of the manager for that folder.
		BackupManager manager = BackupManager.getInstance(folder);
		if (backup.backupCheckBox.isSelected()) {
			BackupSettingsPanel.ensureFolder(folder);
			Properties savedUserProperties = AppOptions.getInstance().getUserProperties();
			if (Boolean.parseBoolean(savedUserProperties.getProperty("BACKUP_SAVE", "false"))) {
				int interval = Integer.parseInt(savedUserProperties.getProperty("BACKUP_DBS_INTERVAL", "24"));
				manager.scheduler.start(interval);
			}
		} else {
			// Switching backups off clears the task's running flag rather than calling a stop
			// method.
			manager.scheduler.running = false;
		}
		options.updateUserProperties();

		DatabaseSettingsPanel settings = this.databaseSettingsPanel;
		options.getProgrammProperties().setProperty("SERVER_IP", settings.hostField.getText());
		options.getProgrammProperties().setProperty("SERVER_DB_PATH", settings.dbPathField.getText());
		options.updateProgrammProperties();
		
        ConfigStore config = new ConfigStore();
        String url = "jdbc:derby://" + databaseSettingsPanel.hostField.getText()
                + ":1527" + "/" + this.databaseSettingsPanel.dbPathField.getText();
        config.getHibernateProperties().setProperty("hibernate.connection.url", url);
        config.save();
        

        // If neither radio button were selected, USE_SERVER would stay unchanged. postInit always
        // selects one, so exactly one branch applies.
        if (this.serverRadio.isSelected()) {
            options.getProgrammProperties().setProperty("USE_SERVER", "TRUE");
        }

        if (this.embeddedRadio.isSelected()) {
            options.getProgrammProperties().setProperty("USE_SERVER", "FALSE");
        }
        
        options.updateProgrammProperties();
        options.updateUserProperties();
        
	}
	
	/**
     * Обновляет доступность панелей интерфейса при смене режима работы с БД.
     * <p>
     * В серверном режиме ({@link #serverRadio} выбран) — панель резервного копирования
     * отключается, параметры подключения к серверу становятся доступными.
     * Во встроенном режиме ({@link #embeddedRadio} выбран) — панель резервного копирования
     * активируется, параметры подключения к серверу отключаются.
     */
	private void updateModeControls() {
		// With neither button selected, both panels keep their current state.
		if (serverRadio.isSelected()) {
            backupPanel.setPanelEnabled(false);
			databaseSettingsPanel.setControlsEnabled(true);
        } else if (embeddedRadio.isSelected()) {
            backupPanel.setPanelEnabled(true);
			databaseSettingsPanel.setControlsEnabled(false);
        }
    }
	
	/**
     * Включает или отключает поля ввода цифровых параметров нумерации рецептов.
     * <p>
     * Управляет доступностью трёх полей: {@link #seriesField} (серия),
     * {@link #endNumberField} (конечный номер) и {@link #startNumberField} (начальный номер).
     *
     * @param enabled {@code true} — поля доступны для редактирования;
     *                {@code false} — поля заблокированы
     */
	private void setNumberingFieldsEnabled(boolean enabled) {
		seriesField.setEnabled(enabled);
		endNumberField.setEnabled(enabled);
		startNumberField.setEnabled(enabled);

    }

	private void autoNumerationBoxActionPerformed(ActionEvent evt) {
		setNumberingFieldsEnabled(autoNumerationBox.isSelected());
	}

	/**
	 * Both radio buttons share updateModeControls, which reads the selection rather than the
	 * event.
	 */
	private void embeddedRadioActionPerformed(ActionEvent evt) {
		updateModeControls();
	}

	private void serverRadioActionPerformed(ActionEvent evt) {
		updateModeControls();
	}

	/**
     * Сохраняет настройки. Если изменился режим работы с БД или, при работе
     * с сервером, его адрес или путь к базе, предлагает перезапустить приложение.
     */
	private void okButtonActionPerformed(ActionEvent evt) {
		boolean restartNeeded;
		// Switching between embedded and server mode always needs a restart, whatever ConfigStore
		// currently reports.
		if (serverRadio.isSelected() != useServer) {
			restartNeeded = true;
		} else {
			DatabaseSettingsPanel settings = databaseSettingsPanel;
			// A host or path change only forces a restart when ConfigStore reports server mode.
			// Comparison is exact, so added spaces also count as a change.
			restartNeeded = new ConfigStore().isServerMode()
					&& !(settings.hostField.getText().equals(savedHost)
							&& settings.dbPathField.getText().equals(savedDbPath));
		}
		if (restartNeeded) {
			int choice = SOptionPane.msgbox(this,
					"После внесенных изменений программу необходимо перезапустить",
					"Внимание", 1,
					new String[] { "Перезапустить", "Отмена" });
			// Only a return value of 1 saves and restarts. Any other value saves nothing and
			// leaves the dialog open.
			if (choice == 1) {
				// Settings are written before the restart so the new process reads them. The
				// current process then exits.
				saveSettings();
				Restart.start(this);
				System.exit(0);
			}
			return;
		}
		// No restart needed: settings take effect by being saved, and the dialog closes.
		saveSettings();
		dispose();
	}

	/**
	 * Nothing has been written before OK, so disposing discards every edit.
	 */
	private void cancelButtonActionPerformed(ActionEvent evt) {
		dispose();
	}
	
}
