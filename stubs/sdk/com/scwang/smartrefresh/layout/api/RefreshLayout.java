// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.api.RefreshLayout): a small working
// replacement, called members only. Short names as the app calls them: i() ends a refresh, d() ends
// a load-more, e(delay) ends a load-more after delay milliseconds.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout i();

    RefreshLayout d();

    RefreshLayout e(int delayed);
}
