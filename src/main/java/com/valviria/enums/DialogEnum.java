/*
 * Two dialog kinds, each carrying a fixed integer code (1 and 2) read through getValue.
 */
package com.valviria.enums;

public enum DialogEnum {
    INTERNET_NOT_CONNECT(1),
    CLOSE(2);

    private int value;

    DialogEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
