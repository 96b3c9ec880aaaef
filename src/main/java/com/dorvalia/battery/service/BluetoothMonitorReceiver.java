/*
 * Broadcast receiver that maps three recognised action strings to indexes 0, 1 and 2 and ignores
 * any other action. When the action gets index 0, it posts an EventBlueTooth on the default
 * EventBus carrying an int extra read from the intent. An intent with no action returns at once.
 */
package com.dorvalia.battery.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvalia.battery.event.EventBlueTooth;

import org.greenrobot.eventbus.EventBus;

public class BluetoothMonitorReceiver extends BroadcastReceiver {
    private static short[] encodedStrings = {25787, 25780, 25790, 25768, 25781, 25779, 25790, 25844, 25784, 25782, 25775, 25791,
            25774, 25781, 25781, 25774, 25778, 25844, 25790, 25791, 25772, 25779, 25785, 25791, 25844, 25787, 25785,
            25774, 25779, 25781, 25780, 25844, 25755, 25753, 25750, 25733, 25758, 25747, 25737, 25753, 25749, 25748,
            25748, 25759, 25753, 25742, 25759, 25758, 29519, 29504, 29514, 29532, 29505, 29511, 29514, 29440, 29516,
            29506, 29531, 29515, 29530, 29505, 29505, 29530, 29510, 29440, 29514, 29515, 29528, 29511, 29517, 29515,
            29440, 29519, 29517, 29530, 29511, 29505, 29504, 29440, 29551, 29549, 29538, 29553, 29549, 29537, 29536,
            29536, 29547, 29549, 29562, 29547, 29546, 30152, 30151, 30157, 30171, 30150, 30144, 30157, 30087, 30155,
            30149, 30172, 30156, 30173, 30150, 30150, 30173, 30145, 30087, 30152, 30157, 30152, 30169, 30173, 30156,
            30171, 30087, 30152, 30154, 30173, 30144, 30150, 30151, 30087, 30202, 30205, 30184, 30205, 30188, 30198,
            30186, 30177, 30184, 30183, 30190, 30188, 30189, 28981, 28986, 28976, 28966, 28987, 28989, 28976, 29050,
            28982, 28984, 28961, 28977, 28960, 28987, 28987, 28960, 28988, 29050, 28981, 28976, 28981, 28964, 28960,
            28977, 28966, 29050, 28977, 28972, 28960, 28966, 28981, 29050, 28935, 28928, 28949, 28928, 28945};


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An explicit intent can arrive without an action; there is nothing to match, so it is
        // ignored.
        if (action == null)
            return;
        // match the action by hash first, then by the full action string
        int actionIndex = -1;
        int hashCode = action.hashCode();
        if (hashCode != -1530327060) {
            if (hashCode != -301431627) {
                if (hashCode == 1821585647 && action.equals(decode(0, 48, 25818))) {
                    actionIndex = 2;
                }
            } else if (action.equals(decode(48, 93, 29486))) {
                actionIndex = 1;
            }
        } else if (action.equals(decode(93, 139, 30121))) {
            actionIndex = 0;
        }
        if (actionIndex == 0) {
            // A missing extra yields 0, so subscribers cannot tell an absent value from a real 0.
            int blueToothStatus = intent.getIntExtra(decode(139, 176, 29012), 0);
            EventBus.getDefault().post(new EventBlueTooth(blueToothStatus));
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
