package ru.galrivo.updateProgs;

import javax.swing.JFrame;

/**
 * What the main window offers to the update check: its "update" menu and itself as the parent
 * of message boxes.
 */
public interface FrameVersion {

    /** Shows or hides the update menu; text names the offered version. */
    void setVisibleVersion(Boolean vis, String text);

    JFrame getJFrame();
}
