/*
 * createLabelSpan joins label and title and covers just the label characters with a LabelSpan.
 * That ReplacementSpan reports its width in getSize and paints a rounded tag in draw, and the two
 * must agree on width. Both borrow the line's shared Paint, change its size or colour, and put
 * them back before returning.
 */
package com.selvirel.util.spannable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

/**
 * Builds text with a coloured label in front, e.g. "[连续剧] 第3集 X" for list titles.
 */
public final class SpannableUtil {

    private SpannableUtil() {
    }

    /**
     * The label drawn as a rounded tag labelHeight px high (textColor on bgColor), followed by the
     * title as plain text.
     */
    public static CharSequence createLabelSpan(String label, String title, int labelHeight, int textColor, int bgColor) {
        // Null label or title counts as empty; with an empty label no span is set and the result
        // is just the title.
        String safeLabel = label == null ? "" : label;
        SpannableString text = new SpannableString(safeLabel + (title == null ? "" : title));
        if (!safeLabel.isEmpty()) {
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either end of the label outside the tag.
            text.setSpan(new LabelSpan(labelHeight, textColor, bgColor), 0, safeLabel.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Draws its text on a rounded rectangle centred on the line; the text is drawn at 0.7 of the
     * line's text size.
     */
    private static final class LabelSpan extends ReplacementSpan {
        private static final float TEXT_SCALE = 0.7f;

        private final int height;
        private final int textColor;
        private final int bgColor;

        LabelSpan(int height, int textColor, int bgColor) {
            this.height = height;
            this.textColor = textColor;
            this.bgColor = bgColor;
        }

        private int padding() {
            // E.g. height 40 gives 10 px of padding on each side of the label text.
            return height / 4;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Measures at the scaled size draw uses, then restores it, since the Paint is shared
            // with the rest of the line. E.g. label 50 px wide at 0.7 size, height 40: 50 + 2*10 =
            // 70. fm is left unchanged, so line height follows the surrounding text.
            float size = paint.getTextSize();
            paint.setTextSize(size * TEXT_SCALE);
            float width = paint.measureText(text, start, end);
            paint.setTextSize(size);
            return Math.round(width) + padding() * 2;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, @NonNull Paint paint) {
            float size = paint.getTextSize();
            int color = paint.getColor();
            paint.setTextSize(size * TEXT_SCALE);
            float textWidth = paint.measureText(text, start, end);
            // The tag is centred on the middle of the line and is always height px tall, whatever
            // the text size.
            float centerY = (top + bottom) / 2f;
            RectF rect = new RectF(x, centerY - height / 2f, x + textWidth + padding() * 2, centerY + height / 2f);
            paint.setColor(bgColor);
            // Corner radius is a fifth of the height, e.g. 8 px for height 40.
            canvas.drawRoundRect(rect, height / 5f, height / 5f, paint);
            paint.setColor(textColor);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Centres the glyph box on centerY; ascent is negative, so ascent -20 and descent 5
            // give a baseline 7.5 px below centerY.
            float baseline = centerY - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, start, end, x + padding(), baseline, paint);
            // Restores the shared Paint so the title drawn after the tag keeps its own size and
            // colour.
            paint.setTextSize(size);
            paint.setColor(color);
        }
    }
}
