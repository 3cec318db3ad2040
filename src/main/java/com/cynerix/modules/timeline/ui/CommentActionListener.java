package com.cynerix.modules.timeline.ui;

import android.view.View;

import com.cynerix.modules.timeline.model.PostData;

/**
 * Told of a tap on a comment or reply row: 1 like, 2 post menu, 3 load older, 4 load newer,
 * 6 unmark best answer, 7 mark best answer.
 */
public interface CommentActionListener {
    void onCommentAction(View view, PostData data, int action);
}
