/*
 * Checks that PermissionRegistry.hasRole matches whole space-separated role ids: a user without
 * roles has none, and "3020" does not count as 302. assignAllRoles writes the four ids 300 to 303.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import prescription.entity.User;

/** Rules: a user's roles are whole ids in one space-separated string. */
public class RolePermissionTest {

    @Test
    public void hasRoleMatchesWholeIdsOnly() {
        User user = new User();
        assertFalse(PermissionRegistry.hasRole(user, 302));
        user.setRoles("300 3020");
        assertTrue(PermissionRegistry.hasRole(user, 300));
        assertFalse(PermissionRegistry.hasRole(user, 302));
        PermissionRegistry.assignAllRoles(user);
        assertEquals("300 301 302 303", user.getRoles());
        assertTrue(PermissionRegistry.hasRole(user, 303));
    }
}
