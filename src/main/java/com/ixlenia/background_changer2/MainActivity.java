/*
 * Start screen that records screen views and taps with the application's analytics tracker, keeps
 * an interstitial ad loaded, and moves on to the start-up screen when start is tapped. If the ad
 * is ready it is shown first, and the next screen opens when the ad is closed. While online and
 * with no list held yet, a background task fetches app entries. The primary entries fill the main
 * grid; the others fill the grid of an exit dialog, which back opens instead of quitting.
 */
package com.ixlenia.background_changer2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class MainActivity extends Activity {

    private GridView gridView;
    private ArrayList<AppModel> arrayList;
    private AsyncApps asyncApps;
    private GridAdapter gridAdapter;
    private InterstitialAd interstitial;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);
        Global application = (Global) getApplication();

        // The tracker comes from the application object and holds a current screen name: onResume
        // sets it and onPause clears it.
        mTracker = application.getDefaultTracker();
        // set view
        gridView = (GridView) findViewById(R.id.grid);

        interstitial = new InterstitialAd(MainActivity.this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad both loads another ad for the next tap and continues to the
                // start-up screen, so a shown ad does not block navigation.
                requestNewInterstitial();
                loadNextActivity();
            }
        });

        ImageView imgTap = (ImageView) findViewById(R.id.imgTap);
		int primaryColor = Color.parseColor("#FFFFFF");
		Drawable startIcon = getResources().getDrawable(R.drawable.ic_start_new);
		startIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
		imgTap.setImageDrawable(startIcon);
        imgTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action").setAction("Tap On Start")
                        .build());

                if (interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    loadNextActivity();
                }
            }
        });
    }

    private void requestNewInterstitial() {
        if (interstitial != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitial.loadAd(adRequest);
        }
    }

    private void loadNextActivity() {
        Intent iTap = new Intent(MainActivity.this, Start_Up.class);
        startActivity(iTap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Start Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The fetch runs only while no list is stored, so after one successful load a return to
        // this screen does not fetch again; a failed or empty fetch leaves the list null, and the
        // next resume retries if online.
        if (arrayList == null && isOnline()) {
            callAsyncApps();
        }
        // A new ad request is made on every resume, as well as after each close.
        requestNewInterstitial();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTracker.setScreenName(null);
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit dialog only when fetched entries exist; otherwise it just finishes.
        if (arrayList != null && arrayList.size() > 0) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * An AsyncTask can run only once: a pending task is started as is, a finished one is replaced
     * by a new instance, and a running one is left alone, so this call does not start a second
     * fetch while one is running.
     */
    private void callAsyncApps() {
        if (asyncApps != null && asyncApps.getStatus() == AsyncTask.Status.PENDING) {
            asyncApps.execute();
        } else if (asyncApps == null || asyncApps.getStatus() == AsyncTask.Status.FINISHED) {
            asyncApps = new AsyncApps();
            asyncApps.execute();
        }
    }

    private class AsyncApps extends AsyncTask<Void, Void, ArrayList<AppModel>> {
        private WSGetApps wsGetApps;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<AppModel> doInBackground(Void... params) {
            wsGetApps = new WSGetApps();
            // Runs off the main thread; the returned list is then passed to onPostExecute on the
            // main thread.
            return wsGetApps.executeService();
        }

        @Override
        protected void onPostExecute(ArrayList<AppModel> aAppModels) {
            super.onPostExecute(aAppModels);
            // The list is kept only when the task was not cancelled, the service reports success
            // and at least one entry came back; the entries are copied into a new list owned by
            // this activity.
            if (!isCancelled() && wsGetApps != null && wsGetApps.status() && aAppModels != null && aAppModels.size() > 0) {
                arrayList = new ArrayList<AppModel>();
                arrayList.addAll(aAppModels);
                // true selects the entries flagged primary for the main grid.
                gridAdapter = new GridAdapter(arrayList, MainActivity.this, true);
                gridView.setAdapter(gridAdapter);
            }
        }
    }

    private boolean isOnline() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();

        // A connection that is still being set up also counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;

    }

    public void showExitDialog() {
        final Dialog dialogExit = new Dialog(MainActivity.this);
        dialogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through its exit or cancel buttons.
        dialogExit.setCancelable(false);
        dialogExit.setContentView(R.layout.dialog_exit);

        TextView tvExit = (TextView) dialogExit.findViewById(R.id.tvExit);
        TextView tvCancel = (TextView) dialogExit.findViewById(R.id.tvCancel);
        GridView gridView = (GridView) dialogExit.findViewById(R.id.grid);
        // false selects the non-primary entries; the back handler calls this only when the list is
        // non-null and non-empty.
        GridAdapter gridAdapter = new GridAdapter(arrayList, MainActivity.this, false);
        gridView.setAdapter(gridAdapter);

        tvExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
                finish();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
            }
        });

        dialogExit.show();
    }

}
