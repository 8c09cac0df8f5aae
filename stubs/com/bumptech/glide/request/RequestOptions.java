// Stand-in for Glide's RequestOptions: centre crop, placeholder and error resources.
package com.bumptech.glide.request;

public class RequestOptions {
    /**
     * These fields are public in this stub; Glide's RequestOptions keeps them private.
     */
    public boolean centerCrop;
    public int placeholder;
    public int error;

    public RequestOptions centerCrop() {
        this.centerCrop = true;
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        this.placeholder = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        this.error = resourceId;
        return this;
    }
}
