/*
 * Copies the selected text of a popup menu's invoking text component to the system clipboard,
 * reaching it through the chosen item's parent menu.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Copies the selected text of the component the popup menu was opened on.
 */
class CopyActionListener implements ActionListener {

    final EditPopupMenu owner;

    CopyActionListener(EditPopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The casts require a menu item placed directly inside a popup opened on a text component.
        JPopupMenu popupMenu = (JPopupMenu) ((JMenuItem) evt.getSource()).getParent();
        JTextComponent component = (JTextComponent) popupMenu.getInvoker();
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(component.getSelectedText()), null);
    }
}
