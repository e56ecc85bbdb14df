package ru.galrivo.util;

import javax.swing.JFrame;

/**
 * Plain frame of the given size, centred on the screen, to show a panel in.
 */
public class UnForm extends JFrame {

    public UnForm(int width, int height) {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(width, height);
        SUtil.setCenter(this);
    }
}
