/*
 * Stand-in for the in-house CPC ad library's landing-page screen implementation
 * com.elvenor.advlib.__remote__.ui.front._imp_adbrowser (its SDK part is not in the tree). The app's code only
 * names the type (Ch4omeLite.PassSelf), so the stand-in has no members.
 */
package com.elvenor.advlib.__remote__.ui.front;

public class _imp_adbrowser {
}
