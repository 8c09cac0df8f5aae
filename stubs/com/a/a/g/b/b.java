// Stand-in for the image loader's transition: shows a resource itself, or returns false to leave it to the target.
package com.a.a.g.b;

public interface b<R> {
    boolean a(R current, a_2 adapter);

    // The view a transition works on (the target).
    interface a_2 {
    }
}
