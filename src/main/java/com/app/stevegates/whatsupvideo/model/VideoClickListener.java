/*
 * Callback the adapters invoke when a row is tapped, passing a path and a name.
 */
package com.app.stevegates.whatsupvideo.model;

public interface VideoClickListener {
    public void onVideoClick(String path,String name);
}
