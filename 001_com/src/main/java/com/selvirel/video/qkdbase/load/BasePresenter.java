package com.selvirel.video.qkdbase.load;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.video.qkdbase.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the presenters. Holds the view until onDestroy (also called when the owner's lifecycle
 * is destroyed), registers the presenter on EventBus when it has @Subscribe methods, and hands
 * network events to a typed success/failure/error callback.
 */
public class BasePresenter<V> implements LifecycleObserver, IBasePresenter {

    private V view;

    public BasePresenter(V view) {
        this.view = view;
        BaseActivity.registerEventBus(this);
    }

    /**
     * The view, or null once the presenter is destroyed.
     */
    public V getView() {
        return view;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        view = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Calls onSuccess when the reply arrived and the server reports success, onFailure when it
     * arrived with a failure, and onError when no reply arrived. Nothing is called without a view.
     */
    @SuppressWarnings("unchecked")
    protected <R extends Response> void dispatchResult(BaseNetworkEvent event, ResultViewWithExtCallback<R, V> callback) {
        V currentView = getView();
        if (currentView == null || event == null || callback == null) {
            return;
        }
        if (event.success && event.data instanceof Response) {
            R response = (R) event.data;
            if (response.success()) {
                callback.onSuccess(response, event.ext, currentView);
            } else {
                callback.onFailure(response, event.ext, currentView);
            }
        } else {
            callback.onError(event.ext, currentView);
        }
    }

    /**
     * Result of one request; ext is the extra value the request was made with.
     */
    public interface ResultViewWithExtCallback<R extends Response, V> {

        void onSuccess(R response, Object ext, V view);

        void onFailure(R response, Object ext, V view);

        void onError(Object ext, V view);
    }
}
