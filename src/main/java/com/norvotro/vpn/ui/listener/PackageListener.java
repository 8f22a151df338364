/*
 * PayAdapter calls it with the tapped row from the view's click listener.
 */
package com.norvotro.vpn.ui.listener;

import com.norvotro.vpn.ui.enumeration.PayItemModel;

public interface PackageListener {
    void onPackageSelected(PayItemModel item);
}
