package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.config.model.CardResponseBody;

/**
 * Receives the answers of IPostCardPresenter: a page's card (with the page id it was asked for)
 * and the card list shown on the back key.
 */
public interface IPostCardView {

    void onLoadCardSuccess(CardResponseBody cardBody, String pageId);

    void onLoadCardFailed(int code, String msg, String pageId);

    void onLoadCardConfigSuccess(CardResponseBody cardBody);
}
