package selmemex.rememberme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The memos list: its adapter's views side by side in two columns.
 */
public class ColumnListView extends GridView {

    public ColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(2);
    }
}
