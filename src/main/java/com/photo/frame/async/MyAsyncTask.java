package com.photo.frame.async;

import android.os.AsyncTask;

/**
 * The app's async task base: Android's AsyncTask, with its Status, execute, cancel and hooks.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
}
