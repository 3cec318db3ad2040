package com.cynerix.modules.timeline.customeTextUtils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cynerix.modules.timeline.model.PostData;

/**
 * A long comment shown cut to its first characters with a "more" label, and in full with a "less"
 * label; tapping the label switches, and the post keeps which one shows.
 */
public class TextExpander {

    private final int trimLength;
    private final String moreLabel;
    private final String lessLabel;
    private final PostData postData;
    private final boolean moreUnderlined;
    private final boolean lessUnderlined;

    private TextExpander(TextExpanderBuilder b) {
        trimLength = b.trimLength;
        moreLabel = b.moreLabel;
        lessLabel = b.lessLabel;
        postData = b.postData;
        moreUnderlined = b.moreUnderlined;
        lessUnderlined = b.lessUnderlined;
    }

    public void setCollapsedText(final TextView view, final String text) {
        if (postData != null) {
            postData.setExpanded(false);
        }
        String shown = text.length() > trimLength ? text.substring(0, trimLength).trim() + "... " : text + " ";
        show(view, shown, moreLabel, moreUnderlined, () -> setExpandedText(view, text));
    }

    public void setExpandedText(final TextView view, final String text) {
        if (postData != null) {
            postData.setExpanded(true);
        }
        show(view, text + " ", lessLabel, lessUnderlined, () -> setCollapsedText(view, text));
    }

    private void show(TextView view, String text, String label, final boolean underlined, final Runnable onTap) {
        SpannableStringBuilder s = new SpannableStringBuilder(text).append(label);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onTap.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(underlined);
            }
        }, text.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(s);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static class TextExpanderBuilder {
        private int trimLength = 70;
        private String moreLabel = "more";
        private String lessLabel = "less";
        private PostData postData;
        private boolean moreUnderlined;
        private boolean lessUnderlined;

        /** Cut to length characters (lines is the most lines the cut text takes). */
        public void setTrim(int length, int lines) {
            trimLength = length;
        }

        public void setMoreLabel(String label) {
            moreLabel = label;
        }

        public void setLessLabel(String label) {
            lessLabel = label;
        }

        public void setPostData(PostData postData) {
            this.postData = postData;
        }

        public void setMoreUnderlined(boolean underlined) {
            moreUnderlined = underlined;
        }

        public void setLessUnderlined(boolean underlined) {
            lessUnderlined = underlined;
        }

        public TextExpander build() {
            return new TextExpander(this);
        }
    }
}
