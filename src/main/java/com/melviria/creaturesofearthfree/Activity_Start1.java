/*
 * Startup gate that decides, from the state of the separate key package, whether to go straight to
 * the next start activity, show a first-start dialog, or request a result from the key package's
 * licence activity. checkLicence makes the choice using a stored check time. Within 14 days of it
 * the licence activity is skipped; between 14 and 28 days it is asked with a day countdown;
 * outside that range the time is reset. onActivityResult sets the pro flag for one result value
 * and always continues through launchMainActivity, whose launched flag stops the next activity
 * from starting twice.
 */
package com.melviria.creaturesofearthfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.BaseCreatureActivity;
import unnamed.LicenceManager;
import unnamed.PackageUtils;

public class Activity_Start1 extends BaseCreatureActivity {

    public static final String TAG = "Activity_Start1";

    /**
     * Becomes true the first time launchMainActivity starts the next activity; later calls only
     * finish this one.
     */
    public boolean launched = false;

    public static void proceedToMain(Activity_Start1 activity) {
        activity.launchMainActivity();
    }

    /**
     * Opens the unlock listing with a view intent; unlike Activity_Main.openUnlockStore, it does
     * not catch a missing handler.
     */
    public static void openStorePage(@NonNull Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(context.getString(R.string.str_unlockkey_address)));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 21973 with RESULT_OK is examined; every other result goes straight on
        // to launchMainActivity.
        if (21973 == requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle extras = data.getExtras();
                String checkLicenceResult = extras == null ? null : extras.getString("QQNbe_3RoK8YXRsB7OV4Jom4");
                // Only this value sets the pro flag; the other listed values leave the licence
                // state unchanged.
                if ("YaJCM_mqKl1CD0gOTZJMA4FB".equals(checkLicenceResult)) {
                    LicenceManager.setProVersion(getApplicationContext());
                } else if ("Cn59t3lqDCwR_n178Lmn5dcM".equals(checkLicenceResult)) {
                    // Nothing.
                } else if ("t6gUTyRS6yaImslo5lPmo3aU".equals(checkLicenceResult)) {
                    // Nothing.
                } else if ("ohgC8CbtQd8LWpmMBtXAgCwA".equals(checkLicenceResult)) {
                    // Nothing.
                } else if ("urtEDG1AbKadf3uSHYJA4ndb".equals(checkLicenceResult)) {
                    // Nothing.
                } else if ("efpreS9vY5j6zbZF2tsWpqkE".equals(checkLicenceResult)) {
                    // Nothing.
                } else if ("REa4PxMwJ7bBFyyc6htHp_Og".equals(checkLicenceResult)) {
                    // Nothing.
                } else if ("kyQ_BhXPy2GOcO7I4CkAehTQ".equals(checkLicenceResult)) {
                    // Nothing.
                } else if ("2jeKgXa1vmpGd7NBLftOOKi0".equals(checkLicenceResult)) {
                    // Nothing.
                } else if ("ou6ssrFMeHozOXmAmUB56gH0".equals(checkLicenceResult)){
                    // Nothing.
                }
            }
        }
        // Reached whatever the result, so the user always moves on after the licence activity
        // returns.
        launchMainActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkLicence();
    }

    /**
     * Shows a non-cancelable dialog. Continue moves to the next start activity; upgrade opens the
     * store page and finishes without launching anything.
     */
    public final void showFirstStartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeDialog));
        builder.setIcon(R.drawable.ic_key_24dp);
        builder.setTitle(R.string.str_activitystartfirst_title);
        builder.setMessage(R.string.str_activitystartfirst_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.str_activitystartfirst_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity_Start1.proceedToMain(Activity_Start1.this);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.str_activitystartfirst_upgrade, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity_Start1.openStorePage(Activity_Start1.this);
                Activity_Start1.this.finish();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public final void checkLicence() {
        boolean isLicensed = LicenceManager.isKeyInstalled(getApplicationContext(), "com.melviria.creaturesofearth");
        Integer status = PackageUtils.getVersionCode(this, "com.melviria.creaturesofearth");
        // A null version code counts as unlicensed, whatever isKeyInstalled returned. A version
        // below 1 shows the first-start dialog and resets the check time instead of continuing.
        if (status == null) {
            isLicensed = false;
        } else if (status < 1) {
            showFirstStartDialog();
            LicenceManager.resetCheckTime(getApplicationContext());
            return;
        }
        if (!isLicensed) {
            LicenceManager.resetCheckTime(getApplicationContext());
            launchMainActivity();
            return;
        }
        // A check time of 0 means none is stored: daysLeft stays 0 and the licence activity is
        // asked.
        long firstStartTimestamp = LicenceManager.getCheckTime(getApplicationContext());
        int daysLeft = 0;
        if (firstStartTimestamp != 0) {
            long currentTimestamp = System.currentTimeMillis();
            long elapsedTime = currentTimestamp - firstStartTimestamp;
            // An elapsed time below zero means the clock is earlier than the stored time, so the
            // stored time is reset.
            if (elapsedTime < 0) {
                LicenceManager.resetCheckTime(getApplicationContext());
            } else if (elapsedTime <= 28 * DateUtils.DAY_IN_MILLIS) {
                if (elapsedTime <= 14 * DateUtils.DAY_IN_MILLIS) {
                    launchMainActivity();
                    return;
                }
                // The int cast holds because 14 days is 1,209,600,000 ms. Example: at 20 days
                // elapsed, 14d - 6d = 8d, so 8 + 1 = 9 days left; at exactly 28 days it gives 0 +
                // 1 = 1.
                int timeLeftFromTwoWeeks = (int) (14 * DateUtils.DAY_IN_MILLIS - (elapsedTime - 14 * DateUtils.DAY_IN_MILLIS));
                daysLeft = timeLeftFromTwoWeeks / (int) (DateUtils.DAY_IN_MILLIS) + 1;
            } else {
                // Beyond 28 days the time is reset and the licence activity is asked with daysLeft
                // 0.
                LicenceManager.resetCheckTime(getApplicationContext());
            }
        }
        try {
            Intent i = new Intent();
            i.setComponent(new ComponentName("com.melviria.creaturesofearth", "com.melviria.creaturesofearth.CheckLicence"));
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.putExtra("daysLeft", daysLeft);
            // The result arrives in onActivityResult under the same request code; if the component
            // is missing, the error is only logged.
            startActivityForResult(i, 21973);
            overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ERROR", e);
        }
    }

    /**
     * Starts Activity_Start2 at most once per instance, but finishes this activity on every call.
     */
    public final void launchMainActivity() {
        if (!launched) {
            launched = true;
            Intent intent = new Intent();
            intent.setClass(this, Activity_Start2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        finish();
    }
}
