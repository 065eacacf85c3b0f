package com.selvirel.video.qkdbase.widget.timer;

import java.lang.ref.Reference;

/**
 * Null checks for weak and soft references held by the floating timer.
 */
public final class ReferenceUtils {

    private ReferenceUtils() {
    }

    /**
     * Returns true when the reference is missing or its object has been collected.
     */
    public static boolean checkNull(Reference<?> reference) {
        return reference == null || reference.get() == null;
    }
}
