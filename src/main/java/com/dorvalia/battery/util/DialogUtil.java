/*
 * Shows the app's menu, reward and notice dialogs. showNoticeSoundMenu drives the main flow: it
 * opens a three-row menu through showDialogMenu. A tap may first pass through showRewardNotice and
 * a DialogReward, and then the chosen sound is stored in shared preferences and confirmed with
 * showNoticeWithAd. showNoticeWithAd keeps the dialog it shows in a static field, so repeat calls
 * made while it is visible reuse it. Fixed texts come from decodeString, which XORs ranges of a
 * short table with a key.
 */
package com.dorvalia.battery.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvalia.battery.AppConfig;
import com.dorvalia.battery.Constant;
import com.dorvalia.battery.R;
import com.dorvalia.battery.bean.NoticeSoundBean;
import com.dorvalia.battery.util.ad.AdUtil;
import com.dorvalia.battery.view.dialog.DialogMenu;
import com.dorvalia.battery.view.dialog.DialogNoticeWithAd;
import com.dorvalia.battery.view.dialog.DialogReward;
import com.dorvalia.battery.view.dialog.DialogRewardNotice;
import com.dorvalia.common.util.BasicDialogUtil;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.common.view.dialog.ICommonDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @类名: DialogUtil
 * @描述: 通用dialog
 */


public class DialogUtil extends BasicDialogUtil {

    /**
     * Offers three menu rows for noticeBean. The tapped row's index picks the preference key the
     * sound is saved under, and play forwards the bean to iDialogNoticeSound when that is not
     * null.
     */
    public static void showNoticeSoundMenu(Activity context, NoticeSoundBean.DataBean.ListBeanX.ListBean noticeBean, IDialogNoticeSound iDialogNoticeSound){
        // Row order matters: saveNoticeSet maps index 0, 1 and 2 to the in-charge, full-charge and
        // out-charge keys.
        String[]menus=new String[]{
                decodeString(0, 8, -11407),
                decodeString(8, 17, -13211),
                decodeString(17, 27, -15459)
        };
        // One color per row, all the same; showDialogMenu hands them to DialogMenu.setTextColors.
        int[] menuColors=new int[]{
                context.getResources().getColor(R.color.gray_dark),
                context.getResources().getColor(R.color.gray_dark),
                context.getResources().getColor(R.color.gray_dark)
        };
        DialogUtil.showDialogMenu(context, Arrays.asList(menus), menuColors, false, new DialogMenu.IDialogMenu() {
            // This table belongs to the anonymous listener. Every decodeString call inside the
            // listener resolves to the listener's own method and reads this table, not the outer
            // static one.
            private short[] encodedStrings = {
                    -20246, -28248, -1137, -1144, -1150, -1148, -1121, -1102, -1094, -1097, -1100,
                    -1092, -1148, -1127, -1094, -1128, -1101, -1106, -14632, -14625, -14635, -14637, -14648, -14619,
                    -14611, -14624, -14621, -14613, -14637, -14641, -14620, -14621, -14622, -14613, -14655, -14611,
                    -14622, -14648, -14619, -14611, -14622, -13720, -13713, -13723, -13725, -13704, -13739, -13731,
                    -13744, -13741, -13733, -13725, -13697, -13740, -13741, -13742, -13733, -13704, -13739, -13731,
                    -13742, 23035, -21205, -20395, -32550, 29515, 29564, 29565, 29543, 29536, 29563, 29542, 29549,
                    29532, 29511, 29504, 29528, 29537, 29504, 29531, 29510, 29516, 29514, 29564, 29504, 29530, 29505,
                    29515, 29538, 29514, 29505, 29530, 30487, 30469, 30482, 30465, 30519, 30475, 30481, 30474, 30464,
                    30532, -3862, -10716, 13858, 10452, 23607, 10373, -9131, -1526, 11806, 23610
            };

            @Override
            public void onClickMenu(int position) {
                try {
                    // The bean is serialized once up front, so every save path below stores the
                    // same JSON snapshot.
                    String noticeStr=new Gson().toJson(noticeBean);
                    // Only beans with g_flag 1 can go through the reward step; all others are
                    // saved at once.
                    if(noticeBean.getG_flag()==1){
                        // When getInfoOpen is false, the reward step is skipped and the choice is
                        // saved directly.
                        if(!ADVConstant.INSTANCE.getInfoOpen(context)){
                            saveNoticeSet(position,noticeStr);
                        }else{
                            // The reward prompt appears only when at least
                            // batteryTempOperateInterval milliseconds have passed since
                            // sp_sound_reward_last_time. With no stored time, the default 0 makes
                            // the gap the whole current time in milliseconds. Inside the interval,
                            // the choice is saved without a prompt.
                            if(System.currentTimeMillis()- (long)SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_sound_reward_last_time,0L)>= AppConfig.batteryTempOperateInterval){
                                DialogUtil.showRewardNotice(context, new ICommonDialog() {
                                    @Override
                                    public void onSurePressed() {
                                        // Built only after the user confirms the prompt.
                                        // Cancelling or closing the prompt leaves the choice
                                        // unsaved, since those callbacks below are empty.
                                        DialogReward dialogReward=new DialogReward(context);
                                        dialogReward.setIAdReward(new AdUtil.IAdReward() {
                                            @Override
                                            public void onLoadError(String str) {
                                                // All three outcomes do the same work: dismiss the
                                                // reward dialog unless the activity is finishing,
                                                // save the choice, then restart the interval by
                                                // storing the current time. So a load error still
                                                // saves the sound.
                                                if(!context.isFinishing()){
                                                    dialogReward.dismiss();
                                                }
                                                saveNoticeSet(position,noticeStr);
                                                SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_sound_reward_last_time,System.currentTimeMillis());
                                            }

                                            @Override
                                            public void onLoadComplete() {
                                                if(!context.isFinishing()){
                                                    dialogReward.dismiss();
                                                }
                                                saveNoticeSet(position,noticeStr);
                                                SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_sound_reward_last_time,System.currentTimeMillis());
                                            }

                                            @Override
                                            public void onSkip() {
                                                if(!context.isFinishing()){
                                                    dialogReward.dismiss();
                                                }
                                                saveNoticeSet(position,noticeStr);
                                                SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_sound_reward_last_time,System.currentTimeMillis());
                                            }
                                        }).build();
                                    }

                                    @Override
                                    public void onCancelPressed() {

                                    }

                                    @Override
                                    public void onClosePressed() {

                                    }
                                });
                            }else{
                                saveNoticeSet(position,noticeStr);
                            }
                        }
                    }else{
                        saveNoticeSet(position,noticeStr);
                    }
                }catch (Exception e){
                    // Only exceptions thrown before onClickMenu returns land here; ones raised
                    // later inside the reward callbacks do not.
                    ToastUtil.showToast(context,decodeString(102, 112, -23749));
                }
            }

            // Reports an event for the row through UMUtil, saves the sound under the row's key,
            // then shows a confirmation. A position other than 0 to 2 saves nothing but still
            // shows the confirmation.
            private void saveNoticeSet(int position,String  noticeStr){
                String umStr=decodeString(0, 2, -16301);
                switch (position){
                    case 0:
                        UMUtil.getInstance(context).functionAction(decodeString(41, 61, -13764), umStr);
                        saveSound(noticeStr, Constant.SharedPreferencesKey.sp_sound_battery_in_charge);
                        break;
                    case 1:
                        UMUtil.getInstance(context).functionAction(decodeString(18, 41, -14708), umStr);
                        saveSound(noticeStr, Constant.SharedPreferencesKey.sp_sound_battery_full_charge);
                        break;
                    case 2:
                        UMUtil.getInstance(context).functionAction(decodeString(2, 18, -1061), umStr);
                        saveSound(noticeStr, Constant.SharedPreferencesKey.sp_sound_battery_out_charge);
                        break;
                }
                DialogUtil.showNoticeWithAd(context,decodeString(61, 65, -11707),null);
            }
            // Writes the sound JSON as the current choice under key, then keeps a newest-first
            // history under key plus suffix.
            private void saveSound(String noticeStr,String key){
                String suffix=decodeString(65, 73, 29460);
                try {
                    SharedPreferenceUtil.setParam(key, noticeStr);
                    NoticeSoundBean.DataBean.ListBeanX.ListBean updateBean= new Gson().fromJson(noticeStr, NoticeSoundBean.DataBean.ListBeanX.ListBean.class);
                    List<NoticeSoundBean.DataBean.ListBeanX.ListBean> historyList=new ArrayList<>();
                    String savedHistory= (String) SharedPreferenceUtil.getParam(key+suffix,"");
                    // A missing or empty stored history starts a one-item list.
                    if(savedHistory==null || "".equals(savedHistory)){
                        historyList.add(0, updateBean);
                    }else{
                        Type listType=new TypeToken<List<NoticeSoundBean.DataBean.ListBeanX.ListBean>>(){}.getType();
                        historyList= new Gson().fromJson(savedHistory,listType);
                        // If parsing yields null or an empty list, a fresh one-item list replaces
                        // it.
                        if(historyList!=null && historyList.size()>0){
                            // Entries with equal title and content count as the same sound. The
                            // first match is removed, so the new copy moves to the front instead
                            // of appearing twice. A null title or content on updateBean throws;
                            // the catch below logs it after the current-choice write has already
                            // happened.
                            for(int i=0;i<historyList.size();i++){
                                if(updateBean.getTitle().equals(historyList.get(i).getTitle())&& updateBean.getContent().equals(historyList.get(i).getContent())){
                                    historyList.remove(i);
                                    break;
                                }
                            }
                            // Trimming runs before the insert, so the list can reach 11 entries.
                            // For example, 11 stored entries with no match drop to 10, and then
                            // the new one makes 11.
                            if(historyList.size()>10){
                                historyList.remove(historyList.size()-1);
                            }
                            historyList.add(0, updateBean);
                        }else{
                            historyList=new ArrayList<>();
                            historyList.add(0, updateBean);
                        }
                    }
                    // The whole history is rewritten as one JSON array on each save.
                    SharedPreferenceUtil.setParam(key+suffix,new Gson().toJson(historyList));
                }catch (Exception e){
                    LogUtil.e(AppConfig.APP_TAG+decodeString(73, 92, 29487),decodeString(92, 102, 30564)+e.toString());
                }
            }


            @Override
            public void play() {
                if(iDialogNoticeSound!=null)iDialogNoticeSound.play(noticeBean);
            }

            // Returns the chars at indices start up to end minus one of the listener's table, each
            // XORed with key and cast to char. end must not be below start and must stay within
            // the table's length.
            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Callback the caller supplies to play the sound for the bean shown in the menu.
     */
    public interface IDialogNoticeSound{
        void play(NoticeSoundBean.DataBean.ListBeanX.ListBean noticeBean);
    }

    /**
     * 通用dialog
     * @param spinnerList
     * @param spinnerColors
     * @param showLast
     */
    public static void showDialogMenu(Activity context, List<String>spinnerList, int[] spinnerColors, boolean showLast, DialogMenu.IDialogMenu iDialogMenu){
        DialogMenu dialogMenu=new DialogMenu(context);
        dialogMenu.setIDialogMenu(iDialogMenu);
        dialogMenu.setTextColors(spinnerColors);
        dialogMenu.showCancel(showLast);
        dialogMenu.setMenuList(spinnerList);
        // The dialog is configured even when the activity is finishing, but it is shown only when
        // the activity is not.
        if (!context.isFinishing()) dialogMenu.show();
    }
    /**
     * 二次提醒
     */
    public static DialogRewardNotice showRewardNotice(Context context , ICommonDialog iCommonDialog){
        // Shown without a banner; the instance is returned so callers can keep or dismiss it.
        DialogRewardNotice dialogNotice=new DialogRewardNotice(context);
        dialogNotice.setICommonDialog(iCommonDialog);
        dialogNotice.showBanner(false);
        dialogNotice.show();
        return dialogNotice;
    }


    /**
     * One instance is shared across calls while it shows; once dismissed it is dropped, with the
     * context it was built with.
     */
    private static DialogNoticeWithAd dialog;
    /**
     * 操作成功提醒
     */
    public static DialogNoticeWithAd showNoticeWithAd(Context context , String msg , ICommonDialog iCommonDialog){
        // While the earlier dialog is still showing, the call returns it unchanged, so a new msg
        // or iCommonDialog is ignored.
        if(dialog==null || !dialog.isShowing()){
            dialog=new DialogNoticeWithAd(context);
            dialog.setMsgTxt(msg).setSureTxt(decodeString(27, 29, 13120)).setCancelShow(false).setiCommonDialog(iCommonDialog);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    dialog = null;
                }
            });
            // The banner shows only when getInfoOpen is true for this context.
            dialog.showBanner(ADVConstant.INSTANCE.getInfoOpen(context));
            TextView positiveBtn = dialog.getPositiveBtn();
            // getPositiveBtn may return null, and then the button styling is skipped.
            if(positiveBtn!=null){
                positiveBtn.setBackground(context.getResources().getDrawable(R.drawable.bg_btn));
                positiveBtn.setTextColor(context.getResources().getColor(R.color.white));
            }
            dialog.show();
        }
        return dialog;
    }

    /**
     * Same XOR decoding as the listener's method, but it reads the static table below. Callers
     * must keep their ranges inside its length of 29.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {
            22735, -21473, -25269, -32204, -22972, -20319, -21941, 17538, 18395, -19701, -32161,
            -25312, -23932, -18096, -20555, -19105, 23446, 18467, -17165, -29273, -24247, -28057, -27944, -18776,
            -24499, -17753, 21614, 27197, 17860
    };

}
