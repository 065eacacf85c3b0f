package com.norvarel.framework.router;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A navigation request to a route url, built with {@link Router#build(String)}.
 */
public interface IRouter {
    IRouter with(String key, Object value);

    IRouter with(Bundle bundle);

    IRouter addFlags(int flags);

    IRouter requestCode(int requestCode);

    /**
     * Opens the target activity; returns false when the url has no target or an interceptor stopped it.
     */
    boolean go(Context context);

    boolean go(Fragment fragment);

    /**
     * Creates the target fragment with the extras as its arguments, or null when the url has no fragment target.
     */
    Object getFragment(Context context);
}
