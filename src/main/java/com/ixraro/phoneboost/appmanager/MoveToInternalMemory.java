/*
 * Activity that lists non-system apps not reported as internal, lets the user tick rows, and opens
 * the system app-details screen for each ticked app when the button is pressed; the move itself is
 * done on that screen. onResume calls refresh, which reloads lstAppInfo from
 * AppInfoManager.getAppsOnSdCard and clears mSelectedPositions. The click listener, the adapter
 * and moveSelectedApps all share those positions, which index into lstAppInfo. A Flurry session
 * opens in onStart and closes in onStop, and button presses are logged as events.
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

public class MoveToInternalMemory extends Activity {
    AppInfoManager mgr;
    ListView lv;
    Button btnDone;
    TextView tvEmpty;
    List<ModelAppInfo> lstAppInfo;
    /**
     * Row positions ticked by the user, in click order. The list is created only in refresh, so it
     * exists once onResume has run, before any click can arrive.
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

        // Without external storage the list is hidden and the empty text is shown. The listeners
        // below are still set, and onResume still loads the list.
        if (!Storage.externalMemoryAvailable()) {
            Utility.showToast(MoveToInternalMemory.this, "No sdcard.", true);
            tvEmpty.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        }

        mgr = new AppInfoManager();


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Toggles the row. The clicked view is redrawn directly, so the adapter does not
                // need to be refreshed.
                if (mSelectedPositions.contains(position)) {
                    setColorNImage(view, Color.GRAY, R.drawable.unchecked);
                    // The cast selects remove(Object). For position 3 it removes the value 3,
                    // where remove(int) would remove the fourth entry or throw.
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

                flurryBtnAppCount("MOVE_TO_PHONE_BTN_CLICKED");

                moveSelectedApps();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every return to the foreground, so it reflects any move made on
        // the settings screen and old ticks are cleared.
        refresh();
    }

    @Override
    protected void onStart() {

        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }

    /**
     * Records a page view and the named event in the current Flurry session.
     */
    public void flurryBtnAppCount(String tag) {

        FlurryAgent.onPageView();
        FlurryAgent.logEvent(tag);
    }

    private void refresh() {
        // A new list is made on each reload, because old positions would index into the replaced
        // lstAppInfo.
        mSelectedPositions = new ArrayList<Integer>();
        lstAppInfo = mgr.getAppsOnSdCard(MoveToInternalMemory.this);

        // With an empty result the adapter is removed, so no row of an earlier list stays to click.
        if (lstAppInfo.size() > 0) {
            lv.setAdapter(new Adapter(MoveToInternalMemory.this, lstAppInfo));
        } else {
            lv.setAdapter(null);
            Utility.showToast(MoveToInternalMemory.this, "No app on sd card", true);
        }
    }

    private void moveSelectedApps() {
        if (mSelectedPositions.size() == 0) {
            Utility.showToast(MoveToInternalMemory.this, "select apps to move", true);
        } else {
            // One settings screen is started per ticked app, in click order. With three ticked
            // apps, three screens stack and the last one ticked is shown first.
            for (Integer i : mSelectedPositions) {
                String pkg = lstAppInfo.get(i).getPackageName();

                moveMethod(pkg);
            }
        }
    }

    /**
     * Only opens the system details screen for packageName; this app moves nothing itself.
     */
    public void moveMethod(String packageName) {

        Intent intent = new Intent();

        final int apiLevel = Build.VERSION.SDK_INT;

        // API 9 and later use the public details action with a "package:" URI, e.g.
        // package:com.example.app.
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // 2.3 and above
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            final Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else { // below 2.3
            // Older levels need an explicit settings component, and the key of the extra differs:
            // API 8 reads "pkg", while earlier levels read the longer name.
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
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);

        // MoveToSdCard uses the same appmanager_inner layout with its own label, so the text is
        // set in code.
        btnDone.setText("Move To Phone");
    }

    /**
     * Draws a row's tick state as the check image and the name colour. Both the click listener and
     * the adapter use it, so the two agree.
     */
    public void setColorNImage(View v, int color, int id) {
        ImageView imv = (ImageView) v.findViewById(R.id.imgChkBox);
        TextView tv = (TextView) v.findViewById(R.id.tvAppName);
        imv.setImageResource(id);
        tv.setTextColor(color);
    }

    /**
     * Serves the list passed in; getView reads the enclosing activity's mSelectedPositions.
     */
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

            // Rows are recycled and a reused view keeps its old tick image, so the state is set
            // again below from mSelectedPositions on every bind.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) MoveToInternalMemory.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
