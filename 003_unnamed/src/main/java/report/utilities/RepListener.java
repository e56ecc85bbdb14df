package report.utilities;

/**
 * Listener through which the registration module reports an event to its caller.
 */
public interface RepListener {

    void action(Object o);
}
