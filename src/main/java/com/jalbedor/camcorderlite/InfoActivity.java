/*
 * Shows the static About screen. It loads a banner ad into the layout's AdView and fills seven
 * TextViews with fixed explanatory and contact text.
 */
package com.jalbedor.camcorderlite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class InfoActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		
		AdView adview = (AdView)this.findViewById(R.id.adView);
		AdRequest re = new AdRequest();
		// The request is marked as a test request, the same setup MainActivity uses for its
		// banner.
		re.setTesting(true);
		adview.loadAd(re);
		
		// Only text2 through text8 are set here; any other text on this screen comes from the info
		// layout.
		TextView t2 = (TextView)findViewById(R.id.text2);
		t2.setText(" on the Home page to begin recording secure videos");
		
		TextView t3 = (TextView)findViewById(R.id.text3);
		t3.setText("Videos recorded this way will only be accessible through the Sample Recorder app. These videos will not appear in your File Directory or Video Galley.");
		
		TextView t4 = (TextView)findViewById(R.id.text4);
		t4.setText("Uninstalling this app removes all videos recorded with it.");
		
		TextView t5 = (TextView)findViewById(R.id.text5);
		t5.setText("For enquires, please contact: ");
		
		TextView t6 = (TextView)findViewById(R.id.text6);
		t6.setText(" support@samplelabs.example");

		TextView t7 = (TextView)findViewById(R.id.text7);
		t7.setText("Powered by Sample Labs - ");
		
		TextView t8 = (TextView)findViewById(R.id.text8);
		t8.setText(" http://www.samplelabs.example");
	}
}
