/*
 * Implements the Cut command of the shared edit popup menu. It walks from the clicked menu item up
 * to the text component the menu was opened on and puts that component's selected text on the
 * system clipboard. Only when that selection is non-empty does it remove the text, leave the caret
 * at the cut point and notify the owning menu's listener.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

class CutActionListener implements ActionListener {

    final EditPopupMenu owner;

    CutActionListener(EditPopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        JMenuItem item = (JMenuItem) evt.getSource();
        JPopupMenu popupMenu = (JPopupMenu) item.getParent();
        // getInvoker returns the component the popup was shown for, so one menu instance can serve
        // several text fields; the cast requires that component to be a text component.
        JTextComponent component = (JTextComponent) popupMenu.getInvoker();
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection selection = new StringSelection(component.getSelectedText());
        clipboard.setContents(selection, null);
        if (component.getSelectedText() != null && !component.getSelectedText().isEmpty()) {
            int selectionStart = component.getSelectionStart();
            int selectionEnd = component.getSelectionEnd();
            String txt = component.getText();
            String firstPart = txt.substring(0, selectionStart);
            String lastPart = txt.substring(selectionEnd, txt.length());
            // The text is rebuilt from the parts before and after the selection. Collapsing the
            // selection to selectionStart then places the caret where the cut text was.
            component.setText(firstPart + lastPart);
            component.setSelectionStart(selectionStart);
            component.setSelectionEnd(selectionStart);
            if (owner.listener != null) {
                owner.listener.action(null);
            }
        }
    }
}
