/*
 * Drives a package purchase screen with two panels: a package list (`rl_pay_list`) and a checkout
 * panel (`rl_pay_type`). Each network step is split in two. A trigger such as `loadPackages`,
 * `onCouponShow` or `onPay` creates a `PaymentDataLoader` and calls one of its load methods. A
 * matching `PaymentCallback` method (`onGoodsList`, `onCouponList`, `onAlipayUrl` or `onWxUrl`)
 * takes a URL, refreshes the session fields and posts them with `OkHttpUtils`. Choosing a package
 * through `onPackageSelected` switches panels and fixes `selectedItem` and `goodsPrice`;
 * `quantity`, `couponIds` and `couponDiscount` then feed both the displayed total and the order
 * request. The chosen payment method is kept only as which of `iv_type_alipay` and `iv_type_wx` is
 * visible.
 */
package com.norvotro.vpn.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.norvotro.vpn.common.util.SecurityUtils;
import com.norvotro.vpn.common.util.NumberUtils;
import com.norvotro.vpn.common.util.StringUtils;
import com.norvotro.vpn.common.util.ToastUtils;
import com.norvotro.vpn.common.util.PaymentDataLoader;
import com.norvotro.vpn.common.payUtils.alipay.AlipayPay;
import com.norvotro.vpn.common.payUtils.PayManager;
import com.norvotro.vpn.common.payUtils.wcpay.WechatPay;
import com.norvotro.vpn.common.payUtils.wcpay.WechatPayRequest;
import com.norvotro.vpn.common.utils.json.GsonUtils;
import com.norvotro.vpn.ui.listener.PayActionListener;
import com.norvotro.vpn.ui.listener.PackageListener;
import com.norvotro.vpn.ui.listener.CouponListener;
import com.norvotro.vpn.ui.adapter.CouponAdapter;
import com.norvotro.vpn.ui.adapter.PayAdapter;
import com.norvotro.vpn.ui.bean.CodeResult;
import com.norvotro.vpn.ui.bean.CouponResult;
import com.norvotro.vpn.ui.bean.Pay;
import com.norvotro.vpn.ui.bean.PayCoupon;
import com.norvotro.vpn.ui.bean.PayCoupons;
import com.norvotro.vpn.ui.bean.Pays;
import com.norvotro.vpn.ui.enumeration.PayItemModel;
import com.norvotro.zldl.R;
import com.norvotro.zldl.ZLDLApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PayFragment extends ActivityChildBaseFragment  implements PaymentDataLoader.PaymentCallback , AlipayPay.Callback, WechatPayRequest.Callback , PayActionListener , PackageListener , CouponListener{

    @Bind(R.id.layout_empty_txt)
    TextView empty_txt;

    @Bind(R.id.empty_view)
    LinearLayout empty_view;

    @Bind(R.id.iv_type_alipay)
    ImageView iv_type_alipay;

    @Bind(R.id.iv_type_wx)
    ImageView iv_type_wx;

    @Bind(R.id.rl_generic_back)
    RelativeLayout pay_back;

    @Bind(R.id.pay_rv_list)
    LRecyclerView pay_rv_list;

    @Bind(R.id.tv_generic_title)
    TextView pay_title;

    @Bind(R.id.rl_pay_list)
    RelativeLayout rl_pay_list;

    @Bind(R.id.rl_pay_type)
    RelativeLayout rl_pay_type;

    @Bind(R.id.tv_type_money)
    TextView tv_type_money;

    @Bind(R.id.tv_type_name)
    TextView tv_type_name;

    /**
     * Holds the quantity as text. The watcher and both +/- handlers parse it with
     * `Integer.parseInt`, so it is expected to contain digits only.
     */
    @Bind(R.id.tv_type_num)
    EditText tv_type_num;

    @Bind(R.id.tv_type_account)
    TextView tv_type_userName;

    /**
     * Set in `initSession` from `SecurityUtils.encrypt(sessionId)` and sent with every request as
     * `appPassword`.
     */
    private String appPassword;
    /**
     * Coupon rows built by `showCouponDialog`; replaced by a fresh list each time the dialog is
     * built.
     */
    private Collection<PayItemModel> couponItems;
    /**
     * Amount subtracted from `quantity * goodsPrice` in every total shown. It is reset to 0.0 by
     * `loadPackages` and by `onPay` when it would leave no positive total.
     */
    private double couponDiscount;
    /**
     * Sent as `coupon_del_list` in both order requests; empty string when no coupon is applied.
     */
    private String couponIds;
    private Dialog couponDialog;
    /**
     * Unit price copied from the selected package in `onPackageSelected`.
     */
    private double goodsPrice;
    // Writes the corrected quantity back into the input field
    private Handler quantityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // By the time this runs, `afterTextChanged` has already clamped `quantity` to 1.
            // Setting the text fires the watcher again, and the watcher then parses "1".
            tv_type_num.setText(quantity + "");
        }
    };
    private LRecyclerViewAdapter recyclerAdapter;
    private PayAdapter payAdapter;

    /**
     * List backing `payAdapter`, rebuilt by `loadPackages` and `showPackages`.
     */
    private Collection<PayItemModel> payItems;
    private String userId;
    private String sessionId;
    private String userName;
    private Dialog numDialog;
    /**
     * Kept in step with `tv_type_num` by the text watcher. Every read of the field rewrites it,
     * and it is never below 1 after a watcher pass.
     */
    private int quantity;
    /**
     * Null until `onPackageSelected`. Both order requests read its `goodsId`, so they depend on a
     * package having been chosen first.
     */
    private PayItemModel selectedItem;


    /**
     * Defaults: one unit and no coupon (empty ids, zero discount).
     */
    public PayFragment() {
        this.quantity = 1;
        this.couponIds = "";
        this.couponDiscount = 0.0;
    }


    /**
     * Returns to the list panel. It hides both payment check icons, so no method is selected until
     * `onPackageSelected` calls `onAlipayType`. It then reloads the packages, which also clears
     * any applied coupon.
     */
    private void showPackageList(){
        rl_pay_type.setVisibility(View.GONE);
        pay_back.setVisibility(View.GONE);
        iv_type_alipay.setVisibility(View.GONE);
        iv_type_wx.setVisibility(View.GONE);
        rl_pay_list.setVisibility(View.VISIBLE);
        loadPackages();
    }

    /**
     * Copies each field of the order response into a `WechatPayRequest`; the numeric timestamp is
     * converted to a string. The request is then passed to `PayManager`, and this fragment is
     * registered as its callback.
     */
    private void startWechatPay(WechatPay response) {
        WechatPayRequest request = new WechatPayRequest.Builder()
                .with(activity)
                .setAppId(response.getAppid())
                .setPartnerId(response.getPartnerid())
                .setPrepayId(response.getPrepayid())
                .setNonceStr(response.getNoncestr())
                .setTimeStamp(String.valueOf(response.getTimestamp()))
                .setSign(response.getSign())
                .build();
        PayManager.getInstance().pay(request);
        request.setCallback(this);
    }


    /**
     * `orderInfo` is the `data` string from a successful `CodeResult` in `onAlipayUrl`, handed to
     * `PayManager` unchanged.
     */
    private void startAlipay(String orderInfo) {
        AlipayPay aliPay = new AlipayPay.Builder()
                .with(activity)
                .build();
        aliPay.setActivity(activity);
        aliPay.setOrderInfo(orderInfo);
        PayManager.getInstance().pay(aliPay);
    }

    /**
     * Shows nothing for an empty list, but hides the loading indicator either way. The coupon list
     * is rebuilt on every call.
     */
    private void showCouponDialog(List<PayCoupon> coupons) {
        showLoading("填充数据中");
        if (!coupons.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.pay_type_coupons, null);
            LRecyclerView lRecyclerView = view.findViewById(R.id.pay_type_coupons_lr);
            couponItems = new ArrayList<>();
            CouponAdapter cAdapter = new CouponAdapter(getActivity());
            cAdapter.setDataList(couponItems);
            LRecyclerViewAdapter recyclerAdapter = new LRecyclerViewAdapter(cAdapter);
            View emptyView = inflater.inflate(R.layout.item_couponlist_foot, null);
            recyclerAdapter.addHeaderView(emptyView);
            lRecyclerView.setAdapter(recyclerAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            lRecyclerView.setLayoutManager(layoutManager);
            // Each coupon is written to JSON with Gson and read back through `GsonUtils` as a
            // `PayCoupon`, so fields are taken from whatever object the list actually holds.
            for (int i = 0; i < coupons.size(); i++) {
                Gson gson = new Gson();
                String data = gson.toJson(coupons.get(i));
                PayCoupon payCoupon = GsonUtils.fromJson(data, PayCoupon.class);
                PayItemModel pItem = new PayItemModel();
                // A coupon row reuses `PayItemModel`: the coupon id goes into `goodsId` and its
                // money into `price`.
                pItem.goodsId = String.valueOf(payCoupon.getId());
                pItem.price = payCoupon.getMoney();
                couponItems.add(pItem);
            }
            cAdapter.addAll(couponItems);
            lRecyclerView.refreshComplete(couponItems.size());
            // Marks the coupons already applied, using the ids stored from the previous
            // `onCouponSelected`.
            cAdapter.setSelectedIds(couponIds);
            lRecyclerView.setPullRefreshEnabled(false);
            AlertDialog.Builder myBuilder = new AlertDialog.Builder(activity);
            myBuilder.setView(view);
            myBuilder.setOnCancelListener(null);
            couponDialog = myBuilder.create();
            couponDialog.show();
        }
        hideLoading();
    }

    /**
     * Lists nothing for an empty map, but hides the loading indicator either way. List order
     * follows the map's iteration order.
     */
    private void showPackages(Map<String,Pay> infos) {
        showLoading("填充数据中");
        if (!infos.isEmpty() ) {
            payItems = new ArrayList<>();
            Iterator<Map.Entry<String, Pay>> iterator = infos.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String,Pay> entry= iterator.next();
                Gson gson = new Gson();
                String data = gson.toJson(entry.getValue());
                // Same Gson round trip as in `showCouponDialog`, turning each map value into a
                // `Pay`.
                Pay pdItem = GsonUtils.fromJson(data, Pay.class);
                PayItemModel pItem = new PayItemModel();
                pItem.goodsId = pdItem.getGoodsID();
                pItem.goodsName = pdItem.getGoodsName();
                pItem.price = pdItem.getAmount();
                pItem.effectDays = pdItem.getEffectDays();
                // 180-day packages are not listed
                if (pItem.effectDays != 180) {
                    payItems.add(pItem);
                }
            }
            // Only reached for a non-empty map. Rows are appended to the adapter cleared earlier
            // by `loadPackages`.
            empty_view.setVisibility(View.GONE);
            payAdapter.addAll(payItems);
            pay_rv_list.refreshComplete(payItems.size());
        }
        hideLoading();
    }


    /**
     * Resets coupon state and empties the list before requesting packages. A refresh or a return
     * from checkout therefore always starts with no coupon applied.
     */
    private void loadPackages() {
        couponIds = "";
        couponDiscount = 0.0;
        payItems = new ArrayList<>();
        payAdapter.clear();
        // A new `CommonHeader` is added to `recyclerAdapter` on every call.
        View emptyView = new CommonHeader(getActivity(), R.layout.layout_emty);
        recyclerAdapter.addHeaderView(emptyView);
        recyclerAdapter.notifyDataSetChanged();
        showLoading("获取套餐中...");
        empty_view.setVisibility(View.GONE);
        PaymentDataLoader loader = new PaymentDataLoader(activity);
        loader.loadGoodsList();
    }

    /**
     * Builds a fresh dialog on each tap of the quantity field and keeps it in `numDialog` so the
     * buttons can dismiss it.
     */
    private void showQuantityDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.layout_dialog_lognum, null);
        final EditText numEdit = view.findViewById(R.id.dialog_et_num);
        Button submitBtn = view.findViewById(R.id.dialog_btn_submit);
        Button cancleBtn = view.findViewById(R.id.dialog_btn_canle);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String num = numEdit.getText().toString();
                // Only a non-blank, strictly positive number is written back. For example, "0" or
                // an empty entry leaves the field unchanged, while "3" sets it and the watcher
                // recomputes `quantity` and the total.
                if (!StringUtils.isBlank(num) && Integer.parseInt(num) > 0) {
                    tv_type_num.setText(num);
                }
                if (numDialog != null) {
                    numDialog.dismiss();
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (numDialog != null) {
                    numDialog.dismiss();
                }
            }
        });
        AlertDialog.Builder myBuilder = new AlertDialog.Builder(activity);
        myBuilder.setView(view);
        myBuilder.setOnCancelListener(null);
        numDialog = myBuilder.create();
        numDialog.show();
    }

    /**
     * Called at the start of every request method, so the posted `userId`, `sessionId`, `userName`
     * and `appPassword` reflect the application's user info at that moment.
     */
    private void initSession() {
        ZLDLApplication mApp = getApp();
        this.userId = mApp.userInfo.getUserId();
        this.sessionId = mApp.userInfo.getSessionId();
        this.userName = mApp.getUserName();
        this.appPassword = SecurityUtils.encrypt(sessionId);
    }


    @Override
    public void onPayFailed(int code) {

    }

    /**
     * Switches to the checkout panel for `item`. It sets price and quantity 1, shows the user name
     * and unit price, and labels the period from `effectDays`. It defaults the payment method to
     * the `onAlipayType` choice. `couponIds` and `couponDiscount` are not touched here; they were
     * last reset by `loadPackages`.
     */
    @Override
    public void onPackageSelected(PayItemModel item) {
        this.selectedItem = item;
        goodsPrice = selectedItem.price;
        quantity = 1;
        tv_type_userName.setText(userName);
        tv_type_money.setText(goodsPrice + "");
        tv_type_num.setText(quantity+ "");
        // Only 1, 7, 30, 90 and 365 days have a label. Any other value leaves `tv_type_name`
        // showing its previous text.
        switch (item.effectDays) {
            case 1:
                tv_type_name.setText("按天购买");
                break;
            case 7:
                tv_type_name.setText("按周购买");
                break;
            case 30:
                tv_type_name.setText("按月购买");
                break;
            case 90:
                tv_type_name.setText("按季购买");
                break;
            case 365:
                tv_type_name.setText("按年购买");
                break;
        }
        onAlipayType();
        rl_pay_list.setVisibility(View.GONE);
        rl_pay_type.setVisibility(View.VISIBLE);
        pay_back.setVisibility(View.VISIBLE);
    }

    /**
     * Called with the ids and total discount picked in the coupon dialog. For example, with
     * `quantity` 3, `goodsPrice` 12.5 and discount 5, the shown total is formatted from 37.5 − 5 =
     * 32.5.
     */
    @Override
    public void onCouponSelected(String couponIds, double couponDiscount) {
        // The id string "-101" leaves the stored coupon and displayed total unchanged; the dialog
        // is dismissed in both cases.
        if (!"-101".equals(couponIds)) {
            this.couponIds = couponIds;
            this.couponDiscount = couponDiscount;
            tv_type_money.setText(NumberUtils.formatDecimal(1, quantity * goodsPrice - couponDiscount));
        }
        if (couponDialog != null) {
            couponDialog.dismiss();
        }
    }

    /**
     * True only when the discount leaves a strictly positive total. For example, 2 × 10.0 − 20.0 =
     * 0 gives false, and 2 × 10.0 − 15.0 = 5 gives true.
     */
    @Override
    public boolean canUseDiscount(double couponDiscount) {
        if (quantity * goodsPrice - couponDiscount > 0.0) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void onPayCancelled(int code) {

    }

    @Override
    public void onPaySuccess() {

    }

    /**
     * The list panel counts as the root; while the checkout panel is showing, this returns false.
     */
    @Override
    public boolean isAtRoot() {
        if (rl_pay_list.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_pay;
    }

    /**
     * Stops the pull-to-refresh indicator with zero new rows before hiding loading and showing the
     * message.
     */
    @Override
    public void showError(String error) {
        pay_rv_list.refreshComplete(0);
        hideLoading();
        ToastUtils.show(activity, error);
    }

    /**
     * A back action from the checkout panel goes to the package list, which triggers a reload.
     */
    @Override
    public void onBack() {
        showPackageList();
    }

    /**
     * Posts the order to `url` and expects a `CodeResult`. Code 0 carries the order info in
     * `data`, which goes to `startAlipay`; any other code shows its `msg`.
     */
    @Override
    public void onAlipayUrl(String url) {
        initSession();
        // `quantity` is sent as text and `couponIds` as `coupon_del_list`, empty when no coupon is
        // applied.
        OkHttpUtils.post().addParams("userId", userId).addParams("sessionId", sessionId).addParams("userName", userName)
                .addParams("appPassword", appPassword).addParams("goodsID", selectedItem.goodsId)
                .addParams("quantity", quantity +"").addParams("coupon_del_list", this.couponIds)
                .url(url).build().execute(new StringCallback() {
            public void handleResponse(String result, int id) {
                hideLoading();
                // An empty body ends the request silently; the loading indicator has already been
                // hidden above.
                if (StringUtils.isEmpty(result)) {
                    return;
                }
                try {
                    CodeResult codeResult = GsonUtils.fromJson(result, CodeResult.class);
                    // A JSON mismatch is caught by the first `catch`. Anything else, such as a
                    // null result from parsing, falls to the generic `catch`.
                    switch (codeResult.getCode()) {
                        case 0:
                            startAlipay(codeResult.getData());
                            break;
                        default:
                            ToastUtils.show(activity, "支付宝支付失败！" + codeResult.getMsg());
                            break;
                    }
                } catch (JsonSyntaxException e) {
                    hideLoading();
                    ToastUtils.show(activity, "支付宝支付失败！返回数据类型异常");
                } catch (Exception e) {
                    hideLoading();
                    ToastUtils.show(activity, "支付宝支付失败！读取数据异常");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoading();
                ToastUtils.show(activity, "支付宝支付失败！请重新尝试");
            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }
        });

    }

    /**
     * Posts the same order parameters as `onAlipayUrl`, but reads the body directly as a
     * `WechatPay` with no code/msg wrapper.
     */
    @Override
    public void onWxUrl(String url) {
        initSession();
        OkHttpUtils.post().addParams("userId", userId).addParams("sessionId", sessionId).addParams("userName", userName)
                .addParams("appPassword", appPassword).addParams("goodsID", selectedItem.goodsId)
                .addParams("quantity", quantity +"").addParams("coupon_del_list", this.couponIds)
                .url(url).build().execute(new StringCallback() {
            public void handleResponse(String result, int id) {
                hideLoading();
                if (StringUtils.isEmpty(result)) {
                    return;
                }
                try {
                    WechatPay pay = GsonUtils.fromJson(result, WechatPay.class);
                    // A null parse result is reported as a failed order rather than passed on to
                    // `startWechatPay`.
                    if (pay == null) {
                        ToastUtils.show(activity, "微信支付失败！获取订单失败");
                    } else {
                        startWechatPay(pay);
                    }
                } catch (JsonSyntaxException e) {
                    hideLoading();
                    ToastUtils.show(activity, "微信支付失败！返回数据类型异常");
                } catch (Exception e) {
                    hideLoading();
                    ToastUtils.show(activity, "微信支付失败！读取数据异常");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoading();
                ToastUtils.show(activity, "微信支付失败！请重新尝试");
            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }
        });
    }

    /**
     * Requests the package list. On code 0, `data` is a map of `Pay` entries passed to
     * `showPackages`. The toast appends an extra note when that map is empty.
     */
    @Override
    public void onGoodsList(String url) {
        initSession();
        OkHttpUtils.post().addParams("userId", userId).addParams("sessionId", sessionId).addParams("userName", userName).addParams("appPassword", appPassword)
                .url(url).build().execute(new StringCallback() {
            public void handleResponse(String result, int id) {
                hideLoading();
                if (!StringUtils.isEmpty(result) ) {
                    try {
                        Pays pays = GsonUtils.fromJson(result, Pays.class);
                        switch (pays.getCode()) {
                            case 0:
                                showPackages(pays.getData());
                                ToastUtils.show(activity, "获取套餐列表完毕！" + (pays.getData().size() > 0 ? "" : "无可用记录"));
                                break;
                            default:
                                ToastUtils.show(activity, "获取套餐列表完毕！" + pays.getMsg());
                                break;
                        }
                    } catch (JsonSyntaxException e) {
                        ToastUtils.show(activity, "获取套餐列表完毕！返回数据类型异常");
                    } catch (Exception e) {
                        ToastUtils.show(activity, "获取套餐列表完毕！读取数据异常");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Ends the refresh indicator with zero rows so a failed pull-to-refresh does not
                // stay spinning.
                pay_rv_list.refreshComplete(0);
                hideLoading();
                ToastUtils.show(activity, "获取套餐列表失败！请重新尝试");
            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }
        });
    }

    /**
     * Starts on the list panel with the back control hidden and the title text set.
     */
    @Override
    protected void initView() {
        rl_pay_type.setVisibility(View.GONE);
        rl_pay_list.setVisibility(View.VISIBLE);
        pay_back.setVisibility(View.GONE);
        pay_title.setVisibility(View.GONE);
        pay_title.setText("套餐");
        pay_title.setVisibility(View.VISIBLE);
    }

    /**
     * Requests coupons for the current session. The dialog opens only when `getTotal()` is above
     * 0; otherwise a toast says none are available.
     */
    @Override
    public void onCouponList(String url) {
        initSession();
        OkHttpUtils.post().addParams("userId", userId).addParams("sessionId", sessionId).addParams("userName", userName).addParams("appPassword", appPassword)
                .url(url).build().execute(new StringCallback() {
            public void handleResponse(String result, int id) {
                hideLoading();
                if (!StringUtils.isEmpty(result)) {
                    try {
                        CouponResult couponResult = GsonUtils.fromJson(result, CouponResult.class);
                        switch (couponResult.getCode()) {
                            case 0:
                                PayCoupons coupons = couponResult.getData();
                                // The count checked is `getTotal()`, while the dialog is built
                                // from `getData()`.
                                if (coupons.getTotal() > 0) {
                                    showCouponDialog(coupons.getData());
                                }
                                else {
                                    ToastUtils.show(activity, "获取优惠劵列表完毕！无可用优惠劵");
                                }
                                break;
                            default:
                                ToastUtils.show(activity, "获取优惠劵列表失败！" + couponResult.getMsg());
                                break;
                        }
                    } catch (JsonSyntaxException e) {
                        hideLoading();
                        ToastUtils.show(activity, "获取优惠劵列表失败！返回数据类型异常");
                    } catch (Exception e) {
                        hideLoading();
                        ToastUtils.show(activity, "获取优惠劵列表失败！读取数据异常");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoading();
                ToastUtils.show(activity, "获取优惠劵列表失败！请重新尝试");
            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }
        });

    }

    /**
     * Wires pull-to-refresh to `loadPackages`. Tapping the quantity field opens the numeric
     * dialog, and the watcher keeps `quantity` and the total in sync with the text.
     */
    @Override
    protected void initListener() {
        pay_rv_list.setRefreshProgressStyle(22);
        pay_rv_list.setArrowImageView(R.drawable.refresh_img);
        pay_rv_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPackages();
            }
        });
        tv_type_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuantityDialog();
            }
        });
        tv_type_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // `setText("1")` fires this watcher again inside this call, so the nested pass
                // parses "1" before this one continues.
                if (editable.length() < 1) {
                    tv_type_num.setText("1");
                }
                tv_type_num.setCursorVisible(false);
                quantity = Integer.parseInt(tv_type_num.getText().toString());
                // For example, "0" parses to 0. `quantity` becomes 1 at once and the text is
                // corrected through `quantityHandler` on a later message, not within this
                // callback.
                if (quantity < 1) {
                    quantity = 1;
                    Message msg = new Message();
                    quantityHandler.sendMessage(msg);
                }
                // The total is recomputed on every text change. For example, text "4" with price
                // 10.0 and discount 5.0 shows a value formatted from 35.0.
                tv_type_money.setText(NumberUtils.formatDecimal(1, quantity*goodsPrice - couponDiscount));
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Moves the cursor to the end of the text as it was before the change.
                tv_type_num.setSelection(charSequence.length());
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
    }

    @Override
    public void onUserInfoUrl(String url) {

    }

    /**
     * Creates the list adapters once, wrapping `payAdapter` in `LRecyclerViewAdapter` for headers
     * and refresh, then loads the first package list.
     */
    @Override
    protected void initData() {
        quantity = 1;
        payItems = new ArrayList<>();
        payAdapter = new PayAdapter(getActivity());
        payAdapter.setDataList(payItems);
        recyclerAdapter = new LRecyclerViewAdapter(payAdapter);
        pay_rv_list.setAdapter(recyclerAdapter);
        pay_rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadPackages();
    }

    @Override
    public void onOrderUrl(String url) {

    }

    @Override
    public void onNoticeUrl(String url) {

    }

    @Override
    protected boolean needBindView() {
        return true;
    }

    /**
     * Selects this payment method by showing its check icon and hiding the other one; `onPay`
     * reads that visibility.
     */
    @OnClick({R.id.rl_type_alipay})
    void onAlipayType() {
        iv_type_wx.setVisibility(View.GONE);
        iv_type_alipay.setVisibility(View.VISIBLE);
    }

    /**
     * Shows loading until `onCouponList`'s response handler hides it.
     */
    @OnClick({R.id.tv_type_coupon})
    void onCouponShow() {
        showLoading("查询优惠劵中");
        PaymentDataLoader loader = new PaymentDataLoader(activity);
        loader.loadCouponList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the current text, raises any negative value to 0, then adds one. For example, "5"
     * becomes 6 and "-3" becomes 1. `setText` then lets the watcher update `quantity` and the
     * total.
     */
    @OnClick({R.id.tv_type_num_add})
    void onNumAdd() {
        quantity = Integer.parseInt(tv_type_num.getText().toString());
        if (quantity < 0) {
            quantity = 0;
        }
        quantity++;
        tv_type_num.setText(quantity + "");
    }
    /**
     * Never goes below 1: "4" becomes 3, "1" stays 1 and "0" becomes 1.
     */
    @OnClick({R.id.tv_type_num_remove})
    void onNumRemove() {
        quantity = Integer.parseInt(tv_type_num.getText().toString());
        if (quantity < 1) {
            quantity = 1;
        }
        else if (quantity > 1) {
            quantity--;
        }
        tv_type_num.setText(quantity + "");
    }

    /**
     * Ends the `MobclickAgent` page view opened in `onResume` under the same "PayFragment" name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayFragment");
    }

    /**
     * Checks the coupon first. If the discount would leave no positive total, it clears the
     * coupon, shows the undiscounted total and stops; otherwise it requests an order URL for
     * whichever check icon is visible.
     */
    @OnClick({R.id.tv_pay_submit})
    void onPay() {
        if (!canUseDiscount(couponDiscount)) {
            couponDiscount = 0.0;
            couponIds = "";
            tv_type_money.setText(NumberUtils.formatDecimal(1, quantity*goodsPrice - couponDiscount));
            ToastUtils.show(activity, "支付失败！已超最大优惠额度，请重新选择优惠劵");
        }
        else {
            // Alipay is tested first. After `showPackageList` hides both icons, neither is visible
            // until a package is chosen, which leads to the "choose a payment method" toast.
            if (iv_type_alipay.getVisibility() == View.VISIBLE) {
                PaymentDataLoader loader = new PaymentDataLoader(activity);
                loader.loadAlipayUrl();
            } else if (iv_type_wx.getVisibility() == View.VISIBLE) {
                PaymentDataLoader loader = new PaymentDataLoader(activity);
                loader.loadWxUrl();
            } else {
                ToastUtils.show(activity, "请选择支付方式");
            }
        }
    }

    /**
     * The checkout panel's own back control; same effect as the header back button in
     * `onReturnPayList`.
     */
    @OnClick({R.id.tv_type_back})
    void onResetType() {
        showPackageList();
    }

    /**
     * Starts the `MobclickAgent` page view that `onPause` ends.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PayFragment");
    }

    @OnClick({R.id.rl_generic_back})
    void onReturnPayList() {
        showPackageList();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Mirror of `onAlipayType`: shows the `wx` icon so `onPay` takes the `loadWxUrl` branch.
     */
    @OnClick({R.id.rl_type_wx})
    void onWxpayType() {
        iv_type_alipay.setVisibility(View.GONE);
        iv_type_wx.setVisibility(View.VISIBLE);
    }

}
