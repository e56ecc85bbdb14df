/*
 * Contract for entities that record who created them, who last changed them and when.
 */
package unnamed;

import java.util.Date;

public interface AuditableEntity {

    void setDateLastChange(Date changetime);

    void setUserChangerId(Integer id);

    Integer getUserCreaterId();
    void setUserCreaterId(Integer id);

}
