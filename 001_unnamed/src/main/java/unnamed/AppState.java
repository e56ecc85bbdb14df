package unnamed;

/**
 * State of one program run. Main creates it once at start; it holds nothing yet.
 */
public class AppState {
}
