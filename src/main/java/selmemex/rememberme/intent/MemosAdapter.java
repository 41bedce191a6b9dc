/*
 * Turns a list of Memo objects into list rows, each with optional title, content and tags text
 * views. getView inflates a row only when no recycled view is given, keeps its three text views in
 * a holder stored as the view's tag, and on every bind shows or hides each view by whether the
 * memo has that field. A row whose three views are all hidden is itself set to GONE, which is what
 * happens to the empty padding memo MemosActivity adds.
 */
package selmemex.rememberme.intent;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import selmemex.rememberme.R;
import selmemex.rememberme.model.Memo;

public class MemosAdapter extends ArrayAdapter<Memo> {
    /**
     * The same layout is passed to the superclass and inflated in getView.
     */
    private static final int mMemoLayoutResourceId = R.layout.memo_linear_layout;
    private final Context mContext;
    private final List<Memo> mMemos;
    private int mMargin;

    public MemosAdapter(Context context, List<Memo> memos) {
        super(context, mMemoLayoutResourceId, memos);
        mContext = context;
        mMemos = memos;
        // The dimension is truncated to whole pixels; it becomes the top margin above the content
        // whenever a title is shown.
        mMargin = (int) context.getResources().getDimension(R.dimen.memo_linear_layout_margin);
    }

    @Override
    public int getCount() {
        // The count comes straight from the given list, so any padding memo gets a row too.
        return mMemos.size();
    }

    @Override
    public Memo getItem(int position) {
        return mMemos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not the memos themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MemoHolder memoHolder;

        // inflate the view and cache its child views on first use
        if (view == null) {
            // The context must be an Activity for this cast; attachToRoot is false because the
            // list attaches the row itself.
            view = ((Activity) mContext).getLayoutInflater().inflate(
                    mMemoLayoutResourceId, parent, false);
            memoHolder = new MemoHolder();
            memoHolder.titleTextView = (TextView) view.findViewById(R.id.memo_linear_layout_title_text_view);
            memoHolder.contentTextView = (TextView) view.findViewById(R.id.memo_linear_layout_content_text_view);
            memoHolder.tagsTextView = (TextView) view.findViewById(R.id.memo_linear_layout_tags_text_view);
            view.setTag(memoHolder);
        } else {
            // A recycled row already carries its holder, so the findViewById lookups are skipped.
            memoHolder = (MemoHolder) view.getTag();
        }

        // get memo
        Memo memo = mMemos.get(position);

        // get layout params to adjust margins later
        LinearLayout.LayoutParams contentTextViewLayoutParams =
                (LinearLayout.LayoutParams) memoHolder.contentTextView.getLayoutParams();

        // set title
        if (memo.mTitle != null) {
            memoHolder.titleTextView.setVisibility(View.VISIBLE);
            memoHolder.titleTextView.setText(memo.mTitle);

            // add top margin if title is set
            contentTextViewLayoutParams.setMargins(0, mMargin, 0, 0);
        } else {
            // Both branches set the margins because a recycled row may still carry the margin from
            // the memo it showed before.
            memoHolder.titleTextView.setVisibility(View.GONE);

            // remove margins if no title
            contentTextViewLayoutParams.setMargins(0, 0, 0, 0);
        }
        // The params are applied again so the changed margin takes effect.
        memoHolder.contentTextView.setLayoutParams(contentTextViewLayoutParams);

        // set content
        if (memo.mContent != null) {
            memoHolder.contentTextView.setVisibility(View.VISIBLE);
            memoHolder.contentTextView.setText(memo.mContent);
        } else {
            memoHolder.contentTextView.setVisibility(View.GONE);
        }

        // set tags
        String tagsAsOneLine = memo.getTagsAsOneLine();
        // A null result hides the tags view.
        if (tagsAsOneLine != null) {
            memoHolder.tagsTextView.setVisibility(View.VISIBLE);
            memoHolder.tagsTextView.setText(tagsAsOneLine);
        } else {
            memoHolder.tagsTextView.setVisibility(View.GONE);
        }

        // if all the visibilities are GONE, then hide the entire thing
        if (memoHolder.titleTextView.getVisibility() == View.GONE &&
                memoHolder.contentTextView.getVisibility() == View.GONE &&
                memoHolder.tagsTextView.getVisibility() == View.GONE) {
            // Example: a memo built with no fields leaves all three views GONE, so the whole row
            // becomes GONE.
            view.setVisibility(View.GONE);
        } else {
            // VISIBLE is set explicitly because a recycled row may have been hidden for an earlier
            // memo.
            view.setVisibility(View.VISIBLE);
        }

        return view;
    }

    // This is for faster listview performance.
    private static class MemoHolder {
        /**
         * Filled once at inflation, then reused each time the row is rebound.
         */
        TextView titleTextView;
        TextView contentTextView;
        TextView tagsTextView;
    }
}
