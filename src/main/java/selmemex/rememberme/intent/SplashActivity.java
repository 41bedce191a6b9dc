package selmemex.rememberme.intent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import selmemex.rememberme.R;
import selmemex.rememberme.data.GlobalGetDataApplication;

/** Splash activity. */
public class SplashActivity extends FragmentActivity {
    // Splash screen timer
    private final int SPLASH_DISPLAY_LENGTH = 1500;

    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both fetches start before the timer, so loading overlaps the 1.5 second splash.
        GlobalGetDataApplication.fetchGroups(this);
        GlobalGetDataApplication.fetchPeople(this);

        // A Handler with no arguments uses the looper of the creating thread. Here that is the
        // main thread, so run executes on the UI thread.
        mHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                /* Create an Intent that will start the People activity. */
                Intent mainIntent = new Intent(SplashActivity.this, PeopleActivity.class);
                SplashActivity.this.startActivity(mainIntent);
                SplashActivity.this.overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
                // Finishing the splash stops Back from PeopleActivity returning to it.
                SplashActivity.this.finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash with Back drops the pending start of the home screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
