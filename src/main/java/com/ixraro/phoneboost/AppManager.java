/*
 * Hosts three tabs (uninstall, move to SD card, move to phone memory), each backed by its own
 * activity that the TabHost starts from an Intent. The launching intent's "tab" extra picks the
 * first tab shown. On narrow displays the tab titles are shrunk. Back navigation reopens the home
 * screen instead of just closing.
 */
package com.ixraro.phoneboost;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.ixraro.phoneboost.appmanager.MoveToInternalMemory;
import com.ixraro.phoneboost.appmanager.MoveToSdCard;
import com.ixraro.phoneboost.appmanager.UnInstall;

public class AppManager extends TabActivity {

	private static final String UNINSTALL = "UnInstall";
	private static final String SD_CARD = "Move to Sd";
	private static final String INTERNAL = "Move to Phone";
	TabHost tabHost;
	/**
	 * Width of the default display in pixels, set in onCreate. It is public and static, so it
	 * holds the value from the most recently created instance.
	 */
	public static int screenWidth;
	WindowManager mWinMg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.app_manager);

		mWinMg = (WindowManager) getSystemService(WINDOW_SERVICE);
		screenWidth = mWinMg.getDefaultDisplay().getWidth();
	

		// Home passes "uninstall" here; any other value selects the SD tab below.
		String currentTab = getIntent().getStringExtra("tab");
		tabHost = getTabHost();

		// Each tab's tag and indicator label use the same constant. Because the content is an
		// Intent, the TabHost starts that activity inside the tab.
		TabSpec uninstallspec = tabHost.newTabSpec(UNINSTALL);
		uninstallspec.setIndicator(UNINSTALL, null);
		Intent uninstallIntent = new Intent(this, UnInstall.class);
		uninstallspec.setContent(uninstallIntent);

		TabSpec moveSdspec = tabHost.newTabSpec(SD_CARD);
		moveSdspec.setIndicator(SD_CARD);
		Intent MoveSdIntent = new Intent(this, MoveToSdCard.class);
		moveSdspec.setContent(MoveSdIntent);

		TabSpec moveInternalspec = tabHost.newTabSpec(INTERNAL);
		moveInternalspec.setIndicator(INTERNAL);
		Intent MoveInternalIntent = new Intent(this,
				MoveToInternalMemory.class);
		moveInternalspec.setContent(MoveInternalIntent);

		// Adding all TabSpec to TabHost
		tabHost.addTab(uninstallspec); // Adding Uninstall tab
		tabHost.addTab(moveSdspec); // Adding move to Sd card tab
		tabHost.addTab(moveInternalspec); // Adding move to internal memory tab

		/** Select the uninstall tab if requested, otherwise the move to Sd tab */
		if (currentTab.equalsIgnoreCase("uninstall")) {
			// Indices follow the addTab order above, so reordering those calls changes which tab
			// is chosen.
			tabHost.setCurrentTab(0);
		} else {
			tabHost.setCurrentTab(1);
		}
		// Displays 480 pixels wide or narrower get tab titles of size 8.
		if (screenWidth <= 480) {
			setTextSize(8);
		}
	}

	/**
	 * Reaches the title TextView of tabs 0, 1 and 2, so it must run after all three addTab calls.
	 */
	private void setTextSize(int i) {

		TextView tv1 = (TextView) tabHost.getTabWidget().getChildAt(0)
				.findViewById(android.R.id.title);
		tv1.setTextSize(i);
		TextView tv2 = (TextView) tabHost.getTabWidget().getChildAt(1)
				.findViewById(android.R.id.title);
		tv2.setTextSize(i);
		TextView tv3 = (TextView) tabHost.getTabWidget().getChildAt(2)
				.findViewById(android.R.id.title);
		tv3.setTextSize(i);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this,
				com.ixraro.phoneboost.Home.class));
		finish();
	}

}
