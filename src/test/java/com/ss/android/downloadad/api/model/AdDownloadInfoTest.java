/*
 * Builds one ad download record from a model, an event config and a controller, runs it through
 * JSON and back, and checks which fields survive and how the copy converts back into the three
 * objects. newAd is public and static so other test classes reuse the same ad under whatever id
 * they pass.
 */
package com.ss.android.downloadad.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdDownloadInfoTest {
    /** An ad as the ad SDK's caller describes it. */
    public static AdDownloadInfo newAd(long id) throws Exception {
        // Of the model's fields, the id, package name, deep link open url, task key and the
        // extra's "slot" value are read back after the round trip.
        AdDownloadModel model = new AdDownloadModel.Builder().setAdId(id).setExtraValue(7).setLogExtra("{\"req\":\"r1\"}")
                .setPackageName("com.example.game").setVersionCode(3).setVersionName("1.2")
                .setDownloadUrl("http://127.0.0.1:9/game.apk").setModelType(2).setMimeType("application/octet-stream")
                .setAppName("Game").setAppIcon("http://127.0.0.1:9/icon.png").setTaskKey("task-1")
                .setDeepLink(new DeepLink("game://open", "http://127.0.0.1:9/game", null))
                .setExtra(new JSONObject().put("slot", 4)).build();
        // Only the click button tag and refer are checked later; the V3 flag is set but not
        // asserted.
        AdDownloadEventConfig config = new AdDownloadEventConfig.Builder().setClickButtonTag("button")
                .setRefer("feed").setIsEnableV3Event(false).build();
        // Back dialog on, download mode 2 and AH off are the values asserted on the converted
        // controller.
        AdDownloadController controller = new AdDownloadController.Builder().setIsEnableBackDialog(true)
                .setLinkMode(1).setDownloadMode(2).setEnableAH(false).setEnableAM(true).build();
        // The last argument is the ad scene, read back as 5 from the copy.
        return new AdDownloadInfo(model, config, controller, 5);
    }

    @Test
    public void stateSurvivesJsonAndConvertsBackToModelConfigAndController() throws Exception {
        AdDownloadInfo info = newAd(42);
        // One click is counted, so the copy's click count is 1.
        info.incrementClickCount();
        info.incrementShowCount();
        info.setRetryCount(2);
        info.setVisible(true);
        info.setLastEventTime(99);
        info.setFilePath("/data/game.apk");
        info.setInstallPath("/data/app/game");

        // Round trip through the JSON form; the copy's JSON must then equal the original's.
        AdDownloadInfo copy = AdDownloadInfo.fromJson(info.toJson());
        // Compared without printing: the JSON's key names are hidden strings.
        assertTrue(info.toJson().toString().equals(copy.toJson().toString()));
        assertEquals(1, copy.getClickCount());
        assertEquals(5, copy.getAdScene());
        // Visibility set to true is not carried into the copy, which reads false.
        assertFalse(copy.isVisible());
        // The last event time of 99 is not carried either; the copy reads -1.
        assertEquals(-1, copy.getLastEventTime());
        // A null JSON object yields null instead of throwing.
        assertNull(AdDownloadInfo.fromJson(null));

        // The conversions rebuild the model, config and controller from the copy's stored state.
        AdDownloadModel model = copy.toAdDownloadModel();
        assertEquals(42, model.getId());
        assertEquals("com.example.game", model.getPackageName());
        assertEquals("game://open", model.getDeepLink().getOpenUrl());
        assertEquals("task-1", model.getTaskKey());
        assertEquals(4, model.getExtra().getInt("slot"));
        AdDownloadEventConfig config = copy.toAdEventConfig();
        assertEquals("button", config.getClickButtonTag());
        assertEquals("feed", config.getRefer());
        AdDownloadController controller = copy.toAdDownloadController();
        assertTrue(controller.isEnableBackDialog());
        assertEquals(2, controller.getDownloadMode());
        assertFalse(controller.enableAH());
    }
}
