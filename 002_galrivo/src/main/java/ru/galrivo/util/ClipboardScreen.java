/*
 * Installs, on its own daemon thread, a global key dispatcher that copies a screen capture of the
 * frame's rectangle to the system clipboard as an image whenever Print Screen is released while
 * the frame is active.
 */
package ru.galrivo.util;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

/**
 * Thread that sets up the Print Screen key while the main frame is active: the key puts a
 * picture of the frame into the clipboard.
 */
public class ClipboardScreen extends Thread {

    private final JFrame frame;

    public ClipboardScreen(JFrame frame) {
        this.frame = frame;
        // Daemon, so this thread never keeps the program running.
        setDaemon(true);
    }

    @Override
    public void run() {
        // run only registers the dispatcher and ends; the dispatcher stays with the focus manager
        // and is called on the event thread.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
            public boolean dispatchKeyEvent(KeyEvent e) {
                // Returning false lets every key event, Print Screen included, go on to its normal
                // handling.
                if (e.getID() == KeyEvent.KEY_RELEASED && e.getKeyCode() == KeyEvent.VK_PRINTSCREEN && frame.isActive()) copy();
                return false;
            }
        });
    }

    private void copy() {
        try {
            // Captures the screen area the frame covers, so any window lying over it is captured
            // too.
            final BufferedImage image = new Robot().createScreenCapture(new Rectangle(frame.getLocationOnScreen(), frame.getSize()));
            // Offers the image in the image flavor only; a null owner means no callback when the
            // clipboard is later replaced.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
                public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[]{DataFlavor.imageFlavor}; }
                public boolean isDataFlavorSupported(DataFlavor flavor) { return DataFlavor.imageFlavor.equals(flavor); }
                public Object getTransferData(DataFlavor flavor) { return image; }
            }, null);
        } catch (Exception e) {
            // A failed capture or clipboard access is only printed; the key press then does
            // nothing.
            e.printStackTrace();
        }
    }
}
