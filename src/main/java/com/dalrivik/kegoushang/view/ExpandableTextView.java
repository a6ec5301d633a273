package com.dalrivik.kegoushang.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that folds text longer than maxLines lines to "...展开" and, once opened, ends it with
 * "收起". Tapping the suffix switches between the two. The fold is measured at the width given
 * to initWidth, so that must be set before the text.
 */
public class ExpandableTextView extends TextView {
    private CharSequence original = "";
    private int width;
    private int maxLines = Integer.MAX_VALUE;
    private boolean opened;
    private boolean closeInNewLine;
    private int openSuffixColor, closeSuffixColor;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void initWidth(int width) {
        this.width = width;
    }

    /**
     * Lines shown while folded. The TextView's own line limit is left alone so the opened text
     * can show in full.
     */
    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * Accepted for the callers; the switch between folded and opened is not animated.
     */
    public void setHasAnimation(boolean hasAnimation) {
    }

    /**
     * When true, "收起" goes on a line of its own after the opened text.
     */
    public void setCloseInNewLine(boolean closeInNewLine) {
        this.closeInNewLine = closeInNewLine;
    }

    public void setOpenSuffixColor(int color) {
        openSuffixColor = color;
    }

    public void setCloseSuffixColor(int color) {
        closeSuffixColor = color;
    }

    /**
     * Sets the text, folded.
     */
    public void setOriginalText(CharSequence text) {
        original = text;
        opened = false;
        update();
    }

    private void update() {
        int w = width - getPaddingLeft() - getPaddingRight();
        if (w <= 0 || lines(original, w) <= maxLines) {
            setText(original);
        } else if (opened) {
            setText(new SpannableStringBuilder(original).append(closeInNewLine ? "\n" : " ")
                    .append(suffix("收起", closeSuffixColor)));
        } else {
            // Drop characters from the end of the last shown line until the text with its
            // suffix fits.
            int end = new StaticLayout(original, getPaint(), w, Layout.Alignment.ALIGN_NORMAL, 1, 0, false)
                    .getLineEnd(maxLines - 1);
            SpannableStringBuilder folded;
            do {
                folded = new SpannableStringBuilder(original, 0, end).append("...").append(suffix("展开", openSuffixColor));
                end--;
            } while (end > 0 && lines(folded, w) > maxLines);
            setText(folded);
        }
    }

    private int lines(CharSequence text, int w) {
        return new StaticLayout(text, getPaint(), w, Layout.Alignment.ALIGN_NORMAL, 1, 0, false).getLineCount();
    }

    private CharSequence suffix(String text, final int color) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                opened = !opened;
                update();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
