/*
 * Shows a small untitled dialog with a tinted image and one button, and the button only dismisses
 * it. launchMe shows it from any FragmentActivity, and onResume pins the window to a fixed width.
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
import android.widget.Button;
import android.widget.ImageView;

import selmemex.rememberme.R;

public class NoPeopleDialogFragment extends DialogFragment {
    /**
     * The context must be a FragmentActivity, or the cast throws ClassCastException; the class
     * name serves as the fragment tag.
     */
    protected static void launchMe(Context context) {
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

        NoPeopleDialogFragment me = new NoPeopleDialogFragment();
        me.show(fragmentManager, NoPeopleDialogFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title removal has to be requested before the dialog's content is installed, which is why
        // it runs first in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.no_people_body_fragment, container, false);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.no_people_image_view);
        imageView.setColorFilter(getResources().getColor(R.color.orange_50));

        Button button = (Button) rootView.findViewById(R.id.no_people_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoPeopleDialogFragment.this.dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Resources res = getResources();
        // Runs on every resume and sets a fixed width from resources, while the height wraps the
        // content.
        getDialog().getWindow().setLayout(res.getDimensionPixelSize(R.dimen.no_people_body_fragment_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
