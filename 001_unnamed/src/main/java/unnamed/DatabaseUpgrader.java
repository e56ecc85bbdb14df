package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import prescription.entity.Recipe;
import prescription.entity.User;
import prescription.utilities.CurrentUser;

import ru.galrivo.util.SUtil;

/**
 * Обновляет версию БД при смене версии.
 */
public class DatabaseUpgrader {

    // Параметры подключения к базе по умолчанию
    private String driverClass = "org.apache.derby.jdbc.EmbeddedDriver";
    /**
     * Embedded Derby defaults, used only when ConfigStore is disabled.
     */
    private String jdbcUrl = "jdbc:derby:PrescriptionDB";
    private Connection connection = null;

    public DatabaseUpgrader() {
        try {
            ConfigStore cs = new ConfigStore();
            if (cs.isEnabled()){
                // When enabled, both values come from the configuration. A missing key gives null.
                jdbcUrl = cs.getProperties().getProperty("hibernate.connection.url");
                driverClass = cs.getProperties().getProperty("hibernate.connection.driver_class");
            }
            Class.forName(driverClass);
            // If loading the driver or connecting fails, the error is logged and connection stays
            // null.
            connection = DriverManager.getConnection(jdbcUrl, "dbuser", "DB_PASSWORD_PLACEHOLDER");
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Проверяет наличие таблицы в базе
     * @param tableName
     * @return true если таблица существует, false если такой таблицы нет
     */
    private boolean tableExists(String tableName) {
            try {
            // The schema is fixed to DBUSER. Derby stores unquoted names in upper case, so table
            // names must be passed in upper case.
            try (ResultSet tables = connection.getMetaData().getTables(null, "DBUSER", tableName,
                    new String[]{"TABLE"})) {
                return tables.next();
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Выполняет фактический запрос к базе.
     * @param sql
     */
    private void executeSql(String sql) {
        try {
            Statement stm = connection.createStatement();
            // SQL errors are logged and swallowed, so later patches still run.
            stm.execute(sql);
            stm.close();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);
        }        
    }

    /**
     * Проверяет наличие поля fieldName в таблице tableName
     * @param tableName
     * @param fieldName
     * @return true если поле есть, иначе false
     */
    private boolean columnExists(String tableName, String fieldName) {
        try {
            try (ResultSet fields = connection.getMetaData().getColumns(null, "DBUSER", tableName, fieldName)) {
                return fields.next();
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }    

    /**
     * Добавляет поле к таблице если поле не существует в таблице
     * @param tableName
     * @param fieldName
     * @param fieldType
     */
    private void addColumnIfMissing(String tableName, String fieldName, String fieldType) {
        if (!columnExists(tableName, fieldName)){
            // Example: "ALTER TABLE DBUSER.RECIPE ADD PRESCRIBE_DOCTOR_ID INTEGER". MessageFormat
            // treats single quotes specially, so a fieldType containing quotes would be altered.
            String sql = MessageFormat.format("ALTER TABLE {0}.{1} ADD {2} {3}", "DBUSER", tableName, fieldName, fieldType);
            executeSql(sql);
        }                
    }

    private void closeConnection() {
        try {
            connection.close();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseUpgrader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Проверяет версии программы и базы данных.
     * true - если версия базы определена и не ниже 1.0.12,
     * а версия программы не ниже 1.0.12; иначе false
     */
    public final boolean isUpdateRequired() {
        // Считываем основные параметры самой программы
        AppOptions opt = AppOptions.getInstance();
        Properties progProp = opt.getProgrammProperties();
        String programVersion = progProp.getProperty("UPDATE_KEY");
        if (programVersion == null) {
            // Если версия не определена - ничего не делаем.
            return false;
        }
        ConfigStore cs = new ConfigStore();
        String databaseVersion = cs.getDatabaseVersion();
        // Example: a database at "1.0.12" with the program at "1.0.12" returns true. An unknown
        // database version returns false.
        if ((databaseVersion != null) && !isVersionLower(databaseVersion, "1.0.12")) {
            if (isVersionLower(programVersion, "1.0.12")){
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Обеспечивает необходимое обновление базы данных на основании того,
     * какой версии обновляемся
     */
    public final void updateDatabase(){        
        loadProgrammProperties();
        // а теперь пробиваем патч
        applyVersionPatches();
        // Patches are the last users of the connection. markVersionUpdated only writes program
        // properties.
        closeConnection();
        // и уже после того как пробили патч фиксируем в файле настроек новую версию
        markVersionUpdated();
    }

    private static void loadProgrammProperties() {
        AppOptions opt = AppOptions.getInstance();
        Properties progProp = opt.getProgrammProperties();
        String progKey = progProp.getProperty("UPDATE_KEY");
    }

    /**
     * Применяет патчи в зависимости от старой версии базы данных
     * и записывает новую версию базы.
     */
    private void applyVersionPatches(){
        ConfigStore cs = new ConfigStore();
        String oldBaseVersion = cs.getDatabaseVersion();        
        // The checks are independent: a null or pre-1.0.02 database gets all three patches, in
        // this order. The column is widened before recipes are rewritten and before roles are set.
        if((oldBaseVersion == null) || isVersionLower(oldBaseVersion, "1.0.02")) fixCardNumberColumn();
        if((oldBaseVersion == null) || isVersionLower(oldBaseVersion, "1.0.04")) migrateRecipeDoctor();
        if((oldBaseVersion == null) || isVersionLower(oldBaseVersion, "1.0.05")) grantAdminRoles();
        
        
        // Written even when patch SQL failed, because executeSql swallows errors.
        cs.setDatabaseVersion("1.0.12");
        
        
                
    }

    private static void grantAdminRoles() {
        CurrentUser cUser = CurrentUser.getInstance();
        User user = cUser.getAdmin();
        // Roles are a space-separated list. This replaces whatever roles the admin had.
        user.setRoles("300 301 302 303");
        PrescriptionRepository.saveEntity(user);
    }

    private void migrateRecipeDoctor(){
        String tableName = "RECIPE";
        // The column is added only if the table exists, but the recipe loop runs either way.
        if(tableExists(tableName)) addColumnIfMissing(tableName, "PRESCRIBE_DOCTOR_ID", "INTEGER");
        List<Recipe> recipes = PrescriptionRepository.findAllRecipes();
        for(Recipe recipe : recipes){
            // The old doctor id is copied before being overwritten. Running this twice would copy
            // 32768, so only the version check keeps it to one run.
            recipe.setPrescribeDoctorId(recipe.getDoctorId());
            recipe.setDoctorId(32768);
            PrescriptionRepository.saveEntity(recipe);
        }        
    }

    private void fixCardNumberColumn(){
        String sql = "ALTER TABLE DBUSER.RECIPE "
                   + "ALTER COLUMN CARD_NUMBER set data type VARCHAR(200)";
        executeSql(sql);
    }

    /**
     * Обновляет файла настроек версии программы на новую
     */
    private static void markVersionUpdated() {
        AppOptions opt = AppOptions.getInstance();        
        Properties progProp = opt.getProgrammProperties();
        // Records "1.0.12" whatever the program's actual version was.
        String progKey = "1.0.12";
        progProp.put("UPDATE_KEY", progKey);
        opt.updateProgrammProperties();
    }

    /**
     * Returns true when the first argument is lower than the second. "1.0.02" gives 1002 and
     * "1.0.12" gives 1012, so the result is true.
     */
    private boolean isVersionLower(String newVersion, String oldVersion) {
        String[] newParts = parseVersion(newVersion);
        String[] oldParts = parseVersion(oldVersion);
        String newCode = newParts[0] + newParts[1] + newParts[2];
        String oldCode = oldParts[0] + oldParts[1] + oldParts[2];
        if(SUtil.isPositiveInteger(oldCode) && SUtil.isPositiveInteger(newCode)){
            if(Integer.parseInt(newCode) < Integer.parseInt(oldCode)){
                return true;
            }
            
            return false;
        }
        // If either code fails SUtil.isPositiveInteger, the version counts as lower, so patches
        // are applied.
        return true;
    }

    private static String[] parseVersion(String vers) {
        String[] result = new String[3];
        // A null string throws NullPointerException, and fewer than three dot-separated parts
        // throw NoSuchElementException. Parts after the third are ignored.
        StringTokenizer st = new StringTokenizer(vers);
        result[0] = st.nextToken(".");
        result[1] = st.nextToken(".");
        result[2] = st.nextToken(".");
        // A single-digit third part gets a 0 appended: "1.0.4" becomes 1, 0, 40, giving the code
        // 1040.
        if(result[2].length() == 1){
            result[2] = result[2] +"0";
        }
        return result;
    }
}
