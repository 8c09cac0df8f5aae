// Stand-in for the image loader's view target base class: holds the view the load is shown in.
package com.a.a.g.a;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class i<V extends View, Z> {
    protected final V a;

    public i(V view) {
        this.a = view;
    }

    // Load started, with the placeholder.
    public void a(Drawable placeholder) {
    }

    // Load failed, with the error drawable.
    public void b(Drawable error) {
    }

    // Load cleared.
    public void c(Drawable placeholder) {
    }

    // Start.
    public void c() {
    }

    // Stop.
    public void d() {
    }

    // Resource ready; the transition may be null.
    public abstract void a(Z resource, com.a.a.g.b.b<? super Z> transition);
}
