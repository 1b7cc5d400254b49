/*
 * Hosts two tabs, a search page and the downloads list, and shows interstitial ads around tab
 * changes, searches and the download dialog. A search saves the query in shared preferences and
 * rebuilds the pager with a fresh search fragment carrying it. setUpButtonDownload binds the
 * download button to a list of ItemResolution entries. Confirming the dialog queues entry 0 with
 * the system DownloadManager into DownloadAll, the folder the download tab scans. The download tab
 * calls the loading dialog methods.
 */
package com.alvenex.hdvideo;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ypyproductions.dialog.utils.AlertDialogUtils;

import java.io.File;
import java.util.ArrayList;

public class MainActivityFillss extends AppCompatActivity {

    Toolbar toolbar;

    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    /**
     * Destination of the latest download request. It is reset to null at the start of each
     * downloadFB call.
     */
    private String mFilePath;
    /**
     * Each setUpLoadingDialog call replaces it. setUpDismissLoading dismisses only the latest one
     * and needs setUpLoadingDialog to have run first, or the field is null.
     */
    private ProgressDialog waitingDialog;
    /**
     * Each requestInterstitiel call replaces it with a new ad object, so displayInterstitiel only
     * ever checks the latest one.
     */
    private InterstitialAd interstitiel;

    ImageButton btn_download;
    TabLayout tablayout;

    ImageButton btn_search;
    EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolBar);

        setSupportActionBar(toolbar);


        tablayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.ViewPager);


        query = (EditText) findViewById(R.id.query_search);

        // Must run here, because onResume calls loadAd on interstitiel without a null check.
        requestInterstitiel();

        // Setting ViewPagerAdapter into ViewPager
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragments(new SearchFragmentFillss(), "Search");
        viewPagerAdapter.addFragments(new DownloadFragmentTest(), "Download");

        viewPager.setAdapter(viewPagerAdapter);
        tablayout.setTabTextColors(Color.WHITE, -20);

        tablayout.setupWithViewPager(viewPager);



        // An exception in any of these calls skips the calls after it and is discarded, and
        // onCreate carries on.
        try {
            BTN_SearchListener();
            ChangeTAB();
            // Nothing is captured yet: the download button starts at its prompt.
            setUpButtonDownload(null);
        } catch (Exception e) {

        }


        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground loads a fresh request into the current ad object.
        AdRequest adrequest = new AdRequest.Builder()
                .build();
        interstitiel.loadAd(adrequest);
    }


    void BTN_SearchListener() {
        btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tablayout = (TabLayout) findViewById(R.id.tabLayout);
                viewPager = (ViewPager) findViewById(R.id.ViewPager);
                query = (EditText) findViewById(R.id.query_search);

                // The order matters: the loaded ad is shown first, and only then replaced by a new
                // object that starts loading the next one. Reversed, the check would find a new,
                // unloaded ad and show nothing.
                displayInterstitiel();
                requestInterstitiel();


                // The query is saved under "query_req" in the private "MyPref" file, and the same
                // text also goes straight to the new search fragment.
                SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("query_req", query.getText().toString());
                editor.commit();

                Log.v("Click fragment: " + query.getText().toString(), "************************");

                SearchFragmentFillss SF = new SearchFragmentFillss();
                SF.setQuery(query.getText().toString());

                // A new adapter with new fragments replaces the pager's adapter, so the search tab
                // is rebuilt with the query and the download tab is created again too.
                viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
                viewPagerAdapter.addFragments(SF, "Search");
                DownloadFragmentTest DF = new DownloadFragmentTest();
                viewPagerAdapter.addFragments(DF, "Download");

                // Adding ViewPager to ViewPagerAdapter.
                viewPager.setAdapter(viewPagerAdapter);

                // Finally attach the result to tab layout
                tablayout.setupWithViewPager(viewPager);

              Log.v("blah" , "blah blah");
            }
        });

    }

    public void requestInterstitiel() {
        interstitiel = new InterstitialAd(this);
        interstitiel.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        AdRequest adrequest = new AdRequest.Builder()
                .build();
        interstitiel.loadAd(adrequest);
    }

    public void displayInterstitiel() {
        // If the ad has not finished loading, nothing is shown and the action goes on without one.
        if (interstitiel.isLoaded()) {
            interstitiel.show();
        }
    }

    void ChangeTAB() {
        // Extending ViewPagerOnTabSelectedListener and calling super keeps the pager following the
        // selected tab. The added work is an ad and rebinding the download button.
        tablayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                displayInterstitiel();
                requestInterstitiel();


                // Selecting tab 0 rebinds the download button to null, so it shows only the
                // "choose video" prompt; other tabs leave the current binding.
                switch (tab.getPosition()) {
                    case 0:

                        setUpButtonDownload(null);

                    default:
                    break;
                }
                // Without this call the pager would not move to the tapped tab.
                super.onTabSelected(tab);

            }


        });
    }

    public void setUpLoadingDialog() {
        waitingDialog = new ProgressDialog(this);
        waitingDialog.setTitle("");
        waitingDialog.setMessage("Loading data. Please wait...");
        waitingDialog.show();
        // A touch outside does not close the dialog, but back does, since it stays cancelable.
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(true);
    }

    public void setUpDismissLoading() {
        waitingDialog.dismiss();
    }

    /**
     * Binds the download button to the given list. A null or empty list makes the button only show
     * a prompt, otherwise it offers entry 0.
     */
    public void setUpButtonDownload(final ArrayList<ItemResolution> arrayList) {
        // Each call replaces the click listener, so only the list from the latest call is used.
        // That list is captured by reference, so later changes to it show on the next click.
        btn_download = (ImageButton) findViewById(R.id.btn_download);
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (arrayList == null || arrayList.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please choose Video first.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Always offers entry 0, so position is 0 whenever the list is non-empty.
                showDownloadDialog(arrayList, 0);


            }
        });
    }


    /**
     * The positive button shows an ad and queues arrayList[position]; the negative button only
     * shows an ad. position must be a valid index, or get throws IndexOutOfBoundsException when
     * the user confirms.
     */
    public void showDownloadDialog(final ArrayList<ItemResolution> arrayList, final int position) {
        Dialog mDialog;

        mDialog = AlertDialogUtils.createFullDialog(this, R.drawable.ic_launcher,
                R.string.title_down, R.string.yes_down, R.string.no_down, R.string.descript_down,
                new AlertDialogUtils.IOnDialogListener() {

                    @Override
                    public void onClickButtonPositive() {
                        displayInterstitiel();
                        requestInterstitiel();

                        if (downloadFB(arrayList.get(position).getLink(), arrayList.get(position).getIdVideo())) {
                            Toast.makeText(getApplicationContext(), "Downloading video! Please wait for a moment!", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onClickButtonNegative() {
                        displayInterstitiel();
                        requestInterstitiel();
                    }
                });

        mDialog.setCanceledOnTouchOutside(true);
        // Returning false for every key leaves all key events, back included, to their default
        // handling.
        mDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        mDialog.setCancelable(true);
        mDialog.show();
    }

    //=======DOWNLOAD VIDEO FUNCTION=============================================================================================//

    /**
     * Returns false when the request could not be queued.
     */
    public boolean downloadFB(String vid_url, String vid_id) {
        try {

            String mBaseFolderPath = Environment.getExternalStorageDirectory()
                    + File.separator + "DownloadAll"
                    + File.separator;
            if (!new File(mBaseFolderPath).exists()) {
                // mkdir creates only DownloadAll itself, directly under the external storage root.
                new File(mBaseFolderPath).mkdir();
            }

            // A url with none of these extensions gets no path and is not queued, so that no earlier
            // file is overwritten.
            mFilePath = null;
            if (vid_url.contains(".mp4")){
                mFilePath = "file://" + mBaseFolderPath + "/"
                        + vid_id + ".mp4";
            }else if (vid_url.contains(".3gp")){
                mFilePath = "file://" + mBaseFolderPath + "/"
                        + vid_id + ".3gp";
            }else if (vid_url.contains(".avi")){
                mFilePath = "file://" + mBaseFolderPath + "/"
                        + vid_id + ".avi";
            }

            // start downloading
            Uri downloadUri = Uri.parse(vid_url);
            DownloadManager.Request req = new DownloadManager.Request(
                    downloadUri);
            req.setDestinationUri(Uri.parse(mFilePath));
            // The notification shows while downloading and stays after completion.
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue only queues the download, so true means queued, not finished. The file
            // appears in the download tab after a refresh once the download is complete.
            dm.enqueue(req);
        } catch (Exception e) {
            // Any exception thrown above ends in false, so the dialog shows no toast.
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
