/*
 * A row view that inflates its own layout into itself and exposes setters that put an emoji and a
 * name into its two text views. The one- and two-argument constructors chain to the three-argument
 * one, so every path inflates before the lookups.
 */
package selmemex.rememberme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import selmemex.rememberme.R;

/**
 * Template for emoji and name on a row
 */
public class GroupRelativeLayout extends LinearLayout {

    private TextView mEmojiTextView;
    private TextView mNameTextView;

    public GroupRelativeLayout(Context context) {
        this(context, null);
    }

    public GroupRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Must run before findViewById, since the child views exist only after inflation.
        inflate(context, R.layout.group_relative_layout, this);

        mEmojiTextView = (TextView) findViewById(R.id.group_emoji_text_view);
        mNameTextView = (TextView) findViewById(R.id.group_name_text_view);
    }

    public void setEmoji(String emoji) {
        mEmojiTextView.setText(emoji);
    }

    public void setName(String name) {
        mNameTextView.setText(name);
    }
}
