package pl.oblevia.funnypets.free;

import android.content.Context;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Only a file's existence is checked; DownloadTask removes a file that it could not write in
 * full.
 */
public class ImageManager {
	
	Context context = null;
	
	//Images map
	ArrayList<HashMap<String, String>> imagesOnDeviceMap = new ArrayList <HashMap<String, String>> ();
	ArrayList<HashMap<String, String>> imagesOnServer = new ArrayList <HashMap<String, String>> ();
	ArrayList<HashMap<String, String>> imagesToDownload = new ArrayList <HashMap<String, String>> ();
	
	// paths and names for download task
	ArrayList<String> downloadImagePaths = new ArrayList<String>();
    ArrayList<String> downloadImageNames = new ArrayList<String>();
    ArrayList<String> downloadImageSizes = new ArrayList<String>();
    
	Boolean downloaded = false;
	
	public ImageManager(Context context){
		this.context = context;		
	}
	
	/**
	 * Queues every missing file for download from the folder matching this screen size. Returns
	 * true only if nothing is missing.
	 */
	public Boolean allImagesOnDevice(String resFolder) throws UnknownHostException{
		
		Boolean allImages = true;
		
		for(String fileName: Consts.filesToDownload)
		{
			if(!pathExists(context, fileName))
			{
				//add to download paths and names
				downloadImagePaths.add(Consts.imagesUrl + File.separator + resFolder + File.separator + fileName);
				downloadImageNames.add(fileName);
				
				allImages = false;	
			}
		}
		
		return allImages;
	}

	public DownloadTask downloadImagesByTask(SplashActivity context){
		DownloadTask downloader = new DownloadTask(downloadImagePaths,downloadImageNames);
		downloader.connect(context);
	    downloader.execute();
	    
	    return downloader;
	}
	
	//check if file exists
    //@param path: path name (APP_dir\\filename)
    //@param ctx: context
    public static Boolean pathExists(Context ctx, String path){
    	Boolean result = false;
        // Checks each path segment in turn beneath the files directory and stops at the first one
        // that is missing. An empty path yields false.
        String[] pathSeqments = path.split(File.separator);
        String pathStr = "";
        for(int i = 0; i < pathSeqments.length; i++)
        {
        	pathStr += pathSeqments[i];
        	File f = new File(ctx.getFilesDir() + File.separator + pathStr);
			if(f.exists())
			{
				result = true;
				pathStr += File.separator;
			}
			else
			{
				result = false;
				break;
			}
        }
		return result;
    }
}
