package ru.galrivo.util;

import unnamed.EditPopupMenu;

/**
 * Cut, copy and paste menu for text fields (the licence module's EditPopupMenu); the observer hears
 * of every cut and paste.
 */
public class PopupCopy extends EditPopupMenu {

    public void setChangeObserver(InterformListener observer) {
        listener = observer::action;
    }
}
