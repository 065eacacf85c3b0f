package com.selvirel.util;

import android.util.SparseArray;

import java.util.List;

/**
 * Null-safe list checks.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    /**
     * True when index can be used with get on the list.
     */
    public static boolean isValidIndex(int index, List<?> list) {
        return list != null && index >= 0 && index < list.size();
    }

    /**
     * True when index can be used with valueAt/removeAt on the array.
     */
    public static boolean isValidIndex(int index, SparseArray<?> array) {
        return array != null && index >= 0 && index < array.size();
    }

    /**
     * True when both lists hold equal elements in the same order; two empty or null lists count
     * as the same.
     */
    public static boolean isSame(List<?> first, List<?> second) {
        if (isEmpty(first) || isEmpty(second)) {
            return isEmpty(first) && isEmpty(second);
        }
        return first.equals(second);
    }
}
