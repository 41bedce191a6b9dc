/*
 * Shows a title-less dialog with an about section and a credits section, each a header plus body
 * text taken from string resources. launchMe creates the fragment and shows it through the
 * caller's support fragment manager. onCreateView fills the views and caches the Resources in
 * mResources, which onResume then reads to size the dialog window, so onCreateView has to run
 * first, as the fragment lifecycle ensures.
 */
package selmemex.rememberme.intent;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import selmemex.rememberme.R;

public class InfoDialogFragment extends DialogFragment {
    private Resources mResources;

    /**
     * The context must be a FragmentActivity or the cast throws ClassCastException; the class name
     * is used as the fragment tag.
     */
    protected static void launchMe(Context context) {
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        InfoDialogFragment me = new InfoDialogFragment();
        me.show(fragmentManager, InfoDialogFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is added, so it
        // comes first here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mResources = getResources();

        // inflate the view
        View rootView = inflater.inflate(R.layout.info_dialog_fragment, container);
        // Only the two body texts get this colour; the headers keep whatever colour the layout
        // gives them.
        int blackTextColor = mResources.getColor(R.color.black);

        // about header
        TextView aboutHeaderTextView = (TextView) rootView.findViewById
                (R.id.info_dialog_fragment_about_header_text_view);
        aboutHeaderTextView.setText(mResources.getString(R.string.about));

        // about content
        TextView aboutTextView = (TextView) rootView.findViewById
                (R.id.info_dialog_fragment_about_text_view);
        aboutTextView.setText(mResources.getString(R.string.about_description));
        aboutTextView.setTextColor(blackTextColor);

        // credits header
        TextView creditsHeaderTextView = (TextView) rootView.findViewById
                (R.id.info_dialog_fragment_credits_header_text_view);
        creditsHeaderTextView.setText(mResources.getString(R.string.credits));

        // credits content
        TextView creditsTextView = (TextView) rootView.findViewById
                (R.id.info_dialog_fragment_credits_text_view);
        creditsTextView.setText(mResources.getString(R.string.credits_description));
        creditsTextView.setTextColor(blackTextColor);

        return rootView;
    }

    @Override
    public void onResume() {
        // The size is set after super.onResume, on the dialog's own window: the width comes from a
        // dimension resource and the height wraps the content.
        super.onResume();

        // set the dialog width from resources
        getDialog().getWindow().setLayout(mResources.getDimensionPixelSize
                (R.dimen.info_dialog_fragment_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
