package com.app.stevegates;

import android.app.Application;
import android.content.Context;
import android.support.d.a_2;

public class BaseApp extends Application {
    private static BaseApp instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super, before onCreate and any other app code.
        a_2.a(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stays null until onCreate runs.
        instance = this;
    }
}
