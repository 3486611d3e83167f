/*
 * setLevel builds a new UserMemberLevel on each call, asks it for the bitmap of the level string
 * and sets that as the image. The view keeps no level of its own.
 */
package com.calrovel.live.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.calrovel.live.utils.UserMemberLevel;

/**
 * A user's wealth level badge in the rankings.
 */
public class RankLevelView extends AppCompatImageView {

    public RankLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(String level) {
        setImageBitmap(new UserMemberLevel(getContext()).getLevelBitmap(level));
    }
}
