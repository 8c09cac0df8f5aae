package com.app.stevegates.whatsupvideo.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.app.vbshvs.whatsupvideos.R;

/**
 * The start screen: one button per tool, the creations and more apps. A tool button's tag is the
 * "page" ViewCommon hands the chosen folder on with.
 */
public class ViewHome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_home);
    }

    public void openTool(View button) {
        Intent intent = new Intent(this, ViewCommon.class);
        intent.putExtra("page", (String) button.getTag());
        startActivity(intent);
    }

    public void openCreations(View button) {
        startActivity(new Intent(this, ViewCreations.class));
    }

    public void openApps(View button) {
        startActivity(new Intent(this, ViewGrid.class));
    }
}
