// Stand-in for FFmpeg for Android's command handler: start a(), output line a(String),
// success b(String), failure c(String), finish b(). All empty by default.
package com.github.hiteshsondhi88.libffmpeg;

public abstract class d {
    public void a() {
    }

    public void a(String line) {
    }

    public void b(String output) {
    }

    public void c(String output) {
    }

    public void b() {
    }
}
