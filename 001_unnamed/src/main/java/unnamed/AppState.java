package unnamed;

/**
 * The state object of one program run, which Main creates once at start. It has no members.
 */
public class AppState {
}
