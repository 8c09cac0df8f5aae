// Stand-in for the Android support library's MultiDex.
package android.support.d;

import android.content.Context;

public class a_2 {

    // install: nothing to do, the platform loads an app's secondary dex files itself since Android 5.
    public static void a(Context context) {
    }
}
