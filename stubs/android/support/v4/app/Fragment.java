// Stand-in for the Android support library's Fragment: the platform's Fragment does the work
// (screens host it through getFragmentManager()).
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
