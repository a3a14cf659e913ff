/*
 * Holds a fixed array of six attribute resource ids and has no other behavior.
 */
package com.dalravik.transcribe.edit;

public final class AttrIds {
    public static final int[] attrIds = {
            2130903134,
            2130903451,
            2130903598,
            2130904133,
            2130904296,
            2130904301
    };
}
