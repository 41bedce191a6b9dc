/*
 * Shows each person's name as a row, with a cyan or white background depending on the membership
 * flag at the same index. The flag list is held by reference, so a caller that toggles an entry
 * and calls notifyDataSetChanged sees the new colour.
 */
package selmemex.rememberme.intent;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.common.base.Preconditions;

import java.util.List;

import selmemex.rememberme.R;
import selmemex.rememberme.model.Person;

public class EditPeopleInGroupListAdapter extends ArrayAdapter<Person> {

    private final Context mContext;
    private List<Person> mPeople;
    /**
     * Parallel to mPeople: flag i belongs to person i.
     */
    private List<Boolean> mIsInGroupStates; // Need to make sure it's the same size as mPeople!

    private final int mClickedBackgroundColor;
    private final int mUnClickedBackgroundColor;

    private static final int mRowViewLayoutResourceId =
            R.layout.people_activity_person_row_view;

    public EditPeopleInGroupListAdapter(Context context, List<Person> people, List<Boolean> isInGroup) {
        super(context, R.layout.people_activity_person_row_view, people);
        // Sizes are checked only here. A later change to either list is not rechecked.
        Preconditions.checkArgument(people.size() == isInGroup.size());
        mContext = context;
        mPeople = people;
        mIsInGroupStates = isInGroup;

        mClickedBackgroundColor = mContext.getResources().getColor(R.color.cyan_50);
        mUnClickedBackgroundColor = mContext.getResources().getColor(R.color.white);
    }

    @Override
    public int getCount() {
        return mPeople.size();
    }

    @Override
    public Person getItem(int position) {
        return mPeople.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = ((Activity) mContext)
                    .getLayoutInflater()
                    .inflate(mRowViewLayoutResourceId, parent, false);

            holder = new Holder();

            // The row layout root must be a TextView, because it is cast directly.
            TextView textView = (TextView) convertView;
            holder.textView = textView;

            convertView.setTag(holder);
        } else {
            holder = (EditPeopleInGroupListAdapter.Holder) convertView.getTag();
        }

        Person person = mPeople.get(position);

        holder.textView.setText(person.mName);

        // Unboxes the flag, so a null entry would throw a NullPointerException.
        if (mIsInGroupStates.get(position)) {
            // Both branches set a colour because rows are recycled; setting only one would leave a
            // stale background on reused views.
            holder.textView.setBackgroundColor(mClickedBackgroundColor);
        } else {
            holder.textView.setBackgroundColor(mUnClickedBackgroundColor);
        }

        return convertView;
    }

    private static class Holder {
        public TextView textView;
    }
}
