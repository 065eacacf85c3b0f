package com.selvirel.sdk.hotfix;

/**
 * Tag of the Tinker patch loaded in this process (shown in the about page's test panel); empty
 * when no patch is applied.
 */
public class TinkerFixMemo {

    public static String fixTag = "";
}
