/*
 * Feeds an emoji grid. Each cell is a centred TextView with a fixed black colour and a pixel text
 * size taken from a dimension resource. A TextView is created in code when no recycled view is
 * given.
 */
package selmemex.rememberme.intent;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import selmemex.rememberme.R;

public class GroupEmojiPickerAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mEmojis;

    private final int mEmojiTextColor;
    private final float mEmojiTextSize;

    public GroupEmojiPickerAdapter(Context context, List<String> emojis) {
        mContext = context;
        mEmojis = emojis;

        mEmojiTextColor = mContext.getResources().getColor(R.color.black);
        mEmojiTextSize = mContext.getResources().getDimension(
                R.dimen.new_group_body_fragment_group_emoji_picker_emoji_text_size
        );
    }

    public int getCount() {
        return mEmojis.size();
    }

    /**
     * Returns null and id 0 for every position, so click handlers must look up the emoji by
     * indexing the list they passed in.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            // No layout is inflated; cells are plain TextViews built from the context.
            textView = new TextView(mContext);
        } else {
            textView = (TextView) convertView;
        }

        String emoji = mEmojis.get(position);
        textView.setText(emoji);
        // Colour, size and gravity are reapplied on every bind, so recycled and new cells look the
        // same.
        textView.setTextColor(mEmojiTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEmojiTextSize);
        textView.setGravity(Gravity.CENTER);

        return textView;
    }
}
