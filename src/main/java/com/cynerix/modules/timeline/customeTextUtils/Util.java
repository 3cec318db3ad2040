/*
 * Finds the URLs in a piece of text and puts two spans on each one. One span sends clicks to a
 * listener, and the other takes away the underline.
 */
package com.cynerix.modules.timeline.customeTextUtils;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    private static final Pattern urlPattern = Pattern.compile("((http|https|rtsp)://\\S*)");

    /**
     * Every call adds new spans and removes none, so running it twice on the same text covers each
     * URL twice.
     */
    public static void linkify(Spannable text, UrlClickListener urlClickListener) {

        Matcher matcher = urlPattern.matcher(text);
        while (matcher.find()) {
            String url = text.toString().substring(matcher.start(), matcher.end());
            CustomClickURLSpan span = new CustomClickURLSpan(url);
            span.setListener(urlClickListener);
            URLSpan span1 = new URLSpanNoUnderline(url);

            text.setSpan(span, matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(span1, matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }

    private static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            // Runs after super, which turns the underline on, so this call switches it off again.
            textPaint.setUnderlineText(false);
        }

    }
}
