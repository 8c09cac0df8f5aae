// Stand-in for Glide's Transition: shows a resource itself, or returns false to leave it to the target.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
    boolean transition(R current, ViewAdapter adapter);

    // The view a transition works on (the target).
    interface ViewAdapter {
    }
}
