/*
 * Base OkHttp string callback that parses each JSON response twice with Gson. The first parse
 * reads the response into EmptyBean to get its status. The second parse reads it into the response
 * class given by the subclass and passes the result to onBeanResponse. Statuses 101 and 102
 * instead post an EventLoginOutTime on the default EventBus with the server message and skip the
 * subclass. The small loading dialog is closed on network errors, on parse failures and on status
 * 404. After normal delivery it is also closed, unless a subclass overrides ifDismissDialog to
 * return false.
 */
package com.dorvalia.battery.net;

import com.google.gson.Gson;
import com.dorvalia.battery.AppConfig;
import com.dorvalia.battery.bean.EmptyBean;
import com.dorvalia.battery.event.EventLoginOutTime;
import com.dorvalia.battery.util.DialogUtil;
import com.dorvalia.common.util.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseBeanCallBack<T> extends StringCallback {
    private static short[] encodedStrings = {-16556, -16556, 14056, 14068, 14068, 14064, 14079, 14066, 14053, 14067, 14069, 14060,
            14068, 14079, -20867, 23040, 18891, 24805, -16743, 32611, 22754, 29132, 29085, 30595, -25330, 29565, 19932,
            -26168, 5298};
    /**
     * Target class for the second Gson parse; the constructor takes a raw Class, so nothing checks
     * at compile time that it matches T.
     */
    private Class<T> responseClass;

    public BaseBeanCallBack(Class responseClass) {
        this.responseClass = responseClass;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DialogUtil.dismissLoadingSmall();
        LogUtil.e(AppConfig.APP_TAG, call.request().method() + decode(0, 2, -16629) + e.getMessage());
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.i(AppConfig.APP_TAG + decode(2, 14, 13984), response);
        try {
            EmptyBean emptyBean = new Gson().fromJson(response, EmptyBean.class);
            // For 101 and 102 the loading dialog stays open and onBeanResponse is not called; only
            // the posted event carries the message.
            if (emptyBean.getStatus() == 101) {
                EventBus.getDefault().post(new EventLoginOutTime(emptyBean.getMsg(),decode(14, 18, 16304)));
                return;
            }else if(emptyBean.getStatus() == 102){
                EventBus.getDefault().post(new EventLoginOutTime(emptyBean.getMsg(),decode(18, 22, 11929)));
                return;
            }else if (emptyBean.getStatus() == 404){
                // A 404 status dismisses the dialog and hands the bean, with its status, to the
                // subclass.
                DialogUtil.dismissLoadingSmall();
                onBeanResponse(new Gson().fromJson(response, responseClass), id);
                return;
            }
            // Runs before the dialog check, so the subclass handler executes while the dialog is
            // still showing; anything it throws is caught below, which still closes the dialog.
            onBeanResponse(new Gson().fromJson(response, responseClass), id);
            if (ifDismissDialog()) {
                DialogUtil.dismissLoadingSmall();
            }
        } catch (Exception e) {
            DialogUtil.dismissLoadingSmall();
            LogUtil.e(AppConfig.APP_TAG, decode(22, 29, 5357) + e.getMessage());
        }
    }

    /**
     * Consulted only on the normal path, after onBeanResponse; status 404 and the error paths
     * close the dialog regardless.
     */
    protected boolean ifDismissDialog() {
        return true;
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);

    }

    /**
     * Default does nothing, so a subclass that does not override it receives no data.
     */
    public void onBeanResponse(T bean, int id) {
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
