/*
 * Adds one PayFragment as the whole content and routes back presses to it. Every interface method
 * forwards straight to payFragment, so the fragment must exist before a loader or adapter calls
 * back.
 */
package com.norvotro.zldl;

import android.app.Activity;
import android.os.Bundle;

import com.norvotro.vpn.common.util.PaymentDataLoader;
import com.norvotro.vpn.ui.enumeration.PayItemModel;
import com.norvotro.vpn.ui.fragment.PayFragment;
import com.norvotro.vpn.ui.listener.CouponListener;
import com.norvotro.vpn.ui.listener.PackageListener;

/**
 * Hosts the package screen. The loaders and adapters are handed this activity as their listener,
 * so each of their calls is passed on to the PayFragment.
 */
public class MainActivity extends Activity implements PaymentDataLoader.PaymentCallback, PackageListener, CouponListener {

    private PayFragment payFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the FragmentManager has already restored the fragment, so it is
        // looked up first to avoid adding a second copy.
        payFragment = (PayFragment) getFragmentManager().findFragmentById(android.R.id.content);
        if (payFragment == null) {
            payFragment = new PayFragment();
            // commit runs later, so payFragment exists as an object at once but gets its view only
            // when the transaction executes.
            getFragmentManager().beginTransaction().add(android.R.id.content, payFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // At the root the activity finishes; otherwise the fragment steps back by itself and the
        // activity stays open.
        if (payFragment.isAtRoot()) {
            finish();
        } else {
            payFragment.onBack();
        }
    }

    @Override
    public void showError(String error) {
        payFragment.showError(error);
    }

    @Override
    public void onWxUrl(String url) {
        payFragment.onWxUrl(url);
    }

    @Override
    public void onAlipayUrl(String url) {
        payFragment.onAlipayUrl(url);
    }

    @Override
    public void onCouponList(String url) {
        payFragment.onCouponList(url);
    }

    @Override
    public void onGoodsList(String url) {
        payFragment.onGoodsList(url);
    }

    @Override
    public void onPackageSelected(PayItemModel item) {
        payFragment.onPackageSelected(item);
    }

    @Override
    public void onCouponSelected(String couponIds, double couponDiscount) {
        payFragment.onCouponSelected(couponIds, couponDiscount);
    }

    @Override
    public boolean canUseDiscount(double couponDiscount) {
        // The fragment's answer is returned right away, because CouponAdapter uses it to decide
        // what to send.
        return payFragment.canUseDiscount(couponDiscount);
    }
}
