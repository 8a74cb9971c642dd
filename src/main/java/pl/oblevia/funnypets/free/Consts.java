/*
 * Holds app-wide values: the base address for downloads, the list of files the app expects in
 * private storage, the frame durations the menu passes to the animation, and a table of image
 * folders keyed by screen size. getResFolder looks the current screen up in that table, and
 * getAndroidDrawable finds a drawable resource by name.
 */
package pl.oblevia.funnypets.free;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Hashtable;

public class Consts {
	public static final String imagesUrl = "http://assets.example/app-funny-pets";
			
	public static ArrayList<String> filesToDownload = null;
	
	/**
	 * Milliseconds per frame: 1000.0 / 12 is about 83.3 ms, or 12 frames per second; the other two
	 * divide integers exactly, giving 100 ms and 200 ms.
	 */
	public static double timeFrame123 = 1000.0 / 12;
	public static double timeFrame4 = 1000 / 10;
	public static double timeFrame56 = 1000 / 5;
	
	static {		
		filesToDownload = new ArrayList<String>();
		// Frames 1 to 88, six sounds and the menu background, 95 names in all; the frame numbers
		// match the ranges the menu buttons send.
		for(int i = 1; i < 89; i++)
		{
			filesToDownload.add(i + ".jpg");
		}
		for(int i = 1; i < 7; i++)
		{
			filesToDownload.add("dzwiek" + i + ".mp3");
		}
		filesToDownload.add("menu.jpg");
	}
	
	/**
	 * Keys are portrait width and height; Point compares by value, so a new Point with the same
	 * numbers finds the entry. Several sizes share a folder: 1080x1920 and 720x1184 both map to
	 * 720x1280.
	 */
	public static Hashtable<Point, String> resolutionFolders;
	
	static {
		resolutionFolders = new Hashtable<Point, String>();
		resolutionFolders.put(new Point(1080, 1920), "720x1280");
		resolutionFolders.put(new Point(800, 1280), "800x1280");
		resolutionFolders.put(new Point(720, 1280), "720x1280");
		resolutionFolders.put(new Point(720, 1184), "720x1280");
		resolutionFolders.put(new Point(600, 1024), "600x1024");
		resolutionFolders.put(new Point(540, 960), "540x960");
		resolutionFolders.put(new Point(480, 854), "480x854");
		resolutionFolders.put(new Point(480, 800), "480x800");
		resolutionFolders.put(new Point(480, 700), "480x700");
		resolutionFolders.put(new Point(480, 600), "480x600");
		resolutionFolders.put(new Point(320, 480), "320x480");
		resolutionFolders.put(new Point(240, 400), "240x400");
		resolutionFolders.put(new Point(240, 320), "240x320");
	}
	
	public static String getResFolder(Context c)
	{
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		boolean isLand = false;
		if(c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			isLand = true;
		}
		
		// 48 dp converted to pixels, 96 px at density 2.0, tried as the height of a bar that the
		// reported display size may leave out.
		int bottomBarHeight = (int) (48 * c.getResources().getDisplayMetrics().density);
		Log.e("Folder: ", width + " | " + height + " | " + bottomBarHeight);
		
		if(isLand == false)
		{
			Point p = new Point(width, height);
			
			if(resolutionFolders.get(p) != null)
			{
				return resolutionFolders.get(p);
			}
			
			p = new Point(width, height + bottomBarHeight);
			
			if(resolutionFolders.get(p) != null)
			{
				return resolutionFolders.get(p);
			}
		}
		else 
		{
			// In landscape the two sides are swapped so the portrait-keyed table still matches: a
			// 1280x720 display is looked up as 720x1280.
			Point p = new Point(height, width);
			
			if(resolutionFolders.get(p) != null)
			{
				return resolutionFolders.get(p);
			}
			
			p = new Point(height + bottomBarHeight, width);
			
			if(resolutionFolders.get(p) != null)
			{
				return resolutionFolders.get(p);
			}
		}
		
		// Used when no lookup matches, so callers always get a folder name.
		return "480x800";
	}

	public static Drawable getAndroidDrawable(String pDrawableName, Context context) {
	    final String pDrawableNamePackage = context.getPackageName();
	    final int resourceId = context.getResources().getIdentifier(pDrawableName, "drawable", pDrawableNamePackage);
	    // getIdentifier returns 0 when no drawable has that name, which this method turns into
	    // null.
	    return resourceId == 0 ? null : context.getResources().getDrawable(resourceId);
	}
}
