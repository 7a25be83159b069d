/*
 * Records a video with the system camera app and copies it into the app's private files directory
 * under a name the user types. The Add button launches an ACTION_VIDEO_CAPTURE intent, and
 * onActivityResult stores the returned content Uri in the uri field. The Done handler resolves
 * that Uri to a file path through the media store, copies the file with copyFile, deletes the
 * media store entry and finishes. Until a capture has set uri, Done only shows a prompt.
 */
package com.jalbedor.camcorderlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AddVideoActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code passed to startActivityForResult; onActivityResult does not check it, and this
	 * is the only request the activity makes.
	 */
	static final int REQUEST_VIDEO_CAPTURED = 1;
	
	private Uri uri = null;
	private Intent intent = null;
	private Button addNewVideo;
	private File destination;
	private Button done;
	AlertDialog.Builder alertbox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_video);
        
        addNewVideo = (Button)findViewById(R.id.addNewVideo);
        addNewVideo.setOnClickListener(this);
        
        done = (Button)findViewById(R.id.done);
        done.setOnClickListener(this);
        
        alertbox = new AlertDialog.Builder(this);
        alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface arg0, int arg1) { }
        });       
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both RESULT_OK and RESULT_FIRST_USER count as success. On any other code, such as a
        // cancel, uri keeps whatever an earlier capture set, so Done may still use that older
        // recording.
        if (resultCode == Activity.RESULT_FIRST_USER || resultCode == Activity.RESULT_OK) {
        	uri = data.getData();
        	Log.d("Kiddo", "Video recorded: "+uri.toString());
        } else {
        	Log.e("Kiddo", "Video could not be recorded. Error: "+resultCode);
        }
    }
    
	
	public void onClick(View v) {
		
		if(v.getId()==R.id.addNewVideo){
			Toast.makeText(this, "Starting recorder", Toast.LENGTH_SHORT).show();
			intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);            			
            startActivityForResult(intent, REQUEST_VIDEO_CAPTURED);
		}else if(v.getId()==R.id.done){
			if(uri!=null){
				
				/* Get actual uri */
				String actualUri = null;
				try {
					// Exceptions other than IllegalArgumentException from the cursor lookup land
					// here, leaving actualUri null so the check below stops with a failure toast.
					actualUri = getRealPathFromURI(uri.toString());
				}catch (Exception ex) {
	    			Log.d("Kiddo","Error getting actual path from the Uri");
	    		}
				if (actualUri == null) {
					Toast.makeText(this, "Video could not be added.", Toast.LENGTH_SHORT).show();
					return;
				}
				
	    		EditText mEdit = (EditText)findViewById(R.id.newVideoName);
	    		File _path = this.getFilesDir();

	    		File source = new File(actualUri);	    		
	    		// The file name is the raw EditText text. If a file of that name already exists,
	    		// createNewFile leaves it in place and copyFile's FileOutputStream truncates it,
	    		// so the old video is replaced.
	    		destination = new File(_path, mEdit.getText().toString());
		
	    		try {
					destination.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    		
		    	if (!copyFile(source, destination)) {
		    		Toast.makeText(this, "Video could not be added.", Toast.LENGTH_SHORT).show();
		    		return;
		    	}
		    	Toast.makeText(this, "Video added successfully", Toast.LENGTH_SHORT).show();
		    	
		    	/* Delete the entry from Media Store Content Provider */
		    	try {		    		
		    		// The media store entry is removed only after the private copy has succeeded.
		    		getContentResolver().delete(uri, null, null);
		    		Log.d("Kiddo", "Entry deleted successfully from content provider");
		    	}catch (Exception ex) {
	    			Log.d("Kiddo","Error deleting the entry from content provider");
	    		}
		    	
		    	// Returning to MainActivity triggers its onResume, which rescans the files
		    	// directory and shows the new video.
		    	finish();
			}else {
				Toast.makeText(this, "Please record a video before submitting.", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * Queries the DATA column of the given content Uri and returns the first row's value, which
	 * for media store entries is a file path. Only IllegalArgumentException is caught here; any
	 * other failure, such as an empty cursor making getString throw, propagates to the caller.
	 */
	public String getRealPathFromURI(String contentUri) {

	     String res=" " ;
		String [] proj={MediaStore.Images.Media.DATA};
	     try{
	        Log.d("First",  proj[0]);
	        Cursor cursor = managedQuery(Uri.parse(contentUri),
	                        proj, // Which columns to return
	                        null,       // WHERE clause; which rows to return (all rows)
	                        null,       // WHERE clause selection arguments (none)
	                        null); // Order-by clause (ascending by name)
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        res = cursor.getString(column_index);

	     } catch (IllegalArgumentException e)            {
	        e.printStackTrace();
	        // If the column lookup throws IllegalArgumentException, no path is returned.
	        res = null;
	     }
	     return(res);

	 }
	
	/**
	 * Copies srcFile into dstFile in 1024-byte chunks and returns true only when the loop and both
	 * closes finish without an exception. Any failure, including a missing source, is printed and
	 * yields false, and the finally block closes whichever streams were opened.
	 */
	public boolean copyFile(File srcFile, File dstFile)
   {
	   boolean flag = false;
	   FileInputStream in = null;
	   FileOutputStream out = null;
       try
       {
           in = new FileInputStream(srcFile);
           
           try
           {

               if(!dstFile.exists())
               {
                   dstFile.createNewFile();
               }
               out = new FileOutputStream(dstFile.getAbsolutePath());

           } catch (FileNotFoundException e)
           {
               // If the output cannot be opened, out stays null and the first use of out throws,
               // which the outer catch reports as false.
               e.printStackTrace();
           }


           byte[] buf = new byte[1024];                
           int len;   
           while((len = in.read(buf)) > 0)
           {
               out.write(buf, 0, len);       
           }
           in.close();       
           out.close();     
           flag=true;

       } catch (Exception e)
       {
           e.printStackTrace();
       } finally
       {
           try
           {
               if (in != null) in.close();
               if (out != null) out.close();
           } catch (IOException e)
           {
               e.printStackTrace();
           }
       }
       return flag;
   } 
}
