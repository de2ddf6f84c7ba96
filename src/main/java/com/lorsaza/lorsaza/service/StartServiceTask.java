/*
 * Runs LorsazaService.startIntent off the main thread; only the first ContextIntent given to
 * execute is handled.
 */
package com.lorsaza.lorsaza.service;

import android.os.AsyncTask;

public class StartServiceTask extends AsyncTask<ContextIntent, Void, Void> {

	@Override
	protected Void doInBackground(ContextIntent... intents) {
		ContextIntent cIntent = intents[0];		
		LorsazaService.startIntent(cIntent.getIntent(), cIntent.getContext());
		
		return null;
	}

}
