/*
 * Application subclass that installs MultiDex support as soon as its base context is attached,
 * then stores itself in a static field in onCreate.
 */
package com.app.stevegates;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class BaseApp extends Application {
    private static BaseApp instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
