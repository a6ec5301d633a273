// Stand-in for SmoothRefreshLayout's RefreshingListenerAdapter (the library is not served here).
package me.dkzwm.smoothrefreshlayout;

/** Told by SmoothRefreshLayout when a pull starts a refresh (true) or a load-more (false). */
public class RefreshingListenerAdapter {

    public void onRefreshBegin(boolean isRefresh) {
    }

    public void onRefreshComplete(boolean isSuccessful) {
    }
}
