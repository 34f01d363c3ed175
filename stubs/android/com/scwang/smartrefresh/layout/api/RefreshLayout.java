// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from its callers:
// the layout handed to refresh and load-more listeners. The callers call nothing on it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
