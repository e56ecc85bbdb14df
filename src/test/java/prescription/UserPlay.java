/*
 * Drives the desktop program from the command line as a scripted user. A global AWT listener
 * reports every window as it opens, and a daemon thread plays the steps while the program runs on
 * the main thread. The player finds windows by polling Window.getWindows and matching their texts.
 * It sends each change to the Swing event thread, so the only state shared with the program is its
 * live windows. The listener must be installed before Main starts so that the first window is
 * reported too.
 */
package prescription;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Plays the user in a child JVM: prints "SHOWN class: texts" for each window that opens, runs
 * prescription.Main with the arguments after "--", and works through the steps before it. A step
 * "text>action,..." waits for a showing window with that text, then acts on it: "#n=value" types
 * into its n-th text field, "@n" picks item n of its combo box, any other action clicks the
 * button or menu item so labelled.
 */
public class UserPlay {

    public static void main(String[] args) throws Exception {
        // Everything before "--" is a step and everything after it goes to the program. Without
        // "--", indexOf gives -1 and subList(0, -1) throws before Main starts.
        int split = Arrays.asList(args).indexOf("--");
        final List<String> steps = Arrays.asList(args).subList(0, split);
        // The listener is registered before Main.main runs, so the program's first window is
        // caught. It fires on the event thread for every window event, and the check below keeps
        // only openings.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED) {
                Window w = ((WindowEvent) e).getWindow();
                System.out.println("SHOWN " + w.getClass().getSimpleName() + ": " + texts(w, new ArrayList<>()));
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
        // Steps run strictly in order, and the first exception stops the rest and is printed as
        // "STEP FAILED".
        Thread player = new Thread(() -> {
            try {
                for (String step : steps) play(step);
                System.out.println("PLAYED");
            } catch (Exception ex) {
                System.out.println("STEP FAILED " + ex);
            }
        });
        // As a daemon, the player cannot keep the JVM alive after the program's own threads
        // finish.
        player.setDaemon(true);
        player.start();
        // For example, with args ["Вход>OK", "--", "x"], the steps are ["Вход>OK"] and Main
        // receives ["x"].
        Main.main(Arrays.copyOfRange(args, split + 1, args.length));
    }

    private static void play(String step) throws Exception {
        // The limit of 2 splits only at the first ">", so the actions after it may contain ">"
        // themselves.
        String[] parts = step.split(">", 2);
        // 600 polls of 100 ms, so a step waits about a minute for its window before failing.
        for (int i = 0; i < 600; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                // The texts are joined with "|", so the pattern is a substring match that can also
                // span two neighbouring texts. The first matching window in getWindows order wins.
                if (!w.isShowing() || !String.join("|", texts(w, new ArrayList<>())).contains(parts[0])) continue;
                // The pause gives a newly shown window time to finish filling itself before it is
                // acted on.
                Thread.sleep(300);
                // Every action of the step goes to this same window, and the return stops after
                // the first match.
                for (String action : parts[1].split(",")) act(w, action);
                return;
            }
        }
        throw new IllegalStateException("no window with " + parts[0]);
    }

    private static void act(Window w, String action) throws Exception {
        // The list is depth-first and includes the items inside menus, so menu items count as
        // buttons.
        List<Component> all = components(w, new ArrayList<>());
        if (action.startsWith("#")) {
            // "#1=abc" gives index 1 and value "abc". The split limit keeps any later "=" inside
            // the value.
            String[] nv = action.substring(1).split("=", 2);
            List<Component> fields = new ArrayList<>(all);
            // The index is zero-based and counts only text components, in depth-first order.
            fields.removeIf(c -> !(c instanceof JTextComponent));
            // invokeAndWait ensures the text is set on the event thread before the next action
            // runs.
            SwingUtilities.invokeAndWait(() -> ((JTextComponent) fields.get(Integer.parseInt(nv[0]))).setText(nv[1]));
        } else if (action.startsWith("@")) {
            // Only the first combo box in the window is used, and with none the action does
            // nothing.
            for (Component c : all) if (c instanceof JComboBox) {
                SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) c).setSelectedIndex(Integer.parseInt(action.substring(1))));
                return;
            }
        } else {
            for (Component c : all) if (c instanceof AbstractButton && action.equals(((AbstractButton) c).getText())) {
                // invokeLater keeps the player free while the click runs. If the click opens a
                // modal dialog, invokeAndWait would hold the player until that dialog closed, so
                // later steps could not act on it.
                SwingUtilities.invokeLater(() -> ((AbstractButton) c).doClick());
                Thread.sleep(500);
                return;
            }
            // The label must equal the button text exactly, and only this kind of action fails
            // when nothing matches.
            throw new IllegalStateException("no button " + action);
        }
    }

    private static List<Component> components(Container parent, List<Component> into) {
        // A JMenu keeps its items in a popup rather than among its children, so getMenuComponents
        // is what exposes them.
        Component[] children = parent instanceof JMenu ? ((JMenu) parent).getMenuComponents() : parent.getComponents();
        for (Component c : children) {
            into.add(c);
            if (c instanceof Container) components((Container) c, into);
        }
        return into;
    }

    private static List<String> texts(Window w, List<String> into) {
        // The title comes first. Windows that are neither Dialog nor Frame contribute "" in its
        // place.
        into.add(w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : "");
        for (Component c : components(w, new ArrayList<>())) {
            if (c instanceof JLabel && ((JLabel) c).getText() != null) into.add(((JLabel) c).getText());
            if (c instanceof AbstractButton && ((AbstractButton) c).getText() != null) into.add(((AbstractButton) c).getText());
            // Null labels and button texts are left out, and so are empty fields.
            if (c instanceof JTextComponent && !((JTextComponent) c).getText().isEmpty()) into.add(((JTextComponent) c).getText());
        }
        return into;
    }
}
