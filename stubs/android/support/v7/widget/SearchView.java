// Stand-in for the Android support library's SearchView: hands on to the platform's SearchView
// (SearchView.OnQueryTextListener is the platform's interface, inherited).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {

    // Menus create their action view (android:actionViewClass) through this constructor.
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
