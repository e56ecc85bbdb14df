/*
 * Maps the two known user level codes to their role-id strings, display names and list positions,
 * and maps positions back to codes. Any other code gets null or -1.
 */
package unnamed;

public final class UserLevels {

    public static final Integer ADMIN_LEVEL = 156;
    private static Integer PRESCRIBER_LEVEL = 51;

    public static String getAllowedRoles(Integer levelId) {
        if (levelId.equals(ADMIN_LEVEL)) {
            // Administrators get all four permission ids defined in PermissionRegistry, while
            // prescribers get only 302.
            return PermissionRegistry.joinRoleIds(300, 301, 302, 303);
        } else if (levelId.equals(PRESCRIBER_LEVEL)) {
            return PermissionRegistry.joinRoleIds(302);
        }
        return null;
    }

    public static String getLevelName(Integer levelId) {
        if (levelId.equals(ADMIN_LEVEL)) {
            return "Администратор";
        } else if (levelId.equals(PRESCRIBER_LEVEL)) {
            return "Выписывающий рецепты";
        }
        return null;
    }

    public static int getLevelIndex(Integer levelId) {
        if (levelId.equals(ADMIN_LEVEL)) {
            return 0;
        } else if (levelId.equals(PRESCRIBER_LEVEL)) {
            return 1;
        }
        return -1;
    }

    /**
     * Reverse of getLevelIndex for 0 and 1. The Integer constants are auto-unboxed to int.
     */
    public static int getLevelByIndex(int index) {
        switch(index) {
            case 0: return ADMIN_LEVEL;
            case 1: return PRESCRIBER_LEVEL;
            default: return -1;
        }
    }
}
