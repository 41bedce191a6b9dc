package selmemex.rememberme.intent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalGetDataApplication;
import selmemex.rememberme.data.GlobalSetDataApplication;
import selmemex.rememberme.model.Group;
import selmemex.rememberme.model.Memo;
import selmemex.rememberme.model.Person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does, from SplashActivity, in Robolectric. */
final class AppDriver {

    private AppDriver() {}

    /** Lets 2 s pass on the main looper: timers, layouts, springs and transactions settle. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Starts the launcher and follows it to the home screen. */
    static PeopleActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        return started(splash, PeopleActivity.class);
    }

    /** Starts the screen that the given one asked for, after checking which one it is. */
    static <T extends Activity> T started(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /** Rotates the screen: the activity is made anew from its saved state. */
    static <T extends Activity> T recreate(T activity) {
        T recreated = controller(activity).recreate().get();
        idle();
        return recreated;
    }

    /** The controller that built the activity, to drive its life cycle as Android does. */
    static <T extends Activity> ActivityController<T> controller(T activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /** The app as it is after a new start of the process: a new Application, nothing loaded. */
    static void newProcess() {
        Application old = RuntimeEnvironment.getApplication();
        GlobalGetDataApplication fresh = new GlobalGetDataApplication();
        ReflectionHelpers.callInstanceMethod(Application.class, fresh, "attach",
                ClassParameter.from(Context.class, old.getBaseContext()));
        RuntimeEnvironment.application = fresh;
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String itemText(AdapterView<?> list, int position) {
        return text(list.getAdapter().getView(position, null, list));
    }

    /** The memo cards under view, a column at a time. */
    static List<View> memoCards(View view) {
        List<View> cards = new ArrayList<>();
        if (view.getId() == R.id.memo_linear_layout_content_text_view) {
            cards.add((View) view.getParent());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cards.addAll(memoCards(((ViewGroup) view).getChildAt(i)));
            }
        }
        return cards;
    }

    /** The card that shows that content. */
    static View memoCard(View view, String content) {
        for (View card : memoCards(view)) {
            if (content.equals(text(card.findViewById(R.id.memo_linear_layout_content_text_view)))) {
                return card;
            }
        }
        throw new AssertionError("no memo card shows " + content);
    }

    static AddNewDialogFragment addNewDialog(FragmentActivity activity) {
        return (AddNewDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AddNewDialogFragment.ME_TAG);
    }

    /** The body fragment that is shown under that model's name. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T body(AddNewDialogFragment dialog, String model) {
        return (T) dialog.getChildFragmentManager().findFragmentByTag(model);
    }

    static <T extends View> T find(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    static String title(AddNewDialogFragment dialog) {
        return text(find(dialog, R.id.add_new_dialog_fragment_title_bar_text_view));
    }

    static void leftButton(AddNewDialogFragment dialog) {
        click(find(dialog, R.id.add_new_dialog_fragment_left_button_image_view));
    }

    static void rightButton(AddNewDialogFragment dialog) {
        click(find(dialog, R.id.add_new_dialog_fragment_right_button_image_view));
    }

    /** Presses the dialog's right button and tells whether that started a shake of the field. */
    static boolean rightButtonShakes(AddNewDialogFragment dialog, View field) {
        field.clearAnimation();
        find(dialog, R.id.add_new_dialog_fragment_right_button_image_view).performClick();
        boolean shakes = field.getAnimation() != null;
        idle();
        return shakes;
    }

    /** Stores people through the app's data classes, as its forms do. */
    static void storePeople(Activity activity, String... names) {
        GlobalGetDataApplication app = (GlobalGetDataApplication) activity.getApplication();
        for (String name : names) {
            GlobalSetDataApplication.storeNewPerson(activity, new Person.Builder()
                    .setId(app.getNextPersonId(activity)).setName(name).build(), null);
        }
    }

    static void storeGroup(Activity activity, String name, Integer... personIds) {
        GlobalGetDataApplication app = (GlobalGetDataApplication) activity.getApplication();
        GlobalSetDataApplication.storeNewGroup(activity, new Group.Builder()
                .setId(app.getNextGroupId(activity)).setEmoji("\uD83D\uDE03").setName(name)
                .setPersonIds(personIds.length == 0 ? null : new ArrayList<>(Arrays.asList(personIds)))
                .build());
    }

    static void storeMemo(Activity activity, Integer personId, String title, String content,
                          String... tags) {
        GlobalSetDataApplication.storeMemo(activity, new Memo.Builder().setPersonId(personId)
                .setTitle(title).setContent(content).setTags(Arrays.asList(tags)).build());
    }

    /** An activity whose application is the app's, to store data before the app starts. */
    static Activity seeder() {
        return Robolectric.buildActivity(Activity.class).create().get();
    }
}
