// Stand-in for SmoothRefreshLayout's ClassicHeader (the library is not served here).
package me.dkzwm.smoothrefreshlayout.extra.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The line SmoothRefreshLayout shows above its content while a refresh runs. */
public class ClassicHeader extends TextView {

    public ClassicHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText("刷新中…");
    }
}
