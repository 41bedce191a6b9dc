/*
 * Lists people by name, one TextView per row. Row views are recycled through a holder kept in the
 * view's tag.
 */
package selmemex.rememberme.intent;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import selmemex.rememberme.R;
import selmemex.rememberme.model.Person;

public class EveryoneAdapter extends ArrayAdapter<Person> {

    private final Context mContext;
    private List<Person> mPeople;

    private static final int mRowViewLayoutResourceId =
            R.layout.people_activity_person_row_view;

    public EveryoneAdapter(Context context, List<Person> people) {
        super(context, R.layout.people_activity_person_row_view, people);
        mContext = context;
        // Count and items are read from this list, so it is the single source for the rows.
        mPeople = people;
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
        final PersonHolder personHolder;
        if (convertView == null) {
            convertView = ((Activity) mContext)
                    .getLayoutInflater()
                    .inflate(mRowViewLayoutResourceId, parent, false);

            personHolder = new PersonHolder();

            // The row layout root must be a TextView, because it is cast directly.
            TextView nameTextView = (TextView) convertView;
            personHolder.nameTextView = nameTextView;

            convertView.setTag(personHolder);
        } else {
            personHolder = (PersonHolder) convertView.getTag();
        }

        Person person = mPeople.get(position);
        // The name is set on every bind so that a recycled row never shows the previous person.
        personHolder.nameTextView.setText(person.mName);

        return convertView;
    }

    private static class PersonHolder {
        public TextView nameTextView;
    }
}
