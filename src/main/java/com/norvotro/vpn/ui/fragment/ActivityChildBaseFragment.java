/*
 * Gives subclasses a fixed order of creation steps, one reusable loading dialog and the
 * application object. All of it runs inside onCreateView, so the init methods run again each time
 * the view is rebuilt.
 */
package com.norvotro.vpn.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvotro.zldl.ZLDLApplication;

import butterknife.ButterKnife;

/**
 * A screen shown inside an activity: inflates getLayoutId(), binds its views when needBindView(),
 * then runs initView, initListener and initData in that order.
 */
public abstract class ActivityChildBaseFragment extends Fragment {

    protected Activity activity;
    private ProgressDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity stays null until this line runs, so showLoading and getApp work only after the
        // view has been created.
        activity = getActivity();
        View view = inflater.inflate(getLayoutId(), container, false);
        if (needBindView()) {
            // Binding comes before initView so that bound view fields are already set there.
            ButterKnife.bind(this, view);
        }
        initView();
        initListener();
        initData();
        return view;
    }

    /**
     * One loading dialog serves every call; a second call only changes its message.
     */
    protected void showLoading(String message) {
        if (loadingDialog == null) {
            // Created on first use with the activity of that moment; later calls reuse it.
            loadingDialog = new ProgressDialog(activity);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    protected void hideLoading() {
        // A call made before any showLoading does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected ZLDLApplication getApp() {
        // The cast throws unless the app's Application class is ZLDLApplication.
        return (ZLDLApplication) activity.getApplication();
    }

    public abstract int getLayoutId();

    protected abstract boolean needBindView();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * True when a back press should leave the screen, false when onBack handles it.
     */
    public abstract boolean isAtRoot();

    public abstract void onBack();
}
