/*
 * Replacement for LRecyclerView's pull-to-refresh listener (see LRecyclerView): a() is the refresh.
 */
package com.github.jdsjlzx.a;

public interface g {
    void a();
}
