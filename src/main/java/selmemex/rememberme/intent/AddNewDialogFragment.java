/*
 * Hosts a dialog whose body is a child fragment picked by an AddNewBodyFragmentModel, with a title
 * bar whose text, icons and click handlers follow that model. On first creation the model in the
 * arguments is added as the body. Callbacks from the body, such as choosing a group or person or
 * writing a memo, slide the current body out and push a second one. returnToLastFragment pops back
 * to the previous body. Save handlers read the current body's data, store it through
 * GlobalSetDataApplication, refetch, dismiss, and then report the person id to navigate to. The
 * current and previous models survive recreation, and the body is found again by using the model's
 * name as its tag.
 */
package selmemex.rememberme.intent;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.rebound.Spring;
import com.google.common.base.Preconditions;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalGetDataApplication;
import selmemex.rememberme.data.GlobalSetDataApplication;
import selmemex.rememberme.model.AddNewBodyFragmentModel;
import selmemex.rememberme.model.Group;
import selmemex.rememberme.model.Memo;
import selmemex.rememberme.model.Person;
import selmemex.rememberme.util.SpringUtil;

public class AddNewDialogFragment extends DialogFragment
    implements NewMemoBodyFragment.Listener,
               NewPersonBodyFragment.Listener,
               ChooseAGroupBodyFragment.Listener,
               ChooseAPersonBodyFragment.Listener,
               NewGroupBodyFragment.Listener {

  /**
   * Called at the end of every save click, including clicks that only shake a field; the id is
   * null unless a memo or a new person was stored.
   */
  public interface Listener {
    void refreshData(@Nullable Integer navigateToPersonId);
  }

  /**
   * Tag that launchMe uses to show the dialog in the activity's fragment manager.
   */
  public static final String ME_TAG = AddNewDialogFragment.class.getName();

  /**
   * Read twice: from the launch arguments to pick the first body, and from saved state to restore
   * the current one.
   */
  public static final String CURRENT_FRAGMENT_MODEL_KEY = "CURRENT_FRAGMENT_MODEL_KEY";
  private static final String LAST_FRAGMENT_MODEL_KEY = "LAST_FRAGMENT_MODEL_KEY";

  /**
   * These three keys go in the bundles passed to the pushed bodies: the height to match, the width
   * used as the slide-in offset, and whether to animate.
   */
  protected static final String FRAGMENT_HEIGHT_KEY = "FRAGMENT_HEIGHT_KEY";
  protected static final String FRAGMENT_WIDTH_KEY = "FRAGMENT_WIDTH_KEY";
  protected static final String SHOULD_TRANSITION_KEY = "SHOULD_TRANSITION_KEY";

  private Resources mResources;
  private View.OnClickListener mOnCancelClickListener;
  private View.OnClickListener mOnSaveClickListener;
  private View.OnClickListener mOnSaveMemoForThisPersonClickListener;
  private View.OnClickListener mOnBackClickListener;
  private View.OnClickListener mOnBackFromEmojiPickerClickListener;
  /**
   * mCurrentFragmentModel and mLastFragmentModel form a one-level back stack; the last model is
   * null again once returnToLastFragment has run.
   */
  private AddNewBodyFragmentModel mCurrentFragmentModel;
  private AddNewBodyFragmentModel mLastFragmentModel;
  private Fragment mCurrentFragment;
  private int mCheckMarkButtonWidth;
  private int mRegularButtonWidth;
  private Listener mListener;

  private TextView mTitleBarTextView;
  private ImageView mLeftButtonImageView;
  private ImageView mRightButtonImageView;

  /*
   * Interface
   */

  protected static void launchMe(Context context,
                                 Listener listener,
                                 Bundle args) {
    // The cast requires the context to be a FragmentActivity; any other Context throws
    // ClassCastException.
    FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
    AddNewDialogFragment addNewDialogFragment = new AddNewDialogFragment();
    // The listener is set on the instance, not put in the arguments, so a dialog recreated by the
    // system starts with a null listener; the null check in the save handler tolerates that.
    addNewDialogFragment.setListener(listener);
    addNewDialogFragment.setArguments(args);
    addNewDialogFragment.show(fragmentManager, ME_TAG);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Removes the dialog's own title area so the custom title bar is the only one; requestFeature
    // has to run before the window content is set, which is why it comes first.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    mResources = getResources();
    View rootView = inflater.inflate(R.layout.add_new_dialog_fragment, container);

    mTitleBarTextView = (TextView)rootView.findViewById(R.id.add_new_dialog_fragment_title_bar_text_view);
    mLeftButtonImageView = (ImageView)rootView.findViewById(R.id.add_new_dialog_fragment_left_button_image_view);
    mRightButtonImageView = (ImageView)rootView.findViewById(R.id.add_new_dialog_fragment_right_button_image_view);

    mLeftButtonImageView.setColorFilter(mResources.getColor(R.color.colorPrimary));
    mRightButtonImageView.setColorFilter(mResources.getColor(R.color.colorPrimary));

    // Both widths are cached here for setButton, which sizes the title bar buttons on every title
    // change.
    mCheckMarkButtonWidth =
        (int)mResources.getDimension(R.dimen.add_new_dialog_fragment_title_bar_check_mark_button_width);
    mRegularButtonWidth =
        (int)mResources.getDimension(R.dimen.add_new_dialog_fragment_title_bar_button_dim);

    // After recreation the child fragment manager has already restored the body fragments, so the
    // body is only looked up; adding it again would stack a duplicate.
    if (savedInstanceState != null) {
      mLastFragmentModel =
          (AddNewBodyFragmentModel)savedInstanceState.getSerializable(LAST_FRAGMENT_MODEL_KEY);
      mCurrentFragmentModel =
          (AddNewBodyFragmentModel)savedInstanceState.getSerializable(CURRENT_FRAGMENT_MODEL_KEY);
      // This lookup works because addNewBodyFragment uses the model's name as the fragment tag.
      mCurrentFragment =
          getChildFragmentManager().findFragmentByTag(mCurrentFragmentModel.name());
    } else {
      // The arguments must carry CURRENT_FRAGMENT_MODEL_KEY, and the whole bundle is forwarded to
      // the first body as its arguments.
      Bundle args = getArguments();
      AddNewBodyFragmentModel currentFragmentModel =
          (AddNewBodyFragmentModel)args.getSerializable(CURRENT_FRAGMENT_MODEL_KEY);
      addNewBodyFragment(currentFragmentModel, args);
    }

    // The order matters: setTitleBar hands out the listener objects built here, so calling it
    // first would leave both buttons with null listeners.
    initOnClickListeners();
    setCurrentFragmentListeners();
    setTitleBar();

    return rootView;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putSerializable(LAST_FRAGMENT_MODEL_KEY, mLastFragmentModel);
    outState.putSerializable(CURRENT_FRAGMENT_MODEL_KEY, mCurrentFragmentModel);

    super.onSaveInstanceState(outState);
  }

  @Override
  public void onResume() {
    super.onResume();

    // The width is fixed from a dimension and the height wraps the content; the layout is applied
    // on resume, once the dialog window is showing.
    getDialog().getWindow().setLayout(
        mResources.getDimensionPixelSize(R.dimen.add_new_dialog_fragment_width),
        ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  /*
   * Util
   */

  private void setCurrentFragmentListeners() {
    // The casts rely on the model's getNewFragment producing the matching class; both memo models
    // share NewMemoBodyFragment.
    switch (mCurrentFragmentModel) {
      case NEW_MEMO_THIS_PERSON:
      case NEW_MEMO_ANY_PERSON:
        ((NewMemoBodyFragment)mCurrentFragment).setListener(this);
        break;
      case NEW_PERSON:
        ((NewPersonBodyFragment)mCurrentFragment).setListener(this);
        break;
      case NEW_GROUP:
        ((NewGroupBodyFragment)mCurrentFragment).setListener(this);
        break;
      case CHOOSE_A_GROUP:
        ((ChooseAGroupBodyFragment)mCurrentFragment).setListener(this);
        break;
      case CHOOSE_A_PERSON:
        ((ChooseAPersonBodyFragment)mCurrentFragment).setListener(this);
        break;
      default:
        break;
    }
  }

  /**
   * Detaches the dialog from an outgoing body. Only the memo and person models are matched here;
   * other models fall through unchanged.
   */
  private void removeFragmentListeners(
      AddNewBodyFragmentModel fragmentModel,
      Fragment fragment) {
    switch (fragmentModel) {
      case NEW_MEMO_THIS_PERSON:
      case NEW_MEMO_ANY_PERSON:
        ((NewMemoBodyFragment)fragment).setListener(null);
        break;
      case NEW_PERSON:
        ((NewPersonBodyFragment)fragment).setListener(null);
        break;
    }
  }

  /**
   * Pushes a body. The outgoing model becomes the last model, and its fragment is not removed, so
   * it stays under its tag for returnToLastFragment to find. Callers then call
   * setCurrentFragmentListeners and setTitleBar.
   */
  private void addNewBodyFragment(AddNewBodyFragmentModel newFragmentModel,
                                  @Nullable Bundle arguments) {
    if (mCurrentFragmentModel != null && mCurrentFragment != null) {
      removeFragmentListeners(mCurrentFragmentModel, mCurrentFragment);
    }

    mLastFragmentModel = mCurrentFragmentModel;
    mCurrentFragmentModel = newFragmentModel;
    mCurrentFragment = mCurrentFragmentModel.getNewFragment();
    String tag = mCurrentFragmentModel.name();
    mCurrentFragment.setArguments(arguments);

    // commit is scheduled rather than run immediately, so mCurrentFragment keeps the instance
    // itself instead of relying on a tag lookup right away.
    getChildFragmentManager()
        .beginTransaction()
        .add(
            R.id.add_new_dialog_fragment_body_container,
            mCurrentFragment,
            tag)
        .commit();
  }

  private void initOnClickListeners() {
    mOnCancelClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    };

    mOnSaveClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Stays null for group saves and for any click that fails validation.
        Integer personIdToNavigateTo = null;
        switch (mCurrentFragmentModel) {
          case NEW_MEMO_ANY_PERSON:
            Memo memo = ((NewMemoBodyFragment)mCurrentFragment).getData();
            // A memo needs content and a chosen person. Content with no person shakes only the
            // person field, an empty memo with no person shakes both, and a null memo shakes only
            // the content field.
            if (memo != null && !memo.isEmptyMemo() && memo.mPersonId != null) {
              GlobalSetDataApplication.storeMemo(getActivity(), memo);
              // The refetch runs before dismiss so the lists have the new data when the listener
              // refreshes.
              GlobalGetDataApplication.fetchPeople(getActivity());
              personIdToNavigateTo = memo.mPersonId;
              dismiss();
            } else {
              if (memo == null || memo.isEmptyMemo()) {
                ((NewMemoBodyFragment)mCurrentFragment).shakeContentTextView();
              }
              if (memo != null && memo.mPersonId == null) {
                ((NewMemoBodyFragment)mCurrentFragment).shakePersonTextView();
              }
            }
            break;
          case NEW_PERSON:
            // TODO: check if group/memo exists and
            // have proper handling for group/memo creation failure
            Person person = ((NewPersonBodyFragment)mCurrentFragment).getPersonData();
            if (person == null) {
              ((NewPersonBodyFragment)mCurrentFragment).shakeNameTextView();
            } else {
              Group group = ((NewPersonBodyFragment)mCurrentFragment).getGroupData();
              Memo newMemo = ((NewPersonBodyFragment)mCurrentFragment).getMemoData();
              if (newMemo != null) {
                // A memo written inside the new-person flow must already point at that person; a
                // different id throws IllegalArgumentException.
                Preconditions.checkArgument(newMemo.mPersonId.equals(person.mId));
                Person.Builder personBuilder = new Person.Builder().fromOld(person);
                // The person is rebuilt with its memos set to the list built from newMemo before
                // the person and group are stored together.
                person = personBuilder.setMemos(Memo.getListOfNonEmptyMemoOrNull(newMemo)).build();
              }
              GlobalSetDataApplication.storeNewPerson(getActivity(), person, group);
              GlobalGetDataApplication.fetchPeople(getActivity());
              personIdToNavigateTo = person.mId;
              dismiss();
            }
            break;
          case NEW_GROUP:
            Group group = ((NewGroupBodyFragment)mCurrentFragment).getData();
            if (group == null) {
              ((NewGroupBodyFragment)mCurrentFragment).shakeNameTextView();
            } else {
              GlobalSetDataApplication.storeNewGroup(getActivity(), group);
              GlobalGetDataApplication.fetchGroups(getActivity());
              dismiss();
            }
            break;
          default:
            break;
        }

        // Runs after the switch whatever happened, so the listener refreshes even when nothing was
        // saved.
        if (mListener != null) {
          mListener.refreshData(personIdToNavigateTo);
        }
      }
    };

    // Saving in the this-person memo body stores nothing; it pops back and gives the memo to the
    // person body. returnToLastFragment must run first so that mCurrentFragment is the person body
    // when setMemo is called.
    mOnSaveMemoForThisPersonClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Memo memo = ((NewMemoBodyFragment)mCurrentFragment).getData();
        if (memo != null && !memo.isEmptyMemo()) {
          returnToLastFragment();
          ((NewPersonBodyFragment)mCurrentFragment).setMemo(memo);
        } else {
          ((NewMemoBodyFragment)mCurrentFragment).shakeContentTextView();
        }
      }
    };

    // Slides the current body out to the right, pops, then slides the restored body in from the
    // left. The view and width are read before returnToLastFragment, because afterwards
    // mCurrentFragment points at the previous body.
    mOnBackClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        View view = null;
        Integer fragmentWidth = null;
        switch (mCurrentFragmentModel) {
          case NEW_MEMO_THIS_PERSON:
            view = ((NewMemoBodyFragment)mCurrentFragment).getRootView();
            fragmentWidth = ((NewMemoBodyFragment)mCurrentFragment).getFragmentWidth();
            break;
          case CHOOSE_A_GROUP:
            view = ((ChooseAGroupBodyFragment)mCurrentFragment).getRootView();
            fragmentWidth = ((ChooseAGroupBodyFragment)mCurrentFragment).getFragmentWidth();
            break;
          case CHOOSE_A_PERSON:
            view = ((ChooseAPersonBodyFragment)mCurrentFragment).getRootView();
            fragmentWidth = ((ChooseAPersonBodyFragment)mCurrentFragment).getFragmentWidth();
            break;
        }

        // A body's width stays null until its first layout pass, so in that window the slide-out
        // is skipped and only the pop happens.
        if (view != null && fragmentWidth != null) {
          Spring backToPreviousFragmentSpring =
              SpringUtil.getSlideOutToRightSpring(view, fragmentWidth, false);
          backToPreviousFragmentSpring.setEndValue(1f);
        }

        returnToLastFragment();

        switch (mCurrentFragmentModel) {
          case NEW_MEMO_ANY_PERSON:
            view = ((NewMemoBodyFragment)mCurrentFragment).getRootView();
            fragmentWidth = ((NewMemoBodyFragment)mCurrentFragment).getFragmentWidth();
            break;
          case NEW_PERSON:
            view = ((NewPersonBodyFragment)mCurrentFragment).getRootView();
            fragmentWidth = ((NewPersonBodyFragment)mCurrentFragment).getFragmentWidth();
            break;
        }

        if (view != null && fragmentWidth != null) {
          Spring fragmentFromSpring = SpringUtil.getSlideInFromLeftSpring(view, fragmentWidth);
          fragmentFromSpring.setEndValue(1f);
        }
      }
    };

    // Used only while the group emoji picker is open, as set by onEmojiPickerOpened.
    mOnBackFromEmojiPickerClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mCurrentFragment instanceof NewGroupBodyFragment) {
          ((NewGroupBodyFragment)mCurrentFragment).closeEmojiPicker();
        }
      }
    };
  }

  /**
   * Rebuilds the title bar from the current model. The creation models get cancel and save, the
   * this-person memo gets back and save-to-person, and the choose models get only back, with no
   * right listener.
   */
  private void setTitleBar() {
    mTitleBarTextView.setText(mResources.getString(mCurrentFragmentModel.mTitleResourceId));
    setButton(mLeftButtonImageView, mCurrentFragmentModel.mLeftButtonDrawableResourceId);
    setButton(mRightButtonImageView, mCurrentFragmentModel.mRightButtonDrawableResourceId);

    View.OnClickListener leftButtonOnClickListener = null;
    View.OnClickListener rightButtonOnClickListener = null;

    switch (mCurrentFragmentModel) {
      case NEW_PERSON:
      case NEW_MEMO_ANY_PERSON:
      case NEW_GROUP:
        leftButtonOnClickListener = mOnCancelClickListener;
        rightButtonOnClickListener = mOnSaveClickListener;
        break;
      case NEW_MEMO_THIS_PERSON:
        leftButtonOnClickListener = mOnBackClickListener;
        rightButtonOnClickListener = mOnSaveMemoForThisPersonClickListener;
        break;
      case CHOOSE_A_GROUP:
      case CHOOSE_A_PERSON:
        leftButtonOnClickListener = mOnBackClickListener;
        break;
    }

    mLeftButtonImageView.setOnClickListener(leftButtonOnClickListener);
    mRightButtonImageView.setOnClickListener(rightButtonOnClickListener);
  }

  private void setButton(ImageView button, int drawableResourceId) {
    // A resource id of 0 means no button, so it is hidden; onEmojiPickerOpened uses this to remove
    // the right button.
    if (drawableResourceId != 0) {
      button.setVisibility(View.VISIBLE);
      button.setImageDrawable(mResources.getDrawable(drawableResourceId));

      ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
      // The check icon gets its own width; every other icon uses the regular button size.
      if (drawableResourceId == R.drawable.check_icon) {
        layoutParams.width = mCheckMarkButtonWidth;
      } else {
        layoutParams.width = mRegularButtonWidth;
      }
      button.setLayoutParams(layoutParams);
    } else {
      button.setVisibility(View.GONE);
    }
  }

  /*
   * Listener callbacks
   */

  @Override
  public void onChooseAGroupClicked(Integer fragmentHeight) {
    // Sent by the new-person body. Its height is passed on so the chooser matches it, and its
    // width becomes the chooser's slide-in offset.
    SpringUtil.getSlideOutToLeftSpring(
        ((NewPersonBodyFragment)mCurrentFragment).getRootView(),
        ((NewPersonBodyFragment)mCurrentFragment).getFragmentWidth(), true).setEndValue(1f);
    Bundle args = new Bundle();
    args.putInt(FRAGMENT_HEIGHT_KEY, fragmentHeight);
    args.putInt(FRAGMENT_WIDTH_KEY, ((NewPersonBodyFragment)mCurrentFragment).getFragmentWidth());
    args.putBoolean(SHOULD_TRANSITION_KEY, true);
    addNewBodyFragment(AddNewBodyFragmentModel.CHOOSE_A_GROUP, args);
    setCurrentFragmentListeners();
    setTitleBar();
  }

  @Override
  public void onWriteAMemoClicked(Integer fragmentHeight, @Nullable Memo memo) {
    SpringUtil.getSlideOutToLeftSpring(
        ((NewPersonBodyFragment)mCurrentFragment).getRootView(),
        ((NewPersonBodyFragment)mCurrentFragment).getFragmentWidth(), true).setEndValue(1f);
    Bundle args = new Bundle();
    args.putInt(FRAGMENT_HEIGHT_KEY, fragmentHeight);
    // The person is still being created, so the memo body hides its person field.
    args.putBoolean(NewMemoBodyFragment.HIDE_PERSON_FLAG_KEY, true);

    // A memo written earlier in this flow is passed back in so the body opens prefilled.
    if (memo != null) {
      args.putParcelable(NewMemoBodyFragment.DATA_KEY, memo);
    }

    args.putInt(FRAGMENT_WIDTH_KEY, ((NewPersonBodyFragment)mCurrentFragment).getFragmentWidth());
    args.putBoolean(SHOULD_TRANSITION_KEY, true);
    addNewBodyFragment(AddNewBodyFragmentModel.NEW_MEMO_THIS_PERSON, args);
    setCurrentFragmentListeners();
    setTitleBar();
  }

  @Override
  public void onGroupChosen(Group group) {
    // Pops first so that the cast below targets the restored person body.
    returnToLastFragment();
    ((NewPersonBodyFragment)mCurrentFragment).setGroup(group);
  }

  @Override
  public void onChooseAPersonClicked(Integer fragmentHeight) {
    // Sent by the any-person memo body; it follows the same push pattern as onChooseAGroupClicked.
    SpringUtil.getSlideOutToLeftSpring(
        ((NewMemoBodyFragment)mCurrentFragment).getRootView(),
        ((NewMemoBodyFragment)mCurrentFragment).getFragmentWidth(), true).setEndValue(1f);

    Bundle args = new Bundle();
    args.putInt(FRAGMENT_HEIGHT_KEY, fragmentHeight);
    args.putInt(FRAGMENT_WIDTH_KEY, ((NewMemoBodyFragment)mCurrentFragment).getFragmentWidth());
    args.putBoolean(SHOULD_TRANSITION_KEY, true);
    addNewBodyFragment(AddNewBodyFragmentModel.CHOOSE_A_PERSON, args);
    setCurrentFragmentListeners();
    setTitleBar();
  }

  @Override
  public void onPersonChosen(Person person) {
    // Pops first so that the cast below targets the restored memo body.
    returnToLastFragment();
    ((NewMemoBodyFragment)mCurrentFragment).setPersonId(person.mId);
  }

  @Override
  public void onEmojiPickerOpened() {
    // Overrides the title bar without changing the model; onEmojiPickerClosed rebuilds it from the
    // model.
    mTitleBarTextView.setText(mResources.getString(R.string.group_emoji));
    setButton(mLeftButtonImageView, R.drawable.back_icon);
    setButton(mRightButtonImageView, 0);
    mLeftButtonImageView.setOnClickListener(mOnBackFromEmojiPickerClickListener);
    mRightButtonImageView.setOnClickListener(null);
  }

  @Override
  public void onEmojiPickerClosed() {
    setTitleBar();
  }

  /*
   * Util
   */

  private void returnToLastFragment() {
    // Needs mLastFragmentModel to be non-null, which means a body was pushed since the last
    // return. The popped body is removed, and the previous one, kept by addNewBodyFragment, is
    // found again by its tag.
    getChildFragmentManager()
        .beginTransaction()
        .remove(mCurrentFragment)
        .commit();

    mCurrentFragmentModel = mLastFragmentModel;
    mLastFragmentModel = null;
    mCurrentFragment = getChildFragmentManager().findFragmentByTag(mCurrentFragmentModel.name());

    setCurrentFragmentListeners();
    setTitleBar();
  }

  /*
   * Setters/getters
   */

  public void setListener(Listener listener) {
    mListener = listener;
  }
}
