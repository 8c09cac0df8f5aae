// Stand-in for the Android support library's MultiDex.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    // Nothing to do: the platform loads an app's secondary dex files itself since Android 5.
    public static void install(Context context) {
    }
}
