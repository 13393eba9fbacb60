/*
 * Adds a colour, optional bold and optional click handling to every occurrence of given substrings
 * in a TextView's text. All public methods go through apply, which copies the current text with
 * its spans, marks the matches and sets the result back on the view.
 */
package com.galmetra.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Colours parts of a TextView's current text. Spans already on the text are kept, so several
 * calls on one view add up.
 */
public class TextFontUtils {

    /**
     * Colours every occurrence of each part. A leading Boolean.TRUE also makes the parts bold;
     * parts that do not occur in the text are skipped.
     */
    public static void highlight(TextView textView, int color, Object... parts) {
        apply(textView, null, color, parts);
    }

    /**
     * Colours every occurrence of each part and makes it clickable; a click calls the listener
     * with the TextView.
     */
    public static void highlight(TextView textView, View.OnClickListener listener, int color, Object... parts) {
        apply(textView, listener, color, parts);
        // Without LinkMovementMethod the TextView does not route touches to a ClickableSpan, so
        // the listener would never fire.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Colours the digits of number where they appear in the text, e.g. "12" in "第12首".
     */
    public static void setNumberColor(TextView textView, int color, int number) {
        // Only the digits are matched, so every other place in the text with the same digits is
        // coloured too.
        apply(textView, null, color, String.valueOf(number));
    }

    private static void apply(TextView textView, View.OnClickListener listener, int color, Object... parts) {
        if (textView == null || parts == null) {
            return;
        }
        CharSequence text = textView.getText();
        // Wrapping the current text keeps the spans from earlier calls. A null text is treated as
        // empty.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        String plain = spannable.toString();
        boolean bold = false;
        for (int i = 0; i < parts.length; i++) {
            Object part = parts[i];
            // Only the first argument can be the bold flag. A Boolean anywhere else is matched as
            // the text "true" or "false".
            if (i == 0 && part instanceof Boolean) {
                bold = (Boolean) part;
                continue;
            }
            if (part == null) {
                continue;
            }
            String target = String.valueOf(part);
            // The loop below needs this check: an empty target matches at the same index every
            // time, so the search would never move on.
            if (target.isEmpty()) {
                continue;
            }
            // Matches do not overlap. In "第12首第12" the target "12" is found at 1, searching from 3
            // finds it at 5, and searching from 7 ends the loop.
            for (int start = plain.indexOf(target); start >= 0; start = plain.indexOf(target, start + target.length())) {
                int end = start + target.length();
                // Each match gets new span objects, because one span instance can mark only one
                // range.
                spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (bold) {
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (listener != null) {
                    spannable.setSpan(new ColoredClick(listener, color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        textView.setText(spannable);
    }

    /** A click span that keeps the highlight colour and draws no underline. */
    private static class ColoredClick extends ClickableSpan {
        private final View.OnClickListener listener;
        private final int color;

        ColoredClick(View.OnClickListener listener, int color) {
            this.listener = listener;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link colour and underline that a ClickableSpan would otherwise
            // draw.
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
