/*
 * Replacement for the support library's LinearLayoutManager (see RecyclerView): a vertical list.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Lays out nothing; this RecyclerView stacks its items itself.
     */
    public LinearLayoutManager(Context context) {
    }
}
