// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.api.RefreshLayout): a small working
// replacement, called members only, under the library's own names: finishRefresh() ends a refresh,
// finishLoadMore() ends a load-more, finishLoadMore(delay) ends a load-more after delay milliseconds.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(int delayed);
}
