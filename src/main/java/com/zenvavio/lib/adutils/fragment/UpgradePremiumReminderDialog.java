/*
 * Shows the upgrade reminder as an alert dialog. Its message comes from the NetworkOperator stored
 * in the arguments under "network_operator". The positive button dismisses the dialog and, if a
 * wrapper has been set, starts its purchase flow; the negative button only dismisses.
 * UpgradePremiumWrapper.showUpgradeReminder builds these arguments and sets the wrapper before
 * showing the dialog.
 */
package com.zenvavio.lib.adutils.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenvavio.lib.adutils.R;
import com.zenvavio.lib.adutils.UpgradePremiumWrapper;
import com.zenvavio.lib.adutils.model.NetworkOperator;

public class UpgradePremiumReminderDialog extends DialogFragment {

    /**
     * Set by the creator rather than through arguments, so it is null after the system recreates
     * the fragment.
     */
    private UpgradePremiumWrapper upgradePremiumWrapper;
    private NetworkOperator networkOperator;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("Hilangkan iklan")
                .setPositiveButton("Hilangkan iklan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the purchase flow opens its own screen.
                        dismiss();
                        if (upgradePremiumWrapper != null) {
                            upgradePremiumWrapper.showUpgradeTransaction();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Requires arguments that hold a NetworkOperator. Its reminder text is empty for operators
        // without a specific message.
        networkOperator = (NetworkOperator) getArguments().getSerializable("network_operator");

        // The root is null because the view goes to the builder and is not attached to a parent.
        View view = inflater.inflate(R.layout.layout_dialog_fragment_reminder_ads, null);
        TextView reminderMessage = (TextView) view.findViewById(R.id.reminderMessageTextView);
        reminderMessage.setText(networkOperator.getReminderMessage());
        builder.setView(view);
        return builder.create();
    }

    public void setUpgradePremiumWrapper(UpgradePremiumWrapper upgradePremiumWrapper) {
        this.upgradePremiumWrapper = upgradePremiumWrapper;
    }
}
