// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from its callers:
// one listener for both refresh and load-more, installed with SmartRefreshLayout.a(e).
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface e extends OnRefreshListener, OnLoadMoreListener {
}
