package com.pelrivex.waktusolatbrunei;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Plays and stops the azan. ACTION_PLAY (extra "waktu") from AzanChecker starts a
 * ReceiverMusicPlayer for that prayer; ACTION_STOP (the "Azan Player" notification, the azan
 * screen's stop button, or the player when it is done) stops it and takes the player notification
 * away. The player is kept here between the two broadcasts.
 */
public class AudioPlayerBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so the player outlives this receiver instance and the STOP broadcast can reach the
     * one that PLAY started.
     */
    private static ReceiverMusicPlayer player;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The player registers a receiver and outlives this broadcast, so it gets the application
        // context.
        context = context.getApplicationContext();
        String action = intent.getAction();
        if ("com.pelrivex.waktusolatbrunei.ACTION_PLAY".equals(action)) {
            // A second PLAY stops the running player first, so two azans never overlap.
            if (player != null) player.stop();
            player = new ReceiverMusicPlayer(context, intent.getStringExtra("waktu"));
            player.play();
        } else if ("com.pelrivex.waktusolatbrunei.ACTION_STOP".equals(action)) {
            // STOP with no player still cancels the notification.
            if (player != null) player.stop();
            player = null;
            // 12345 is the ongoing "Azan Player" notification that AzanChecker.play posts.
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(12345);
        }
    }
}
