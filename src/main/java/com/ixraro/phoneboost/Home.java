/*
 * Shows the dashboard, with animated wheels for RAM and storage use and entry points to memory
 * boost, cache cleaning and app management. Each onStart shows a dialog and computes the RAM
 * percent on a worker thread. A main-thread Handler then fills the storage text, builds the wheel
 * runnables, starts both animations and dismisses the dialog. The RAM percent and its step count
 * are passed on to BoostMemory, and preferences written there can make the boost button show a
 * toast instead.
 */
package com.ixraro.phoneboost;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ixraro.phoneboost.cache.CleanService;
import com.ixraro.phoneboost.progresswheel.ProgressWheel;
import com.ixraro.phoneboost.utils.Preference;
import com.ixraro.phoneboost.utils.Storage;
import com.ixraro.phoneboost.utils.StringUtils;
import com.ixraro.phoneboost.utils.Utility;

public class Home extends Activity {

	long lastCacheSize;
	int ramPercent;
	Runnable r_ram;
	Runnable r_storage;
	Handler handler;
	private long lastPressedTime;
	/**
	 * Window in milliseconds within which a second back press exits.
	 */
	private static final int PERIOD = 2000;
	int storageProgress = 0;
	int ramProgress = 0;
	boolean storageRunning;
	boolean ramRunning;
	/**
	 * Step targets on a 52-step wheel scale, derived from the used percentages.
	 */
	int maxStorageProgress;
	int maxRamProgress;

	ImageView imgMemoryBoost;
	ImageView imgCacheClean;
	ImageView imgAppManager;
	ImageView imgMoreApps;
	TextView tvStorage;
	TextView tvRam;
	ProgressWheel pw_Ram;
	ProgressWheel pw_Storage;
	CleanService cleanService;
	RamManager memoryManager;
	ProgressDialog pDialog;
	private Preference prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_home);

		initView();

		 memoryManager = new RamManager(this);
		prefs = new Preference(this);
		pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);

		cleanService = new CleanService(Home.this);

		imgMemoryBoost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flurryBtnAppCount("BOOST_MEMORY_CLICKED_HOME_");

				// Shows the good-condition toast only when the last boost selected every app and
				// the stored time difference is below 10000; otherwise it opens BoostMemory.
				if (!((prefs.getLastTimeMemory() != 0) && (prefs
						.getDifferenceTimeMemory() < 10000L))) {

					Intent i = new Intent(Home.this, BoostMemory.class);
					i.putExtra("rampercent", ramPercent);
					i.putExtra("maxprogress", maxRamProgress);
					startActivity(i);
					// Home finishes here; BoostMemory restarts it on back or after a kill.
					finish();

				} else {
					String val = "device is in good condition";
					Utility.showToast(Home.this, val, true);
				}

			}
		});

		imgCacheClean.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flurryBtnAppCount("CACHE_CLEAN_CLICKED");
				/** for clearing cache **/
				cleanCache();

			}
		});

		imgAppManager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flurryBtnAppCount("APP_MANAGER_CLICKED");

				Intent intent = new Intent(Home.this, AppManager.class);
				// The "uninstall" extra makes AppManager open on its uninstall tab.
				intent.putExtra("tab", "uninstall");
				startActivity(intent);

			}
		});
	}

	/** for cleaning cache **/
	private void cleanCache() {
		setUIEnabled(false);
		// Both the success and error callbacks re-enable the UI, so the dialog is dismissed
		// whatever the outcome.
		cleanService
				.clean()
				.subscribe(
						
						spaceFree -> {
						
							// A freed amount of zero or less shows the no-cache message instead of
							// the freed size.
							Utility.showToast(Home.this, spaceFree > 0 ? getString(R.string.cache_cleared, StringUtils.humanReadableByteCount(spaceFree)) : getString(R.string.no_cache_to_delete), true);
							setUIEnabled(true);
						}

						, throwable -> {
							throwable.printStackTrace();
							setUIEnabled(true);
						});

	}
	

	/** show or dismiss the progress dialog **/
	private void setUIEnabled(boolean isEnabled) {

		if (isEnabled) {
			pDialog.dismiss();
		} else {
			pDialog.show();
		}

	}

	/** start the progresswheels on this screen **/
	private void startPWheels() {

		// The handler is assigned before the thread starts, so the thread's message always has
		// somewhere to go.
		handler = new Handler() {
			// Runs after the worker has set ramPercent and maxRamProgress. initPw must come before
			// the start calls because it creates the runnables they receive.
			public void handleMessage(android.os.Message msg) {
				setStorage();
				getStoragePercent();
				initPw();
				startPw_Ram(r_ram);
				startPw_Storage(r_storage);
				pDialog.dismiss();
				// A percent above 100 repeats the whole load with a new handler and worker thread.
				if (ramPercent > 100)
					startPWheels();
			};
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				// ramPercent and maxRamProgress are written on this thread and read by the handler
				// once the message arrives.
				ramPercent = getRamPercent();
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/** init progress wheel **/
	private void initPw() {
		r_storage = new Runnable() {

			public void run() {
				storageRunning = true;
				// Steps once every 20 ms up to the target; for example, 60% storage gives 31
				// steps, about 620 ms.
				while (storageProgress < maxStorageProgress) {

					pw_Storage.incrementProgress();
					storageProgress++;

					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				storageRunning = false;
			}
		};

		r_ram = new Runnable() {

			public void run() {
				ramRunning = true;
				while (ramProgress < maxRamProgress) {
					pw_Ram.incrementProgress();
					ramProgress++;
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

				ramRunning = false;
			}
		};
	}

	/** start progress wheel for storage **/
	private void startPw_Storage(final Runnable r) {

		// No new thread is started while an animation is running, so repeated onStart calls do not
		// stack animators; the text is refreshed either way.
		if (!this.storageRunning) {
			storageProgress = 0;
			pw_Storage.resetCount();
			pw_Storage.setTextColor(Color.WHITE);
			Thread thread = new Thread(r);
			thread.start();
		}
		pw_Storage.setText(getStoragePercent());
	}

	/** start progress wheel for ram **/
	private void startPw_Ram(final Runnable r
			) {

		if (!this.ramRunning) {
			ramProgress = 0;
			pw_Ram.resetCount();
			pw_Ram.setTextColor(Color.WHITE);
			Thread thread = new Thread(r);
			thread.start();

		}

		pw_Ram.setText(ramPercent + "%");
	}

	/** on key back pressed **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventConsumed = false;
		int action = event.getAction();
		int keyevent = event.getKeyCode();
		switch (keyevent) {
		case KeyEvent.KEYCODE_BACK:
			switch (action) {
			case KeyEvent.ACTION_DOWN:
				// A second back press within PERIOD of the stored time exits; otherwise a toast is
				// shown and the time is stored.
				if ((event.getDownTime() - lastPressedTime) < PERIOD) {
					finish();
				} else {
					Toast.makeText(getApplicationContext(),
							"Press again to exit.", Toast.LENGTH_SHORT).show();
					lastPressedTime = event.getEventTime();
				}
				// Returning true for back ACTION_DOWN stops the default back handling.
				eventConsumed = true;
				break;
			default:
				break;
			}
		default:
			break;
		}

		return eventConsumed;
	}

	/** @override onStart started Flurry session **/
	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		super.onStart();

		// Every start shows the dialog again and reloads both wheels; the handler dismisses it.
		pDialog.show();
		startPWheels();

	}

	/** @override onStop Flurry ended session **/
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/** Flurry analytics **/
	public void flurryBtnAppCount(String key) {
		FlurryAgent.onPageView();
		FlurryAgent.logEvent(key);
	}

	/** set the values of storage **/
	private void setStorage() {
		long percent;

		long totalStorage = Storage.totalStorageLong();
		long usedStorage = Storage.usedStorageLong();
		tvStorage.setText(Storage.formatSize(usedStorage) + " / "
				+ Storage.formatSize(totalStorage) + " \n\t\t\tStorage");

		// Integer percent of used storage, scaled to 52 steps. For example, 30 GB used of 64 GB
		// gives 46% and 23 steps.
		percent = (usedStorage * 100) / totalStorage;
		maxStorageProgress = (int) ((52 * percent) / 100);
	}

	/** get the percentage of storage wheel **/
	public String getStoragePercent() {
		long percent;
		long totalStorage = Storage.totalStorageLong();
		long usedStorage = Storage.usedStorageLong();
		// Recomputes the same percent as setStorage from fresh storage readings.
		percent = (usedStorage * 100) / totalStorage;
		return percent + "%";
	}

	/** compute the ram percentage and the max progress of the ram wheel **/
	private int getRamPercent() {
		long percent;
		long totalRam = memoryManager.getTotalRam();
		long consumedMem = memoryManager.getConsumedRam(true);
		// Uses the same 52-step scale as storage. For example, 75% consumed gives maxRamProgress =
		// 39.
		percent = (consumedMem * 100) / totalRam;
		maxRamProgress = (int) ((52 * percent) / 100);
		// Integer division truncates, so 74.9% reads as 74.
		return (int) percent;
	}

	/** init the views of home class **/
	private void initView() {
		imgMemoryBoost = (ImageView) findViewById(R.id.imgMemoryBoost);
		imgCacheClean = (ImageView) findViewById(R.id.imgCacheClean);
		imgAppManager = (ImageView) findViewById(R.id.imgAppManager);
		tvStorage = (TextView) findViewById(R.id.tvStorage);
		pw_Ram = (ProgressWheel) findViewById(R.id.progress_wheel_ram);
		pw_Storage = (ProgressWheel) findViewById(R.id.progress_wheel_Storage);
	}

}
