/*
 * Writes small files into the DownloadAll folder under external storage, either before the
 * activity starts or before its refresh button is clicked. It then reads the list's rows back
 * through rowNames and checks the intent that a row tap starts. The second test expects no folder
 * at its start, so it depends on each test getting its own fresh storage.
 */
package com.alvenex.hdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Download tab lists DownloadAll, refreshes it and plays a tapped file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTabTest {

    /**
     * Resolved once per test instance, since JUnit creates a new instance for each test method.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "DownloadAll");

    @Test
    public void filesInTheFolderShowAsRows() throws IOException {
        write("a.mp4");
        write("b.mp4");
        // setup() runs create, start and resume, so the listing is built with both files already
        // on disk.
        MainActivityFillss activity = Robolectric.buildActivity(MainActivityFillss.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.TextID).getVisibility());
        assertEquals("a.mp4 b.mp4", rowNames(activity));
    }

    @Test
    public void refreshListsANewFileAndATapPlaysIt() throws IOException {
        MainActivityFillss activity = Robolectric.buildActivity(MainActivityFillss.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listvideos);
        // No folder yet: the list is hidden and the "no video" text shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.TextID).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        write("new.mp4");
        // The click may post its work to the main looper, and idling it runs that work before the
        // checks.
        activity.findViewById(R.id.refresh_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.TextID).getVisibility());
        assertEquals("new.mp4", rowNames(activity));

        // Position 0 is the only row, since the folder holds just new.mp4.
        shadowOf(list).performItemClick(0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        // The player is granted a content uri that reads the tapped file.
        assertEquals("content", play.getData().getScheme());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the granted uri proves it resolves to the tapped file: its display name and
        // size must match the file on disk.
        Cursor file = activity.getContentResolver().query(play.getData(), null, null, null, null);
        assertTrue(file.moveToFirst());
        assertEquals("new.mp4", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(new File(folder, "new.mp4").length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        file.close();
    }

    private void write(String name) throws IOException {
        folder.mkdirs();
        // Each file's content is its own name, so its length is known and nonzero for the size
        // check.
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        out.write(name.getBytes("UTF-8"));
        out.close();
    }

    /** The names that the list's rows show, sorted, separated by spaces. */
    private static String rowNames(MainActivityFillss activity) {
        // Runs pending main-looper work so the adapter has laid out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.listvideos);
        assertEquals(View.VISIBLE, list.getVisibility());
        // A TreeSet sorts the names and drops duplicates, so rows in any order give the same
        // string, for example "a.mp4 b.mp4".
        TreeSet<String> names = new TreeSet<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.namevideoID)).getText().toString());
        }
        return TextUtils.join(" ", names);
    }
}
