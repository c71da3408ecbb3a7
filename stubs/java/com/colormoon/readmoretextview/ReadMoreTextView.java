/*
 * Stand-in for the ReadMoreTextView library (com.colormoon.readmoretextview, not served here): a
 * text view that shows its text cut to a length (trim mode 1) or to a number of lines (trim mode
 * 0), followed by a link that expands it, and then one that collapses it again.
 */
package com.colormoon.readmoretextview;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class ReadMoreTextView extends AppCompatTextView {

    private static final int TRIM_MODE_LENGTH = 1;

    // Set by setText alone: the superclass constructor may call it before field initializers run.
    private CharSequence fullText;
    private BufferType bufferType;
    private boolean collapsed = true;
    private int trimMode;
    private int trimLength = 240;
    private int trimLines = 2;
    private CharSequence collapsedText = "Read more";
    private CharSequence expandedText = "Read less";
    private int collapsedTextColor;
    private int expandedTextColor;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setTrimMode(int trimMode) {
        this.trimMode = trimMode;
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
    }

    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
    }

    public void setCollapsedText(CharSequence collapsedText) {
        this.collapsedText = collapsedText;
    }

    public void setExpandedText(CharSequence expandedText) {
        this.expandedText = expandedText;
    }

    /** A colour resource. */
    public void setCollapsedTextColor(int colorRes) {
        this.collapsedTextColor = getContext().getColor(colorRes);
    }

    /** A colour resource. */
    public void setExpandedTextColor(int colorRes) {
        this.expandedTextColor = getContext().getColor(colorRes);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        fullText = text == null ? "" : text;
        bufferType = type;
        render(true);
    }

    private void render(boolean retryAfterLayout) {
        int end = trimEnd(retryAfterLayout);
        if (end < 0 || end >= fullText.length()) {
            super.setText(fullText, bufferType);
            return;
        }
        SpannableStringBuilder shown = new SpannableStringBuilder(collapsed ? fullText.subSequence(0, end) : fullText);
        shown.append(collapsed ? "… " : " ");
        int start = shown.length();
        shown.append(collapsed ? collapsedText : expandedText);
        int color = collapsed ? collapsedTextColor : expandedTextColor;
        shown.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                collapsed = !collapsed;
                render(false);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(color != 0 ? color : paint.linkColor);
            }
        }, start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(shown, BufferType.SPANNABLE);
    }

    /** Where the collapsed text ends; -1 when it all fits, or lines can't be counted yet. */
    private int trimEnd(boolean retryAfterLayout) {
        if (trimMode == TRIM_MODE_LENGTH) return trimLength;
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) {
            if (retryAfterLayout) post(() -> render(false));
            return -1;
        }
        Layout layout = StaticLayout.Builder.obtain(fullText, 0, fullText.length(), getPaint(), width).build();
        if (layout.getLineCount() <= trimLines) return -1;
        return Math.max(0, layout.getLineEnd(trimLines - 1) - collapsedText.length() - 2);
    }
}
