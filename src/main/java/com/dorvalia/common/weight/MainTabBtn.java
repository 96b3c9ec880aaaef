package com.dorvalia.common.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorvalia.common.R;

/**
 * 底部导航按钮: a text tab that remembers the fragment class it opens and, once created, that
 * fragment. Its selected state shows in its text colour (common_main_tab_text unless the layout
 * gives a textColor) and in any state-list drawable the layout gives it.
 */
public class MainTabBtn extends AppCompatTextView {

    private Class<? extends Fragment> mClass;
    private Fragment mFragment;

    public MainTabBtn(Context context) {
        this(context, null);
    }

    public MainTabBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(ContextCompat.getColorStateList(context, R.color.common_main_tab_text));
        }
    }

    public Class<? extends Fragment> getmClass() {
        return mClass;
    }

    public void setmClass(Class<? extends Fragment> mClass) {
        this.mClass = mClass;
    }

    public Fragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }
}
