/*
 * Stand-in for the in-house CPC ad library's loader-side store com.elvenor.advlib.__remote__.__bootstrap__.Stabber
 * (its SDK part is not in the tree): one stash of string values (such as "token") per host package, kept for the
 * life of the process.
 */
package com.elvenor.advlib.__remote__.__bootstrap__;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class Stabber {

    private static final Map<String, TreeMap<String, String>> STASHES = new HashMap<>();

    private Stabber() {
    }

    /** The package's stash, a TreeMap of String to String; made empty on first use. */
    public static synchronized Object getStash(String packageName) {
        TreeMap<String, String> stash = STASHES.get(packageName);
        if (stash == null) {
            stash = new TreeMap<>();
            STASHES.put(packageName, stash);
        }
        return stash;
    }
}
