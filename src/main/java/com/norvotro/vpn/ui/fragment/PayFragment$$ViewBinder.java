/*
 * Binds PayFragment's views and click handlers with Butter Knife. `bind` looks up each required
 * view by id inside `source`, casts it and stores it in the matching field of `target`. It also
 * attaches a `DebouncingOnClickListener` to each clickable view, which forwards the click to a
 * no-argument method on `target`. `unbind` nulls the stored fields, so those fields are only
 * usable between the two calls.
 */
package com.norvotro.vpn.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvotro.zldl.R;

public class PayFragment$$ViewBinder<T extends PayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // `findRequiredView` throws if the id is absent from the layout; the description string is
    // what appears in that error message.
    view = finder.findRequiredView(source, R.id.rl_generic_back, "field 'pay_back' and method 'onReturnPayList'");
    // The same view serves as a field and as a click target, so the lookup is done once and the
    // result reused for both.
    target.pay_back = finder.castView(view, R.id.rl_generic_back, "field 'pay_back'");
    // The debouncing listener suppresses rapid repeated clicks. The anonymous class captures the
    // final `target`, so each click reaches the fragment instance that was bound.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReturnPayList();
      }
    });
    target.pay_title = finder.castView(finder.findRequiredView(source, R.id.tv_generic_title, "field 'pay_title'"), R.id.tv_generic_title, "field 'pay_title'");
    target.empty_view = finder.castView(finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'"), R.id.empty_view, "field 'empty_view'");
    target.rl_pay_list = finder.castView(finder.findRequiredView(source, R.id.rl_pay_list, "field 'rl_pay_list'"), R.id.rl_pay_list, "field 'rl_pay_list'");
    target.rl_pay_type = finder.castView(finder.findRequiredView(source, R.id.rl_pay_type, "field 'rl_pay_type'"), R.id.rl_pay_type, "field 'rl_pay_type'");
    target.pay_rv_list = finder.castView(finder.findRequiredView(source, R.id.pay_rv_list, "field 'pay_rv_list'"), R.id.pay_rv_list, "field 'pay_rv_list'");
    target.empty_txt = finder.castView(finder.findRequiredView(source, R.id.layout_empty_txt, "field 'empty_txt'"), R.id.layout_empty_txt, "field 'empty_txt'");
    target.tv_type_name = finder.castView(finder.findRequiredView(source, R.id.tv_type_name, "field 'tv_type_name'"), R.id.tv_type_name, "field 'tv_type_name'");
    // The layout id `tv_type_account` is stored in the field `tv_type_userName`, so the id and
    // field names differ here.
    target.tv_type_userName = finder.castView(finder.findRequiredView(source, R.id.tv_type_account, "field 'tv_type_userName'"), R.id.tv_type_account, "field 'tv_type_userName'");
    target.tv_type_num = finder.castView(finder.findRequiredView(source, R.id.tv_type_num, "field 'tv_type_num'"), R.id.tv_type_num, "field 'tv_type_num'");
    target.tv_type_money = finder.castView(finder.findRequiredView(source, R.id.tv_type_money, "field 'tv_type_money'"), R.id.tv_type_money, "field 'tv_type_money'");
    target.iv_type_alipay = finder.castView(finder.findRequiredView(source, R.id.iv_type_alipay, "field 'iv_type_alipay'"), R.id.iv_type_alipay, "field 'iv_type_alipay'");
    target.iv_type_wx = finder.castView(finder.findRequiredView(source, R.id.iv_type_wx, "field 'iv_type_wx'"), R.id.iv_type_wx, "field 'iv_type_wx'");
    // From here on, the views are looked up only to receive a listener and are not stored. That is
    // why `unbind` has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_type_back, "method 'onResetType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResetType();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_type_coupon, "method 'onCouponShow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCouponShow();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_type_num_remove, "method 'onNumRemove'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumRemove();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_type_num_add, "method 'onNumAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumAdd();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_type_alipay, "method 'onAlipayType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlipayType();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_type_wx, "method 'onWxpayType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWxpayType();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_pay_submit, "method 'onPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPay();
      }
    });
  }

  /**
   * Clears every field set in `bind`. The click listeners stay attached to their views and still
   * hold `target`.
   */
  @Override public void unbind(T target) {
    target.pay_back = null;
    target.pay_title = null;
    target.empty_view = null;
    target.rl_pay_list = null;
    target.rl_pay_type = null;
    target.pay_rv_list = null;
    target.empty_txt = null;
    target.tv_type_name = null;
    target.tv_type_userName = null;
    target.tv_type_num = null;
    target.tv_type_money = null;
    target.iv_type_alipay = null;
    target.iv_type_wx = null;
  }
}
