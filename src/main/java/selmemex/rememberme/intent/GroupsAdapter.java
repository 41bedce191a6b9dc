package selmemex.rememberme.intent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import selmemex.rememberme.model.Group;
import selmemex.rememberme.widget.GroupRelativeLayout;

/**
 * Shows each group's emoji and name in a GroupRelativeLayout cell.
 */
public class GroupsAdapter extends ArrayAdapter<Group> {

    public GroupsAdapter(Context context, List<Group> groups) {
        super(context, 0, groups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupRelativeLayout groupView = (GroupRelativeLayout) convertView;
        if (groupView == null) {
            groupView = new GroupRelativeLayout(getContext());
        }

        // Both texts are set on every bind, so a recycled cell never shows another group.
        Group group = getItem(position);
        groupView.setEmoji(group.mEmoji);
        groupView.setName(group.mName);

        return groupView;
    }
}
