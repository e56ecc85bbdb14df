/*
 * Pastes clipboard text into the text component that opened the popup menu holding the clicked
 * item, replacing any selection. It then calls the owning EditPopupMenu's listener with null.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

class PasteActionListener implements ActionListener {

    final EditPopupMenu owner;

    PasteActionListener(EditPopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // These casts assume the item sits directly in a JPopupMenu whose invoker is a
        // JTextComponent; any other arrangement throws ClassCastException.
        JMenuItem menuItem = (JMenuItem) e.getSource();
        JPopupMenu popupMenu = (JPopupMenu) menuItem.getParent();
        JTextComponent textComponent = (JTextComponent) popupMenu.getInvoker();
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable contents = clipboard.getContents(clipboard);

        if (contents != null) {
            try {
                // Clipboard contents that are not text are skipped silently, and the listener is
                // not called.
                if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    String pastedText = (String) contents.getTransferData(DataFlavor.stringFlavor);
                    textComponent.replaceSelection(pastedText);
                    // The listener is called only after a successful replacement, so it fires once
                    // per paste that changed the text.
                    if (owner.listener != null) {
                        owner.listener.action(null);
                    }
                }
            } catch (UnsupportedFlavorException ufe) {
                // On either failure the error is logged and printed, and the component and
                // listener are left untouched.
                Logger.getLogger(EditPopupMenu.class.getName()).log(Level.SEVERE, null, ufe);
                System.err.println("Flavor unsupported: " + ufe);
            } catch (IOException ioe) {
                Logger.getLogger(EditPopupMenu.class.getName()).log(Level.SEVERE, null, ioe);
                System.err.println("Data not available: " + ioe);
            }
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
    }
}
