/*
 * Checks the home screen's grid of videos, which are the files in the app's private files
 * directory, against what the user can do with them. Before each test, two small files, "beach"
 * and "party", are written. launch then starts whatever activity the manifest's launcher intent
 * names, so the tests also cover that the launcher points at MainActivity. The helpers encode the
 * cell layout the tests rely on: a cell's child 1 is the delete badge, and its child 0 holds the
 * name TextView at index 2. The tests cover delete mode with its confirm dialog, view recycling,
 * tapping to play and the info screen.
 */
package com.jalbedor.camcorderlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Application context shared by setup and assertions; its files directory is where the videos
     * live.
     */
    private Context context;

    @Before
    public void writeTwoVideos() throws IOException {
        context = RuntimeEnvironment.getApplication();
        for (String name : new String[] {"beach", "party"}) {
            // Each file's content is its own name's bytes; only the file's existence matters to
            // the tests.
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
                out.write(name.getBytes());
            }
        }
    }

    /** Starts the activity that the manifest's launcher intent names, as the host does. */
    private Activity launch() throws ClassNotFoundException {
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity declared in the manifest,
        // rather than naming MainActivity directly.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // Builds the activity with the launcher intent, so it receives the same intent the host
        // would send.
        return Robolectric.buildActivity(activity, launcher).setup().get();
    }

    private GridView grid(Activity home) {
        // Runs queued main-looper work first, so layout and posted updates are done before
        // children are counted or read.
        shadowOf(Looper.getMainLooper()).idle();
        return (GridView) home.findViewById(R.id.gridview);
    }

    private String name(View cell) {
        // Walks cell, then child 0, then child 2, the TextView showing the video's name.
        return ((TextView) ((ViewGroup) ((ViewGroup) cell).getChildAt(0)).getChildAt(2)).getText().toString();
    }

    @Test
    public void launcherStartsHomeWithACellPerVideo() throws Exception {
        Activity home = launch();

        assertTrue(home instanceof MainActivity);
        assertEquals(2, grid(home).getChildCount());
    }

    @Test
    public void deleteModeAsksThenDeletesOnYesOnly() throws Exception {
        Activity home = launch();
        View deleteBadge = ((ViewGroup) grid(home).getChildAt(0)).getChildAt(1);
        // Outside delete mode the badge is hidden.
        assertEquals(View.GONE, deleteBadge.getVisibility());

        home.findViewById(R.id.button_edit).performClick();
        // The cell is read again after the mode switch, because the grid may rebuild its children;
        // the test takes the name from the cell and assumes no file order.
        View cell = grid(home).getChildAt(0);
        String name = name(cell);
        deleteBadge = ((ViewGroup) cell).getChildAt(1);
        assertEquals(View.VISIBLE, deleteBadge.getVisibility());

        deleteBadge.performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Delete this video?", shadowOf(ask).getMessage().toString());
        // Pressing No must keep the file on disk.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(context.getFilesDir(), name).exists());

        deleteBadge.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(context.getFilesDir(), name).exists());
        // The toast quotes the deleted file's name, for example Video "beach" Deleted.
        assertEquals("Video \"" + name + "\" Deleted", ShadowToast.getTextOfLatestToast());
        // One cell remains, and its badge is still visible: delete mode survives the refresh.
        assertEquals(1, grid(home).getChildCount());
        deleteBadge = ((ViewGroup) grid(home).getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, deleteBadge.getVisibility());

        deleteBadge.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Checks the adapter's count rather than laid-out children, because with no rows left
        // there is no cell to inspect.
        assertEquals(0, grid(home).getCount());
        assertEquals(0, context.getFilesDir().list().length);
    }

    @Test
    public void aRecycledCellShowsAndDeletesItsOwnVideo() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.button_edit).performClick();
        MainActivity.ImageAdapter adapter = (MainActivity.ImageAdapter) grid(home).getAdapter();
        // getItemInfo lists the names in grid order, so index 1 is the second cell's video.
        String second = adapter.getItemInfo().get(1);

        // The view built for position 0 is passed back as convertView for position 1, as a
        // scrolling grid does; the cell must then show and delete position 1's video.
        View recycled = adapter.getView(1, adapter.getView(0, null, grid(home)), grid(home));
        assertEquals(second, name(recycled));
        ((ViewGroup) recycled).getChildAt(1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(context.getFilesDir(), second).exists());
        // The first video survives, which shows the badge's click was rebound to position 1 and
        // not kept from position 0.
        assertTrue(new File(context.getFilesDir(), adapter.getItemInfo().get(0)).exists());
    }

    @Test
    public void tappingACellPlaysItsFileOrToastsWhenItIsGone() throws Exception {
        Activity home = launch();
        GridView grid = grid(home);
        File first = new File(context.getFilesDir(), name(grid.getChildAt(0)));

        // Simulates a tap on position 0 with item id 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the file's absolute path under the extra "path".
        assertEquals(first.getAbsolutePath(), play.getStringExtra("path"));

        // The file is removed after the grid was built, so the cell still lists it; the tap must
        // check that the file exists when it happens.
        first.delete();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // A missing file must start no activity at all.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("No such video found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoButtonOpensTheHelpTexts() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.button_info).performClick();
        Intent info = shadowOf(home).getNextStartedActivity();

        // Builds InfoActivity from the captured intent, so the screen under test is the one the
        // button actually requested.
        Activity screen = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(((TextView) screen.findViewById(R.id.text3)).getText().toString().contains("Sample Recorder"));
        // The exact string is compared, leading space included.
        assertEquals(" http://www.samplelabs.example", ((TextView) screen.findViewById(R.id.text8)).getText().toString());
    }
}
