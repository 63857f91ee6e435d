/*
 * Stand-in for the VR-pay:me app's client library, which no registry serves: written from this
 * project's calls of it. The request and answer format is the stand-in's own (see RequestBuilder,
 * ResponseHandler and the README).
 */
package de.vrpayment.vrpayme.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Builds a request to the VR-pay:me app (package {@value #APP_PACKAGE}) and hands it over.
 * <p>
 * Request: an intent with action "de.vrpayment.vrpayme.&lt;operation&gt;" (operation payment, cancellation or
 * dataclearing) for the app's package, started for result with the operation's request code (4701, 4702,
 * 4703). Extras: "key" and "appId" (the caller's), and as set: "amount" and "tip" (int, cents), "tax" (float),
 * "userReference", "cashier", "email", "identifier" (strings). The app answers as ResponseHandler describes.
 */
public class RequestBuilder {

    public static final String APP_PACKAGE = "de.vrpayment.vrpayme";

    static final String PAYMENT = "payment";
    static final String CANCELLATION = "cancellation";
    static final String DATACLEARING = "dataclearing";

    protected final Intent intent;
    private final Context context;
    private final String operation;

    RequestBuilder(Context context, String key, String appId, String operation) {
        this.context = context;
        this.operation = operation;
        this.intent = new Intent(APP_PACKAGE + "." + operation).setPackage(APP_PACKAGE)
                .putExtra("key", key).putExtra("appId", appId);
    }

    /**
     * A request whose start() only checks that the app is installed.
     */
    public static RequestBuilder appStatus(Context context, String key, String appId) {
        return new RequestBuilder(context, key, appId, null);
    }

    public static PaymentRequestBuilder payment(Activity activity, String key, String appId) {
        return new PaymentRequestBuilder(activity, key, appId);
    }

    public static CancellationRequestBuilder cancellation(Activity activity, String key, String appId) {
        return new CancellationRequestBuilder(activity, key, appId);
    }

    public static RequestBuilder dataClearing(Activity activity, String key, String appId) {
        return new RequestBuilder(activity, key, appId, DATACLEARING);
    }

    static int requestCode(String operation) {
        return PAYMENT.equals(operation) ? 4701 : CANCELLATION.equals(operation) ? 4702 : 4703;
    }

    /**
     * @throws AppNotInstalledException where the VR-pay:me app is not installed
     */
    public void start() throws RequestBuilderException {
        try {
            context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AppNotInstalledException("VR-pay:me app " + APP_PACKAGE + " is not installed");
        }
        if (operation != null) {
            ((Activity) context).startActivityForResult(intent, requestCode(operation));
        }
    }
}
