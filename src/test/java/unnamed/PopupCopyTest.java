/*
 * Builds a PopupCopy on a text field, all on the event thread, and clicks its cut, copy and paste
 * items, checking field text, system clipboard and the change observer. Trace: cutting 0..7 of
 * "Иванов Иван" leaves "Иван" and puts "Иванов " on the clipboard; copying 0..4 puts "Иван";
 * pasting at 4 gives "ИванИван". Only cut and paste change the text, so the observer counts 2.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ru.galrivo.util.PopupCopy;

/** Job: the text fields' popup menu (as RecipeDialog sets it up) cuts, copies and pastes. */
public class PopupCopyTest {

    @Test
    public void cutCopyAndPasteThroughTheMenu() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            PopupCopy popup = new PopupCopy();
            AtomicInteger changes = new AtomicInteger();
            popup.setChangeObserver(o -> changes.incrementAndGet());
            JTextField field = new JTextField("Иванов Иван");
            field.setComponentPopupMenu(popup);
            // setInvoker ties the menu to the field without showing it.
            popup.setInvoker(field);
            // The items are reached through the EditPopupMenu type that PopupCopy is assigned to.
            EditPopupMenu menu = popup;
            try {
                field.select(0, 7);
                menu.cutItem.doClick();
                assertEquals("Иван", field.getText());
                assertEquals("Иванов ", clipboard());
                field.select(0, 4);
                menu.copyItem.doClick();
                assertEquals("Иван", clipboard());
                field.setCaretPosition(4);
                menu.pasteItem.doClick();
                assertEquals("ИванИван", field.getText());
                assertEquals(2, changes.get());
            } catch (Exception e) {
                // Checked exceptions from the clipboard become an AssertionError, since the
                // Runnable given to invokeAndWait cannot throw them.
                throw new AssertionError(e);
            }
        });
    }

    static Object clipboard() throws Exception {
        return Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }
}
