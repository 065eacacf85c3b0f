/*
 * Adapter view holder that keeps a single ShadowPostprocessor for as long as the holder lives, so
 * rebinding reuses it and changes only its tag.
 */
package com.selvirel.video.qkdbase.util;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selvirel.util.processor.ShadowPostprocessor;

public class ShadowViewHolder extends BaseViewHolder {

    private ShadowPostprocessor postprocessor;
    private String postprocessorTag;

    public ShadowViewHolder(View view) {
        super(view);
    }

    public ShadowPostprocessor obtainPostprocessor(String suffix) {
        // Uses type 2 by default.
        return setupPostprocessor(suffix, 2);
    }

    public ShadowPostprocessor setupPostprocessor(String suffix, int type) {
        postprocessorTag = suffix;
        // The type is used only when the processor is first created; later calls keep the original
        // type and change only the tag.
        if (postprocessor == null) {
            postprocessor = new ShadowPostprocessor(type, postprocessorTag);
        } else {
            postprocessor.setTag(postprocessorTag);
        }
        return postprocessor;
    }

}
