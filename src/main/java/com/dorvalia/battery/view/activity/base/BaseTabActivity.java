package com.dorvalia.battery.view.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorvalia.common.weight.MainTabBtn;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of a screen with tab buttons: each tab keeps its fragment, built on first use and hidden
 * while another tab shows. The screen is on EventBus while it lives.
 */
public abstract class BaseTabActivity extends AppCompatActivity {

    protected abstract Context getContext();

    protected abstract int setLayout();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(setLayout());
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Drops fragments the system restored, so the tabs build their own.
     */
    protected void clearTabs() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getFragments().isEmpty()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            transaction.remove(fragment);
        }
        transaction.commitNow();
    }

    /**
     * Shows target's fragment in the container and hides current's; returns the new current tab.
     */
    protected View changeTabs(View current, MainTabBtn target, int containerId) {
        if (target == current) {
            return target;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current instanceof MainTabBtn && ((MainTabBtn) current).getmFragment() != null) {
            transaction.hide(((MainTabBtn) current).getmFragment());
            current.setSelected(false);
        }
        if (target.getmFragment() == null) {
            try {
                target.setmFragment((Fragment) target.getmClass().newInstance());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            transaction.add(containerId, target.getmFragment());
        } else {
            transaction.show(target.getmFragment());
        }
        target.setSelected(true);
        transaction.commit();
        return target;
    }
}
