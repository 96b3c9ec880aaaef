/*
 * Base OkHttp string callback that closes both loading dialogs on every outcome and otherwise only
 * logs the response body. It parses the body into EmptyBean only to skip the log when the status
 * is 101. A body that fails to parse shows a fixed toast instead. It hands nothing to subclasses
 * and posts no events.
 */
package com.dorvalia.battery.net;

import com.google.gson.Gson;
import com.dorvalia.battery.AppConfig;
import com.dorvalia.battery.bean.EmptyBean;
import com.dorvalia.battery.util.DialogUtil;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public abstract class BaseStringCallback extends StringCallback {
    private static short[] encodedStrings = {-22979, 30300, 27243, 17893, 31931, -22353, -9589, -20867, 24455, 29060, 29703, -20897};

    @Override
    public void onError(Call call, Exception e, int id) {
        DialogUtil.dismissLoadingSmall();
        DialogUtil.dismissLoading();
        LogUtil.e(AppConfig.APP_TAG, e.getMessage());
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            // Dialogs are closed before parsing, so they disappear even when the body cannot be
            // parsed.
            DialogUtil.dismissLoading();
            DialogUtil.dismissLoadingSmall();
            EmptyBean emptyBean = new Gson().fromJson(response, EmptyBean.class);
            // Every other status, error statuses included, is logged the same way.
            if (emptyBean.getStatus() == 101) {
                return;
            }
            LogUtil.i(AppConfig.APP_TAG, response);
        } catch (Exception e) {
            DialogUtil.dismissLoadingSmall();
            ToastUtil.showToast(decode(0, 12, 9610));
        }
    }

    // XOR-decodes the slice [start, end) of encodedStrings with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
