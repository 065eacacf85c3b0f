/*
 * Lets JavaScript in a web page call native features through a bridge. Each annotated method is
 * one entry point. It maps the JS argument onto a request model with parseParams, finds the locale
 * bridge for this handler's bridge type through the IH5LocaleBridgeList service, and hands the
 * work to that bridge. Methods that return a value wrap the bridge's answer with getResp so the JS
 * caller receives it. Void methods act only through side effects on the bridge. The class holds no
 * fields, and the locale bridge is looked up again on every call.
 */
package com.norvarel.cydarex.web.api;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.IH5LocaleBridgeList;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.norvarel.cydarex.web.api.model.ApiResponse;
import com.selvirel.sdk.video.model.VideoItemModel;

@JavascriptNameSpace
public class BasicApi extends AbstractApiHandler {

    @JavascriptApi
    public Object getTk(Object args) {
        // The locale bridge is chosen by the type of the web bridge hosting this handler, so each
        // bridge type can supply its own value; args is not read.
        IH5LocaleBridge bridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().type);
        return getResp(new ApiResponse.TKResult(bridge.getTk()));
    }

    @JavascriptApi
    public Object getToken(Object args) {
        // Same lookup as getTk, but the bridge's token is wrapped in TokenResult.
        IH5LocaleBridge bridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().type);
        return getResp(new ApiResponse.TokenResult(bridge.getToken()));
    }

    @JavascriptApi
    public void copyToClipboard(Object args) {
        // parseParams maps the JS object onto CopyToClipboard, and only its copyText field reaches
        // the bridge.
        ApiRequest.CopyToClipboard copy = parseParams(args, ApiRequest.CopyToClipboard.class);
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().type).copyToClipboard(copy.copyText);
    }

    @JavascriptApi
    public void openSpecifiedPage(Object args) {
        ApiRequest.PageSegue pageSegue = parseParams(args, ApiRequest.PageSegue.class);
        // The hosting bridge's context is passed along with the parsed PageSegue so the locale
        // bridge can open the page from it.
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().type).openSpecifiedPage(getBridge().getContext(), pageSegue);
    }

    /**
     * js 获取安装app的信息
     */
    @JavascriptApi
    public Object jsGetAppInfo(Object args) {
        IH5LocaleBridge bridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().type);
        // args is ignored; the bridge's app version is wrapped in AppVersionResult.
        return getResp(new ApiResponse.AppVersionResult(bridge.getAppVersion()));
    }

    /**
     * js 调起原生相册
     */
    @JavascriptApi
    public void jsGetAppLocalPhoto(Object args) {
        ApiRequest.JsCallLocalPhoto photo = parseParams(args, ApiRequest.JsCallLocalPhoto.class);
        // As with page opening, the photo request needs the hosting context as well as the parsed
        // JsCallLocalPhoto.
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().type).openLocalPhoto(getBridge().getContext(), photo);
    }

    /**
     * js 判断当前app是否有新包
     */
    @JavascriptApi
    public Object jsGetAppHasNew(Object args) {
        IH5LocaleBridge bridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().type);
        // Two bridge calls, the new-version flag and the channel, are combined into a single
        // AppVersionHasNewResult.
        return getResp(new ApiResponse.AppVersionHasNewResult(bridge.hasNewVersion(),bridge.getChannel()));
    }

    /**
     * 调用app 分享
     */
    @JavascriptApi
    public void JsCallShare(Object args) {
        ApiRequest.JsCallShare share = parseParams(args, ApiRequest.JsCallShare.class);
        // Sharing is handed to the bridge with the hosting context and the parsed JsCallShare
        // options.
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().type).share(getBridge().getContext(), share);
    }

    @JavascriptApi
    public void openDetailRecommend(Object args){
        // Here the JS argument is mapped straight onto VideoItemModel, not onto an ApiRequest
        // type.
        VideoItemModel model = parseParams(args, VideoItemModel.class);
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().type).notifyDetailRecommend(model);
    }

    @JavascriptApi
    public Object jsGetSelfMessage(Object args) {
        ApiRequest.GetSelfMessage message = parseParams(args, ApiRequest.GetSelfMessage.class);
        // The bridge builds the result from the parsed request, and getResp wraps whatever it
        // returns.
        return getResp(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().type).getSelfMessage(message));
    }

    @JavascriptApi
    public Object jsSetSelfMessage(Object args) {
        ApiRequest.SetSelfMessage message = parseParams(args, ApiRequest.SetSelfMessage.class);
        // Same pattern as jsGetSelfMessage, but with SetSelfMessage; the bridge's return value is
        // sent back to JS.
        return getResp(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().type).setSelfMessage(message));
    }

    @JavascriptApi
    public void detailThumbs(Object args){
        ApiRequest.BooleanRequest req = parseParams(args,ApiRequest.BooleanRequest.class);
        // Only the boolean value field of the parsed request is forwarded.
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().type).notifyThumbs(req.value);
    }

    @JavascriptApi
    public Object getAsyData(Object args) {
        ApiRequest.StringRequest req = parseParams(args, ApiRequest.StringRequest.class);
        // keyStr is the only input to the bridge's httpRequest, and its return value is what JS
        // receives.
        return getResp(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().type).httpRequest(req.keyStr));
    }

    @JavascriptApi
    public Object getCommonMsg(Object args)
    {
        // args is ignored; the bridge supplies the whole message.
        return getResp(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().type).getCommonMsg());
    }

    @JavascriptApi
    public void jsAddBookShelf(Object args)
    {
        ApiRequest.JsAddBookShelf jsAddBookShelf = parseParams(args,ApiRequest.JsAddBookShelf.class);
        // Like the other page actions, the bookshelf call gets both the hosting context and the
        // parsed request.
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().type).addBookShelf(getBridge().getContext(),jsAddBookShelf);
    }
}
