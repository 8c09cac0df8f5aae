/*
 * onCreate reads the path, titles the toolbar with the file name, and then passes the view and
 * path to show(), which subclasses such as GIFView override to draw the file differently.
 */
package com.app.stevegates.whatsupvideo.view.home;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.app.vbshvs.whatsupvideos.R;

import java.io.File;

/**
 * Shows the image file whose path arrives in the "key" extra, under its name.
 */
public class ViewImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        String path = getIntent().getStringExtra("key");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Only the last part of the path is shown as the title.
        toolbar.setTitle(new File(path).getName());
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        show((ImageView) findViewById(R.id.image), path);
    }

    protected void show(ImageView image, String path) {
        // decodeFile returns null for a file it cannot decode, which leaves the view empty.
        image.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
