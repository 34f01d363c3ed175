// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from its callers:
// one listener for both refresh and load-more, installed with SmartRefreshLayout.setOnRefreshLoadMoreListener.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
