package ru.galrivo.util;

/**
 * The maker's name as a title label (the about window shows it large).
 */
public class MsfLink extends NJlabel {

    public MsfLink() {
        setText("<html><em>vendor.example</em></html>");
    }
}
