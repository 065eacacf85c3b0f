/*
 * Keeps one report's fields in a single insertion-ordered map: each setter passes its fixed key
 * and the value to put, and the nine getters read back through get. Setting a key again overwrites
 * its value in place, while setting it to null drops it, so a later set puts that key at the end
 * of the order. Getters return null both for a key never set and for one cleared with null. toMap
 * hands out a separate map, so setters called afterwards do not change a map already taken.
 */
package com.selvirel.sdk.video.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fields of one statistic report. Every setter returns this object, so a report is built in one
 * chain, e.g. new ReportInfo().setFrom("1").setSlotId(id). Values are kept under their report key
 * (snake case of the setter name, e.g. setSlotId -> "slot_id"); a null value leaves the key out.
 * ReportUtil sends toMap() as the event body.
 */
public class ReportInfo {

    /**
     * Key to value in insertion order; LinkedHashMap keeps a re-put key where it was first put, so
     * setFrom("1"), setPage("2"), setFrom("3") yields from=3 then page=2.
     */
    private final Map<String, String> fields = new LinkedHashMap<>();

    /**
     * Like every setter here it returns this, and passing null removes act_id if it was set.
     */
    public ReportInfo setActId(String actId) {
        return put("act_id", actId);
    }

    public ReportInfo setAction(String action) {
        return put("action", action);
    }

    public ReportInfo setAlbumId(String albumId) {
        return put("album_id", albumId);
    }

    public ReportInfo setAlgorithmId(String algorithmId) {
        return put("algorithm_id", algorithmId);
    }

    /**
     * The key is avchw as written, with no underscore, because the setter name has no inner
     * capital.
     */
    public ReportInfo setAvchw(String avchw) {
        return put("avchw", avchw);
    }

    public ReportInfo setBlockNum(String blockNum) {
        return put("block_num", blockNum);
    }

    public ReportInfo setBlockTime(String blockTime) {
        return put("block_time", blockTime);
    }

    public ReportInfo setBookId(String bookId) {
        return put("book_id", bookId);
    }

    public ReportInfo setBrush(String brush) {
        return put("brush", brush);
    }

    public ReportInfo setCardId(String cardId) {
        return put("card_id", cardId);
    }

    public ReportInfo setCategoryId(String categoryId) {
        return put("category_id", categoryId);
    }

    /**
     * One of only nine keys that can be read back here; the rest are only seen through toMap.
     */
    public String getCategoryId() {
        return get("category_id");
    }

    public ReportInfo setChannel(String channel) {
        return put("channel", channel);
    }

    public ReportInfo setClickPosition(String clickPosition) {
        return put("click_position", clickPosition);
    }

    public ReportInfo setCode(String code) {
        return put("code", code);
    }

    public ReportInfo setConnectIp(String connectIp) {
        return put("connect_ip", connectIp);
    }

    public ReportInfo setConnectTime(String connectTime) {
        return put("connect_time", connectTime);
    }

    public ReportInfo setContent(String content) {
        return put("content", content);
    }

    public ReportInfo setCount(String count) {
        return put("count", count);
    }

    public ReportInfo setDirect(String direct) {
        return put("direct", direct);
    }

    public ReportInfo setDnsParser(String dnsParser) {
        return put("dns_parser", dnsParser);
    }

    public ReportInfo setDuration(String duration) {
        return put("duration", duration);
    }

    /**
     * duration and play_duration are separate keys with separate getters; setting one leaves the
     * other as it was.
     */
    public String getDuration() {
        return get("duration");
    }

    public ReportInfo setEpisode(String episode) {
        return put("episode", episode);
    }

    public ReportInfo setErrorCode(String errorCode) {
        return put("error_code", errorCode);
    }

    public ReportInfo setErrorMsg(String errorMsg) {
        return put("error_msg", errorMsg);
    }

    /**
     * Abbreviated parts of the name stay abbreviated in the key: first_pkg_rcv, first_vid_rcv and
     * first_vid_render.
     */
    public ReportInfo setFirstPkgRcv(String firstPkgRcv) {
        return put("first_pkg_rcv", firstPkgRcv);
    }

    public ReportInfo setFirstVidRcv(String firstVidRcv) {
        return put("first_vid_rcv", firstVidRcv);
    }

    public ReportInfo setFirstVidRender(String firstVidRender) {
        return put("first_vid_render", firstVidRender);
    }

    public ReportInfo setFrequency(String frequency) {
        return put("frequency", frequency);
    }

    public String getFrequency() {
        return get("frequency");
    }

    public ReportInfo setFrom(String from) {
        return put("from", from);
    }

    /**
     * from and from_ex are separate keys; setting or clearing one never touches the other.
     */
    public String getFrom() {
        return get("from");
    }

    public ReportInfo setFromAppVersion(String fromAppVersion) {
        return put("from_app_version", fromAppVersion);
    }

    public ReportInfo setFromEx(String fromEx) {
        return put("from_ex", fromEx);
    }

    public String getFromEx() {
        return get("from_ex");
    }

    public ReportInfo setFullScreenClick(String fullScreenClick) {
        return put("full_screen_click", fullScreenClick);
    }

    /**
     * id and video_id are separate keys, so setId and setVideoId can both appear in one report.
     */
    public ReportInfo setId(String id) {
        return put("id", id);
    }

    public ReportInfo setIsClick(String isClick) {
        return put("is_click", isClick);
    }

    public ReportInfo setIsContinuePlay(String isContinuePlay) {
        return put("is_continue_play", isContinuePlay);
    }

    /**
     * Flag keys keep their is_ prefix, e.g. is_hb_push; like every value here, the flag is stored
     * as a string.
     */
    public ReportInfo setIsHbPush(String isHbPush) {
        return put("is_hb_push", isHbPush);
    }

    public ReportInfo setIsNotifyOpen(String isNotifyOpen) {
        return put("is_notify_open", isNotifyOpen);
    }

    public ReportInfo setIsOpen(String isOpen) {
        return put("is_open", isOpen);
    }

    public ReportInfo setIsShow(String isShow) {
        return put("is_show", isShow);
    }

    public ReportInfo setIsSuccess(String isSuccess) {
        return put("is_success", isSuccess);
    }

    public ReportInfo setItemPosition(String itemPosition) {
        return put("item_position", itemPosition);
    }

    public ReportInfo setMenuKey(String menuKey) {
        return put("menu_key", menuKey);
    }

    public ReportInfo setMsgId(String msgId) {
        return put("msg_id", msgId);
    }

    public ReportInfo setName(String name) {
        return put("name", name);
    }

    public ReportInfo setNotificationShowType(String notificationShowType) {
        return put("notification_show_type", notificationShowType);
    }

    public ReportInfo setOriginDisplayType(String originDisplayType) {
        return put("origin_display_type", originDisplayType);
    }

    public ReportInfo setPage(String page) {
        return put("page", page);
    }

    /**
     * Values are strings, so a page number is set and read back as text: setPage("2") makes
     * getPage return "2".
     */
    public String getPage() {
        return get("page");
    }

    public ReportInfo setPageSize(String pageSize) {
        return put("page_size", pageSize);
    }

    public ReportInfo setPicId(String picId) {
        return put("pic_id", picId);
    }

    public ReportInfo setPlace(String place) {
        return put("place", place);
    }

    public ReportInfo setPlayDuration(String playDuration) {
        return put("play_duration", playDuration);
    }

    public String getPlayDuration() {
        return get("play_duration");
    }

    public ReportInfo setPlayerVersion(String playerVersion) {
        return put("player_version", playerVersion);
    }

    public ReportInfo setPosition(String position) {
        return put("position", position);
    }

    public ReportInfo setPublisherId(String publisherId) {
        return put("publisher_id", publisherId);
    }

    public ReportInfo setPushContentType(String pushContentType) {
        return put("push_content_type", pushContentType);
    }

    public ReportInfo setPushId(String pushId) {
        return put("push_id", pushId);
    }

    public ReportInfo setPushPattern(String pushPattern) {
        return put("push_pattern", pushPattern);
    }

    public ReportInfo setPushSound(String pushSound) {
        return put("push_sound", pushSound);
    }

    public ReportInfo setPvId(String pvId) {
        return put("pv_id", pvId);
    }

    /**
     * Returns null when pv_id was never set or was last set to null; the two cases look the same.
     */
    public String getPvId() {
        return get("pv_id");
    }

    public ReportInfo setRecFrom(String recFrom) {
        return put("rec_from", recFrom);
    }

    public ReportInfo setRestart(String restart) {
        return put("restart", restart);
    }

    public ReportInfo setResult(String result) {
        return put("result", result);
    }

    public ReportInfo setScene(String scene) {
        return put("scene", scene);
    }

    public ReportInfo setScreenType(String screenType) {
        return put("screen_type", screenType);
    }

    public ReportInfo setSeekNum(String seekNum) {
        return put("seek_num", seekNum);
    }

    public ReportInfo setSeekTime(String seekTime) {
        return put("seek_time", seekTime);
    }

    public ReportInfo setShareId(String shareId) {
        return put("share_id", shareId);
    }

    public ReportInfo setSlotId(String slotId) {
        return put("slot_id", slotId);
    }

    public ReportInfo setSource(String source) {
        return put("source", source);
    }

    public ReportInfo setStatus(String status) {
        return put("status", status);
    }

    public ReportInfo setStyle(String style) {
        return put("style", style);
    }

    public ReportInfo setTab(String tab) {
        return put("tab", tab);
    }

    /**
     * time is its own key, distinct from connect_time, seek_time and block_time; each setter
     * writes only its own key.
     */
    public ReportInfo setTime(String time) {
        return put("time", time);
    }

    public ReportInfo setTitle(String title) {
        return put("title", title);
    }

    public ReportInfo setTotalPage(String totalPage) {
        return put("total_page", totalPage);
    }

    public ReportInfo setType(String type) {
        return put("type", type);
    }

    public ReportInfo setValue(String value) {
        return put("value", value);
    }

    public ReportInfo setVideoId(String videoId) {
        return put("video_id", videoId);
    }

    /**
     * Returns the value exactly as set, with no parsing or trimming.
     */
    public String getVideoId() {
        return get("video_id");
    }

    public ReportInfo setVideoUrl(String videoUrl) {
        return put("video_url", videoUrl);
    }

    public ReportInfo setWebShareFrom(String webShareFrom) {
        return put("web_share_from", webShareFrom);
    }

    /**
     * Returns a copy of the set fields in the order they were first set.
     */
    public Map<String, Object> toMap() {
        // The copy widens values to Object and is not tied to fields: after toMap(), a call to
        // setTab("x") is not seen in the map already returned, and edits to that map do not reach
        // this report.
        return new LinkedHashMap<String, Object>(fields);
    }

    /**
     * Write path for every setter: null removes the key, a no-op if it is absent, instead of
     * storing null, so toMap never carries a null value; returning this is what lets the setters
     * chain.
     */
    private ReportInfo put(String key, String value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
        return this;
    }

    /**
     * Shared by the nine getters; null here always means the key is absent, since put never stores
     * null.
     */
    private String get(String key) {
        return fields.get(key);
    }
}
