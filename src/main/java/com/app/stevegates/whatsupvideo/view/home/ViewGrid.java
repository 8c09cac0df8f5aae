/*
 * Shows a fixed grid of four app entries and opens the store page of the one tapped. createAppList
 * builds the entries in code, each with a name, a package id and a drawable icon. setupGrid hands
 * the list to AppGridAdapter. On a tap, the package id is read from the tapped cell's txt_package
 * text and passed to openAppStore. That method first tries a market: link and falls back to the
 * web store page if no app handles it. A banner ad is also loaded at the bottom of the screen.
 */
package com.app.stevegates.whatsupvideo.view.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.app.stevegates.whatsupvideo.adapter.AppGridAdapter;
import com.app.stevegates.whatsupvideo.model.AppInfo;
import com.app.vbshvs.whatsupvideos.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ViewGrid extends AppCompatActivity {

    /**
     * Filled by setupGrid; the click handler indexes it by position only for logging.
     */
    ArrayList<AppInfo> apps;

    private void setupAdView() {
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Setting", "onAdLoaded: ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.i("Setting", "onAdFailedToLoad: ");
            }

            @Override
            public void onAdOpened() {
                Log.i("Setting", "onAdOpened: ");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Setting", "onAdLeftApplication: ");
            }

            @Override
            public void onAdClosed() {
                Log.i("Setting", "onAdClosed: ");
            }
        });
    }

    private void setupGrid() {
        GridView gridView = (GridView) findViewById(R.id.girdView);
        apps = createAppList();
        gridView.setAdapter(new AppGridAdapter(getApplicationContext(),apps));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                Log.i("TAG", "onItemClick: "+ apps.get(postion).getPath());
                Log.i("TAG", "onItemClick: "+ apps.get(postion).getName());

                TextView textView = (TextView) view.findViewById(R.id.txt_package);
                Log.i("TAG", "onItemClick:"+ textView.getText());
                // The package id used for the link comes from the cell's displayed text, not from
                // the apps list entry.
                openAppStore(textView.getText().toString());
            }
        });

    }


    public void openAppStore(String appId) {
        try {
            // If no installed app handles the market scheme, startActivity throws
            // ActivityNotFoundException, and the same id is opened through the https store URL
            // instead.
            startActivity(buildIntent("market://details", appId));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(buildIntent("https://play.google.com/store/apps/details", appId));
        }
    }


    private Intent buildIntent(String url, String appId) {

        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, appId)));
        // NO_HISTORY keeps the store screen out of the back stack, and MULTIPLE_TASK with
        // NEW_DOCUMENT opens it as a separate task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;

        marketIntent.addFlags(flags);
        return marketIntent;
    }

    public ArrayList<AppInfo> createAppList() {
        ArrayList<AppInfo> arrayList = new ArrayList<>();
        AppInfo appInfo = new AppInfo();
        appInfo.setName("Cartoon Tv");
        appInfo.setPath("com.example.appone");
        // Icons are resolved through this activity's resources, so setupGrid must run after the
        // activity is created.
        appInfo.setIcon(getResources().getDrawable(R.drawable.cartoon_tv));
        arrayList.add(appInfo);

        AppInfo appInfo1 = new AppInfo();
        appInfo1.setName("Groups For Whatsapp");
        appInfo1.setPath("com.example.apptwo");
        appInfo1.setIcon(getResources().getDrawable(R.drawable.groups_for_whatsapp));
        arrayList.add(appInfo1);

        AppInfo appInfo2 = new AppInfo();
        appInfo2.setName("App Backup & Restore Tool");
        appInfo2.setPath("com.example.appthree");
        appInfo2.setIcon(getResources().getDrawable(R.drawable.app_backup_restore_tool));
        arrayList.add(appInfo2);

        AppInfo appInfo3 = new AppInfo();
        appInfo3.setName("Video Cutter and Merger");
        appInfo3.setPath("com.example.appfour");
        appInfo3.setIcon(getResources().getDrawable(R.drawable.video_cutter_and_merger));
        arrayList.add(appInfo3);
        return arrayList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_grid);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Apps");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The grid is set up before the banner; both depend on setContentView having inflated
        // their views.
        setupGrid();
        setupAdView();


    }
}
