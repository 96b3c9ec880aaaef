/*
 * Loads a full-screen video ad through TT_FullVideo when the activity is created, and shows it
 * only if the activity is in the foreground once the ad is cached. onResume and onPause keep
 * isActivityShow current, and the listener reads that flag in onFullScreenVideoCachedReady. The
 * activity finishes if the ad is ready while the screen is hidden, on an error and when the ad
 * closes. Skip, show, error and bar-click events are reported through UMPostUtils, with event
 * names built by name().
 */
package com.dorvalia.battery.view.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import api.fullvideo.FullVideo_API_TT;

import com.zenvivel.toutiaolibrary.TT_FullVideo;
import com.zenvivel.umlibrary.UMPostUtils;

public class FetchADActivity extends AppCompatActivity {
    // Encoded string tables, read through name()
    private static short[] STRINGS = {31124, 31129, 31130, 31133, 31132, 31134, 31131, 31124, 31130};
    private static short[] LISTENER_STRINGS = {-23438, -23455, -23432, -23432, -23449, -23433, -23450, -23439, -23439, -23430,
            -23477, -23433, -23428, -23435, -23452, -23427, -23430, -23437, -23477, -23452, -23455, -23432,
            -23432, -23438, -23435, -23427, -23432, -23439, -23440, -21323, -21323, -22787, -22818, -22833,
            -22824, -22829, -22790, -22785, -22790, -22824, -22833, -22830, -22835, -22830, -22833, -22846,
            6286, 6301, 6276, 6276, 6299, 6283, 6298, 6285, 6285, 6278, 6327, 6283, 6272, 6281, 6296, 6273,
            6278, 6287, 6327, 6299, 6272, 6279, 6303, 28303, 28316, 28293, 28293, 28314, 28298, 28315, 28300,
            28300, 28295, 28342, 28298, 28289, 28296, 28313, 28288, 28295, 28302, 28342, 28298, 28293, 28288,
            28298, 28290, 22434, 22449, 22440, 22440, 22455, 22439, 22454, 22433, 22433, 22442, 22427, 22439,
            22444, 22437, 22452, 22445, 22442, 22435, 22427, 22455, 22447, 22445, 22452};

    protected TT_FullVideo tt = new TT_FullVideo();
    /**
     * False until the first onResume, so an ad cached before the screen is visible is dropped.
     */
    private boolean isActivityShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullVideo_API_TT.TTFullVideoListener videoListener = new FullVideo_API_TT.TTFullVideoListener() {
            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onSkippedVideo() {
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(),name(LISTENER_STRINGS,93,116,22468));
            }

            @Override
            public void onFullScreenVideoCachedReady() {
                // The cache callback can arrive before onResume or after onPause. In that case tt
                // is cleared and the activity finishes instead of showing the ad.
                if(isActivityShow){
                    tt.show(FetchADActivity.this);
                }else {
                    tt = null;
                    finish();
                }
            }

            @Override
            public void onError(int code, String message) {
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(),name(LISTENER_STRINGS,0,29,-23532));
                // The log tag comes from indices 31 to 45. The message is followed by a
                // two-character separator from indices 29 to 30 and then the error code.
                Log.e(name(LISTENER_STRINGS,31, 46,-22853), message+name(LISTENER_STRINGS,29, 31,-21352)+code);
                finish();
            }

            @Override
            public void onObClose() {
                finish();
            }

            @Override
            public void onObShow() {
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(),name(LISTENER_STRINGS,46, 69,6376));
            }

            @Override
            public void onObVideoBarClick() {
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(),name(LISTENER_STRINGS,69,93,28393));
            }
        };
        int UM_SHOW = 1;
        // Loading starts in onCreate, before onResume has set isActivityShow, so a fast cache
        // callback finds the flag still false.
        tt.LoadTTFullVideo(this, name(STRINGS,0, 9,31149), UM_SHOW,videoListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityShow = false;
    }

    /**
     * Works the same way as decode in ActivityWhiteListAdd: it XORs each short in the range from
     * start up to, but not including, end with key. For example, (93, 116) gives 23 characters.
     */
    private static String name(short[] data, int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (data[start + i] ^ key);
        }
        return new String(chars);
    }
}
