/*
 * Shows the main menu, where six buttons each open the animation screen with a fixed frame range,
 * sound file and frame time. The background comes from the downloaded menu.jpg. The six listeners
 * differ only in their extras, and their frame ranges together cover 1 to 88 with no gap or
 * overlap, matching the frame files listed in Consts. An offer wall is shown when the menu is
 * created and again each time it is paused.
 */
package pl.oblevia.funnypets.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MenuActitivity extends Activity {
	private Button btnCatGuitar;
	private Button btnCatDancer;
	private Button btnCatHawaiian;
	private Button btnBabyDancer;
	private Button btnPigPlayer;
	private Button btnPigPirate;
	private LinearLayout llMenuActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		
		// Background target for setBackgroundImage, so it must be found before that call.
		llMenuActivity = (LinearLayout)findViewById(R.id.llMenuActivity);

		btnCatGuitar = (Button) findViewById(R.id.btnCatGuitar);
		btnCatDancer = (Button) findViewById(R.id.btnCatDancer);
		btnCatHawaiian = (Button) findViewById(R.id.btnCatHawaiian);
		btnBabyDancer = (Button) findViewById(R.id.btnBabyDancer);
		btnPigPlayer = (Button) findViewById(R.id.btnPigPlayer);
		btnPigPirate = (Button) findViewById(R.id.btnPigPirate);
		
		btnCatGuitar.setOnClickListener(new CatGuitarOnClickListener());
		btnCatDancer.setOnClickListener(new CatDancerOnClickListener());
		btnCatHawaiian.setOnClickListener(new CatHawaiianOnClickListener());
		btnBabyDancer.setOnClickListener(new BabyDancerOnClickListener());
		btnPigPlayer.setOnClickListener(new PigPlayerOnClickListener());
		btnPigPirate.setOnClickListener(new PigPirateOnClickListener());
		
		try {
			setBackgroundImage();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// Initialises the ad library with the app's id from resources before the offer wall calls
		// that follow.
		MobileCore.init(this, getString(R.string.mobilecore_id), MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.OFFERWALL);
		MobileCore.showOfferWall(this, null);
	}
	
	@Override
	public void onPause()
	{
		// Shown again on every pause, including when a button opens the animation screen; the
		// callback does nothing.
		MobileCore.showOfferWall(this, new CallbackResponse() {
	        public void onConfirmation(TYPE type) {
	            //Do something here when the user finished or closed the offer wall
	        }
	    });
		
		super.onPause();
	}
	
	/**
	 * openFileInput throws FileNotFoundException when menu.jpg is not in private storage; onCreate
	 * catches it and the layout keeps its default background.
	 */
	private void setBackgroundImage() throws FileNotFoundException {
		String backgroundImage = "menu.jpg";
        //open file as stream
        InputStream inputStream = openFileInput(backgroundImage);
        //create bitmap from file
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);        
        try {
        	inputStream.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        // decodeStream gives null for data it cannot read, and then the background is left as it
        // is.
        if(bitmap != null)
        {
        	llMenuActivity.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }
		
	}

	private class CatGuitarOnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v){
			Intent intent = new Intent(MenuActitivity.this, AnimationActivity.class);
			// Frames 1 to 13 with the first sound at about 83 ms per frame; AnimationActivity
			// loops them until the sound ends.
			intent.putExtra("min_frame", 1); 
			intent.putExtra("max_frame", 13); 
			intent.putExtra("sound_name", "dzwiek1.mp3"); 
			intent.putExtra("frame_time", Consts.timeFrame123); 
			MenuActitivity.this.startActivity(intent);
		}
	}
	
	private class CatDancerOnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v){
			Intent intent = new Intent(MenuActitivity.this, AnimationActivity.class);
			// Frames 14 to 47, the longest loop at 34 frames, about 2.8 s per pass at 83.3 ms.
			intent.putExtra("min_frame", 14); 
			intent.putExtra("max_frame", 47); 
			intent.putExtra("sound_name", "dzwiek2.mp3"); 
			intent.putExtra("frame_time", Consts.timeFrame123); 
			MenuActitivity.this.startActivity(intent);
		}
	}
	
	private class CatHawaiianOnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v){
			Intent intent = new Intent(MenuActitivity.this, AnimationActivity.class);
			intent.putExtra("min_frame", 48); 
			intent.putExtra("max_frame", 61); 
			intent.putExtra("sound_name", "dzwiek3.mp3"); 
			intent.putExtra("frame_time", Consts.timeFrame123); 
			MenuActitivity.this.startActivity(intent);
		}
	}
	
	private class BabyDancerOnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v){
			Intent intent = new Intent(MenuActitivity.this, AnimationActivity.class);
			// Frames 62 to 74 at 100 ms per frame, so 13 frames take 1.3 s per pass.
			intent.putExtra("min_frame", 62); 
			intent.putExtra("max_frame", 74); 
			intent.putExtra("sound_name", "dzwiek4.mp3"); 
			intent.putExtra("frame_time", Consts.timeFrame4); 
			MenuActitivity.this.startActivity(intent);
		}
	}
	
	private class PigPlayerOnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v){
			Intent intent = new Intent(MenuActitivity.this, AnimationActivity.class);
			// Frames 75 to 81 at 200 ms, the slowest rate; the seven frames take 1.4 s per pass.
			intent.putExtra("min_frame", 75); 
			intent.putExtra("max_frame", 81); 
			intent.putExtra("sound_name", "dzwiek5.mp3"); 
			intent.putExtra("frame_time", Consts.timeFrame56); 
			MenuActitivity.this.startActivity(intent);
		}
	}
	
	private class PigPirateOnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v){
			Intent intent = new Intent(MenuActitivity.this, AnimationActivity.class);
			// Frames 82 to 88, the last frame files named in Consts, also at 200 ms.
			intent.putExtra("min_frame", 82); 
			intent.putExtra("max_frame", 88); 
			intent.putExtra("sound_name", "dzwiek6.mp3"); 
			intent.putExtra("frame_time", Consts.timeFrame56); 
			MenuActitivity.this.startActivity(intent);
		}
	}
}
