package com.jalbedor.camcorderlite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays the file named by the "path" extra on a SurfaceView. Playback waits until the player is
 * prepared and the video size is known.
 */
public class VideoPlayerActivity extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	int _videoWidth, _videoHeight;
	MediaPlayer _mediaPlayer = null;
	Boolean _videoReadyToBePlayed = false;
	Boolean _videoSizeKnown = false;
	
	// Boolean to set the area of SurfaceView to be taken into account
	Boolean _bSurfaceWidthSmaller = false;
	
	// SurfaceHolder as a callback for SurfaceView notifications
	SurfaceHolder _holder;   
	
	// Definition of the Activity's SurfaceView
	SurfaceView _surfaceView;
	
	
	int _surfaceHeight, _surfaceWidth;
	
	// Stream behind the descriptor that getVideoFileDescriptor returns; closed once the player has it.
	FileInputStream _videoStream;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediaplayer);
        
        AdView adview = (AdView)this.findViewById(R.id.adView);
		AdRequest re = new AdRequest();
		re.setTesting(true);
		adview.loadAd(re);
        
		_surfaceView = (SurfaceView)findViewById(R.id.VideoView);
   
        // Get SurfaceView's SurfaceHolder and register callback
        _holder = _surfaceView.getHolder();
        _holder.addCallback(this);
        // Needed on older Android versions for MediaPlayer to draw into this surface. Newer
        // versions ignore it.
        _holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);        
    }
    
    public void onPrepared(MediaPlayer mp) {
		Log.v("Kiddo", "onPrepared()");
		
		/* Source size needs to be known prior to starting playback.
		 * Check if it is known, and start playback.
		 */
		_videoReadyToBePlayed = true;
		// onPrepared and onVideoSizeChanged can arrive in either order. Each one checks both
		// flags, so whichever comes second starts playback.
		if (_videoReadyToBePlayed && _videoSizeKnown)
			startVideoPlayback();
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
		
		Rect surfaceRect = surfaceholder.getSurfaceFrame();
		int surfaceHeight = surfaceRect.height();
		int surfaceWidth = surfaceRect.width();
		Log.d("Kiddo","SurfaceChanged: Size("+surfaceWidth+","+surfaceHeight+")");
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.d("Kiddo","surfaceDestroyed...");
		// The player drew into this surface. surfaceCreated makes a new one when it comes back.
		if(_mediaPlayer!=null){
			_mediaPlayer.release();
			_mediaPlayer = null;
		}
		_videoReadyToBePlayed = false;
		_videoSizeKnown = false;
	}

	public void surfaceCreated(SurfaceHolder surfaceholder) {
		Log.d("Kiddo","Surface Created...");		
		Rect surfaceRect = surfaceholder.getSurfaceFrame();
		_surfaceHeight = surfaceRect.height();
		_surfaceWidth = surfaceRect.width();		
		
		
		Log.d("Kiddo","SurfaceCreated: Size("+_surfaceWidth+","+_surfaceHeight+")");		
		// A square surface counts as width-smaller.
		if (_surfaceHeight < _surfaceWidth) {
			_bSurfaceWidthSmaller = false;
		}else {
			_bSurfaceWidthSmaller = true;
		}

		// Created here rather than in onCreate because setDisplay needs the surface, which exists
		// only now.
		_mediaPlayer = new MediaPlayer();
		_mediaPlayer.setOnPreparedListener(this);
		_mediaPlayer.setOnVideoSizeChangedListener(this);
		
		try {
			FileDescriptor fd = getVideoFileDescriptor(this);			
			Log.i("Kiddo", "FD is : "+fd.toString());

			_mediaPlayer.setScreenOnWhilePlaying(true);
			_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			_mediaPlayer.setDataSource (fd);
			_videoStream.close();
			_mediaPlayer.setDisplay (surfaceholder);
			// Runs asynchronously, and onPrepared fires when ready. Any failure above is only
			// logged, and playback never starts.
			_mediaPlayer.prepareAsync();
		}
		catch (Exception e) {
			Log.i("Kiddo", e.getMessage());
		}
	}	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(_mediaPlayer!=null){
			_mediaPlayer.release();
			_mediaPlayer = null;
		}
	}
	
	public FileDescriptor getVideoFileDescriptor(Context context){
		Log.i("Kiddo","Returning FileDescriptor");
		File tempFile = null;
		try {
	        File file = new File(getIntent().getExtras().getString("path"));
	        String fileName = file.getName();
	        // Only the file name is kept and resolved against the app's files directory, so the
	        // path must point to a file directly inside it.
	        tempFile = context.getFileStreamPath(fileName).getAbsoluteFile();

		} catch (Exception e1) {
			e1.printStackTrace();
			Log.d("Kiddo", e1.getMessage());
		}
		
		FileDescriptor fd;
		try {
			// The stream is kept open until the player has taken the descriptor in setDataSource,
			// which keeps its own copy, so surfaceCreated then closes it.
			FileInputStream fis = new FileInputStream(tempFile);
			_videoStream = fis;
			Log.i("Kiddo","FD in getVideoFileDescriptor is : "+fis.getFD().toString());
			fd = fis.getFD();			
		} catch (IOException e) {
			Log.e("Kiddo","Bad Bad Times, Failed to get File Descriptor");
			// A null result makes surfaceCreated fall into its catch block.
			fd = null;
		}
		
		return fd;
	}
	
	public void onVideoSizeChanged(MediaPlayer mediaplayer, int width, int height) {
		
		// A zero size means there is no video or the size is not yet determined. It must not mark
		// the size as known.
		if (width == 0 || height == 0) {
			Log.e("Kiddo", "invalid video width("+width+") or height("+height+")");
			return;
		}
		
		Log.d("Kiddo", "Video size("+width+", "+height+")");
		
		_videoSizeKnown = true;
		_videoWidth = width;
		_videoHeight = height;
		if (_videoReadyToBePlayed && _videoSizeKnown)
			startVideoPlayback();		
	}
	
	private void startVideoPlayback() {
		_mediaPlayer.start();
	}
}
