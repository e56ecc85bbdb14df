/*
 * Sets which of an EditPopupMenu's copy, paste and cut items show each time the popup opens, based
 * on the component that invoked it. All three are hidden first, so an invoker that is neither a
 * JTextField nor a JTextArea gets none of them, and neither does a disabled text field. An
 * editable field gets all three and a read-only one gets only copy. Closing or cancelling the
 * popup changes nothing.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

class EditPopupListener implements PopupMenuListener {

        final EditPopupMenu owner;
        
        EditPopupListener(EditPopupMenu owner) {
            this.owner = owner;
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            
            // The casts assume the listener is attached to a JPopupMenu whose invoker is a
            // JComponent; any other source throws ClassCastException.
            JComponent invoker = (JComponent)((JPopupMenu)e.getSource()).getInvoker();
            owner.copyItem.setVisible(false);
            owner.pasteItem.setVisible(false);
            owner.cutItem.setVisible(false);
            
            if (invoker instanceof JTextField || invoker instanceof JTextArea) {
                JTextComponent textField = (JTextComponent)invoker;
                
                if (!textField.isEnabled()) {
                    owner.copyItem.setVisible(false);
                    owner.pasteItem.setVisible(false);
                    owner.cutItem.setVisible(false);
                } else if (textField.isEditable()) {
                    owner.copyItem.setVisible(true);
                    owner.pasteItem.setVisible(true);
                    owner.cutItem.setVisible(true);
                } else {
                    owner.copyItem.setVisible(true);
                    owner.pasteItem.setVisible(false);
                    owner.cutItem.setVisible(false);
                }
            }
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
            
        }
    }
