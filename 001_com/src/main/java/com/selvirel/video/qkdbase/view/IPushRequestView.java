package com.selvirel.video.qkdbase.view;

/**
 * Receives the answers of IPushRequestPresenter. Each call carries the two ids the request was
 * sent with (push channel id and push token); failures also carry the server's code and message.
 */
public interface IPushRequestView {

    void onRegisterOpenSuccess(String id, String pushToken);

    void onRegisterOpenFailed(int code, String msg, String id, String pushToken);

    void onBindAliasSuccess(String id, String pushToken);

    void onBindAliasFailed(int code, String msg, String id, String pushToken);

    void onSetTagsSuccess(String id, String pushToken);

    void onSetTagsFailed(int code, String msg, String id, String pushToken);
}
