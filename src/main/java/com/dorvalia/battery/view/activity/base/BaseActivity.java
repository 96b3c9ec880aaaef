package com.dorvalia.battery.view.activity.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvalia.battery.Constant;

/**
 * Base of the app's secondary screens: the layout from setLayout, then init.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int setLayout();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayout());
        init();
    }

    protected void redirectTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Opens cls with the bundle under Constant.IntentKeys.BUNDLE, and closes this screen if asked.
     */
    protected void redirectTo(Class<?> cls, boolean finishSelf, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(Constant.IntentKeys.BUNDLE, bundle);
        startActivity(intent);
        if (finishSelf) {
            finish();
        }
    }

    protected void back() {
        finish();
    }
}
