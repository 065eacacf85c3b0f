package com.selvirel.video.qkdbase.permission.rom;

/**
 * ROM-level switches for the floating window. floatBlackList is the server's list of ROMs on which
 * the floating window is not offered; ColdStartManager replaces it when the cold-start config
 * carries a non-empty one.
 */
public class RomUtils {

    public static String floatBlackList = "";
}
