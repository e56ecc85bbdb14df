/*
 * Static helpers for locale-based date parsing and currency formatting, e-mail syntax and
 * membership checks, and a HEAD probe of the update URL from ProgramConfig. Failures are logged
 * through ProgramConfig.logError. After logging, parseDate rethrows, while isServerReachable
 * returns false.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Метод разбора строки на дтату по шаблону, см. DateFormat.MEDIUM
     */
    public static Date parseDate(String dateStr) {
        Date result = null;
        // Uses the default locale's MEDIUM date style, so the accepted text changes with the JVM
        // locale.
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        try {
            result = format.parse(dateStr);
        } catch (Exception e) {
            ProgramConfig.logError(e);
            // A parse failure is logged and then rethrown wrapped in an unchecked exception, so
            // callers never receive null.
            throw new RuntimeException(e);
        }
        return result;
    }

    public static boolean isValidEmail(String email) {
        String pattern = "^[A-z0-9!#$%&’*+/?^_`{|}~-]+(?:\\.[A-z0-9!#$%&’*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?$";
        return Pattern.compile(pattern).matcher(email).matches();
    }

    /**
     * Метод проверки эл. почты на присутствие в служебном списке адресов
     */
    public static boolean isSupportEmail(String email) {
        List<String> list = new ArrayList<>();
        list.add("developer@vendor.example");
        list.add("admin@vendor.example");
        list.add("info@vendor.example");
        list.add("support@vendor.example");
        list.add("personal.owner@yandex.ru");
        list.add("personal.owner@ya.ru");
        list.add("personal.owner@mail.ru");
        list.add("vendor@yandex.ru");
        for (String str : list) {
            // The input is lowercased before an exact comparison, so case does not matter but
            // surrounding spaces do.
            if (email.toLowerCase().equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Метод проверки связи с сервером, возвращает true, если сервер доступен
     */
    public static boolean isServerReachable() {
        boolean result = false;
        String urlStr = ProgramConfig.getUpdateUrl();
        HttpURLConnection urlc = null;
        try {
            URL url = new URL(urlStr);
            urlc = (HttpURLConnection) url.openConnection();
            // HEAD asks only for status and headers, so no body is downloaded.
            urlc.setRequestMethod("HEAD");
            // Only status 200 counts as reachable. Any other code, or any exception while opening
            // the connection, gives false.
            result = urlc.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception ex) {
            ProgramConfig.logError(ex);
        } finally {
            if (urlc != null) {
                try {
                    urlc.disconnect();
                } catch (Exception ex) {
                    ProgramConfig.logError(ex);
                }
            }
        }
        return result;
    }

    /**
     * Форматирование строки в формат отображения денежной суммы для текущей локальной
     * приводит строку к денежному типу со сверстанными параметрами локали
     */
    public static String formatCurrency(String priceStr) {
        String result = "";
        // Null or empty input returns an empty string rather than a formatted zero.
        if (priceStr != null && !priceStr.isEmpty()) {
            // A non-numeric string makes parseFloat throw NumberFormatException, which is not
            // caught here.
            Float price = Float.parseFloat(priceStr);
            // The currency symbol and grouping come from the default locale, so "1500" is
            // formatted by that locale's rules.
            NumberFormat format = NumberFormat.getCurrencyInstance();
            result = format.format(price);
        }
        return result;
    }
}
