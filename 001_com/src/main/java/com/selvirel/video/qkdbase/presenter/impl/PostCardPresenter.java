/*
 * Loads a single card by id, or the card list, through the SDK config API and forwards the results
 * to the view. It keeps no request handle. onConfigEvent runs on the main thread for every
 * ConfigEvent of type 7 or 9, whoever started it. It hands each event to the base class's
 * dispatchResult with one callback per outcome.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.CardResponse;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.presenter.IPostCardPresenter;
import com.selvirel.video.qkdbase.view.IPostCardView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostCardPresenter extends BasePresenter<IPostCardView> implements IPostCardPresenter {

    public PostCardPresenter(IPostCardView view) {
        super(view);
    }

    @Override
    public void loadCard(String id) {
        // The returned value is not kept, so nothing here matches replies to calls.
        QkdApi.getConfigApi().fetchCard(id);
    }

    @Override
    public void loadCardConfig() {
        QkdApi.getConfigApi().fetchCardList();
    }

    /**
     * Carries no lifecycle annotation, so it runs only when called directly.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigEvent(ConfigEvent event) {
        switch (event.type) {
            case 7:
                dispatchResult(event, new ResultViewWithExtCallback<CardResponse, IPostCardView>() {

                    @Override
                    public void onSuccess(CardResponse response, Object ext, IPostCardView view) {
                        view.onLoadCardSuccess(response.getData(), (String) ext);
                    }

                    @Override
                    public void onFailure(CardResponse response, Object ext, IPostCardView view) {
                        // Uses the response's own code and message. onError, which has no
                        // response, reports -1 and an empty message. Every type 7 callback casts
                        // ext to String, so ext must be a String or null.
                        view.onLoadCardFailed(response.getCode(), response.getMessage(), (String) ext);
                    }

                    @Override
                    public void onError(Object ext, IPostCardView view) {
                        view.onLoadCardFailed(-1, "", (String) ext);
                    }
                });
                break;
            case 9:
                dispatchResult(event, new ResultViewWithExtCallback<CardResponse, IPostCardView>() {

                    @Override
                    public void onSuccess(CardResponse response, Object ext, IPostCardView view) {
                        view.onLoadCardConfigSuccess(response.getData());
                    }

                    // Failures and errors of the list load go nowhere, so the view hears only of
                    // success.
                    @Override
                    public void onFailure(CardResponse response, Object ext, IPostCardView view) {

                    }

                    @Override
                    public void onError(Object ext, IPostCardView view) {

                    }
                });
                break;
            default:
                break;
        }
    }
}
