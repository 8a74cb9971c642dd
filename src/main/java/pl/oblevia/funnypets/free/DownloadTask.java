/*
 * Downloads a list of files over HTTP in the background and saves each one in the app's private
 * storage, reporting percent done to the SplashActivity it is connected to. The two lists are
 * parallel: the address at index i is saved under the name at index i. run drives downloadFile.
 * onTaskProgress, onTaskSuccess and onTaskFailed pass results back to the activity's
 * downloadProgress, downloadFinished and downloadError.
 */
package pl.oblevia.funnypets.free;

import android.content.Context;

import com.github.ignition.core.tasks.IgnitedAsyncTask;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadTask extends IgnitedAsyncTask<SplashActivity, Void, Integer, Boolean> {
	
	private ArrayList<String> _downloadImagePaths;
	private ArrayList<String> _downloadImageNames;
	/**
	 * Taken from the list size at construction and used as the divisor for progress.
	 */
	private int _numberOfFiles;
		
	public DownloadTask(ArrayList<String> downloadImagePaths, ArrayList<String> downloadImageNames)
	{
		_downloadImagePaths = downloadImagePaths;
		_downloadImageNames = downloadImageNames;
		_numberOfFiles = downloadImagePaths.size();
	}
		
	@Override
	public Boolean run(Void... params) throws Exception{
		Boolean result = false;
		
		try {
			SplashActivity context = getContext();
			// Any exception from downloading is caught here and turned into a false result, so a
			// failure reaches the activity through downloadFinished(false).
			result = downloadFile(context, _downloadImagePaths, _downloadImageNames);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	@Override
    public boolean onTaskSuccess(SplashActivity context, Boolean result) {
		super.onTaskSuccess(context, result);	
        context.downloadFinished(result);
        return true;
    }

	@Override
    public boolean onTaskFailed(SplashActivity context, Exception error) {
		error.printStackTrace();
        context.downloadError(error.getMessage());
        return true;
    }
	
	@Override
    public boolean onTaskProgress(SplashActivity context, Integer... progress) {
        context.downloadProgress(progress[0]);
        return true;
    }

	private Boolean downloadFile(Context context, ArrayList<String> downloadImagePaths, ArrayList<String> downloadImageNames){
		try
		{
			for(int downloadImage = 0; downloadImage < downloadImagePaths.size(); downloadImage++)
			{
				//download the file
				DefaultHttpClient httpClient = new DefaultHttpClient();
				// Spaces in the address are escaped because HttpGet needs a valid URI.
				HttpGet request = new HttpGet(downloadImagePaths.get(downloadImage).replace(" ", "%20"));
				HttpResponse response = httpClient.execute(request);
				// An error answer, such as a file missing from the folder, is not saved as the file.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new IOException(response.getStatusLine() + " for " + downloadImagePaths.get(downloadImage));
				}
				
				InputStream input = new BufferedInputStream(response.getEntity().getContent());
				FileOutputStream outputb = null;
				try {
					outputb = context.openFileOutput(downloadImageNames.get(downloadImage), Context.MODE_PRIVATE);
		
					byte data[] = new byte[1024];
		
					int bytesread;
					
					while ((bytesread = input.read(data)) != -1) {     
						outputb.write(data, 0, bytesread);      
					}
		
					//flush output    
					outputb.flush();
		
					//close streams    
					outputb.close();
					outputb = null;
				} finally {
					// A file cut short, as when the network drops, is removed so that the next
					// check downloads it again.
					if (outputb != null) {
						outputb.close();
						context.deleteFile(downloadImageNames.get(downloadImage));
					}
					input.close();
				}
				
				// Percent after each finished file, rounded down by integer division: with 95
				// files the first gives 1 and the last gives 100.
				int percent = ((downloadImage + 1) * 100) / this._numberOfFiles;
				
				//update progress bar
				publishProgress(percent);

			}

		}

		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure stops the remaining downloads. Files already written in full are kept and
			// are skipped on the next check.
			return false;
		}
		
		return true;
	}
}
