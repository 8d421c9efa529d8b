// Stand-in for SmartRefreshLayout 1.x's refresh states (not served): the states the stand-in's
// layout passes through and its header is told of.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish
}
