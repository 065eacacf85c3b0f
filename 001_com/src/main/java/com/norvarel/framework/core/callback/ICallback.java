package com.norvarel.framework.core.callback;

/**
 * A one-method callback that hands a single result back to whoever asked for it.
 */
public interface ICallback<T> {

    void action(T t);
}
