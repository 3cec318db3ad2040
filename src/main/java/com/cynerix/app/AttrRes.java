package com.cynerix.app;

/**
 * Attribute sets that the app's own custom views read with obtainStyledAttributes (AvatarView and
 * AvatarSquareView, AddaImageView, RatingBar, ImageTextButton). The views read them by index: each
 * set is declared in res/values/attrs_shell2.xml in the order of those indices.
 */
public final class AttrRes {

    public static final int[] AvatarView = R.styleable.AvatarView;

    public static final int[] AddaImageView = R.styleable.AddaImageView;

    public static final int[] RatingBar = R.styleable.RatingBar;

    public static final int[] ImageTextButton = R.styleable.ImageTextButton;

    private AttrRes() {
    }
}
