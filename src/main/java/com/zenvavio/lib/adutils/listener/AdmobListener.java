/*
 * Ad listener that hides the ad container when loading fails and hides a placeholder text when an
 * ad arrives. On failure it scans the device hosts file for any line that contains "admob" and
 * treats such a line as a sign of an ad blocker. In that case the container stays visible;
 * otherwise it is set to GONE.
 */
package com.zenvavio.lib.adutils.listener;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class AdmobListener extends AdListener {
    private static final String TAG = "AdUtil::AdListener";
    protected FrameLayout adFrame;
    protected TextView placeholder;

    public AdmobListener(FrameLayout adFrame, TextView placeholder) {
        this.adFrame = adFrame;
        this.placeholder = placeholder;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        boolean adBlockFound = false;
        // If the hosts file is missing or cannot be read, the exception is caught and adBlockFound
        // stays false, so the frame is hidden as for an ordinary failure.
        try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(new FileInputStream("/etc/hosts")))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.contains("admob")) {
                    adBlockFound = true;
                    break;
                }
            }
        } catch (Exception e) {
        }

        Log.d(TAG, (adBlockFound) ? "THERE IS AD BLOCKER" : "NO AD BLOCKER DETECTED");
        if (!adBlockFound) {
            // Posting to the main looper keeps the visibility change on the UI thread, whatever
            // thread delivered the callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adFrame.setVisibility(View.GONE);
                }
            });

        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The placeholder is optional and may be null.
        if (placeholder != null) {
            placeholder.setVisibility(View.GONE);
        }
        Log.d(TAG, "AD RECEIVED");
    }
}
