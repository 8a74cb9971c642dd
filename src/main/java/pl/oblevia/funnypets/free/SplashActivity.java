/*
 * Start-up screen that shows a background from the app's assets chosen for the screen size. It
 * then checks that every file in Consts.filesToDownload is in private storage. If any is missing,
 * it starts a DownloadTask connected to itself, which calls back downloadProgress,
 * downloadFinished and downloadError. Once all files are present it moves on to the menu after a
 * one-second pause.
 */
package pl.oblevia.funnypets.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity {
	
	private RelativeLayout rlSplashActivity;
	private TextView txvDownloadProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		rlSplashActivity = (RelativeLayout) findViewById(R.id.rlSplashActivity);
		txvDownloadProgress = (TextView) findViewById(R.id.txvDownloadProgress);
		txvDownloadProgress.setText("");
		
		//Get display dimensions and set folder name
		String resFolder = Consts.getResFolder(this);
		
		// Bundled background for the screen, such as start/start_480x800.jpg for the fallback
		// folder; a missing asset makes prepareBitmap throw and the default background stays.
		String bckName = "start/start_" + resFolder + ".jpg";
		Log.e("Background:", bckName);
		
		try {
			Bitmap bmp = prepareBitmap(bckName);
			rlSplashActivity.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		downloadImage();
	}
	
	private void downloadImage(){
		
		String resFolder = Consts.getResFolder(this);
		
		ImageManager imageManager = new ImageManager(this);
		try {
			// allImagesOnDevice also fills the manager's lists of missing files, which
			// downloadImagesByTask then hands to the task, so it must run first.
			if(!imageManager.allImagesOnDevice(resFolder)){
				//download images by task
				imageManager.downloadImagesByTask(this);	
			}
			else
			{
				showMenuScreen();
			}
		} catch (Exception e) {
			// A failure while checking or starting the download shows a toast and leaves the user
			// on this screen.
			Context context = getApplicationContext();
			CharSequence text = getString(R.string.internet_connection_problem);
			int duration = Toast.LENGTH_LONG; 
			
			Toast t = Toast.makeText(context, text, duration);
			t.show();
		}
	}

	public void downloadProgress(Integer progress) {
		txvDownloadProgress.setText(progress + "%");
	}

	public void downloadError(String errorMessage) {
		txvDownloadProgress.setText("");
		
	}

	public void downloadFinished(Boolean taskResult) {
		
		String resultInfo = "";
		if(taskResult)
		{
			resultInfo = "Downloading finished successfully";
		}
		else
		{
			resultInfo = "Download problem";
		}
		
		Toast.makeText(this, resultInfo, Toast.LENGTH_LONG).show();
		
		txvDownloadProgress.setText("");
		
		// After a failed download the screen stays open with no retry; files that were written in
		// full are kept for the next start.
		if(taskResult)
		{
			showMenuScreen();
		}
	}
	
	private Bitmap prepareBitmap(String filePath) throws IOException{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		InputStream inputStream = getAssets().open(filePath);
		
		Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, opt);
		inputStream.close();
		
		return bmp;
	}
	
	private void showMenuScreen(){
		Handler handler = new Handler(); 
	    // Waits 1000 ms, then opens the menu and finishes this activity so Back does not return
	    // here.
	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	        	 Intent menuIntent = new Intent(SplashActivity.this, MenuActitivity.class);
	 		    startActivity(menuIntent);
	 		    SplashActivity.this.finish();
	         } 
	    }, 1000); 
	}
}
