/*
 * Lists running apps with their memory use so the user can pick which ones to kill, and shows the
 * consumed RAM percent on an animated wheel. onCreate loads process info on a background thread,
 * then a main-thread Handler filters the list, checks every row, fills the adapter and labels, and
 * enables the button. Selection is kept as positions into the filtered list in mSelectedPositions,
 * which the adapter, the freeable total and the kill all read. After a kill, the remaining
 * consumed memory and whether every app was selected are stored in preferences, and Home is
 * reopened.
 */
package com.ixraro.phoneboost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ixraro.phoneboost.models.ModelProcessInfo;
import com.ixraro.phoneboost.progresswheel.ProgressWheel;
import com.ixraro.phoneboost.utils.Preference;
import com.ixraro.phoneboost.utils.Utility;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class BoostMemory extends Activity {

	Button btnBoost;
	ListView lst;
	long totalRam;
	long availableRam;
	long consumedRam;
	TextView tvRamLabel;
	/**
	 * Sum of getRamUsed over the selected rows, recomputed by getFreeableRam on each label update;
	 * killProcess reuses it for the toast and the stored value.
	 */
	float freeableRam;
	TextView tvNumberofApps;
	int numberofApps;
	List<ModelProcessInfo> lstAllProcesss;
	/**
	 * Rows shown in the list; mSelectedPositions indexes into this list, not into lstAllProcesss.
	 */
	List<ModelProcessInfo> lstAllProcesssFiltered;

	RamManager memoryManager;
	ActivityManager activityManager;
	ProgressWheel pw;
	private Adapter mAdapter;
	/**
	 * Boxed Integer positions of the checked rows, so removal has to go by value, not by index.
	 */
	private List<Integer> mSelectedPositions;
	ProgressDialog pDialog;
	private Preference prefs;
	Handler handler;
	/**
	 * Number of wheel steps to animate, passed from Home as "maxprogress", with a default of 1.
	 */
	int maxProgress;
	int ramConsumedPercent;
	ActivityManager.MemoryInfo memoryInfo;
	String TAG = "boostmemory";
	boolean isdebug = true;
	boolean istoast = true;
	/**
	 * True while the wheel animation thread runs; startPw checks it so that a second animator is
	 * not started.
	 */
	boolean running;
	int progress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.boost_memory);
		initViews();
		memoryManager = new RamManager(this);
		totalRam = memoryManager.getTotalRam();
		mSelectedPositions = new ArrayList<Integer>();
		prefs = new Preference(this);

		Bundle extras = getIntent().getExtras();
		// getExtras is dereferenced directly, so the intent must carry extras; Home supplies both
		// "maxprogress" and "rampercent".
		maxProgress = extras.getInt("maxprogress", 1);

		ramConsumedPercent = extras.getInt("rampercent", 40);
		setBarColor();
		// The dialog stays up, and an outside touch does not cancel it, until the handler has
		// built the list.
		pDialog = new ProgressDialog(BoostMemory.this);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();

		// Advances the wheel one step every 20 ms until progress reaches maxProgress; for example,
		// 39 steps take about 780 ms. It runs on its own thread.
		final Runnable r = new Runnable() {

			public void run() {
				running = true;
				while (progress < maxProgress) {

					pw.incrementProgress();
					progress++;

					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				running = false;

			}
		};

		btnBoost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flurryBtnAppCount("BOOST_MEMORY_CLICKED");
				// Home is reopened only when at least one app was killed; otherwise killProcess
				// shows a prompt and the screen stays.
				if (killProcess()) {
					startActivity(new Intent(BoostMemory.this, Home.class));
					finish();
				}

			}
		});

		lst.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping toggles the row: the position is added or removed, the row is redrawn in
				// place, and the freeable label is recomputed.
				if (mSelectedPositions.contains(position)) {
					setColorNImage(view, Color.GRAY, R.drawable.unchecked);
					// Integer.valueOf makes remove drop the matching value; remove(int) would
					// remove by index instead.
					mSelectedPositions.remove(Integer.valueOf(position));
				} else {
					mSelectedPositions.add(position);
					setColorNImage(view, Color.BLACK, R.drawable.checked);
				}
				setRamLabel();
			}
		});

		// Runs on the main thread after the loader posts. The adapter is built first because
		// getItemsFiltered fills the filtered list and the selection that the label calls then
		// read.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				lstAllProcesss = memoryManager.getMemoryInfoAllApps();
				consumedRam = memoryManager.getConsumedRam(false);
				mAdapter = new Adapter(BoostMemory.this, getItemsFiltered());
				setAlphaAdapter();
				setRamLabel();
				setRamConsumed();
				startPw(r);
				setNumberofApps();
				btnBoost.setEnabled(true);
				if (pDialog != null) {
					pDialog.dismiss();
				}
			};
		};

		// Loads process info off the main thread, then hands control to the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				lstAllProcesss = memoryManager.getMemoryInfoAllApps();
				// The handler is assigned before this thread starts, so the message always has
				// somewhere to go.
				handler.sendEmptyMessage(0);
			}
		}).start();

	}

	/** Flurry started session **/
	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		super.onStart();
	}

	/** Flurry ended session **/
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

	private void setBarColor() {
		if (ramConsumedPercent < 40) {
			pw.setBarColor(Color.RED);
		} else if (ramConsumedPercent < 60) {
			pw.setBarColor(Color.RED);
		} else {
			pw.setBarColor(Color.RED);
		}
	}

	/**
	 * select all items of the filtered list.
	 */
	private void checkAllPosition() {
		// Appends to mSelectedPositions without clearing it; it runs from getItemsFiltered right
		// after the filtered list is built.
		for (int i = 0; i < lstAllProcesssFiltered.size(); i++) {
			mSelectedPositions.add(i);
		}
	}

	private void setLastConsumedMemory() {

		// freeableRam is a float truncated to long. For example, 900 consumed minus 120.5 freeable
		// stores 780.
		prefs.setLastConsumedMemory(consumedRam - (long) freeableRam);

	}

	private void setLastStateMemory() {
		// Stores 1 when every listed app was selected, else 0. Home checks this, together with the
		// stored time difference, before opening this screen.
		if (mSelectedPositions.size() == lstAllProcesssFiltered.size()) {
			prefs.setLastTimeMemory(1);
		} else {
			prefs.setLastTimeMemory(0);
		}
	}

	/**
	 * killall the process which are selected.
	 */
	private boolean killProcess() {
		boolean val = false;
		// Maps each selected position back to its entry in the filtered list before killing.
		List<ModelProcessInfo> lstAllProcesssKill = new ArrayList<ModelProcessInfo>();
		for (int i = 0; i < mSelectedPositions.size(); i++) {
			int n = mSelectedPositions.get(i);
			lstAllProcesssKill.add(lstAllProcesssFiltered.get(n));
		}
		if (mSelectedPositions.size() > 0) {
			memoryManager.killAllProcess(lstAllProcesssKill);
			// freeableRam still holds the total last computed by getFreeableRam, which runs on
			// every selection change.
			Utility.showToast(this, freeableRam + " MB Ram released", true);
			setLastConsumedMemory();
			setLastStateMemory();
			val = true;
		} else {
			Utility.showToast(this, "select apps to release memory", true);
		}

		return val;
	}

	/**
	 * used for adapter class to set specified color and image view
	 * 
	 * @param v
	 *            : view
	 * @param color
	 *            : color code
	 * @param drawable
	 *            : drawable id
	 */
	public void setColorNImage(View v, int color, int drawable) {
		// Expects a row inflated from list_row, which holds both the check image and the app name.
		ImageView imv = (ImageView) v.findViewById(R.id.imgChkBox);
		TextView tv = (TextView) v.findViewById(R.id.tvAppName);
		imv.setImageResource(drawable);
		tv.setTextColor(color);
	}

	/**
	 * start the progresswheel unless it is already running
	 * 
	 * @param r
	 *            :runnable it takes runnable type
	 */
	public void startPw(final Runnable r) {

		// Only a fresh animation resets the counter and the wheel; if one is already running, only
		// the percentage text is refreshed.
		if (!this.running) {
			progress = 0;
			pw.resetCount();
			pw.setTextColor(Color.WHITE);
			Thread thread = new Thread(r);
			thread.start();

		}
		pw.setText(ramConsumedPercent + "%");
	}

	/**
	 * Set ram percent on progresswheel
	 * 
	 * @return return long type
	 */

	private long setRamConsumed() {
		long ramPercentLong = ramConsumedPercent;
		pw.setTextColor(Color.WHITE);
		pw.setText(ramConsumedPercent + "%");

		// Bands: under 40 is green, 40 to 79 is blue, and 80 or above is red, so 65 gives blue.
		// This overrides the color from setBarColor.
		if (ramPercentLong < 40) {
			pw.setBarColor(Color.GREEN);
		} else if (ramPercentLong >= 40 && ramPercentLong < 80) {
			pw.setBarColor(Color.BLUE);
		} else {
			pw.setBarColor(Color.RED);
		}
		return ramPercentLong;
	}

	/**
	 * set the number of apps shown in the list
	 */
	private void setNumberofApps() {
		tvNumberofApps.setText("" + numberofApps);
	}

	/**
	 * set the label of freeable ram
	 */

	private void setRamLabel() {
		tvRamLabel.setText(getFreeableRam() + " MB available\n for cleaning");
	}

	public List<ModelProcessInfo> getItems() {
		return lstAllProcesss;
	}

	/**
	 * get the freeable ram by checking which applications are selected on
	 * screen
	 * 
	 * @return ram_cleanable
	 */
	private float getFreeableRam() {
		// Reset and then summed from the current selection, so the label always matches the
		// checks. It also writes the field that killProcess reads.
		freeableRam = 0;
		for (Integer n : mSelectedPositions) {
			freeableRam = freeableRam + lstAllProcesssFiltered.get(n).getRamUsed();
		}
		return freeableRam;

	}

	/**
	 * filter the running processes down to the apps shown in the list
	 * 
	 * @return return filtered list
	 */
	public List<ModelProcessInfo> getItemsFiltered() {
		lstAllProcesssFiltered = new ArrayList<ModelProcessInfo>();
		for (int i = 0; i < lstAllProcesss.size(); i++) {
			ModelProcessInfo item = lstAllProcesss.get(i);
			// Keeps entries with a non-empty app name, an icon, nonzero RAM use, and a package
			// name containing a dot, for which isMyApp is false.
			if (item.getAppName() != null && item.getDrawableIcon() != null
					&& !item.getAppName().equalsIgnoreCase("")
					&& item.getRamUsed() != 0
					&& !memoryManager.isMyApp(item.getpName())
					&& isContainDot(item.getpName())) {
				lstAllProcesssFiltered.add(lstAllProcesss.get(i));
			}
		}
		// Also sets the app count and checks every row, so the screen opens with all apps
		// selected.
		numberofApps = lstAllProcesssFiltered.size();
		checkAllPosition();
		return lstAllProcesssFiltered;
	}

	private boolean isContainDot(String pname) {
		return pname.contains(".");
	}

	/**
	 * Binds filtered entries to list_row views, reusing recycled ones; getItem returns null and
	 * getItemId returns 0, so rows are identified only by position.
	 */
	class Adapter extends BaseAdapter {
		Context ctx;
		List<ModelProcessInfo> data;

		public Adapter(Context ctx, List<ModelProcessInfo> data2) {
			this.ctx = ctx;
			data = data2;
		}

		public int getCount() {

			return data.size();
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public View getView(final int position, View convert, ViewGroup arg2) {
			View view = convert;
			if (view == null) {
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(R.layout.list_row, null);

			}
			TextView tvAppName = (TextView) view.findViewById(R.id.tvAppName);
			ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
			TextView tvAppSize = (TextView) view.findViewById(R.id.tvAppSize);
			ImageView imgChkBox = (ImageView) view.findViewById(R.id.imgChkBox);

			ModelProcessInfo item = data.get(position);
			imgIcon.setImageDrawable(item.getDrawableIcon());
			tvAppName.setText(item.getAppName());
			tvAppSize.setText("(" + item.getRamUsed() + ")MB");

			// Check state is reapplied on every bind because a recycled view keeps the previous
			// row's image and color.
			if (mSelectedPositions.contains(position)) {
				setColorNImage(view, Color.BLACK, R.drawable.checked);
			} else {
				setColorNImage(view, Color.GRAY, R.drawable.unchecked);
			}

			return view;
		}

	}

	/**
	 * set the adapter
	 */
	private void setAlphaAdapter() {
		lst.setAdapter(mAdapter);
	}

	/** init views of boostmemory class **/
	private void initViews() {
		lst = (ListView) findViewById(R.id.listView);
		// Selection is tracked in mSelectedPositions, not through the ListView choice mode.
		lst.setChoiceMode(ListView.CHOICE_MODE_NONE);
		pw = (ProgressWheel) findViewById(R.id.progress_wheel);
		tvRamLabel = (TextView) findViewById(R.id.tvFreeableRam);
		tvNumberofApps = (TextView) findViewById(R.id.tvNumberofApps);
		btnBoost = (Button) findViewById(R.id.btnBoost);
		// Enabled only by the handler once the list has loaded.
		btnBoost.setEnabled(false);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this,
				com.ixraro.phoneboost.Home.class));
		finish();
	}

}
