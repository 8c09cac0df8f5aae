// Stand-in for the image loader's request options: centre crop, placeholder and error resources.
package com.a.a.g;

public class d {
    public boolean centerCrop;
    public int placeholder;
    public int error;

    public d f() {
        this.centerCrop = true;
        return this;
    }

    public d a(int resourceId) {
        this.placeholder = resourceId;
        return this;
    }

    public d b(int resourceId) {
        this.error = resourceId;
        return this;
    }
}
