/*
 * Mutable record for one list entry; the adapters read its title, path, name and count. Date and
 * length can be set, but only length has a getter here.
 */
package com.app.stevegates.whatsupvideo.model;

public class VideoItem extends android.support.design.internal.b {
    String date;
    String title;
    String name;

    public void setLength(long length) {
        this.length = length;
    }

    long length;

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {

        return selected;
    }

    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected = false;

    public long getLength() {
        return length;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    String path;


    /**
     * Kept as text; VideoFolderAdapter shows it with " videos" appended, unparsed.
     */
    String count;


    public void setDate(String date) {
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }
}
