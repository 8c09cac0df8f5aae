// Stand-in for the Android support library's ActivityCompat/ContextCompat permission calls:
// hands on to the platform's permission check and request.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class a_2 {

    // checkSelfPermission
    public static int b(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    // requestPermissions
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
