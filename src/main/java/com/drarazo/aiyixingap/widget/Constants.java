/*
 * Holds integer constants for the widget package: a message delay, picture counts, a column count
 * and a handler message code.
 */
package com.drarazo.aiyixingap.widget;

public class Constants {

    public static final int MESSAGE_DELAY = 200;
    public static final int PICTURE_TOTAL_COUNT = 10000;
    public static final int COLUMN_COUNT = 3;
    public static final int PICTURE_COUNT_PER_LOAD = 10;
    public static final int HANDLER_WHAT = 1;

}
