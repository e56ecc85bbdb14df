/*
 * The pair's two references are fixed at construction and read through public final fields.
 */
package ru.galrivo.util;

/**
 * Two values carried together.
 */
public class ToupleTwo<A, B> {

    public final A first;
    public final B second;

    public ToupleTwo(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
