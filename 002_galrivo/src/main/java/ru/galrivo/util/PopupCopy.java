package ru.galrivo.util;

import report.utilities.RepListener;

import unnamed.EditPopupMenu;

/**
 * Cut, copy and paste menu for text fields (the licence module's EditPopupMenu); the observer hears
 * of every cut and paste.
 */
public class PopupCopy extends EditPopupMenu {

    public void setChangeObserver(final InterformListener observer) {
        listener = new RepListener() {
            public void action(Object o) {
                observer.action(o);
            }
        };
    }
}
