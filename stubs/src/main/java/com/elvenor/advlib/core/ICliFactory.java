/*
 * Stand-in for the in-house CPC ad library's com.elvenor.advlib.core.ICliFactory (its SDK part is not in the
 * tree): the library's entry, made once with a context; it hands out ad requests.
 */
package com.elvenor.advlib.core;

import android.content.Context;

public class ICliFactory {

    /** The library needs no setting from the context in the stand-in. */
    public ICliFactory(Context context) {
    }

    public AdRequest getADRequest(ICliUtils.AdContentListener listener) {
        return new AdRequest(listener);
    }
}
