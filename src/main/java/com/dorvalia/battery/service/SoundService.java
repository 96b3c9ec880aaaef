/*
 * Bound service whose binder plays a sound from a URL or path, using a new MediaPlayer for each
 * call. startSound sets the data source, starts asynchronous preparation and registers listeners.
 * Playback starts in onPrepared, buffering progress and duration are logged, and the player
 * releases itself on completion. Nothing stops an earlier player, so overlapping calls each keep
 * their own player. The service builds its binder once in onCreate and returns that same instance
 * from every onBind.
 */
package com.dorvalia.battery.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.dorvalia.common.util.LogUtil;

import java.io.IOException;

public class SoundService extends Service {
    /**
     * Android calls onCreate before onBind, so onBind returns this binder, not null.
     */
    private SoundBinder soundBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        soundBinder = new SoundBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return soundBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system may recreate the service after killing it; the intent itself is
        // not used.
        return START_STICKY;
    }

    public static class SoundBinder extends Binder {
       /**
        * An IOException from setDataSource propagates to the caller. A null url skips
        * setDataSource, so preparation starts with no source set.
        */
       public void startSound(String url) throws IOException {
           MediaPlayer mediaPlayer = new MediaPlayer();
           if (url != null){
               mediaPlayer.setDataSource(url);
           }
           mediaPlayer.prepareAsync();

           mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
               private static short[] encodedStrings = {-27958, -27917, -27915, -27905, -27911, -12898, -1543, -2277, -9110, -15526,
                       -13413, -14064, -3956, -24327, -24384, -24378, -24372, -24374, -83, -13366, -15064, -4519,
                       -15015, 13776};

               @Override
               public void onPrepared(MediaPlayer mp) {
                   // Logs that the player is prepared, then logs the duration in whole seconds:
                   // getDuration gives milliseconds, so 4500 becomes 4 after integer division.
                   LogUtil.e(decode(0, 13, -28004));
                   LogUtil.e(decode(13, 24, -24401), mp.getDuration()/1000+"");
                   mp.start();
               }

               // XOR-decodes the slice [start, end) of encodedStrings with the given key
               private static String decode(int start, int end, int key) {
                   char[] chars = new char[end - start];
                   for (int index = 0; index < end - start; index++) {
                       chars[index] = (char) (encodedStrings[start + index] ^ key);
                   }
                   return new String(chars);
               }
           });
           // The player is released once the sound has played, or after an error ends it.
           mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
               @Override
               public void onCompletion(MediaPlayer mp) {
                   mp.release();
               }
           });
           mediaPlayer.setScreenOnWhilePlaying(true);
           mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
               private static short[] encodedStrings = {20508, 27849, 27888, 27894, 27900, 27898, -7356, 12857, 26914, 26907, 26909,
                       26903, 26897, 3315, 10114, -1013, 14290};

               @Override
               public void onBufferingUpdate(MediaPlayer mp, int percent) {
                   // percent is the buffered share of the content, from 0 to 100, logged with a
                   // suffix; the duration log below repeats the millisecond-to-second division.
                   LogUtil.e(decode(1, 8, 27807), percent + decode(0, 1, 20537));
                   LogUtil.e(decode(8, 17, 26996), mp.getDuration()/1000+"");
               }

               // XOR-decodes the slice [start, end) of encodedStrings with the given key
               private static String decode(int start, int end, int key) {
                   char[] chars = new char[end - start];
                   for (int index = 0; index < end - start; index++) {
                       chars[index] = (char) (encodedStrings[start + index] ^ key);
                   }
                   return new String(chars);
               }
           });
       }
    }
}
