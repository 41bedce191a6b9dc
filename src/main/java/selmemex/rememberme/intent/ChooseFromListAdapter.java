/*
 * Renders single-TextView rows for either Group or Person items. The kind is chosen by the class
 * object passed to the constructor, and the text size comes in pixels from a dimension resource.
 * Row views are recycled through a Holder stored in the view's tag.
 */
package selmemex.rememberme.intent;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import selmemex.rememberme.R;
import selmemex.rememberme.model.Group;
import selmemex.rememberme.model.Person;

public class ChooseFromListAdapter extends ArrayAdapter<Object> {

    private final Context mContext;
    private List<Object> mObjects;
    /**
     * Compared by identity with Group.class and Person.class in getView. Any other value leaves
     * the row text unset.
     */
    private Object mObjectType;

    private final float mRowViewTextSize;

    private static final int mRowViewLayoutResourceId =
            R.layout.people_activity_person_row_view;

    public ChooseFromListAdapter(Context context, List<Object> objects, Object objectType) {
        super(context, R.layout.people_activity_person_row_view, objects);
        mContext = context;
        mObjects = objects;
        mObjectType = objectType;

        // getDimension already converts to pixels, which is why getView applies it with
        // COMPLEX_UNIT_PX rather than as sp.
        mRowViewTextSize = mContext.getResources().getDimension(
                R.dimen.add_new_dialog_fragment_body_text_size);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            // The context must be an Activity for this cast and its inflater to work.
            convertView = ((Activity) mContext)
                    .getLayoutInflater()
                    .inflate(mRowViewLayoutResourceId, parent, false);

            holder = new Holder();

            // The row layout's root view must itself be a TextView, because it is cast directly.
            TextView textView = (TextView) convertView;
            holder.textView = textView;

            convertView.setTag(holder);
        } else {
            holder = (ChooseFromListAdapter.Holder) convertView.getTag();
        }

        String displayString = null;

        // Only handle the case for Group and Person
        if (mObjectType == Group.class) {
            Group group = (Group) mObjects.get(position);
            displayString = group.getOneLineDisplayString();
        } else if (mObjectType == Person.class) {
            Person person = (Person) mObjects.get(position);
            displayString = person.mName;
        }

        // When no display string is found, a recycled row keeps whatever text it showed before.
        if (displayString != null) {
            holder.textView.setText(displayString);
        }
        // Reapplied on every bind, so recycled rows always carry the fixed size.
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRowViewTextSize);

        return convertView;
    }

    private static class Holder {
        public TextView textView;
    }
}
