/*
 * Activity that lists non-system apps that are not on external storage and whose manifest allows
 * moving, lets the user tick rows, and opens the system app-details screen for each ticked app
 * when the button is pressed. refresh loads lstAppInfo from AppInfoManager.getAppsOnInternalMemory
 * and clears mSelectedPositions. It runs from both onStart and onResume, and each call rebuilds
 * the list. Clicks, the adapter and moveSelectedApps share those positions into lstAppInfo, and a
 * Flurry session spans onStart to onStop.
 */
package com.ixraro.phoneboost.appmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ixraro.phoneboost.R;
import com.ixraro.phoneboost.models.ModelAppInfo;
import com.ixraro.phoneboost.utils.Storage;
import com.ixraro.phoneboost.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class MoveToSdCard extends Activity {

    AppInfoManager mgr;
    ListView lv;
    Button btnDone;
    List<ModelAppInfo> lstAppInfo;
    /**
     * Positions ticked by the user, in click order. The list is first created by refresh in
     * onStart, before any click.
     */
    private List<Integer> mSelectedPositions;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appmanager_inner);

        initView();

        mgr = new AppInfoManager();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mSelectedPositions.contains(position)) {
                    setColorNImage(view, Color.GRAY, R.drawable.unchecked);
                    // The cast selects remove(Object), which removes the value position rather
                    // than the entry at that index.
                    mSelectedPositions.remove((Integer) position);
                } else {
                    setColorNImage(view, Color.BLACK, R.drawable.checked);
                    mSelectedPositions.add(position);
                }
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                flurryBtnAppCount("MOVE_TO_SDCARD_BTN_CLICKED");

                moveSelectedApps();
            }
        });

        // Without external storage only the button label changes; the list and the button still
        // work.
        if (!Storage.externalMemoryAvailable()) {
            btnDone.setText("No Sd Card");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        refresh();
    }

    private void moveSelectedApps() {
        if (mSelectedPositions.size() == 0) {
            Utility.showToast(MoveToSdCard.this, "select apps to move", true);
        } else {
            // Each ticked app gets its own details screen, started in click order.
            for (Integer i : mSelectedPositions) {
                String pkg = lstAppInfo.get(i).getPackageName();

                moveMethod(pkg);
            }
        }
    }


    @Override
    protected void onStart() {

        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

        super.onStart();
        // onStart loads the list, and onResume, which follows it, loads it again.
        refresh();
    }


    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }

    public void flurryBtnAppCount(String tag) {

        FlurryAgent.onPageView();
        FlurryAgent.logEvent(tag);
    }

    private void refresh() {
        // Cleared on each reload, because old positions would index into the replaced list.
        mSelectedPositions = new ArrayList<>();
        // This needs one manifest parse per installed package (see isMovable), run on the UI
        // thread that calls the lifecycle methods.
        lstAppInfo = mgr.getAppsOnInternalMemory(MoveToSdCard.this);

        // With an empty result the adapter is removed, so no row of an earlier list stays to click.
        if (lstAppInfo.size() > 0) {
            lv.setAdapter(new Adapter(MoveToSdCard.this, lstAppInfo));
        } else {
            lv.setAdapter(null);
        }
    }

    public void moveMethod(String packageName) {

        Intent intent = new Intent();

        final int apiLevel = Build.VERSION.SDK_INT;

        // API 9 and later use the public details action with a "package:" URI. Older levels fall
        // back to an explicit settings component, with the extra key "pkg" on API 8.
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // 2.3 and above
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            final Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else { // below 2.3
            final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }
        startActivity(intent);
    }

    public void initView() {
        lv = (ListView) findViewById(R.id.lvUninstall);
        btnDone = (Button) findViewById(R.id.btnDone);

        // The layout is shared with MoveToInternalMemory, so the label is set here.
        btnDone.setText("Move To SdCard");
    }

    /**
     * Marks a row as ticked (black name, checked image) or unticked (grey name, unchecked image).
     */
    public void setColorNImage(View v, int color, int id) {
        ImageView imv = (ImageView) v.findViewById(R.id.imgChkBox);
        TextView tv = (TextView) v.findViewById(R.id.tvAppName);
        imv.setImageResource(id);
        tv.setTextColor(color);
    }

    class Adapter extends BaseAdapter {
        List<ModelAppInfo> data;
        Context ctx;

        public Adapter(Context c, List<ModelAppInfo> data) {
            ctx = c;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A recycled row carries an old tick image, so the image is reset below from
            // mSelectedPositions for this position.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) MoveToSdCard.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.list_row, null);
            }

            TextView tvAppName = (TextView) view.findViewById(R.id.tvAppName);
            ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
            TextView tvAppSize = (TextView) view.findViewById(R.id.tvAppSize);
            ImageView imgChkBox = (ImageView) view.findViewById(R.id.imgChkBox);

            ModelAppInfo item = data.get(position);
            imgIcon.setImageDrawable(item.getIcon());
            tvAppName.setText(item.getAppName());

            if (mSelectedPositions.contains(position)) {
                setColorNImage(view, Color.BLACK, R.drawable.checked);
            } else {
                setColorNImage(view, Color.GRAY, R.drawable.unchecked);

            }

            return view;
        }
    }
}
