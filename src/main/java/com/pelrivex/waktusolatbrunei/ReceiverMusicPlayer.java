package com.pelrivex.waktusolatbrunei;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;

/**
 * Plays the azan for one prayer time through a MediaPlayer, holds audio focus while it plays and
 * pauses or resumes on the command broadcasts the music player sends. The constructor rewrites the
 * static command strings, so they are shared by every instance.
 */
public class ReceiverMusicPlayer {
    private static String SERVICE_CMD = "com.sec.android.app.music.musicservicecommand";
    private static String PAUSE_SERVICE_CMD = "com.sec.android.app.music.musicservicecommand.pause";
    private static String PLAY_SERVICE_CMD = "com.sec.android.app.music.musicservicecommand.play";
    private static final String CMD_NAME = "command";
    private static final String CMD_STOP = "pause";
    private static final String CMD_PAUSE = "pause";
    private static final String CMD_PLAY = "play";

    private static final String TAG = "MUSIC PLAYER";
    private static ReceiverMusicPlayer sInstance;
    private Context mContext;
    //Global status variables for handling custom MusicPlayer
    private boolean mAudioFocusGranted = false;
    private boolean mAudioIsPlaying = false;
    private boolean mReceiverRegistered = false;
    //Our MediaPlayer instance
    private MediaPlayer mPlayer;
    //AudioFocusChangeListener instance
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    private BroadcastReceiver mIntentReceiver;
    private String mwaktu = "";

    public ReceiverMusicPlayer(Context context, String waktu) {
        // Below API 16 the commands use the stock music player action names. Because the fields
        // are static, the first instance built decides the names for all instances.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            SERVICE_CMD = "com.android.music.musicservicecommand";
            PAUSE_SERVICE_CMD = "com.android.music.musicservicecommand.pause";
            PLAY_SERVICE_CMD = "com.android.music.musicservicecommand.play";
        }
        mAudioFocusGranted = false;
        mAudioIsPlaying = false;
        mReceiverRegistered = false;
        mwaktu = "";
        this.mContext = context;
        this.mwaktu = waktu;
        //Initialize mOnAudioFocusChangeListener before we start
        // playing any audio
        mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    // Ducking only lowers the volume to 20%. The player keeps running and gets
                    // full volume back on AUDIOFOCUS_GAIN.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // Lose focus temporarily but allow it to duck in the background
                        //Lower the volume while another app holds focus
                        if (mAudioIsPlaying) {
                            mPlayer.setVolume(0.2f, 0.2f);
                        }
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // Lose focus temporarily
                        stop();
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS: // Lose focus
                        //Make sure to release service play and the Audio if we lose focus
                        stop();
                        break;

                    case AudioManager.AUDIOFOCUS_GAIN: // Gain full focus
                        // play() returns at once if audio is already playing, so a gain after a
                        // duck only restores the volume.
                        play();
                        mPlayer.setVolume(1.0f, 1.0f);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Function to play, plays the azan for the current prayer time
     * and requests audio focus if we don't have it yet
     */
    public void play() {
        if (!mAudioIsPlaying) {
            if (mPlayer == null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                // This is the fallback resource. Every branch below replaces it with a muazzin
                // recording or with the user's chosen file.
                Uri azanPath = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/raw/" + "azanbiasa");
                // The keys are built from the prayer time, so "subuh" reads
                // "azan_subuh_path_title" and "azan_subuh_path".
                String keyNewAzanTitle = "azan_" + mwaktu + "_path_title";
                String keyNewAzanPath = "azan_" + mwaktu + "_path";
                String newAzanTitle = prefs.getString(keyNewAzanTitle, "Default");
                String newAzanPath = prefs.getString(keyNewAzanPath, "");
                String azanType = Prefs.getAzanType(mContext, mwaktu);
                // This throws NumberFormatException if the stored muazzin is not an integer
                // string.
                int muazzinMasjid = Integer.parseInt(Prefs.getMuazzin(mContext, mwaktu));

                // A custom file is used only when its title is not "Default", its path is
                // non-empty and it still exists as a regular file. Every other case falls back to
                // the muazzin recording, full or short, and subuh has its own full version.
                if (newAzanTitle.equals("Default")) {
                    if (azanType.equals("full_azan")) {
                        if (mwaktu.equals("subuh"))
                            azanPath = CariMasjidConstants.getMuazzinSubuh(muazzinMasjid, mContext);
                        else
                            azanPath = CariMasjidConstants.getMuazzin(muazzinMasjid, mContext);
                    } else {
                        azanPath = CariMasjidConstants.getMuazzinShort(muazzinMasjid, mContext);
                    }
                } else {
                    if (!newAzanPath.isEmpty()) {
                        // Test if the file exists
                        File testExists = new File(newAzanPath);
                        if (testExists.exists() && testExists.isFile()) azanPath = Uri.parse(newAzanPath);
                        else {
                            if (azanType.equals("full_azan")) {
                                if (mwaktu.equals("subuh"))
                                    azanPath = CariMasjidConstants.getMuazzinSubuh(muazzinMasjid, mContext);
                                else
                                    azanPath = CariMasjidConstants.getMuazzin(muazzinMasjid, mContext);
                            } else {
                                azanPath = CariMasjidConstants.getMuazzinShort(muazzinMasjid, mContext);
                            }
                        }
                    } else {
                        if (azanType.equals("full_azan")) {
                            if (mwaktu.equals("subuh"))
                                azanPath = CariMasjidConstants.getMuazzinSubuh(muazzinMasjid, mContext);
                            else
                                azanPath = CariMasjidConstants.getMuazzin(muazzinMasjid, mContext);
                        } else {
                            azanPath = CariMasjidConstants.getMuazzinShort(muazzinMasjid, mContext);
                        }
                    }
                }
                int soundType = PrefsNotification.getNotiSound(mContext);
                try {
                    mPlayer = new MediaPlayer();
                    mPlayer.setDataSource(mContext, azanPath);
                    // Notification sound setting 0 selects the notification stream and any other
                    // value selects the music stream. requestAudioFocus() uses the same rule, so
                    // focus is asked for on the stream that plays.
                    mPlayer.setAudioStreamType((soundType == 0) ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_MUSIC);
                    mPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
                    mPlayer.setLooping(false);
                    mPlayer.prepare();
                } catch (IOException e) {
                    // A sound that cannot be read is not started.
                    e.printStackTrace();
                    mPlayer.release();
                    mPlayer = null;
                    return;
                }
            }

            // Other players are paused and the command receiver is registered only when focus is
            // newly granted. If focus is refused, playback still starts.
            if (!mAudioFocusGranted) {
                if (requestAudioFocus() == true) {
                    forceMusicStop();
                    setupBroadcastReceiver();
                }
            }
            // On completion, AudioPlayerBroadcastReceiver is told to stop before the player is
            // torn down.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Intent oncomplete = new Intent(mContext, AudioPlayerBroadcastReceiver.class);
                    oncomplete.setAction("com.pelrivex.waktusolatbrunei.ACTION_STOP");
                    mContext.sendBroadcast(oncomplete);
                    stop();
                }
            });

            mPlayer.start();
            mAudioIsPlaying = true;
        }
    }

    /**
     * Function to pause audio that's playing
     */
    public void pause() {
        //If we have audio focus and music is playing - pause the mediaplayer
        if (mAudioFocusGranted && mAudioIsPlaying) {
            // mPlayer is kept on pause, so the next play() resumes it instead of rebuilding it.
            mPlayer.pause();
            mAudioIsPlaying = false;
        }
    }

    /**
     * Function to stop the audio completely, releasing broadcast receiver
     * and stopping the mediaplayer instance
     */
    public void stop() {

        // The receiver is always dropped, even if unregistering throws.
        if (mIntentReceiver != null) {
            try {
                mContext.unregisterReceiver(mIntentReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mIntentReceiver = null;
                mReceiverRegistered = false;
            }
        }

        // With focus held, the player, playing or paused, is stopped and released and focus is
        // given up.
        if (mAudioFocusGranted && mPlayer != null) {
            //Stop the MediaPlayer
            mPlayer.stop();
            // The player is released and set to null, so the next play() builds a new one.
            mPlayer.release();
            mPlayer = null;

            mAudioIsPlaying = false;
            abandonAudioFocus();
        }

        // Without focus, only the player is stopped. The ACTION_STOP broadcast here mirrors the
        // one sent on completion.
        if (!mAudioFocusGranted && mAudioIsPlaying) {
            //Stop the MediaPlayer
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }

            mAudioIsPlaying = false;

            if(mContext != null) {
                Intent oncomplete = new Intent(mContext, AudioPlayerBroadcastReceiver.class);
                oncomplete.setAction("com.pelrivex.waktusolatbrunei.ACTION_STOP");
                mContext.sendBroadcast(oncomplete);
            }
        }
    }

    /**
     * Function to request audio focus from the AudioManager
     */
    private boolean requestAudioFocus() {
        int soundType = PrefsNotification.getNotiSound(mContext);

        //Only request audio focus if we don't have it already
        if (mAudioFocusGranted == false) {
            AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

            int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                    // Use the notification or music stream.
                    (soundType==0) ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                //We have audio focus now
                mAudioFocusGranted = true;
            } else {
                Log.e(TAG, ">>>>>>>>>>>>> FAILED TO GET AUDIO FOCUS <<<<<<<<<<<<<<<<<<<<<<<<");
            }
        }
        // This returns true if focus was already held or if the request was just granted.
        return mAudioFocusGranted;

    }

    /**
     * Function to abandon audio focus
     */
    private void abandonAudioFocus() {
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int result = mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = false;
        } else {
            Log.e(TAG, ">>>>>>>>>>>>> FAILED TO ABANDON AUDIO FOCUS <<<<<<<<<<<<<<<<<<<<<<<<");
        }
    }

    /**
     * Setup BroadcastReceiver for listening to
     * the pause and play commands broadcast by other music players
     */
    private void setupBroadcastReceiver() {
        mIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //Receive CMD messages from other apps (which are
                // broadcasting because they are gaining or
                // losing focus)
                String action = intent.getAction();
                String cmd = intent.getStringExtra(CMD_NAME);
                // A pause from another player resumes our azan, and a play from another player
                // pauses it.
                if (PAUSE_SERVICE_CMD.equals(action)
                        || (SERVICE_CMD.equals(action) && CMD_PAUSE.equals(cmd))) {
                    //Start playing our mediaplayer with audio focus...
                    play();
                }

                if (PLAY_SERVICE_CMD.equals(action)
                        || (SERVICE_CMD.equals(action) && CMD_PLAY.equals(cmd))) {
                    //Pause Playing Audio!
                    pause();
                }
            }
        };
        if (!mReceiverRegistered) {
            //Create the intent filter for listening to the other music players why they switch state.
            //These broadcasts inform us when other music becomes playing.
            IntentFilter iF = new IntentFilter();
            iF.addAction(SERVICE_CMD);
            iF.addAction(PAUSE_SERVICE_CMD);
            iF.addAction(PLAY_SERVICE_CMD);
            mContext.registerReceiver(mIntentReceiver, iF);
            mReceiverRegistered = true;
        }
    }

    private void forceMusicStop() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (am.isMusicActive()) {
            // Asks the playing music app to pause by sending the same command this class listens
            // for, just before the receiver is registered.
            Intent intentToStop = new Intent(SERVICE_CMD);
            intentToStop.putExtra(CMD_NAME, CMD_PAUSE);
            mContext.sendBroadcast(intentToStop);
        }
    }
}
