/*
 * Holds two untyped values in public final fields; no equality is defined.
 */
package unnamed;

public class Pair {

    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
