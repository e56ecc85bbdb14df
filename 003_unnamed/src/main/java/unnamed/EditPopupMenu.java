/*
 * Builds a context menu with cut, copy and paste items. Each item gets a Tahoma 12 font, a Russian
 * label, an icon from the classpath, and its own listener that holds this menu. An
 * EditPopupListener is also registered for the menu's show and hide events.
 */
package unnamed;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import report.utilities.RepListener;

public class EditPopupMenu extends JPopupMenu {

	final JMenuItem pasteItem = new JMenuItem();
	final JMenuItem copyItem = new JMenuItem();
	final JMenuItem cutItem = new JMenuItem();
  /**
   * The constructor never assigns this field, so it stays null unless package code or a subclass
   * sets it.
   */
  protected RepListener listener = null;
	
   public EditPopupMenu() {
        
        cutItem.setFont(new java.awt.Font("Tahoma", 0, 12));
        cutItem.setText("Вырезать");
         cutItem.addActionListener(new CutActionListener(this));
        // If an icon is missing from /report/image, getResource returns null and the ImageIcon
        // constructor fails.
        cutItem.setIcon(new ImageIcon(getClass().getResource("/report/image/cut.png")));
        add(cutItem);

        copyItem.setFont(new java.awt.Font("Tahoma", 0, 12));
        copyItem.setText("Копировать");
        copyItem.addActionListener(new CopyActionListener(this));
        copyItem.setIcon(new ImageIcon(getClass().getResource("/report/image/copy.png")));
        add(copyItem);

        pasteItem.setFont(new java.awt.Font("Tahoma", 0, 12));
        pasteItem.setText("Вставить");
        pasteItem.addActionListener(new PasteActionListener(this));
        pasteItem.setIcon(new ImageIcon(getClass().getResource("/report/image/paste.png")));
        add(pasteItem);
        this.addPopupMenuListener(new EditPopupListener(this));
    }

}
