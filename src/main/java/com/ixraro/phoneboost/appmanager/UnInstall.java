/*
 * Lists installed apps as tappable rows, lets the user mark several, and on the button press hands
 * each marked package to the system uninstall screen. onResume calls refresh, which reloads the
 * list through AppInfoManager, clears the marked positions and rebuilds the adapter, so each
 * return from an uninstall dialog shows the current set of apps. The row click listener and the
 * adapter's getView share mSelectedPositions: the listener repaints the tapped row at once, while
 * getView repaints recycled rows from the same list. Flurry sessions wrap onStart and onStop, and
 * each press of the button is logged as an event.
 */
package com.ixraro.phoneboost.appmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.ixraro.phoneboost.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class UnInstall extends Activity {
    AppInfoManager mgr;
    ListView lv;
    List<ModelAppInfo> lstAppInfo;
    Button btnDone;

    /**
     * Positions into lstAppInfo of the marked rows; refresh recreates it empty, so it only matches
     * the list it was built against.
     */
    private List<Integer> mSelectedPositions;
    TextView sizeofApp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appmanager_inner);
        initView();

        mgr = new AppInfoManager();
        // Tapping a row flips its mark and repaints that view directly, without notifying the
        // adapter.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSelectedPositions.contains(position)) {
                    setColorNImage(view, Color.GRAY, R.drawable.unchecked);
                    // Boxing selects List.remove(Object); remove(int) would drop the element at
                    // index position instead, so position 5 in a two-item list would throw.
                    mSelectedPositions.remove(Integer.valueOf(position));

                } else {
                    setColorNImage(view, Color.BLACK, R.drawable.checked);
                    mSelectedPositions.add(position);
                }

            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The event is logged before the selection is checked, so it counts presses even
                // when nothing is marked.
                flurryBtnAppCount("UNINSTALL_BTN_CLICKED");
                unInstallSelectedApps();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up packages removed by the system uninstall screen, and it also
        // creates mSelectedPositions before any row can be clicked.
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

    public void flurryBtnAppCount(String tag) {
        FlurryAgent.onPageView();
        FlurryAgent.logEvent(tag);
    }

    /**
     * The selection is reset before the list is swapped, because old positions would otherwise
     * point into a new, possibly shorter, list.
     */
    private void refresh() {
        mSelectedPositions = new ArrayList<Integer>();

        lstAppInfo = mgr.getAllAppInfo(UnInstall.this);
        // With an empty result the adapter is removed, so no row of an earlier list stays to click.
        if (lstAppInfo.size() > 0) {
            lv.setAdapter(new Adapter(UnInstall.this, lstAppInfo));
        } else {
            lv.setAdapter(null);
        }
        // Concatenating with an empty string turns the count into text, so setText(CharSequence)
        // is called rather than the resource-id overload; 12 apps show "12".
        sizeofApp.setText("" + lstAppInfo.size());

    }

    /**
     * Both views are looked up inside the given row, so v must be a row inflated from list_row.
     */
    public void setColorNImage(View v, int color, int drawable) {

        ImageView imv = (ImageView) v.findViewById(R.id.imgChkBox);
        TextView tv = (TextView) v.findViewById(R.id.tvAppName);
        imv.setImageResource(drawable);
        tv.setTextColor(color);
    }

    public void initView() {
        lv = (ListView) findViewById(R.id.lvUninstall);
        btnDone = (Button) findViewById(R.id.btnDone);
        sizeofApp = (TextView) findViewById(R.id.tv_total_size_of_app);

    }

    private void unInstallSelectedApps() {
        if (mSelectedPositions.size() == 0) {
            // nothing selected, show toast
            Utility.showToast(UnInstall.this, "select apps to uninstall", true);
        } else {
            // uninstall selected apps
            for (Integer pos : mSelectedPositions) {
                // One ACTION_DELETE screen is started per marked position, in the order they were
                // marked; the loop finishes before any of them appears.
                String pkgName = lstAppInfo.get(pos).getPackageName();
                unInstallApp(pkgName);
            }

        }
    }

    void unInstallApp(String pkgName) {
        // The package: scheme names the app for ACTION_DELETE, for example
        // "package:com.example.app".
        Uri packageUri = Uri.parse("package:" + pkgName);
        Intent uninst = new Intent(Intent.ACTION_DELETE, packageUri);
        startActivity(uninst);
    }

    class Adapter extends BaseAdapter {

        List<ModelAppInfo> data;
        Context ctx;

        public Adapter(Context ctx, List<ModelAppInfo> data) {
            this.ctx = ctx;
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
            // A recycled convertView still shows its previous app, so every field, including the
            // check mark, is set again below; only a null one is inflated fresh.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_row, null);

            }

            TextView tvAppName = (TextView) view.findViewById(R.id.tvAppName);
            ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
            TextView tvAppSize = (TextView) view.findViewById(R.id.tvAppSize);
            ImageView imgChkBox = (ImageView) view.findViewById(R.id.imgChkBox);

            ModelAppInfo item = data.get(position);
            // set data to row
            imgIcon.setImageDrawable(item.getIcon());
            tvAppName.setText(item.getAppName());

            // set color and image check
            if (mSelectedPositions.contains(position)) {
                setColorNImage(view, Color.BLACK, R.drawable.checked);
            } else {
                setColorNImage(view, Color.GRAY, R.drawable.unchecked);
            }


            return view;
        }

    }

}
