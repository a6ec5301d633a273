// Stand-in for SmoothRefreshLayout's ClassicFooter (the library is not served here).
package me.dkzwm.smoothrefreshlayout.extra.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The line SmoothRefreshLayout shows below its content while a load-more runs. */
public class ClassicFooter extends TextView {

    public ClassicFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText("加载中…");
    }
}
