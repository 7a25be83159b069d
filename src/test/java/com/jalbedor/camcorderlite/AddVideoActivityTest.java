/*
 * Drives AddVideoActivity under Robolectric, with a fake media-store provider registered under the
 * "media" authority that answers a content row with a file path. recordAndName runs the whole flow
 * in a fixed order: set up the activity, register the provider, reset its static fields, tap
 * record, return a camera result, type a name and tap done. Each test then checks only the
 * outcome. The provider's two static fields carry state between the helper and the assertions:
 * recording feeds the query, and deleted records which row the activity removed. On success the
 * bytes land in the app's files directory under the typed name and the store row is deleted; on
 * failure both stay untouched and the activity stays open.
 */
package com.jalbedor.camcorderlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddVideoActivityTest {

    /** Plays the device's media store: one recording, whose file the test wrote. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Path that query returns; when null, query returns an empty cursor, which models a store
         * row with no file behind it.
         */
        static File recording;
        /**
         * Uri passed to the latest delete call; null means no delete has happened since the last
         * reset.
         */
        static Uri deleted;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and order: every query gets a one-column DATA
         * cursor, with one row when recording is set and none otherwise.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Video.Media.DATA});
            if (recording != null) cursor.addRow(new Object[] {recording.getAbsolutePath()});
            return cursor;
        }
        /**
         * Reports one row deleted but removes no file, so the recording stays in the cache
         * directory.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { deleted = uri; return 1; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Row the fake camera hands back; the success test expects exactly this Uri to be deleted.
     */
    private final Uri row = Uri.parse("content://media/external/video/media/7");

    private AddVideoActivity recordAndName(File recording, String name) {
        AddVideoActivity add = Robolectric.buildActivity(AddVideoActivity.class).setup().get();
        // Registered before the camera result is delivered, so the provider is in place by the
        // time the activity can query the row.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.recording = recording;
        // The fields are static and outlive each call, so the previous flow's delete is cleared
        // and each call is judged on its own.
        MediaStoreProvider.deleted = null;
        add.findViewById(R.id.addNewVideo).performClick();
        assertEquals("Starting recorder", ShadowToast.getTextOfLatestToast());
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // Delivers RESULT_OK with data pointing at row, as a camera app would after recording.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(row));
        ((EditText) add.findViewById(R.id.newVideoName)).setText(name);
        add.findViewById(R.id.done).performClick();
        return add;
    }

    @Test
    public void recordingIsCopiedUnderTheTypedNameAndLeavesTheMediaStore() throws Exception {
        // 2500 bytes of a repeating 0..255 pattern (the cast wraps i=256 to 0), so a copy that
        // lost, reordered or repeated bytes would fail the array comparison.
        byte[] recorded = new byte[2500];
        for (int i = 0; i < recorded.length; i++) recorded[i] = (byte) i;
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "VID_0001.mp4");
        Files.write(recording.toPath(), recorded);

        AddVideoActivity add = recordAndName(recording, "birthday");

        // The copy's file name is exactly the typed text, with no extension added.
        assertArrayEquals(recorded, Files.readAllBytes(new File(add.getFilesDir(), "birthday").toPath()));
        assertEquals(row, MediaStoreProvider.deleted);
        assertEquals("Video added successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }

    @Test
    public void aRecordingThatCannotBeCopiedStaysInTheMediaStore() throws Exception {
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "VID_0002.mp4");
        Files.write(recording.toPath(), new byte[] {1, 2, 3});
        // First case: a readable recording but an empty name. Second case: a name, but the store
        // row has no path.
        assertKeptForAnotherTry(recordAndName(recording, ""));
        assertKeptForAnotherTry(recordAndName(null, "party"));
    }

    private void assertKeptForAnotherTry(AddVideoActivity add) {
        assertEquals("Video could not be added.", ShadowToast.getTextOfLatestToast());
        assertNull(MediaStoreProvider.deleted);
        assertFalse(add.isFinishing());
        // An empty files directory shows that nothing was written, not even a partial copy.
        assertEquals(0, add.getFilesDir().list().length);
    }

    @Test
    public void doneBeforeARecordingOnlyHints() {
        // No camera result is ever delivered here, so the provider is not registered.
        AddVideoActivity add = Robolectric.buildActivity(AddVideoActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.newVideoName)).setText("birthday");

        add.findViewById(R.id.done).performClick();

        assertEquals("Please record a video before submitting.", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(0, add.getFilesDir().list().length);
    }
}
