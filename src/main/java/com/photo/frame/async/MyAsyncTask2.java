package com.photo.frame.async;

import android.os.AsyncTask;

/**
 * Task base for loads off the main thread: doInBackground runs on a worker, onPostExecute on the
 * main thread; execute, cancel, isCancelled and Status come from AsyncTask.
 */
public abstract class MyAsyncTask2<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
