/*
 * Lists the device's video folders with their video counts and forwards the chosen folder to the
 * tool screen selected by the "page" intent extra. queryVideoFolders reads each video's file path
 * from MediaStore, counts videos per parent-folder name, and builds VideoItems. Those items form
 * the shared folders list that VideoFolderAdapter shows in the RecyclerView. The sort dialog
 * stores the choice in sortOrder; when OK is pressed, folders is reordered in place and the
 * adapter is told to redraw. onCreate also loads a banner ad and a rewarded ad, and the rewarded
 * ad is shown on leaving if it is ready.
 */
package com.app.stevegates.whatsupvideo.view.home;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.app.stevegates.whatsupvideo.adapter.VideoFolderAdapter;
import com.app.stevegates.whatsupvideo.model.VideoClickListener;
import com.app.stevegates.whatsupvideo.model.VideoItem;
import com.app.stevegates.whatsupvideo.view.compress.ViewCompress;
import com.app.stevegates.whatsupvideo.view.cut.VCList;
import com.app.stevegates.whatsupvideo.view.frame.ViewFrame;
import com.app.stevegates.whatsupvideo.view.gif.VGList;
import com.app.stevegates.whatsupvideo.view.merge.ViewMerge;
import com.app.stevegates.whatsupvideo.view.mp3.ViewMp3;
import com.app.stevegates.whatsupvideo.view.mute.ViewMute;
import com.app.stevegates.whatsupvideo.view.rotate.ViewRotate;
import com.app.stevegates.whatsupvideo.view.speed.ViewSpeed;
import com.app.vbshvs.whatsupvideos.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ViewCommon extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * The adapter is built from this same list instance, so sorting it in place and calling
     * notifyDataSetChanged is enough to refresh the screen.
     */
    private ArrayList<VideoItem> folders;
    private VideoFolderAdapter folderAdapter;
    /**
     * Empty until the user picks an option. Pressing OK while it is still empty leaves the list
     * order unchanged.
     */
    private String sortOrder = "";
    private AlertDialog sortDialog;
    /**
     * Each option's position becomes the sortOrder value: 0 means title and 1 means video count.
     */
    CharSequence[] sortOptions = new CharSequence[]{"Title", "Video Count"};
    RewardedVideoAd rewardedAd;

    private ArrayList<VideoItem> queryVideoFolders(Context context) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Only the DATA column is requested, so column 0 of each row is the video's file path.
        String[] projection = {MediaStore.Video.Media.DATA};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        ArrayList<String> folderList = new ArrayList<>();
        ArrayList<VideoItem> videoItemList = new ArrayList<>();
        Map<String, Integer> map = new HashMap<>();
        Integer o;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                // Grouping uses only the parent directory's name, not its full path, so
                // /a/Camera/x.mp4 and /b/Camera/y.mp4 both count toward one "Camera" entry.
                String file_name = file.getParentFile().getName();
                Log.i("TAG", "getAllVideoPath: " + file_name);
                folderList.add(file_name);
            }
            cursor.close();
        }

        if (folderList != null) {
            for (String fol : folderList) {
                // The count is incremented per occurrence. For example, folder names X, X, Y give
                // X=2 and Y=1.
                if (map.containsKey(fol)) {
                    o = map.get(fol) + 1;
                } else {
                    o = 1;
                }
                map.put(fol, o);
            }
        }
        // HashMap iteration order is unspecified, so the list starts in arbitrary order until the
        // user sorts it.
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            System.out.print(entry.getKey() + " : " + entry.getValue());
            VideoItem objAllBean = new VideoItem();
            objAllBean.setTitle(String.valueOf(entry.getKey()));
            // Both values are stored as strings. sortByCount parses the count back into an int.
            objAllBean.setCount(String.valueOf(entry.getValue()));
            videoItemList.add(objAllBean);
        }
        return videoItemList;
    }

    /**
     * Requests a banner for the adView in the layout. The listener only logs each ad event and
     * changes nothing on screen.
     */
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

    /**
     * Asynchronous; the outcome arrives through the listener callbacks below. initRewardedAd must
     * have run first so that rewardedAd is set.
     */
    private void loadRewardedAd() {
        rewardedAd.loadAd(getString(R.string.rewarded),
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Toast.makeText(this,
                "onRewarded! currency: " + rewardItem.getType() + "  amount: " + rewardItem.getAmount(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Toast.makeText(this, "onRewardedVideoAdFailedToLoad", Toast.LENGTH_SHORT).show();
    }

    public void initRewardedAd() {
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Toast.makeText(this, "onRewardedVideoAdLeftApplication", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Toast.makeText(this, "onRewardedVideoAdClosed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Toast.makeText(this, "onRewardedVideoAdLoaded", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Toast.makeText(this, "onRewardedVideoAdOpened", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs before the ad check, so the ad appears while this screen is
        // closing.
        super.onBackPressed();
        if (rewardedAd != null) {
            if (rewardedAd.isLoaded()) {
                rewardedAd.show();
            }
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        Toast.makeText(this, "onRewardedVideoStarted", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_cut);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Choose Album");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (rewardedAd != null) {
                    if (rewardedAd.isLoaded()) {
                        rewardedAd.show();
                    }
                }
            }
        });
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // The MediaStore query runs on the main thread during onCreate, so a large media library
        // delays the first frame of this screen.
        folders = queryVideoFolders(this);
        folderAdapter = new VideoFolderAdapter(this, folders);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(folderAdapter);

        folderAdapter.setOnItemClickListener(new VideoClickListener() {
            @Override
            public void onVideoClick(String folderName, String subtitle) {
                // The "page" extra picks the destination screen, from "1" through "9". Both "10"
                // and any unlisted value return without navigating.
                String stringExtra = getIntent().getStringExtra("page");
                Intent intent = null;
                switch (stringExtra) {
                    case "1":
                        intent = new Intent(ViewCommon.this, VCList.class);
                        break;
                    case "2":
                        intent = new Intent(ViewCommon.this, ViewMerge.class);
                        break;
                    case "3":
                        intent = new Intent(ViewCommon.this, ViewMute.class);
                        break;
                    case "4":
                        intent = new Intent(ViewCommon.this, ViewMp3.class);
                        break;
                    case "5":
                        intent = new Intent(ViewCommon.this, ViewRotate.class);
                        break;
                    case "6":
                        intent = new Intent(ViewCommon.this, ViewSpeed.class);
                        break;
                    case "7":
                        intent = new Intent(ViewCommon.this, VGList.class);
                        break;
                    case "8":
                        intent = new Intent(ViewCommon.this, ViewFrame.class);
                        break;
                    case "9":
                        intent = new Intent(ViewCommon.this, ViewCompress.class);
                        break;
                    case "10":
                        return;
                    default:
                        return;
                }
                // The destination receives the clicked folder's name as "fdName", plus the
                // subtitle passed from the adapter.
                intent.putExtra("fdName", folderName);
                intent.putExtra("subtitle", subtitle);
                startActivity(intent);
            }
        });

        setupAdView();
        // initRewardedAd must run before loadRewardedAd, which uses the instance it creates.
        initRewardedAd();
        loadRewardedAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.viewmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // menuSort opens the sort dialog. menuVideo is consumed without any action, so it does
            // nothing visible.
            case R.id.menuSort:
                showSortDialog();
                return true;
            case R.id.menuVideo:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.MyDialogTheme);
        builder.setTitle("Sorting");

        // Passing -1 preselects nothing. A choice made in an earlier dialog still stays in
        // sortOrder, though it is not shown as checked.
        builder.setSingleChoiceItems(sortOptions, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's index in sortOptions, and it is turned into the
                // matching sortOrder string.
                switch (which) {
                    case 0:
                        sortOrder = "0";
                        break;
                    case 1:
                        sortOrder = "1";
                        break;
                    case 2:
                        sortOrder = "2";
                        break;
                    case 3:
                        sortOrder = "3";
                        break;
                    case 4:
                        sortOrder = "4";
                        break;
                    default:
                        break;
                }
            }
        });
        // These empty listeners make the builder create the buttons. The OK behaviour is replaced
        // after show(), because getButton only returns a button once the dialog is shown.
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        sortDialog = builder.create();
        sortDialog.show();

        // With its own View listener, OK dismisses the dialog and then applies whichever sort was
        // last selected.
        sortDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortDialog.dismiss();
                if (sortOrder.equals("0")) {
                    sortByTitle();
                } else if (sortOrder.equals("1")) {
                    sortByCount();
                }
            }
        });
    }

    private void sortByTitle() {
        Collections.sort(folders, new Comparator<VideoItem>() {
            @Override
            public int compare(VideoItem videoItem, VideoItem t1) {
                // Ascending and case-insensitive, so "apple" comes before "Camera".
                return videoItem.getTitle().compareToIgnoreCase(t1.getTitle());
            }
        });

        folderAdapter.notifyDataSetChanged();
    }

    private void sortByCount() {
        Collections.sort(folders, new Comparator<VideoItem>() {
            @Override
            public int compare(VideoItem videoItem, VideoItem t1) {
                // The arguments are swapped to give descending order: counts 3, 10 and 1 become
                // 10, 3, 1. Integer.compare is used because it never overflows the way subtraction
                // can.
                return Integer.compare(Integer.parseInt(t1.getCount()), Integer.parseInt(videoItem.getCount()));
            }
        });

        folderAdapter.notifyDataSetChanged();
    }
}
