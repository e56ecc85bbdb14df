package unnamed;

import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import report.utilities.RepListener;

/**
 * Runs key activation and reports the outcome to the listener as state code 100 (ok) or 103
 * (fail).
 */
public class KeyActivator {

    private static final int STATE_ACTIVATION_OK = 100;
    private static final int STATE_ACTIVATION_FAIL = 103;

    final JDialog dialog;
    final RepListener listener;

    public KeyActivator(JDialog parent, RepListener listener) {
        dialog = parent;
        this.listener = listener;
    }

    /**
     * Функция проверки лицензионного ключа.
     * 
     * @param key ключ лицензии
     */
    public void activateKey(String key) {
        // key must not be null. Each synchronous failure path shows a message, sends 103 and
        // returns.
        if (key.isEmpty()) {
            JOptionPane.showMessageDialog(dialog,
                    ResourceStrings.getString("ka"),
                    ResourceStrings.getString("attent"),
                    JOptionPane.ERROR_MESSAGE);
            listener.action(STATE_ACTIVATION_FAIL);
            return;
        }

        // Keys with this prefix skip local checks and go to server-side automatic activation.
        if (key.startsWith(ResourceStrings.getString("autoKeyIndex"))) {
            runAutoKeyActivation(key);
            return;
        }

        LicenseData ld = new LicenseData();
        if (!ld.isLicensed()) {
            JOptionPane.showMessageDialog(dialog, ResourceStrings.getString("erA5"), ResourceStrings.getString("attent"), JOptionPane.ERROR_MESSAGE);
            listener.action(STATE_ACTIVATION_FAIL);
            return;
        }

        LicenseKey lk = new LicenseKey(key);

        if (lk.isInvalid()) {
            JOptionPane.showMessageDialog(dialog, ResourceStrings.getString("kw_kw"), ResourceStrings.getString("attent"), JOptionPane.ERROR_MESSAGE);
            listener.action(STATE_ACTIVATION_FAIL);
            return;
        }

        // The outcome is asynchronous from here: the blocked-key check reports to
        // ResponseListener, not to this method.
        BlockedKeyChecker bkc = new BlockedKeyChecker(new ResponseListener(this, lk));
        bkc.checkKeyBlocked(lk.getOwnerName());
    }

    /**
     * Метод выполнения процедуры автоматической активации копии программы.
     * 
     * @param autoKey идентификатор
     */
    private void runAutoKeyActivation(String autoKey) {
        if(!isAutoKeyAvailable()) {
            JOptionPane.showMessageDialog(dialog, ResourceStrings.getString("erA4"));
            listener.action(STATE_ACTIVATION_FAIL);
            return;
        }

        String mes;
        // Credentials are saved before the request is sent, so they stay stored even if activation
        // then fails. The returned fingerprint is both sent and handed to the response listener.
        mes = prepareAutoKey();
        
        String url = ResourceStrings.getString("urlAutoKeyScript");
        ActivationRequest vvc = new ActivationRequest(url, new ActivationResponseListener(this, mes));
        vvc.setActivationData(ProgramConfig.getDecodedLabel(), autoKey, mes);
        vvc.send();
    }

    /**
     * Метод добавления данные для автоматической активации текущей копии программы.
     */
    private String prepareAutoKey() {
        String mail = ResourceStrings.getString("autoMail");
        String owner = ResourceStrings.getString("autoUser");

        LicenseData ld = new LicenseData();
        ld.setCredentials(owner, mail);
        ld.save();

        LicenseFingerprint lf = new LicenseFingerprint();
        return lf.getKey();
    }

    /**
     * Метод проверки результата проверки и непосредственной активации в случае успеха.
     * 
     * @param key лицензионный ключ
     */
    void applyKeyResult(LicenseKey key) {

        // null means the key passed; otherwise k is the error text to show.
        String k = validateKeyEntry(key);

        if (k == null) {
            saveKeyEntry(key);
            JOptionPane.showMessageDialog(dialog, ResourceStrings.getString("ur"), ResourceStrings.getString("in"), JOptionPane.INFORMATION_MESSAGE);
            listener.action(STATE_ACTIVATION_OK);
        } else {
            JOptionPane.showMessageDialog(dialog, k, ResourceStrings.getString("attent"), JOptionPane.ERROR_MESSAGE);
            listener.action(STATE_ACTIVATION_FAIL);
        }
    }

    /**
     * Функция поиска ошибок в ключе.
     *
     * @param key ключ для проверки
     * @return текст ошибки
     */
    private String validateKeyEntry(LicenseKey key) {

        try {
            LicenseFingerprint lf = new LicenseFingerprint();
            String fp = lf.getKey();
            // The key must match this copy's fingerprint. A key where isValid is true passes
            // regardless of date. Otherwise its expiry must be strictly after now; equal to now
            // counts as expired.
            if (matchesKeySignature(key.getOwnerName(), fp)) {
                if (key.isValid()) {
                    return null;
                }

                Date expiration = ResourceStrings.parseDate(key.getExpiryDate());
                Date now = new Date();

                if (expiration.after(now)) {
                    return null;
                }

                return ResourceStrings.getString("kw_kw_s");
            }
        } catch (Exception ex) {
            ProgramConfig.logError(ex);
        }

        return ResourceStrings.getString("kw");
    }

    /**
     * Сохранение данных о корректном ключе.
     */
    private void saveKeyEntry(LicenseKey key) {
        LicenseData lc = new LicenseData();

        lc.setOwnerName(key.getOwnerName());

        if (!key.isValid()) {
            lc.setExpiryDate(key.getExpiryDate());
        } else {
            // Keys where isValid is true are stored with this fixed expiry string instead of a
            // real date.
            lc.setExpiryDate("00.00.0000");
        }

        // MEDIUM format uses the default locale, so the stored activation date text varies by
        // locale.
        lc.setActivationDate(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()));
        lc.save();
    }

    /**
     * Метод проверки имени ключа с сохраниненым идентификатором активированной программы.
     * 
     * @return текст ошибки или null, если ключ действителен
     */
    final String validateStoredKey(String ownerName, String expirationDate, String systemKey) {

        try {
            if (matchesKeySignature(ownerName, systemKey)) {
                // A missing or empty expiry means no time limit, so the key is accepted.
                if (expirationDate == null || expirationDate.isEmpty()) {
                    return null;
                }

                Date expiration = ResourceStrings.parseDate(expirationDate);
                Date now = new Date();

                if (expiration.after(now)) {
                    return null;
                }

                return ResourceStrings.getString("kw_kw_s");
            }
        } catch (Exception ex) {
            ProgramConfig.logError(ex);
        }

        return ResourceStrings.getString("kw");
    }

    /**
     * Метод проверки связи имени ключа с идентификатором программы.
     * 
     * @param ownerName имя ключа
     * @param systemKey идентификатор активированной копии программы
     * @return @c true если связь найдена
     */
    public static boolean matchesKeySignature(String ownerName, String systemKey) {
        PublicKeyStore pks = new PublicKeyStore();
        if (LicenseVerifier.verifyLicenseWithId(ownerName, systemKey, pks.getPrimaryKey())) {
            return true;
        } else if (ProgramConfig.isTestMode() && pks.getSecondaryKey() != null) {
            if (LicenseVerifier.verifyLicenseWithId(ownerName, systemKey, pks.getSecondaryKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Метод записи данных о действительности лицензионного ключа в настройки программы.
     */
    final void saveKeyRecord(String name, String expirationDate, String systemKey) {
        LicenseData lc = new LicenseData();

        lc.setOwnerName(name);
        lc.setKey(systemKey);

        // Null or empty expiry is stored as the same fixed string that saveKeyEntry uses.
        if (expirationDate == null || expirationDate.isEmpty()) {
            lc.setExpiryDate("00.00.0000");
        } else {
            lc.setExpiryDate(expirationDate);
        }

        lc.setActivationDate(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()));
        lc.save();
    }

    /**
     * Метод проверяющий доступность сервиса автоматической активации.
     * 
     * @return @c true если сервис доступен
     */
    private boolean isAutoKeyAvailable() {
        return ResourceStrings.isUrlReachable(ResourceStrings.getString("urlAutoKeyScript"));
    }

    /**
     * Форматирование даты.
     * 
     * @param date дата в формате ГГГГММДД или ГГГГ-ММ-ДД для форматирования
     * @return возвращается дата в формате дд.мм.гггг, если входной параметр
     * корректен, в противном случае он возвращается без изменений
     */
    final String formatDate(String date) {
        // Character positions: yyyyMMdd takes day 6-8, month 4-6, year 0-4; yyyy-MM-dd takes 8-10,
        // 5-7, 0-4. Both give dd.MM.yyyy. Any other input is returned unchanged.
        if (isCompactDate(date)) {
            date = date.substring(6, 8) + "." + date.substring(4, 6) + "." + date.substring(0, 4);
        } else if (isDashedDate(date)) {
            date = date.substring(8, 10) + "." + date.substring(5, 7) + "." + date.substring(0, 4);
        }

        return date;
    }

    /**
     * Метод проверки формата даты ГГГГ-ММ-ДД.
     */
    public static boolean isDashedDate(String date) {
        // Only the digit layout is checked, not month or day ranges. date must not be null.
        return Pattern.compile("^[0-9]{4}\\-[0-9]{2}\\-[0-9]{2}$").matcher(date).matches();
    }

    /**
     * Метод проверки формата даты ГГГГММДД.
     */
    public static boolean isCompactDate(String date) {
        return Pattern.compile("^[0-9]{8}$").matcher(date).matches();
    }
}
