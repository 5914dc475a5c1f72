/*
 * Handles a single remove-ads in-app purchase through the Play Store billing service, which it
 * binds over AIDL, and decides when to show an upgrade reminder. init binds the service and counts
 * one more use in the default shared preferences. Once the service connects, a background thread
 * checks the items already owned; on a match it stores the premium status and notifies the
 * listener on the main thread. showUpgradeReminder opens UpgradePremiumReminderDialog, whose
 * positive button calls back into showUpgradeTransaction. The host activity must forward
 * onActivityResult here so that a finished purchase is stored, and must call destroy to unbind
 * what init bound.
 */
package com.zenvavio.lib.adutils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.android.vending.billing.IInAppBillingService;
import com.zenvavio.lib.adutils.fragment.UpgradePremiumReminderDialog;
import com.zenvavio.lib.adutils.listener.UpgradePremiumListener;
import com.zenvavio.lib.adutils.model.NetworkOperator;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradePremiumWrapper implements Serializable {
    /**
     * Threshold of recorded init calls: on a fresh install the sixth init makes usageCount 6,
     * which meets this limit.
     */
    private static final int SHOW_REMINDER_USAGE_COUNT = 6;
    private static final String USAGE_COUNT_PREF_KEY = "USING_COUNT";
    /**
     * Set to true when the dialog is actually shown, so later calls to shouldShowUpgradeReminder
     * return false.
     */
    private static final String REMINDER_HAS_SHOWN_PREF_KEY = "HAS_DIALOG_SHOWN";
    private static final String TAG = "AdUtils";
    // Request code used for the purchase flow
    private static final int RESULT_CODE = 2344;
    // Stored value that marks the ads as removed
    private static final int PREMIUM_STATUS = 2231;

    private AppCompatActivity activity;
    /**
     * Null until onServiceConnected runs, so showUpgradeTransaction must only be called after the
     * binding has completed.
     */
    protected IInAppBillingService inAppBillingService;
    private ServiceConnection inAppBillingServiceConnection;
    private String premiumSku;
    private String developerPayload;
    private UpgradePremiumListener upgradePremiumListener;
    private SharedPreferences preferences;
    /**
     * Loaded once in the constructor and raised only by init; the reminder check reads this cached
     * value, not the preference.
     */
    private int usageCount;
    private boolean serviceConnected;

    public UpgradePremiumWrapper(AppCompatActivity activity,
                                 UpgradePremiumListener upgradePremiumListener) {
        this.activity = activity;
        this.developerPayload = "kdlk";
        this.upgradePremiumListener = upgradePremiumListener;
        // Both the purchase result and the ownership check compare product ids against this
        // resource value.
        this.premiumSku = activity.getString(R.string.remove_ads_sku);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        usageCount = preferences.getInt(USAGE_COUNT_PREF_KEY, 0);
    }


    /**
     * Unbinds only if init created a connection.
     */
    public void destroy() {
        if (inAppBillingServiceConnection != null) {
            activity.unbindService(inAppBillingServiceConnection);
        }
    }

    /**
     * Binding is asynchronous, so the owned-purchase check starts only when onServiceConnected
     * fires. Each call also adds one to the persisted usage counter.
     */
    public void init() {
        //init in app billing
        inAppBillingServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                serviceConnected = true;
                inAppBillingService = IInAppBillingService.Stub.asInterface(service);
                // getPurchases is a blocking remote call, and this callback runs on the main
                // thread, so the check runs on its own thread.
                new CheckRemoveAdsPurchaseThread().start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                serviceConnected = false;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which the platform requires for
        // bindService, and limits the binding to the Play Store app.
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, inAppBillingServiceConnection, AppCompatActivity.BIND_AUTO_CREATE);

        usageCount++;
        preferences.edit().putInt(USAGE_COUNT_PREF_KEY, usageCount).apply();
    }

    /**
     * Results with other request codes are ignored. On RESULT_OK the purchase JSON is parsed; if
     * its productId equals premiumSku, the status is stored, the listener is notified and a toast
     * is shown. Malformed JSON is dropped silently.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //inapp purchase handling
        if (requestCode == RESULT_CODE) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (resultCode == AppCompatActivity.RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");

                    if (sku.equals(premiumSku)) {
                        preferences.edit().putInt(activity.getString(R.string.remove_ads_status_pref_key), PREMIUM_STATUS).apply();
                        upgradePremiumListener.onPurchased();
                        Toast.makeText(activity, activity.getString(R.string.transaction_success_message), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * All four conditions must hold: not premium yet, at least six recorded uses, reminder never
     * shown, and an operator flagged for carrier billing. For example, usageCount 5 gives false
     * whatever the other conditions are.
     */
    public boolean shouldShowUpgradeReminder() {
        NetworkOperator carrier = new NetworkOperator(activity);
        return !PremiumUtil.isPremium(activity) &&
                usageCount >= SHOW_REMINDER_USAGE_COUNT &&
                !preferences.getBoolean(REMINDER_HAS_SHOWN_PREF_KEY, false) &&
                carrier.isHasCarrierBilling();
    }

    public void showUpgradeReminder() {
        if (shouldShowUpgradeReminder() && !activity.isFinishing()) {
            // A Handler made without a looper binds to the calling thread's looper, so this must
            // be called from a thread that has one, normally the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    NetworkOperator networkOperator = new NetworkOperator(activity);
                    bundle.putSerializable("network_operator", networkOperator);

                    FragmentManager fm = activity.getSupportFragmentManager();
                    // The flag is written when the delayed task runs, one second after the check
                    // passed.
                    preferences.edit().putBoolean(REMINDER_HAS_SHOWN_PREF_KEY, true).apply();
                    UpgradePremiumReminderDialog d = new UpgradePremiumReminderDialog();
                    // The wrapper is passed through a field rather than the arguments bundle, so a
                    // dialog the system recreates has it null; the dialog checks for this.
                    d.setUpgradePremiumWrapper(UpgradePremiumWrapper.this);
                    d.setArguments(bundle);
                    d.show(fm, "UPGRADE_REMINDER");
                }
            }, 1_000L);
        }
    }

    public void showUpgradeTransaction() {
        try {
            // Asks billing API version 3 for a buy intent for the premium SKU as a one-time
            // "inapp" product. A RESPONSE_CODE of 0 means success, and any other code shows a
            // generic toast.
            Bundle buyIntentBundle = inAppBillingService.getBuyIntent(3, activity.getPackageName(), premiumSku, "inapp", developerPayload);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                try {
                    // The result comes back to the activity with RESULT_CODE as its request code,
                    // and the activity must pass it to onActivityResult here.
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                            RESULT_CODE,
                            new Intent(),
                            0,
                            0,
                            0);
                } catch (IntentSender.SendIntentException e) {
                }
            } else {
                Toast.makeText(activity, "Unable to continue. Please try again later.", Toast.LENGTH_LONG).show();
            }
        } catch (RemoteException e) {

        }
    }

    /**
     * Queries owned one-time items off the main thread, then posts the preference write and the
     * listener call to the main looper, because listeners such as StandardUpgradePremiumListener
     * change views.
     */
    public class CheckRemoveAdsPurchaseThread extends Thread {
        @Override
        public void run() {
            try {
                Log.d(TAG, "CHECKING PURCHASE STATUS");
                Bundle ownedItems = inAppBillingService.getPurchases(3, activity.getPackageName(), "inapp", null);
                ArrayList<String> purchaseDatas = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                for (String pur : purchaseDatas) {
                    // Each entry is compared with the remove-ads SKU, and a match posts the
                    // premium update to the main thread.
                    if (pur.equals(activity.getString(R.string.remove_ads_sku))) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                preferences.edit().putInt(activity.getString(R.string.remove_ads_status_pref_key), PREMIUM_STATUS).apply();
                                upgradePremiumListener.onPurchased();
                            }
                        });
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception iae) {
                return;
            }
        }
    }
}
