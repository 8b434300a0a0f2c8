/*
 * Orders Map.Entry objects by their String keys in natural order. Other argument or key types
 * throw ClassCastException.
 */
package com.obdenia.sdk.util;

import java.util.Comparator;
import java.util.Map;

/**
 * 按Map.Entry的键比较
 */
final class EntryKeyComparator implements Comparator {
    @Override
    public final int compare(Object entry1, Object entry2) {
        return ((String) ((Map.Entry) entry1).getKey())
                .compareTo(((String) ((Map.Entry) entry2).getKey()));
    }
}
