/*
 * A named permission whose identity is its numeric id alone: equals and hashCode ignore the name,
 * so two permissions with the same id count as equal.
 */
package unnamed;

public final class Permission {

    public final String name;
    public final int id;

    public Permission(String name, int id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public final boolean equals(Object obj) {
        Permission other = (Permission) obj;
        if (other.id == id) return true;
        return false;
    }

    @Override
    public final int hashCode() {
        return id;
    }
}
