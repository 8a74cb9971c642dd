/*
 * Plays one looping frame animation with a sound, both read from app-private storage; the
 * launching intent gives the first and last frame number, the sound file name and the time per
 * frame in milliseconds. onCreate prepares and starts the player, then serviceFrame shows a frame
 * as the layout background and posts serviceFrameRunnable, which calls serviceFrame again. Frames
 * therefore advance on the main thread until onStop removes the pending post. The activity
 * finishes when the sound reaches its end, through onCompletion, so the sound's length sets how
 * long the animation runs.
 */
package pl.oblevia.funnypets.free;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class AnimationActivity extends Activity implements OnCompletionListener {
	private String soundName;
	private LinearLayout llAnimationActivity;
	
	/**
	 * Created by createPlayer and released in onDestroy; stays null when the sound could not be
	 * loaded.
	 */
	private MediaPlayer mp;	
	private int minFrame;
	private int maxFrame;
	private int currentFrame = 0;
	/**
	 * Milliseconds each frame should stay on screen; serviceFrame subtracts the time spent
	 * decoding the frame from it.
	 */
	private double frameTime;
	/**
	 * Last decoded frame; if a later frame file cannot be opened, the previous picture is shown
	 * again.
	 */
	private Bitmap animationBitmap;
	private Handler handler = new Handler();
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras(); 
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_animation);
		
		llAnimationActivity = (LinearLayout)findViewById(R.id.llAnimationActivity);
		
		minFrame = extras.getInt("min_frame", 0);
		maxFrame = extras.getInt("max_frame", 0);
		soundName = extras.getString("sound_name");
		// getDouble gives 0.0 when the extra is absent, so frames would then follow one another
		// with no delay.
		frameTime = extras.getDouble("frame_time");
		
		// Starts one below minFrame because serviceFrame increments before loading, so the first
		// frame shown is minFrame: with min 14 the value is 13, then 14.
		currentFrame = minFrame - 1;

		createPlayer();
		// If the sound file could not be opened or prepared, createPlayer leaves mp null and the
		// frames loop without sound until the activity is left.
		if (mp != null && !mp.isPlaying()){
			mp.start();
		}
		
		this.serviceFrame();
	}	
	
	@Override
	protected void onStop() {
		handler.removeCallbacks(serviceFrameRunnable);
		if(mp != null && mp.isPlaying()){
			mp.stop();
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		if (mp != null) {
			mp.release();
		}
		super.onDestroy();
	}
	
	//create player and load sound from file
	public void createPlayer(){
		if (mp == null){
			FileInputStream sound = null;
			try {
				//load sound data from internal storage
				sound = openFileInput(this.soundName);	
			
				mp = new MediaPlayer();
				mp.setDataSource(sound.getFD());
				mp.setOnCompletionListener(this);
				mp.prepare();
			
			} catch (IOException e) {
				e.printStackTrace();
				if (mp != null) {
					mp.release();
					mp = null;
				}
			} finally {
				// The player keeps its own copy of the descriptor once setDataSource returns.
				if (sound != null) {
					try {
						sound.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	//service frame animation
	private void serviceFrame(){
		// Frames wrap from maxFrame back to minFrame: with min 75 and max 81 the order is 75 to
		// 81, then 75 again.
		this.currentFrame++;
		if(currentFrame > this.maxFrame){
			this.currentFrame = minFrame;
		}
		
		long diffTimestamp = 0;
		
		//prepare frame picture and calculate bitmap preparing time
		try {	
			diffTimestamp = prepareBitmap();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		//set background
		llAnimationActivity.setBackgroundDrawable(new BitmapDrawable(getResources(), this.animationBitmap));
		
		//start thread to service next frame
		handler.postDelayed(this.serviceFrameRunnable, (long) (((this.frameTime - diffTimestamp) > 0) ? this.frameTime - diffTimestamp : 0));
	}
	
	//runnable to service next frame
	private Runnable serviceFrameRunnable = new Runnable() {
		 
        @Override
        public void run() {
        	// handler was created on the main thread, so this already runs there and runOnUiThread
        	// calls serviceFrame straight away.
        	runOnUiThread(new Runnable() {				
				@Override
				public void run() {
		    		serviceFrame();
				}
			});

        }
    };
    
    //prepare bitmap picture from file
    private long prepareBitmap() throws IOException, OutOfMemoryError
    {
    	long milisStart = Calendar.getInstance().getTimeInMillis();

        // Frame files are named by number alone, so frame 14 is read from 14.jpg as saved by the
        // download step.
        String frameImage = this.currentFrame + ".jpg";
              
        if(frameImage != null && frameImage.length() != 0)
            {
                InputStream inputStream = null;

                try
                {
                    //open file as stream
                    inputStream = openFileInput(frameImage);
                    //create bitmap from file
                    this.animationBitmap = BitmapFactory.decodeStream(inputStream);
                    
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }

                finally
                {
                    if(inputStream != null)
                    {
                    	//close stream
                        try
                        {
                            inputStream.close();
                        }
                        catch(IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
    	else
    	{
    		return 0;
    	}
        // Elapsed wall-clock milliseconds for opening and decoding, which serviceFrame takes off
        // the next delay.
        long milisEnd = Calendar.getInstance().getTimeInMillis();
    	return milisEnd - milisStart;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}
}
