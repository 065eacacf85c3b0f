/*
 * Stand-in for the in-house CPC ad library's com.elvenor.advlib.core.ICliUtils (its SDK part is not in the
 * tree): the callback an ad request answers through.
 */
package com.elvenor.advlib.core;

public class ICliUtils {

    private ICliUtils() {
    }

    public interface AdContentListener {
        /** The answer to AdRequest.InvokeADV, on the main thread; bundle.lastError is set when there is no ad. */
        void onContentDelivered(ICliBundle bundle);
    }
}
