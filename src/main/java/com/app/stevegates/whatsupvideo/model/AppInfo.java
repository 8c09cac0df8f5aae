/*
 * Mutable holder for an app entry's icon, name and path, each with a getter and setter; every
 * field stays null until set.
 */
package com.app.stevegates.whatsupvideo.model;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    Drawable icon;

    public void setName(String name) {
        this.name = name;
    }

    String name;


    public String getName() {
        return name;

    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    String path;



}
