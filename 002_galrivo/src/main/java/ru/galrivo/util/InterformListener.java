package ru.galrivo.util;

/**
 * Listener through which one form tells another that something happened.
 */
public interface InterformListener {

    void action(Object o);
}
