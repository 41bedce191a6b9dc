/*
 * A placeholder view shown when there is nothing to list: an image, a message and an optional
 * click-here row with a grey-tinted arrow. The constructor inflates the layout, caches the child
 * views and tints the arrow once; callers then configure the image, the message text and the row's
 * visibility through the setters. The context is kept for the resource lookups those setters make.
 */
package selmemex.rememberme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import selmemex.rememberme.R;

public class NoContentRelativeLayout extends RelativeLayout {

    private Context mContext;
    private ImageView mImageView;
    private TextView mMessageTextView;
    private LinearLayout mClickHereLinearLayout;
    private TextView mClickHereMessageTextView;

    public NoContentRelativeLayout(Context context) {
        this(context, null);
    }

    public NoContentRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoContentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.no_content_relative_layout, this);

        mContext = context;

        // Internal views.
        mImageView = (ImageView) findViewById(R.id.no_content_image_view);
        mMessageTextView = (TextView) findViewById(R.id.no_content_message_text_view);
        mClickHereLinearLayout = (LinearLayout) findViewById(R.id.no_content_click_here_linear_layout);
        mClickHereMessageTextView = (TextView) findViewById(R.id.no_content_click_here_message_text_view);

        // Configure static views.
        ImageView clickHereArrowImageView =
                (ImageView) findViewById(R.id.no_content_click_here_arrow_image_view);
        clickHereArrowImageView.setColorFilter(getResources().getColor(R.color.grey_300));
    }

    /**
     * Sets the drawable, content description, optional tint and a square size. A
     * filterColorResourceId of 0 skips the tint, leaving any earlier filter in place. The
     * dimension resource is converted to pixels and truncated to int, then used for both width and
     * height; this needs the layout params the inflated layout gave the image.
     */
    public void setImage(
            int drawableResourceId,
            int contentDescriptionResourceId,
            int filterColorResourceId,
            int dimResourceId) {
        mImageView.setImageDrawable(mContext.getResources().getDrawable(drawableResourceId));
        mImageView.setContentDescription(mContext.getResources().getString(contentDescriptionResourceId));
        if (filterColorResourceId != 0) {
            mImageView.setColorFilter(getResources().getColor(filterColorResourceId));
        }
        int dim = (int) mContext.getResources().getDimension(dimResourceId);
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        layoutParams.width = dim;
        layoutParams.height = dim;
        mImageView.setLayoutParams(layoutParams);
    }

    public void setNoMemosMessage(String personName) {
        // Appends the person's name and an exclamation mark to the localized message, separated by
        // a space, so for name X the text ends in " X!".
        String noMemosText =
                mContext.getString(R.string.no_memos_message) + " " + personName + "!";
        mMessageTextView.setText(noMemosText);
    }

    public void setMessage(String message) {
        mMessageTextView.setText(message);
    }

    /**
     * True hides the row with GONE, so it takes no space; false shows it.
     */
    public void setClickHereLinearLayoutVisibility(boolean shouldHide) {
        if (shouldHide) {
            mClickHereLinearLayout.setVisibility(GONE);
        } else {
            mClickHereLinearLayout.setVisibility(VISIBLE);
        }
    }

    public void setClickHereMessage(String message) {
        mClickHereMessageTextView.setText(message);
    }
}
