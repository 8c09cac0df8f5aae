package com.app.stevegates.whatsupvideo.view.home;

import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * Shows the GIF whose path arrives in the "key" extra, moving.
 */
public class GIFView extends ViewImage {

    @Override
    protected void show(ImageView image, String path) {
        try {
            Drawable gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(
                    ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath()))));
            image.setImageDrawable(gif);
            // An animated GIF decodes to an AnimatedImageDrawable, which moves once started.
            if (gif instanceof Animatable) {
                ((Animatable) gif).start();
            }
        } catch (IOException e) {
            Toast.makeText(this, "Cannot show this GIF", Toast.LENGTH_SHORT).show();
        }
    }
}
