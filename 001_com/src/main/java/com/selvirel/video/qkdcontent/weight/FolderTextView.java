package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * Album intro text on the video detail page. It shows at most two lines, ending in "…", and a
 * tap unfolds the whole text; a second tap folds it again. New text starts folded.
 */
public class FolderTextView extends AppCompatTextView implements View.OnClickListener {

    private static final int FOLDED_LINES = 2;

    private boolean unfolded;

    public FolderTextView(Context context) {
        this(context, null);
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(FOLDED_LINES);
        setOnClickListener(this);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        unfolded = false;
        setMaxLines(FOLDED_LINES);
        super.setText(text, type);
    }

    @Override
    public void onClick(View v) {
        unfolded = !unfolded;
        setMaxLines(unfolded ? Integer.MAX_VALUE : FOLDED_LINES);
    }
}
