package com.mj.tv.appstore.activity.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A home or topic page: inflates getLayoutId() and hands the view to the page's setup hook.
 * Pages name that hook initViews or initView; initViews runs initView unless a page overrides it.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected View rootView;

    protected abstract int getLayoutId();

    protected void initViews(View v) {
        // Pages that override only initView still get their setup through this default.
        initView(v);
    }

    protected void initView(View v) {
    }

    /** Frees what the page holds when its view goes. */
    protected void release() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the view to container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Runs before super, while rootView still holds the page's views.
        release();
        super.onDestroyView();
    }

    /** Shows the picture at the URL in the view. */
    protected void loadImage(ImageView view, String url) {
        Glide.with(this).load(url).into(view);
    }

    protected View findViewById(int id) {
        // Works only after onCreateView; before that, rootView is null.
        return rootView.findViewById(id);
    }
}
