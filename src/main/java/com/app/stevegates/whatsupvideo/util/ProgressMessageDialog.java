package com.app.stevegates.whatsupvideo.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The progress dialog the screens show while they load or work.
 */
public class ProgressMessageDialog extends ProgressDialog {

    public ProgressMessageDialog(Activity activity, String message, boolean cancelable) {
        super(activity);
        setMessage(message);
        setCancelable(cancelable);
    }
}
