/*
 * Lists the video files found in the DownloadAll folder on external storage, each with a generated
 * thumbnail, and opens a tapped one in an external player. onCreateView scans once, and the
 * refresh button repeats the same scan with a loading dialog from the hosting activity around it.
 * Both paths switch between the list and a "no video" text, depending on whether any file names
 * were found. The fragment must be hosted by MainActivityFillss, since it casts getActivity() to
 * that class and calls its dialog methods.
 */
package com.alvenex.hdvideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class DownloadFragmentTest extends Fragment {
    /**
     * Backing list of the current adapter. Each scan replaces it with a new list rather than
     * clearing it.
     */
    ArrayList<LocalVideoClass> arrayList;
    ListView lv;
    /**
     * Hosting activity, set in onCreateView. It is the context for the adapter and for
     * FileProvider, and it owns the loading dialog.
     */
    private MainActivityFillss mContext;
    Button btn_refresh;
    TextView txt_novideo;


    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = (MainActivityFillss) getActivity();
        View rootView = inflater.inflate(
                R.layout.fragment_download, container, false);

        arrayList = new ArrayList<LocalVideoClass>();
        lv = (ListView) rootView.findViewById(R.id.listvideos);
        btn_refresh = (Button) rootView.findViewById(R.id.refresh_btn);
        txt_novideo = (TextView) rootView.findViewById(R.id.TextID);
        // Hidden by default and shown only when the scan finds no file names.
        txt_novideo.setVisibility(View.GONE);

        // Starts empty so that a missing folder falls through to the "no video" branch below. So does
        // an unreadable one, whose list() is null.
        String[] fileNames = new String[0];
        File filesOfFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "DownloadAll" + File.separator );
        if (filesOfFolder.isDirectory()) {
            fileNames = filesOfFolder.list();
        }
        if (fileNames != null && fileNames.length != 0) {
            for (int i=0; i<fileNames.length; i++){
                String path = Environment.getExternalStorageDirectory() + File.separator + "DownloadAll" + File.separator;
                // MINI_KIND requests a small thumbnail. For a file that cannot be decoded,
                // createVideoThumbnail may return null, and the row then gets a null bitmap.
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path + fileNames[i], MediaStore.Images.Thumbnails.MINI_KIND);
                // Built from the full path, which a tap opens, the thumbnail, and the bare file
                // name, which the row shows as its text.
                LocalVideoClass video = new LocalVideoClass(path + fileNames[i], thumbnail, fileNames[i]);
                Log.e("Video:" + i + " File name", fileNames[i]);
                arrayList.add(video);
                // The adapter wraps the same arrayList that keeps growing, so after the final pass
                // the list view shows every file.
                CustomListAdapter adapter = new CustomListAdapter(mContext, R.layout.custom_list_layout, arrayList);
                lv.setAdapter(adapter);
            }}
        else {
            // If the folder is empty, missing or unreadable, the list is hidden and the "no video"
            // text is shown.
            txt_novideo.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        }
        // Both listeners are attached whichever branch ran, so refresh still works when the folder
        // was empty at first.
        ListListener();
        ClickRefresh();
        return rootView;
    }

    public void ListListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The item at the tapped position is the LocalVideoClass that the scan added at
                // that index.
                LocalVideoClass video = (LocalVideoClass) parent.getItemAtPosition(position);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A bare path matches no player, and a file:// uri may not leave the app, so the
                // player is granted a content:// uri of the file from FileProvider.
                Uri data = FileProvider.getUriForFile(mContext, "com.alvenex.hdvideo.fileprovider", new File(video.getUrl()));
                // Without the read grant, the receiving player could not open the content uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The MIME type is video/mp4 for every entry, whatever the file's extension.
                intent.setDataAndType(data, "video/mp4");
                startActivity(intent);
            }
        });
    }

    public void ClickRefresh() {
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is shown before the scan and dismissed after either branch below.
                mContext.setUpLoadingDialog();

                arrayList = new ArrayList<LocalVideoClass>();
                // Resolves listvideos in the activity's whole view tree rather than in this
                // fragment's root view.
                lv = (ListView) mContext.findViewById(R.id.listvideos);

                String[] fileNames = new String[0];
                File filesOfFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "DownloadAll" + File.separator );
                if (filesOfFolder.isDirectory()) {
                    fileNames = filesOfFolder.list();
                }
                if (fileNames != null && fileNames.length != 0) {
                    // Unlike onCreateView, this branch also restores the list and hides the text,
                    // because an earlier scan may have swapped them.
                    txt_novideo.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    for (int i=0; i<fileNames.length; i++){
                        String path = Environment.getExternalStorageDirectory() + File.separator + "DownloadAll" + File.separator;
                        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path + fileNames[i], MediaStore.Images.Thumbnails.MINI_KIND);
                        LocalVideoClass video = new LocalVideoClass(path + fileNames[i], thumbnail, fileNames[i]);
                        Log.e("Video:" + i + " File name", fileNames[i]);
                        arrayList.add(video);
                        CustomListAdapter adapter = new CustomListAdapter(mContext, R.layout.custom_list_layout, arrayList);
                        lv.setAdapter(adapter);
                    }}
                else {
                    txt_novideo.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                }
                mContext.setUpDismissLoading();
            }
        });
    }

}
