/*
 * Replacement for LRecyclerView's CommonHeader (see LRecyclerView): a header holding the given
 * layout.
 */
package com.github.jdsjlzx.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class CommonHeader extends RelativeLayout {

    public CommonHeader(Context context, int layoutId) {
        super(context);
        inflate(context, layoutId, this);
    }
}
