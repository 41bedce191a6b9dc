/*
 * Lists the groups returned by the application as tappable rows, or shows a placeholder layout
 * when getGroups returns null, and passes the tapped group to its Listener. It takes its height
 * from the dialog's arguments, slides in from the right by the given width when asked to, and
 * records its own width after the first layout so the dialog can slide it out again.
 */
package selmemex.rememberme.intent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.rebound.Spring;

import java.util.ArrayList;
import java.util.List;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalGetDataApplication;
import selmemex.rememberme.model.Group;
import selmemex.rememberme.util.SpringUtil;

public class ChooseAGroupBodyFragment extends Fragment {

  public interface Listener {
    void onGroupChosen(Group group);
  }

  private View mRootView;
  private Listener mListener;

  private Integer mFragmentHeight;
  private Integer mFragmentWidth;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Declared final so the click handler can map a tapped position back to the same Group, since
    // objectsList keeps the same order.
    final List<Group> groups =
        ((GlobalGetDataApplication)getActivity().getApplication()).getGroups(getActivity());
    if (groups == null) {
      mRootView = inflater.inflate(R.layout.no_groups_body_fragment, container, false);
      ImageView noGroupsImageView = (ImageView)mRootView.findViewById(R.id.no_groups_image_view);
      noGroupsImageView.setColorFilter(getResources().getColor(R.color.yellow_100));
    } else {
      mRootView = inflater.inflate(R.layout.choose_from_list_body_fragment, container, false);
      ListView groupListView = (ListView)mRootView.findViewById(R.id.choose_from_list_body_fragment_list_view);

      // The adapter takes a list of Object plus a class token, so the groups are copied into one.
      List<Object> objectsList = new ArrayList<>();
      for (Group group : groups) {
        objectsList.add(group);
      }

      ChooseFromListAdapter groupListAdapter = new ChooseFromListAdapter(getContext(), objectsList, Group.class);
      groupListView.setAdapter(groupListAdapter);
      groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The dialog sets mListener through setListener right after pushing this fragment.
          mListener.onGroupChosen(groups.get(position));
        }
      });
    }

    ViewTreeObserver viewTreeObserver = mRootView.getViewTreeObserver();
    if (viewTreeObserver.isAlive()) {
      viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // The listener removes itself so the width is recorded only once; until then
          // getFragmentWidth returns null.
          mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          mFragmentWidth = mRootView.getWidth();
        }
      });
    }

    Bundle args;
    // After recreation only the height is in the saved state, so width and flag read as 0 and
    // false. For example, a saved height of 600 restores 600, and with initialX at 0 the slide-in
    // is not replayed.
    if (savedInstanceState != null) {
      args = savedInstanceState;
    } else {
      args = getArguments();
    }

    mFragmentHeight = args.getInt(AddNewDialogFragment.FRAGMENT_HEIGHT_KEY);
    ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
    layoutParams.height = mFragmentHeight;
    mRootView.setLayoutParams(layoutParams);

    int initialX = args.getInt(AddNewDialogFragment.FRAGMENT_WIDTH_KEY);
    boolean shouldTransition = args.getBoolean(AddNewDialogFragment.SHOULD_TRANSITION_KEY);

    if (initialX != 0 && shouldTransition) {
      Spring fragmentFromSpring = SpringUtil.getSlideInFromRightSpring(mRootView, initialX);
      fragmentFromSpring.setEndValue(1f);
    }

    return mRootView;
  }

  /*
   * Setters/getters
   */

  public View getRootView() {
    return mRootView;
  }

  public Integer getFragmentWidth() {
    return mFragmentWidth;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Only the height is saved, which is what keeps the slide-in from running again after
    // recreation.
    outState.putInt(AddNewDialogFragment.FRAGMENT_HEIGHT_KEY, mFragmentHeight);
    super.onSaveInstanceState(outState);
  }

  protected void setListener(Listener listener) {
    mListener = listener;
  }
}
