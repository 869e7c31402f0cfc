/*
 * Shows the splash layout for a few seconds on a background thread, then opens Home and finishes.
 * If Back cleared _active first, the activity just closes instead.
 */
package com.ixraro.phoneboost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

public class SplashActivity extends Activity {

	/**
	 * Volatile so that the Back key handler on the UI thread and the timer thread see each other's
	 * writes.
	 */
	protected volatile boolean _active = true;
	protected int _splashTime = 2500;
	Thread splashTread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);
		splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Counts in 1000 ms steps, so with 2500 ms waited goes 0, 1000, 2000, 3000:
					// three sleeps, about three seconds.
					while (_active && (waited < _splashTime)) {
						sleep(1000);
						if (_active) {
							waited += 1000;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {

					// Also reached after an interrupt; launching Home is skipped only when Back
					// was pressed during the wait.
					if (_active) {
						Intent i = new Intent(SplashActivity.this, Home.class);
						startActivity(i);
						finish();
					}
				}
			}
		};
		splashTread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			_active = false;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
