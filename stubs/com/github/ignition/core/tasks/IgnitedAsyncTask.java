/*
 * Stand-in for the ignition library's IgnitedAsyncTask, which no registry serves: a working
 * replacement built on android.os.AsyncTask with only the members this app calls. run() works on
 * the background thread; its progress, result or exception reach the connected context on the
 * main thread through onTaskProgress, onTaskSuccess or onTaskFailed.
 */
package com.github.ignition.core.tasks;

import android.content.Context;
import android.os.AsyncTask;

public abstract class IgnitedAsyncTask<ContextT extends Context, ParameterT, ProgressT, ReturnT>
		extends AsyncTask<ParameterT, ProgressT, ReturnT> {

	private ContextT context;
	private Exception error;

	public void connect(ContextT context) {
		this.context = context;
	}

	public ContextT getContext() {
		return context;
	}

	public abstract ReturnT run(ParameterT... params) throws Exception;

	@Override
	protected final ReturnT doInBackground(ParameterT... params) {
		try {
			return run(params);
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	@Override
	protected final void onProgressUpdate(ProgressT... progress) {
		onTaskProgress(context, progress);
	}

	@Override
	protected final void onPostExecute(ReturnT result) {
		if (error != null) {
			onTaskFailed(context, error);
		} else {
			onTaskSuccess(context, result);
		}
	}

	public boolean onTaskProgress(ContextT context, ProgressT... progress) {
		return false;
	}

	public boolean onTaskSuccess(ContextT context, ReturnT result) {
		return false;
	}

	public boolean onTaskFailed(ContextT context, Exception error) {
		return false;
	}
}
