package com.selvirel.video.qkdbase.widget.dialog.base;

/**
 * Pages a queued dialog can target. A screen that is a TargetView is matched by DialogManager;
 * any other context counts as the global page.
 */
public class QKPageConfig {

    /**
     * A page dialogs can be shown on.
     */
    public interface TargetView {
    }

    /**
     * Any page that is not a TargetView of its own.
     */
    public static class GlobalPage implements TargetView {
    }
}
