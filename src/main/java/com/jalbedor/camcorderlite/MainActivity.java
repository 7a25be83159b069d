/*
 * Shows the app's stored videos as a grid and routes to recording, playback and the About screen.
 * Each onResume and each Edit press builds a fresh ImageAdapter from the files directory listing.
 * The adapter's name list is shared with the item click listener, so a grid position maps to a
 * file name for playback in VideoPlayerActivity. Edit flips mToggleDeleteButton, which decides
 * whether every cell shows a delete icon; confirming a delete removes the file and calls onResume
 * to rebuild the grid.
 */
package com.jalbedor.camcorderlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener {
    
	private GridView mGridView;
	/**
	 * True while the grid is in delete mode. It lives only in this instance, starts false in
	 * onCreate, and is passed to every adapter rebuild.
	 */
	private boolean mToggleDeleteButton;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_selector);

        AdView adview = (AdView)this.findViewById(R.id.adView);
		AdRequest re = new AdRequest();
		re.setTesting(true);
		adview.loadAd(re);        
        
        mGridView = (GridView)findViewById(R.id.gridview);        
        ImageButton mButtonAdd = (ImageButton)findViewById(R.id.button_add);
        mButtonAdd.setOnClickListener(this);

        ImageButton mButtonEdit = (ImageButton)findViewById(R.id.button_edit);
        mButtonEdit.setOnClickListener(this);
        
        ImageButton mButtonInfo = (ImageButton)findViewById(R.id.button_info);
        mButtonInfo.setOnClickListener(this);
        
        mToggleDeleteButton = false;
    }
    
    /**
     * Rebuilds the grid from scratch on each call, so it picks up files added or deleted since the
     * last build; showDeleteIcon is fixed into the new adapter's cells.
     */
    private void checkForAvailableVideos(boolean showDeleteIcon) {
    
    	// The font is loaded from assets on every rebuild and handed to the adapter, which stores
    	// it.
    	Typeface _font = Typeface.createFromAsset(getAssets(), "sketch_block.ttf");
    	/* Create Gridview with available media */
		int _fileCount = getFilesDir().list().length;
		
		// Child views are cleared first. With no files, the old adapter is removed.
		mGridView.removeAllViewsInLayout();
		
		if (_fileCount > 0) {
			
			ImageAdapter adapterObject = new ImageAdapter(this, _font, showDeleteIcon);
			mGridView.setAdapter(adapterObject);
			mGridView.setScrollbarFadingEnabled(true);
			
			// The listener uses this same list, so a tapped position indexes the name the adapter
			// showed there; for example, position 2 plays the third name from listFiles.
			final ArrayList<String> iconNameList = adapterObject.getItemInfo();
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					
					// Existence is checked again at tap time, because the file may have been
					// removed since the grid was built. VideoPlayerActivity reads the "path" extra
					// set below.
					File fileToBePlayed = new File(getFilesDir().getAbsolutePath()+"/"+iconNameList.get(position));
			        
					if (fileToBePlayed.exists()) {					
						// Start video playback
						Intent intent = new Intent(MainActivity.this, VideoPlayerActivity.class);
						intent.putExtra("path", fileToBePlayed.getAbsolutePath());
						startActivity(intent);					
					}else {
						Toast.makeText(MainActivity.this, "No such video found.", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			mGridView.setAdapter(null);
		}			
    }
    @Override
	protected void onResume() {
		super.onResume();
		// The rescan runs on every resume, including the first start and the return from
		// AddVideoActivity. It also runs when the adapter's delete dialog calls onResume directly.
		checkForAvailableVideos(mToggleDeleteButton);
	}

	public void onClick(View v) {
		int viewId = v.getId();
		switch(viewId) {
			case R.id.button_add:
				startActivity(new Intent(this, AddVideoActivity.class));
				break;
			case R.id.button_edit:
				// Flips delete mode and rebuilds the grid at once, so every cell shows or hides
				// its delete icon.
				if (mToggleDeleteButton == true) {
					
					mToggleDeleteButton = false;
				}else {
					mToggleDeleteButton = true;
				}				
				
				checkForAvailableVideos(mToggleDeleteButton);
				break;
			case R.id.button_info:
				// This case falls through into default, which only breaks, so no further action
				// follows.
				startActivity(new Intent(this, InfoActivity.class));
			default:				
				break;
		}
	}
	
    /**
     * Builds one cell per file in the app's private files directory, as listed once in the
     * constructor. Counts and names are fixed at construction, so changes on disk show only after
     * MainActivity builds a new adapter.
     */
    public class ImageAdapter extends BaseAdapter {
        private static final String TAG = "Image Adapter";
		private Context mContext;
        private boolean showDeleteButton;
        private Typeface font;

        public ArrayList<Integer> iconList;
        public ArrayList<String> iconNameList;
        /**
         * Holds one frame resource per file; its length is the item count getCount reports to the
         * grid.
         */
        private Integer[] mThumbIds = null;

        public ImageAdapter(Context c, Typeface font, boolean showDeleteButton) {
            mContext = c;
            this.showDeleteButton = showDeleteButton;
            File _videoGallery = mContext.getFilesDir();
            
            _videoGallery.mkdirs();
			
			File list[] = _videoGallery.listFiles();
			int _filecount = list.length;       
			Log.i(TAG, "No of Files="+list.length);
			iconList = new ArrayList<Integer>(_filecount);
			iconNameList = new ArrayList<String>(_filecount);
			mThumbIds = new Integer[_filecount];
			
			for (int i=0;i<_filecount;i++){
				mThumbIds[i] = R.drawable.frame;
			}
			
			for (int k = 0; k<_filecount; k++) {
				Log.i(TAG, "k="+k+" filename is="+list[k].getName());
				iconList.add(R.drawable.icon);
				// Names keep listFiles order, which the platform does not sort, so cell order
				// follows the directory listing.
				iconNameList.add(k, list[k].getName());
			}            
            
            this.font = font;
        }

        public int getCount() {
        	return mThumbIds.length;
        }

        /**
         * getItem and getItemId both return the position itself; callers map a position to a file
         * through iconNameList.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
        
        public View getView(final int position, View convertView, final ViewGroup parent) {
        	
        	// All sizes below are in dp scaled by this density. At density 2.0, the 130 dp cell
        	// becomes 260 px square and the 70 dp play icon padding becomes 140 px.
        	float scale = mContext.getResources().getDisplayMetrics().density;
        	RelativeLayout relativeLayout;
        	
        	// A view is reused only for the position it was built for, as its name, thumbnail and
        	// delete target are fixed when it is built.
        	if (convertView == null || !Integer.valueOf(position).equals(convertView.getTag())) {
        		
        		relativeLayout = new RelativeLayout(mContext);
        	
        		RelativeLayout thumbRelativeLayout = new RelativeLayout(mContext);
        		RelativeLayout playRelativeLayout = new RelativeLayout(mContext);
        		final RelativeLayout deleteRelativeLayout = new RelativeLayout(mContext);
        		
        		ImageView thumbnail = new ImageView(mContext);
        		thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

        		/* Set dynamic image thumbnail for video */
        		try {
        			// Builds a micro thumbnail from the file. If this throws, the app icon is
        			// shown as the background instead.
        			Bitmap _bitmap = ThumbnailUtils.createVideoThumbnail(mContext.getFilesDir().getAbsolutePath()+"/"+iconNameList.get(position), MediaStore.Images.Thumbnails.MICRO_KIND);
        			thumbnail.setImageBitmap(_bitmap);
        		}catch (Exception e) {
        		
        			thumbnail.setBackgroundResource(R.drawable.icon);
        			e.printStackTrace();
        		}
        		
        		ImageView play = new ImageView(mContext);
        		play.setBackgroundResource(R.drawable.play_button);
        		
        		play.setPadding((int)(70*scale), (int)(70*scale), 0, 0);
        		play.setScaleType(ImageView.ScaleType.CENTER_CROP);
        		
        		ImageView delete = new ImageView(mContext);
        		delete.setBackgroundResource(R.drawable.delete_icon);
        		deleteRelativeLayout.addView(delete);
        		// Shifts the delete icon right by 60 dp, and the negative top padding of 8 dp
        		// pulls it upward.
        		deleteRelativeLayout.setPadding((int)(60*scale), (int)(-8*scale) , (int)(0*scale), (int)(0*scale));        		

        		deleteRelativeLayout.setClickable(true);
        		deleteRelativeLayout.setOnClickListener(new View.OnClickListener() {        			
					public void onClick(View v) {
						// show pop-up dialog with confirmation
						AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);
				        alertbox.setMessage("Delete this video?");
				        alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener(){

				            public void onClick(DialogInterface arg0, int arg1) {
				            	// position was captured when this cell was built, which is why
				            	// getView rebuilds a cell whose tag does not match its position.
				            	File file = new File(mContext.getFilesDir(), iconNameList.get(position));
				            	file.delete();
				            	Toast.makeText(mContext, "Video \""+iconNameList.get(position)+"\" Deleted", Toast.LENGTH_SHORT).show();
				            	// This is MainActivity's onResume, reached through the enclosing
				            	// instance; it rebuilds the grid so the deleted file's cell
				            	// disappears.
				            	onResume();
				            }
				        });
				        
				        alertbox.setNegativeButton("No", new DialogInterface.OnClickListener(){				        	
				            public void onClick(DialogInterface arg0, int arg1) { }
				            	
				        });
				        alertbox.show();
					}
				});
        		
        		
        		// The delete icon's visibility is decided once per cell from the mode passed to
        		// the constructor; toggling the mode works by building a new adapter.
        		if (showDeleteButton == false) {
        			deleteRelativeLayout.setVisibility(View.GONE);
        		}else {
        			deleteRelativeLayout.setVisibility(View.VISIBLE);
        		}
        		
        		TextView text = new TextView(mContext);
        		text.setTextAppearance(mContext, R.style.font_style);
        		text.setPadding((int)(0*scale), (int)(90*scale), (int)(11*scale), (int)(0*scale));
        		try {
					text.setText(iconNameList.get(position));
        		}
        		catch (Exception e) {
        			// Reached only if the name lookup throws, for example with a position beyond
        			// the list; the cell then gets a placeholder label built from the position.
        			text.setText("Fruit " + position );                                                        
        		}
        		playRelativeLayout.addView(play, (int)(50*scale), (int)(50*scale));
        		playRelativeLayout.setPadding((int)(24*scale), (int)(24*scale), (int)(24*scale), (int)(24*scale));
        		thumbRelativeLayout.addView(thumbnail, (int)(101*scale), (int)(86*scale));
        		thumbRelativeLayout.addView(playRelativeLayout);
        		        		
        		thumbRelativeLayout.addView(text);

        		relativeLayout.setPadding((int)(13*scale), (int)(11*scale), 0, 0);        		
        		relativeLayout.addView(thumbRelativeLayout);
        		relativeLayout.addView(deleteRelativeLayout);
        		
        		relativeLayout.setLayoutParams(new AbsListView.LayoutParams((int)(130*scale), (int)(130*scale)));        		
        		relativeLayout.setTag(position);
        		
        	} else {  // otherwise, use the existing object
        		relativeLayout = (RelativeLayout)convertView;

        	}
        	
        	relativeLayout.setBackgroundResource(R.drawable.frame);
            
            return relativeLayout;
        }
        
        
        public ArrayList<String> getItemInfo() {
        	return iconNameList;
        }
    }
}
