/*
 * Gives subclasses a fixed start-up order. onCreateView inflates the setLayoutId layout and keeps
 * its root, then onViewCreated calls init and fades the root in.
 */
package com.dorvalia.common.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import androidx.fragment.app.Fragment;

/**
 * Base fragment: inflates setLayoutId(), then runs init() and the entrance animation once the
 * view exists.
 */
public abstract class BasicFragment extends Fragment {

    private View rootView;

    protected abstract int setLayoutId();

    protected abstract void init();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(setLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs once the root exists, so subclasses can look up their views; getRootView is
        // null before onCreateView.
        init();
        setAnimationIn();
    }

    // 进入动画: fades the page in
    protected void setAnimationIn() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        // Uses the rootView kept by onCreateView; overriding this method changes or drops the
        // entrance effect.
        rootView.startAnimation(animation);
    }

    public View getRootView() {
        return rootView;
    }

    public void redirectTo(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }
}
