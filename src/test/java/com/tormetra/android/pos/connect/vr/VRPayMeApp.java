/*
 * Tests call install to set whether the package manager reports the app. After triggering a
 * request, they call takeRequest to get what the connect activity handed over, then answer it by
 * deep link or by activity result. Both kinds of answer build their Uri from the request's appId
 * extra, so they reach the connect activity the way the app's own replies would.
 */
package com.tormetra.android.pos.connect.vr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import de.vrpayment.vrpayme.lib.RequestBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Plays the VR-pay:me app in tests: installs its package, takes the requests handed to it and answers them.
 */
public final class VRPayMeApp {

    public static void install(boolean installed) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        if (installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = RequestBuilder.APP_PACKAGE;
            packageManager.installPackage(info);
        } else {
            packageManager.removePackage(RequestBuilder.APP_PACKAGE);
        }
    }

    /**
     * Starts the connect activity that the POS activity started (waiting for it where a background thread
     * starts it) and takes the request that it handed to the app (null where it handed none).
     */
    public static Request takeRequest(Activity pos) throws InterruptedException {
        ShadowActivity.IntentForResult started = null;
        // Up to 500 tries of 10 ms each, so at most 5 s.
        for (int i = 0; i < 500 && started == null; i++) {
            started = shadowOf(pos).getNextStartedActivityForResult();
            if (started == null) {
                Thread.sleep(10);
            }
        }
        // Creating the activity runs its onCreate, which is where it starts the request to the
        // app, so forResult is read only afterwards.
        VRPayMeAppConnectActivity activity = Robolectric.buildActivity(VRPayMeAppConnectActivity.class, started.intent).create().get();
        return new Request(activity, shadowOf(activity).getNextStartedActivityForResult());
    }

    public record Request(VRPayMeAppConnectActivity activity, ShadowActivity.IntentForResult forResult) {

        public Intent intent() {
            return forResult.intent;
        }

        /** The app's answer: a Uri whose scheme is the app id of the request. */
        private Uri answer(String answer) {
            return Uri.parse(intent().getStringExtra("appId") + "://" + answer);
        }

        /** Answers by a deep link to the connect activity, as the app does when it is done. */
        public void answerByDeepLink(String answer) {
            // The link goes to a fresh connect activity, not the one that started the request.
            Robolectric.buildActivity(VRPayMeAppConnectActivity.class, new Intent(Intent.ACTION_VIEW, answer(answer))).create();
        }

        /** Answers through the activity result of the request. */
        public void answerByResult(String answer) {
            // Delivers RESULT_OK with the Uri as data to the activity that started the request,
            // matched by that request's intent.
            shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent().setData(answer(answer)));
        }
    }
}
