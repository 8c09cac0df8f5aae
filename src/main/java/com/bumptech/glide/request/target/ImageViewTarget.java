package com.bumptech.glide.request.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;

/**
 * ImageView target that starts an Animatable resource on display, and stops or restarts it through
 * onStop() and onStart().
 */
public abstract class ImageViewTarget<Z> extends ViewTarget<ImageView, Z> implements Transition.ViewAdapter {
    private Animatable animatable;

    public ImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    private void setResourceInternal(Z resource) {
        this.maybeUpdateAnimatable(resource);
        this.setResource(resource);
    }

    /**
     * A resource that is not Animatable, including null, clears the stored reference, so onStart()
     * and onStop() then do nothing.
     */
    private void maybeUpdateAnimatable(Z resource) {
        if (resource instanceof Animatable) {
            this.animatable = (Animatable)resource;
            this.animatable.start();
        } else {
            this.animatable = null;
        }

    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        super.onLoadStarted(drawable);
        // The drawable is set after setResourceInternal(null), so it replaces whatever the
        // subclass's setResource(null) put in the view.
        this.setResourceInternal(null);
        this.setDrawable(drawable);
    }

    protected abstract void setResource(Z resource);

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        // If the transition displays the resource itself, only the animation is started here.
        // Otherwise the subclass sets the resource through setResource(Z).
        if (transition != null && transition.transition(resource, this)) {
            this.maybeUpdateAnimatable(resource);
        } else {
            this.setResourceInternal(resource);
        }

    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        this.setResourceInternal(null);
        this.setDrawable(drawable);
    }

    @Override
    public void onStart() {
        if (this.animatable != null) {
            this.animatable.start();
        }

    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
        this.setResourceInternal(null);
        this.setDrawable(drawable);
    }

    @Override
    public void onStop() {
        if (this.animatable != null) {
            this.animatable.stop();
        }

    }

    public void setDrawable(Drawable drawable) {
        this.view.setImageDrawable(drawable);
    }
}
