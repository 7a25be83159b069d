/*
 * Calls VideoPlayerActivity's surface callbacks by hand, backed by Robolectric's
 * ShadowMediaPlayer, to check when playback starts and when the player is released. Idling the
 * main looper lets the asynchronous prepare finish. Playback must wait for both preparation and a
 * non-zero video size. surfaceDestroyed and activity teardown must each end the current player,
 * and a new surfaceCreated builds a fresh one.
 */
package com.jalbedor.camcorderlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void playbackStartsOncePreparedAndSizedAndTheScreenReleasesThePlayer() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "beach");
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        // Every source is reported as 5000 ms long with no preparation delay, so prepare can
        // complete once the looper idles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(
                VideoPlayerActivity.class, new Intent().putExtra("path", video.getAbsolutePath())).setup();
        VideoPlayerActivity player = controller.get();

        // A holder with a 320x240 frame, so any sizing the activity derives from the frame has
        // non-zero dimensions.
        ShadowSurfaceView.FakeSurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 320, 240); }
        };
        // Called directly rather than through a real SurfaceView, so the test controls when the
        // surface exists.
        player.surfaceCreated(surface);
        MediaPlayer mediaPlayer = player._mediaPlayer;
        shadowOf(Looper.getMainLooper()).idle();
        // Prepared but not playing: preparation alone must not start playback.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(mediaPlayer).getState());
        assertFalse(mediaPlayer.isPlaying());

        // The listener is read from MediaPlayer's private field, because the class offers no
        // getter for it.
        MediaPlayer.OnVideoSizeChangedListener sizeListener =
                ReflectionHelpers.getField(mediaPlayer, "mOnVideoSizeChangedListener");
        // A 0x0 size, reported before the dimensions are known, must not start playback.
        sizeListener.onVideoSizeChanged(mediaPlayer, 0, 0);
        assertFalse(mediaPlayer.isPlaying());
        sizeListener.onVideoSizeChanged(mediaPlayer, 640, 480);
        assertTrue(mediaPlayer.isPlaying());

        // Leaving the app destroys the surface, and coming back creates it again.
        player.surfaceDestroyed(surface);
        // END is the shadow's state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
        player.surfaceCreated(surface);
        // The activity built a new player, so the reference is refreshed; the old one stays
        // released.
        mediaPlayer = player._mediaPlayer;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(mediaPlayer).getState());

        // Ending the activity's lifecycle while the surface still exists must release the second
        // player as well.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
    }
}
