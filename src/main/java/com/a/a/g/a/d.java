package com.a.a.g.a;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView target that starts an Animatable resource on display, and stops or restarts it through
 * d() and c().
 */
public abstract class d<Z> extends i<ImageView, Z> implements com.a.a.g.b.b.a_2 {
    private Animatable b;

    public d(ImageView imageView) {
        super(imageView);
    }

    private void b(Z resource) {
        this.c(resource);
        this.a(resource);
    }

    /**
     * A resource that is not Animatable, including null, clears the stored reference, so c() and
     * d() then do nothing.
     */
    private void c(Z resource) {
        if (resource instanceof Animatable) {
            this.b = (Animatable)resource;
            this.b.start();
        } else {
            this.b = null;
        }

    }

    @Override
    public void a(Drawable drawable) {
        super.a(drawable);
        // The drawable is set after b(null), so it replaces whatever the subclass's a(null) put in
        // the view.
        this.b((Z) null);
        this.e(drawable);
    }

    protected abstract void a(Z resource);

    @Override
    public void a(Z resource, com.a.a.g.b.b<? super Z> transition) {
        // If the transition displays the resource itself, only the animation is started here.
        // Otherwise the subclass sets the resource through a(Z).
        if (transition != null && transition.a(resource, this)) {
            this.c(resource);
        } else {
            this.b(resource);
        }

    }

    @Override
    public void b(Drawable drawable) {
        super.b(drawable);
        this.b((Z) null);
        this.e(drawable);
    }

    @Override
    public void c() {
        if (this.b != null) {
            this.b.start();
        }

    }

    @Override
    public void c(Drawable drawable) {
        super.c(drawable);
        this.b((Z) null);
        this.e(drawable);
    }

    @Override
    public void d() {
        if (this.b != null) {
            this.b.stop();
        }

    }

    public void e(Drawable drawable) {
        ((ImageView)this.a).setImageDrawable(drawable);
    }
}
