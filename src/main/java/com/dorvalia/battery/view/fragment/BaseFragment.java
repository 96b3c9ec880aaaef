/*
 * Base for the app's fragments: each instance is registered with the default EventBus from
 * onCreate until onDestroy, and if the layout has a view with id ivSetting, tapping it reports an
 * action through UMUtil and then opens ActivitySetting. Subclasses whose layout lacks that view
 * get no listener.
 */
package com.dorvalia.battery.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalia.battery.R;
import com.dorvalia.battery.event.EventEmpty;
import com.dorvalia.battery.util.UMUtil;
import com.dorvalia.battery.view.activity.ActivitySetting;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.view.base.BasicFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends BasicFragment {
    private TextView tvTitle, tvTitle2;
    private ImageView ivSetting;

    @Override
    protected void setAnimationIn() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus refuses to register a class with no @Subscribe method; the empty onEvent below
        // gives every subclass at least one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivSetting = getRootView().findViewById(R.id.ivSetting);

        if (ivSetting != null) {
            ivSetting.setOnClickListener(new OnMultiClickListener() {
                // Read only by decode below; the two functionAction arguments come from slices 0–8
                // and 8–17, each with its own key.
                private short[] encoded = {-18886, -18893, -18890, -18885, -18916, -18910, -18938, -18916, -8370, -500,
                        -20568, 8236, -366, 9289, -12135, 14210, 14485};

                @Override
                public void onMultiClick(View v) {
                    UMUtil.getInstance(getActivity()).functionAction(decode(0, 8, -18839), decode(8, 17, -20489));

                    redirectTo(ActivitySetting.class);
                }

                // Decodes the characters [start, end) of the encoded table with the given key
                private String decode(int start, int end, int key) {
                    // Each output char is the stored short XORed with key and cut to 16 bits; end
                    // must not exceed the table length or the read throws.
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encoded[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus drops this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Placeholder subscriber that keeps registration valid; subclasses add their own handlers for
     * specific event types.
     */
    @Subscribe
    public void onEvent(EventEmpty event) {

    }

}
