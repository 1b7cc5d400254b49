/*
 * Opens a Vimeo search page in an embedded web video view, watches it for a numeric video page,
 * and turns that page's trailing number into a video id. A background task then fetches that
 * video's player config, parses it with JsonVimeoParser into renditions, and gives the resulting
 * ItemResolution list to the hosting activity's download button. The page callbacks and the task
 * share the id, the capture counters and the result list through fields. The loading dialog is
 * shown and dismissed through the same activity.
 */
package com.alvenex.hdvideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dailymotion.websdk.DMWebVideoView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragmentFillss extends Fragment {
    private DMWebVideoView webView;
    private WebSettings webSettings;
    /**
     * Starts at 1 and becomes 2 once the first video id is captured. After that, only a page whose
     * URL differs from urlOld triggers another fetch.
     */
    private int count = 1;
    private String urlCur, urlOld;
    private String idVideo;
    private String query;
    private String urlConfig;
    private String configResponse;
    private JSONObject jsonObject;
    private JsonVimeoParser jsonVimeoParser;
    /**
     * Static, so every instance of this fragment shares this list. It is replaced on each parse.
     */
    private static ArrayList<HashMap<String, String>> arrayList;
    ArrayList<ItemResolution> arrResolution;
    private MainActivityFillss mContext;

    public SearchFragmentFillss() {

    }

    public void setQuery(String query) {
        this.query = query;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = (MainActivityFillss) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_search, container,
                false);
        webView = (DMWebVideoView) rootView.findViewById(R.id.WebVideoView);

        SharedPreferences pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // A query saved under this key is read once and removed right away, so it does not come
        // back on a later view creation. The value read here replaces any query given through
        // setQuery, even when the read value is null.
        query = pref.getString("query_req", null); // getting String
        editor.remove("query_req").commit();
        if (query == null) {
            // With no saved query, a fixed example search is shown.
            webView.loadUrl("https://vimeo.com/search/page:1/sort:relevance?q=example");
        } else {
            webView.loadUrl("https://vimeo.com/search/page:1/sort:relevance?q=" + Uri.encode(query));
        }
        webSettings = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // getIdVideo below installs its own client, which replaces this one.
        webView.setWebViewClient(new WebViewClient());

        getIdVideo();
        return rootView;
    }

    /**
     * will get link video Vimeo and will pass downloading process
     */
    public void getIdVideo() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link is loaded here, so the web view must not load it a second time.
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start raises the loading dialog, and onPageFinished dismisses it.
                mContext.setUpLoadingDialog();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // This runs for every resource a page loads, so the checks below repeat many times
                // per page. The urlOld comparison keeps one page from being fetched again.
                if (view.getUrl() != null) {
                    // The whole URL must match, so a video page with a query string or extra path
                    // is ignored.
                    if (view.getUrl().matches("https://vimeo.com/([0-9]+)")) {

                        urlCur = view.getUrl();

                        // first video page opened: capture its id once
                        if (urlOld == null && count == 1) {
                            urlOld = urlCur;
                            int pos = urlOld.lastIndexOf("/");
                            if (pos != -1) {

                                idVideo = urlOld.substring(pos + 1);
                                getLinkVideo();
                                count++;

                            }
                        } else if (!(urlOld.equals(urlCur)) && count == 2) {
                            // a different video page opened afterwards
                            urlOld = urlCur;
                            int pos = urlOld.lastIndexOf("/");
                            if (pos != -1) {
                                idVideo = urlOld.substring(pos + 1);
                                getLinkVideo();
                            }
                        }


                    }

                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                mContext.setUpDismissLoading();

                super.onPageFinished(view, url);
            }

        });

    }

    public void getLinkVideo() {
        // loads the player config and collects the available resolutions
        new AsyncTask<Void, Void, ArrayList<ItemResolution>>() {


            @Override
            protected ArrayList<ItemResolution> doInBackground(Void... params) {

                urlConfig = "https://player.vimeo.com/video/" + idVideo + "/config";
                TaskLoadData taskLoadData = new TaskLoadData();
                configResponse = taskLoadData.makeServiceCall(urlConfig, 1);

                // A null response skips parsing and leaves arrResolution null, so the button does
                // not keep the previous video's links.
                arrResolution = null;
                if (configResponse != null) {
                    try {

                        jsonObject = new JSONObject(configResponse);
                        // The parsed config goes to the parser through prepare before getInstance
                        // returns the parser that reads it.
                        JsonVimeoParser.prepare(jsonObject);
                        jsonVimeoParser = JsonVimeoParser.getInstance();
                        arrayList = jsonVimeoParser.getAllVideo();
                        arrResolution = new ArrayList<ItemResolution>();
                        // getAllVideo is null when the progressive list or one of its keys is missing.
                        for (int i = 0; arrayList != null && i < arrayList.size(); i++) {

                            String width = arrayList.get(i).get("width");
                            String height = arrayList.get(i).get("height");
                            // Height comes first, so width "1280" and height "720" give
                            // "720x1280".
                            String resolution = height + "x" + width;
                            String url = arrayList.get(i).get("url");

                            // Each entry keeps the video id, so its download can be tied back to
                            // this video.
                            arrResolution.add(new ItemResolution(resolution, url, idVideo));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // This is null if the config could not be loaded or parsed, and empty if it has no
                // rendition.
                return arrResolution;
            }

            @Override
            protected void onPostExecute(ArrayList<ItemResolution> result) {

                // Runs on the UI thread and always updates the button, even when the list is null
                // or empty. The field is the same list that doInBackground returned.
                mContext.setUpButtonDownload(arrResolution);
                // The hint appears only when at least one rendition was found.
                if (arrResolution != null && !arrResolution.isEmpty()) {
                    Toast.makeText(mContext.getApplicationContext(), "Link captured please press download button to download file.", Toast.LENGTH_SHORT).show();
                }

                super.onPostExecute(result);
            }
        }.execute(null, null, null);
    }


}
