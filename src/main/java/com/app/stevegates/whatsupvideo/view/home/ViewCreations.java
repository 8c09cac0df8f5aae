/*
 * Hosts one media list at a time in R.id.container. The videos list is shown first, and a button
 * view passed to showFragment() switches the list.
 */
package com.app.stevegates.whatsupvideo.view.home;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.app.stevegates.whatsupvideo.view.home.media.AudioFragment;
import com.app.stevegates.whatsupvideo.view.home.media.GifFragment;
import com.app.stevegates.whatsupvideo.view.home.media.ImageFragment;
import com.app.stevegates.whatsupvideo.view.home.media.VideoFragment;
import com.app.vbshvs.whatsupvideos.R;

/**
 * The app's creations: the videos, audio, GIFs and images it made, one list at a time.
 */
public class ViewCreations extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_creations);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After the activity is recreated, the fragment manager restores the shown list, so adding
        // one here as well would be redundant.
        if (savedInstanceState == null) {
            show(new VideoFragment());
        }
    }

    public void showFragment(View button) {
        // Any id other than audio, gifs or images falls back to the videos list.
        int id = button.getId();
        if (id == R.id.audio) {
            show(new AudioFragment());
        } else if (id == R.id.gifs) {
            show(new GifFragment());
        } else if (id == R.id.images) {
            show(new ImageFragment());
        } else {
            show(new VideoFragment());
        }
    }

    private void show(Fragment fragment) {
        // replace() removes the current list, so only one fragment stays in the container.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
