/*
 * Extends MaterialDialog so that its content is read as HTML. Every link becomes a clickable span
 * that calls the listener instead of opening anything. The set* methods forward to the parent's
 * builder methods and return this type, so a chain keeps WebLinkDialog's own setters in reach. As
 * with the parent, set everything before the view is created.
 */
package com.telrolia.dialog;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A MaterialDialog whose content is HTML; its links are drawn in the link colour and reported to
 * the listener instead of being opened.
 */
public class WebLinkDialog extends MaterialDialog {
    private OnLinkClickListener onLinkClickListener;
    /**
     * Zero means unset: links then take the text paint's default link colour.
     */
    private int linkColor;

    public interface OnLinkClickListener {
        void onLinkClick(String tag, URLSpan urlSpan);
    }

    public WebLinkDialog setOnLinkClickListener(OnLinkClickListener listener) {
        this.onLinkClickListener = listener;
        return this;
    }

    public WebLinkDialog setLinkColor(int color) {
        this.linkColor = color;
        return this;
    }

    public WebLinkDialog setTitle(String title) {
        title(title);
        return this;
    }

    public WebLinkDialog setContent(String content) {
        content(content);
        return this;
    }

    public WebLinkDialog setButtonTexts(CharSequence[] texts) {
        buttonTexts(texts);
        return this;
    }

    public WebLinkDialog setButtonColors(int[] colors) {
        buttonColors(colors);
        return this;
    }

    public WebLinkDialog setButtonClickListeners(View.OnClickListener[] listeners) {
        buttonListeners(listeners);
        return this;
    }

    @Override
    protected void bindContent(TextView tvContent, CharSequence message) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(String.valueOf(message)));
        // Each URLSpan from the parsed HTML is replaced over the same start and end, so the link
        // keeps its text range but loses its default click action.
        for (final URLSpan urlSpan : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(urlSpan);
            int end = text.getSpanEnd(urlSpan);
            text.removeSpan(urlSpan);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onLinkClickListener != null) {
                        // Passes the fragment's tag, which show(FragmentManager) sets to the
                        // class's simple name, together with the original span, so the listener
                        // can read its URL.
                        onLinkClickListener.onLinkClick(getTag(), urlSpan);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(linkColor != 0 ? linkColor : ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvContent.setText(text);
        // Without LinkMovementMethod the text view would not pass taps to the spans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
