// Stand-in for Glide's ViewTarget: holds the view the load is shown in.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.transition.Transition;

public abstract class ViewTarget<V extends View, Z> {
    protected final V view;

    public ViewTarget(V view) {
        this.view = view;
    }

    public void onLoadStarted(Drawable placeholder) {
    }

    public void onLoadFailed(Drawable error) {
    }

    public void onLoadCleared(Drawable placeholder) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    // The transition may be null.
    public abstract void onResourceReady(Z resource, Transition<? super Z> transition);
}
