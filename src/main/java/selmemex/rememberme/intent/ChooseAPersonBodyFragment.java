/*
 * Inflates a list body, sets its height from a value passed in the arguments or saved state, and
 * can slide it in from the right. It then lists the people returned by the application data and
 * reports a tapped person to the listener. The width is measured after the first layout and
 * exposed through getFragmentWidth. Only the height is written to saved state. setListener must be
 * called before any row is tapped, because the click handler calls mListener without a null check.
 */
package selmemex.rememberme.intent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalGetDataApplication;
import selmemex.rememberme.model.Person;
import selmemex.rememberme.util.SpringUtil;

public class ChooseAPersonBodyFragment extends Fragment {

    private Listener mListener;
    /**
     * Stays null until the first global layout pass has run, so getFragmentWidth returns null if
     * called earlier.
     */
    private Integer mFragmentWidth;
    private Integer mFragmentHeight;
    private View mRootView;

    public interface Listener {
        void onPersonChosen(Person person);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mRootView = inflater.inflate(
                R.layout.choose_from_list_body_fragment, container, false);

        final ViewTreeObserver viewTreeObserver = mRootView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the width is recorded once
                    // and later relayouts do not overwrite it.
                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mFragmentWidth = mRootView.getWidth();
                }
            });
        }

        Bundle bundle;
        // Saved state wins over arguments. Because onSaveInstanceState stores only the height,
        // after recreation the width reads as 0 and the transition flag as false. The slide-in is
        // then skipped.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getArguments();
        }

        // getInt yields 0 when the key is absent, which would give the root view a height of 0.
        mFragmentHeight = bundle.getInt(AddNewDialogFragment.FRAGMENT_HEIGHT_KEY);
        ViewGroup.LayoutParams rootViewLayoutParams = mRootView.getLayoutParams();
        rootViewLayoutParams.height = mFragmentHeight;
        mRootView.setLayoutParams(rootViewLayoutParams);

        int fragmentWidth = bundle.getInt(AddNewDialogFragment.FRAGMENT_WIDTH_KEY);
        boolean shouldTransition = bundle.getBoolean(AddNewDialogFragment.SHOULD_TRANSITION_KEY);
        // Both a non-zero width and the flag are required. The width is the slide distance, so
        // sliding 0 pixels would be pointless.
        if (fragmentWidth != 0 && shouldTransition) {
            SpringUtil.getSlideInFromRightSpring(mRootView, fragmentWidth).setEndValue(1);
        }

        ListView peopleListView = (ListView) mRootView.findViewById(R.id.choose_from_list_body_fragment_list_view);
        final List<Person> people =
                ((GlobalGetDataApplication)(getActivity().getApplication())).getPeople(getActivity());
        if (people != null) {
            // The adapter takes List<Object>, so the people are copied into one. Person.class
            // tells the adapter to render each row from the person's name.
            List<Object> objectsList = new ArrayList<>();
            for (Person person : people) {
                objectsList.add(person);
            }
            peopleListView.setAdapter(new ChooseFromListAdapter(getContext(), objectsList, Person.class));
            peopleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the original people list, which works because the
                    // adapter was built from a copy in the same order.
                    mListener.onPersonChosen(people.get(position));
                }
            });
        }

        return mRootView;
    }

    public View getRootView() { return mRootView; }

    public Integer getFragmentWidth() { return mFragmentWidth; }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the height under the same key that onCreateView reads, so a recreated fragment
        // keeps its size.
        outState.putInt(AddNewDialogFragment.FRAGMENT_HEIGHT_KEY, mFragmentHeight);
        super.onSaveInstanceState(outState);
    }

    protected void setListener(Listener listener) {
        mListener = listener;
    }
}
