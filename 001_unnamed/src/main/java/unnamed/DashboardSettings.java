/*
 * Saves and reads int values in Java user preferences below ru/galrivo/Dashboard, with one child
 * node per class name and nodeName as the key; a read falls back to def when nothing is stored.
 */
package unnamed;

import java.util.prefs.Preferences;

public final class DashboardSettings {
   private static Preferences preferences = Preferences.userRoot().node("ru/galrivo/Dashboard");

   public static void setIntValue(String className, String nodeName, int value) {
      preferences.node(className).putInt(nodeName, value);
   }

   public static int getIntValue(String className, String nodeName, int def) {
      return preferences.node(className).getInt(nodeName, def);
   }
}
