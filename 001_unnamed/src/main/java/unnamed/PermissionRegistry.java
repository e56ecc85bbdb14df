/*
 * Holds a fixed table of four permissions with ids 300 to 303 and checks user roles against it. A
 * user's roles live in one string of ids separated by single spaces. assignAllRoles and
 * joinRoleIds write that format, and hasRole splits it again to look for a role. denyWithoutRole
 * applies hasRole to the current user and shows a message when the role is absent.
 */
package unnamed;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prescription.entity.User;
import prescription.utilities.CurrentUser;

import ru.galrivo.util.SUtil;

/**
 * Провервка прав доступа (roles)
 */
public final class PermissionRegistry {

    /**
     * Filled once by the static block below; getPermissions hands out this same list object.
     */
    private static List<Permission> permissions;

    static {
        permissions = new ArrayList<Permission>();
        permissions.add(new Permission("Восстановление удаленных рецептов", 300));
        permissions.add(new Permission("Редактирование настроек", 301));
        permissions.add(new Permission("Выписывание рецептов", 302));
        permissions.add(new Permission("Просмотр всех рецептов в журнале", 303));
    }

    public static Permission findById(int id) {
        for (Permission store : permissions) {
            if (store.id == id) {
                return store;
            }
        }
        return null;
    }

    /**
     * Roles are compared as exact text after splitting on single spaces, so in "300 302" role 302
     * is found, while a stored "0302" would not match 302.
     */
    public static boolean hasRole(User user, int role) {
        if (user.getRoles() == null) {
            return false;
        }
        List<String> stringRoles = Arrays.asList(user.getRoles().split(" "));
        for (String allowed_role : stringRoles) {
            if (allowed_role.equals(Integer.toString(role))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the action must be refused, after the message has been shown; false means
     * the current user holds the role.
     */
    public static boolean denyWithoutRole(Window parent, int role) {
        User theUser = CurrentUser.getInstance().getUser();
        if (!PermissionRegistry.hasRole(theUser, role)) {
            SUtil.Msgbox(parent, "Невозможно ввиду отсутствия соответствующей роли");
            return true;
        }
        return false;
    }

    public static void assignAllRoles(User user) {
        StringBuilder strRoles = new StringBuilder();
        for (Permission store : permissions) {
            strRoles.append(Integer.toString(store.id)).append(" ");
        }
        // The trim drops the trailing space, giving "300 301 302 303", the same format hasRole
        // splits.
        user.setRoles(strRoles.toString().trim());
    }

    public static List<Permission> getPermissions() {
        return permissions;
    }

    /* Convert array of IDs to string */
    public static String joinRoleIds(int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int store : ids) {
            sb.append(Integer.toString(store)).append(" ");
        }
        return sb.toString().trim();
    }
}
