package com.selvirel.video.qkdbase.widget.bottomtab;

/**
 * The tabs of the main screen's bottom bar with their titles. A selected feed tab reads "刷新",
 * since tapping it again refreshes the list. Passed between screens as a Serializable extra.
 */
public enum BottomTabType {
    HOME("刷新", "首页"),
    SMALL_VIDEO("刷新", "小视频"),
    PERSON("我的", "我的");

    /** Title while the tab is selected. */
    public final String selectText;
    /** Title while another tab is selected. */
    public final String unSelectText;

    BottomTabType(String selectText, String unSelectText) {
        this.selectText = selectText;
        this.unSelectText = unSelectText;
    }
}
