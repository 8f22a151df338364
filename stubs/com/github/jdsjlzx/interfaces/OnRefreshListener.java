/*
 * Replacement for LRecyclerView's pull-to-refresh listener (see LRecyclerView).
 */
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
