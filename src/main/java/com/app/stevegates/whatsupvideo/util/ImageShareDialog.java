/*
 * The constructor writes the file first, then builds the view and buttons. The Share button reads
 * the field set there, so the file exists before any click can happen.
 */
package com.app.stevegates.whatsupvideo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a grabbed frame. The frame is saved as a JPEG in VideoEditor/Image as soon as the dialog
 * is made, and "Share" sends that file to another app.
 */
public class ImageShareDialog extends AlertDialog {

    /**
     * This is the path the frame was written to; "Share" sends this path.
     */
    private final File file;

    public ImageShareDialog(final Context context, Bitmap bitmap) {
        super(context);
        File folder = new File(Environment.getExternalStorageDirectory()
                + File.separator + "VideoEditor" + File.separator + "Image");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The millisecond timestamp gives each frame a new name, so earlier frames are not
        // overwritten.
        file = new File(folder, "frame_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // The error is only logged, and the dialog is still built from the in-memory bitmap.
            Log.e("ImageShareDialog", "saving the frame failed", e);
        }

        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        setView(imageView);

        setButton(BUTTON_POSITIVE, "Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent shareImage = new Intent(Intent.ACTION_SEND);
                shareImage.setType("image/jpeg");
                // FileProvider only returns a URI for this authority if a provider with that
                // authority, covering this folder, is declared in the manifest.
                Uri uri = FileProvider.getUriForFile(context, "com.app.vbshvs.whatsupvideos.provider", file);
                shareImage.putExtra(Intent.EXTRA_STREAM, uri);
                // Without this flag, the receiving app cannot open the content URI.
                shareImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareImage, "Share Image!"));
            }
        });
        setButton(BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Close only dismisses the dialog; the saved JPEG stays on disk.
                dismiss();
            }
        });
    }
}
