package selmemex.rememberme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

/**
 * The memos list: its adapter's views in two columns, taken in turn, each column stacking its own
 * views, so views of different heights never cover one another. The columns scroll together and
 * keep the android:horizontalSpacing and android:verticalSpacing given in the layout.
 */
public class ColumnListView extends ScrollView {
    private final LinearLayout[] mColumns = new LinearLayout[2];
    private final int mVerticalSpacing;

    public ColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute ids must stay in ascending order for obtainStyledAttributes.
        TypedArray spacings = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.horizontalSpacing, android.R.attr.verticalSpacing});
        int horizontalSpacing = spacings.getDimensionPixelSize(0, 0);
        mVerticalSpacing = spacings.getDimensionPixelSize(1, 0);
        spacings.recycle();

        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < mColumns.length; i++) {
            mColumns[i] = new LinearLayout(context);
            mColumns[i].setOrientation(LinearLayout.VERTICAL);
            // Equal weights keep both columns as wide even when one holds only hidden views.
            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            columnParams.leftMargin = i == 0 ? 0 : horizontalSpacing;
            row.addView(mColumns[i], columnParams);
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Puts the adapter's views anew: view 0 on the left, view 1 on the right, view 2 on the left
     * under view 0, and so on. A GONE view takes no room.
     */
    public void setAdapter(ListAdapter adapter) {
        for (LinearLayout column : mColumns) {
            column.removeAllViews();
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout column = mColumns[i % mColumns.length];
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewParams.topMargin = column.getChildCount() == 0 ? 0 : mVerticalSpacing;
            column.addView(adapter.getView(i, null, column), viewParams);
        }
    }
}
