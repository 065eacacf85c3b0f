package com.selvirel.video.qkdbase.widget.dialog.base;

/**
 * Show and hide configuration of the box float dialog per page. DialogManager keeps it as JSON in
 * preferences (key_dialog_show_config) and hands it out through getPageTargetViewConfig; no
 * screen reads a field of it yet, so it carries none.
 */
public class BoxLocationModel {
}
