// Stand-in for SmartRefreshLayout 1.x's header styles (not served). FixedBehind: the header stays
// put behind the content, which slides down to show it (the stand-in's layout draws every header so).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    FixedBehind
}
