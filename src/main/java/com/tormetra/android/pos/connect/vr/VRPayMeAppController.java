/*
 * Singleton controller that sends payment, cancellation and data-clearing requests to the payment
 * app through one connect object, chosen at connect time: a local connection when an app status
 * request succeeds, otherwise a Bluetooth one. Each request first makes sure a Sentry process is
 * registered under its checkout process id, or the default id, and records that id. It then either
 * delegates to the connect object, or logs the failure, finishes the process with an error and
 * throws. executeLocal ignores the chosen connect object, uses a fresh local connection and maps
 * every outcome into a result object. toAppResult and toAppException wrap the helper's
 * conversions.
 */
package com.tormetra.android.pos.connect.vr;

import android.content.Context;

import com.tormetra.android.log.SentryProcessRegistry;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.base.APIControllerBase;
import com.tormetra.android.pos.connect.base.ConnectContextWrapper;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;
import com.tormetra.android.pos.connect.vr.dto.params.CancellationParams;
import com.tormetra.android.pos.connect.vr.dto.params.DataClearingParams;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;

import de.vrpayment.vrpayme.lib.AppNotInstalledException;
import de.vrpayment.vrpayme.lib.RequestBuilder;
import de.vrpayment.vrpayme.lib.RequestBuilderException;

import java.util.concurrent.CompletableFuture;

public class VRPayMeAppController extends APIControllerBase {

    private static final String LOGTAG = VRPayMeAppController.class.getName();

    /**
     * Created by the first getInstance call and reused by every later call.
     */
    private static VRPayMeAppController INSTANCE;

    /**
     * Null until connect runs and again after disconnect. While it is null, payment, cancellation
     * and dataClearing throw IllegalStateException.
     */
    private IVRPayMeAppConnect connect;
    private final VRPayMeAppHelper helper = new VRPayMeAppHelper();

    /**
     * Holds the future from the latest setNewListener call. A new call replaces it even if the old
     * one is still pending.
     */
    private VRPayMeAppFuture listener;

    private static final String PROCESS_NAME = "VRPayMeAppController";
    private static final String DEFAULT_CHECKOUT_PROCESS_ID = "checkoutProcessId";
    /**
     * Never null: it starts at the default, and setCheckoutProcessId replaces a null argument with
     * the default.
     */
    private String checkoutProcessId = DEFAULT_CHECKOUT_PROCESS_ID;

    public static VRPayMeAppController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VRPayMeAppController();
        }
        return INSTANCE;
    }

    @Override
    public void connect(ConnectContextWrapper connectContextWrapper) {
        // The transport is picked only once. Later calls keep the first choice, even if the app
        // has since been installed or removed, until disconnect clears it.
        if (connect == null) {
            // Any failed status check, whether the app is missing or the request could not be
            // built, leads to the Bluetooth connection.
            connect = isAppInstalled(connectContextWrapper.getBaseContext()) ? new LocalVRPayMeAppConnect(this) : new BluetoothVRPayMeAppConnect(this);
            WiLog.d(LOGTAG, "connect: using " + connect.getClass().getSimpleName());
        }
    }

    @Override
    public void disconnect(ConnectContextWrapper connectContextWrapper) {
        // Clearing the field makes the next connect call run the installation check again.
        connect = null;
    }

    @Override
    public boolean isConnectedViaBluetooth() {
        return connect instanceof BluetoothVRPayMeAppConnect;
    }

    private boolean isAppInstalled(Context context) {
        // At connect time there is no checkout id yet, so the check reports under the default
        // process id.
        String processId = ensureSentryProcessStarted(DEFAULT_CHECKOUT_PROCESS_ID);
        try {
            // start() throws AppNotInstalledException when the app is absent and
            // RequestBuilderException for other request failures. Both make this method return
            // false.
            RequestBuilder.appStatus(context, "YOUR_VRPAYME_ACCESS_KEY", "YOUR_VRPAYME_APP_ID").start();
            WiLog.d(LOGTAG, "isAppInstalled: VR-pay:me app is installed");
            return true;
        } catch (AppNotInstalledException e) {
            WiLog.w(LOGTAG, "isAppInstalled: VR-pay:me app is not installed");
            // A missing app is only a warning because the Bluetooth fallback still works. Builder
            // failures below are logged as errors.
            SentryProcessRegistry.warn(processId, "isAppInstalled: VR-pay:me app is not installed");
            return false;
        } catch (RequestBuilderException e) {
            WiLog.e(LOGTAG, "isAppInstalled", e);
            SentryProcessRegistry.error(processId, "isAppInstalled failed: " + e.getMessage());
            return false;
        }
    }

    public VRPayMeAppFuture setNewListener() {
        // The old future is not completed or cancelled here. The warning is the only trace that it
        // was dropped.
        if (listener != null && !listener.isDone()) {
            WiLog.w(LOGTAG, "setNewListener: replacing unfinished listener");
        }
        listener = new VRPayMeAppFuture();
        return listener;
    }

    public VRPayMeAppFuture getListener() {
        return listener;
    }

    public VRPayMeAppFuture payment(
            Context context,
            double amount,
            Double tax,
            Double tipAmount,
            String userReference,
            String cashier,
            String email,
            String checkoutProcessId) {
        // A null id resolves to the default. The resolved id becomes the controller's current
        // checkout process id before any delegation.
        String processId = ensureSentryProcessStarted(checkoutProcessId);
        setCheckoutProcessId(processId);
        SentryProcessRegistry.info(processId, "VRPayMeAppController.payment");

        if (connect != null) {
            return connect.payment(context, amount, tax, tipAmount, userReference, cashier, email, checkoutProcessId);
        }

        // With no connect object, the Sentry process is finished with the same exception before it
        // is thrown. The registry then records the failure, and the caller still receives the
        // exception.
        IllegalStateException exception = new IllegalStateException("VRPayMeAppController is not connected");
        WiLog.e(LOGTAG, "payment: connect is null", exception);
        SentryProcessRegistry.error(processId, "payment: connect is null");
        SentryProcessRegistry.finishError(processId, exception);
        throw exception;
    }

    public VRPayMeAppFuture cancellation(
            Context context,
            double amount,
            String identifier,
            String checkoutProcessId) {
        String processId = ensureSentryProcessStarted(checkoutProcessId);
        setCheckoutProcessId(processId);
        SentryProcessRegistry.info(processId, "VRPayMeAppController.cancellation");

        if (connect != null) {
            return connect.cancellation(context, amount, identifier, checkoutProcessId);
        }

        IllegalStateException exception = new IllegalStateException("VRPayMeAppController is not connected");
        WiLog.e(LOGTAG, "cancellation: connect is null", exception);
        SentryProcessRegistry.error(processId, "cancellation: connect is null");
        SentryProcessRegistry.finishError(processId, exception);
        throw exception;
    }

    public VRPayMeAppFuture dataClearing(Context context) {
        // Data clearing carries no checkout id, so it always runs under the default process id.
        String processId = ensureSentryProcessStarted(DEFAULT_CHECKOUT_PROCESS_ID);
        setCheckoutProcessId(processId);
        SentryProcessRegistry.info(processId, "VRPayMeAppController.dataClearing");

        if (connect != null) {
            return connect.dataClearing(context);
        }

        IllegalStateException exception = new IllegalStateException("VRPayMeAppController is not connected");
        WiLog.e(LOGTAG, "dataClearing: connect is null", exception);
        SentryProcessRegistry.error(processId, "dataClearing: connect is null");
        SentryProcessRegistry.finishError(processId, exception);
        throw exception;
    }

    /**
     * Runtime failures from the helper are reported under the default process id, not the current
     * checkoutProcessId, and are then rethrown unchanged.
     */
    public VRPayMeAppResult toAppResult(IVRPayMeResult result) {
        try {
            return helper.toAppResult(result);
        } catch (RuntimeException e) {
            WiLog.e(LOGTAG, "toAppResult", e);
            SentryProcessRegistry.error(ensureSentryProcessStarted(DEFAULT_CHECKOUT_PROCESS_ID), "toAppResult: " + e.getMessage());
            throw e;
        }
    }

    public VRPayMeAppException toAppException(VRPayMeErrorResult result) {
        try {
            return helper.toAppException(result);
        } catch (RuntimeException e) {
            WiLog.e(LOGTAG, "toAppException", e);
            SentryProcessRegistry.error(ensureSentryProcessStarted(DEFAULT_CHECKOUT_PROCESS_ID), "toAppException: " + e.getMessage());
            throw e;
        }
    }

    /**
     * The dispatch runs inside thenComposeAsync on the default async executor, so the caller's
     * thread returns at once. A fresh local connection is used even when the Bluetooth transport
     * was chosen by connect.
     */
    public CompletableFuture<IVRPayMeResult> executeLocal(Context context, IVRPayMeParams params) {
        LocalVRPayMeAppConnect localConnect = new LocalVRPayMeAppConnect(this);
        return CompletableFuture.completedFuture(null).thenComposeAsync(ignored -> {
            if (params instanceof PaymentParams) {
                PaymentParams paymentParams = (PaymentParams) params;
                String processId = ensureSentryProcessStarted(paymentParams.getCheckoutProcessId());
                SentryProcessRegistry.info(processId, "executeLocal: payment");
                return localConnect.payment(
                                context,
                                paymentParams.getAmount(),
                                paymentParams.getTax(),
                                paymentParams.getTipAmount(),
                                paymentParams.getUserReference(),
                                paymentParams.getCashier(),
                                paymentParams.getEmail(),
                                paymentParams.getCheckoutProcessId())
                        .thenApply(result -> helper.toIVRPayMeResult(params, result))
                        .exceptionally(exception -> {
                            WiLog.e(LOGTAG, "executeLocal: payment", exception);
                            SentryProcessRegistry.error(processId, "executeLocal payment failed: " + exception.getMessage());
                            return helper.toErrorResult(params, exception);
                        });
            }

            if (params instanceof CancellationParams) {
                CancellationParams cancellationParams = (CancellationParams) params;
                String processId = ensureSentryProcessStarted(cancellationParams.getCheckoutProcessId());
                SentryProcessRegistry.info(processId, "executeLocal: cancellation");
                return localConnect.cancellation(
                                context,
                                cancellationParams.getAmount(),
                                cancellationParams.getIdentifier(),
                                cancellationParams.getCheckoutProcessId())
                        .thenApply(result -> helper.toIVRPayMeResult(params, result))
                        .exceptionally(exception -> {
                            WiLog.e(LOGTAG, "executeLocal: cancellation", exception);
                            SentryProcessRegistry.error(processId, "executeLocal cancellation failed: " + exception.getMessage());
                            return helper.toErrorResult(params, exception);
                        });
            }

            // DataClearingParams carries no checkout id, so this branch uses the default process
            // id.
            if (params instanceof DataClearingParams) {
                String processId = ensureSentryProcessStarted(DEFAULT_CHECKOUT_PROCESS_ID);
                SentryProcessRegistry.info(processId, "executeLocal: dataClearing");
                return localConnect.dataClearing(context)
                        .thenApply(result -> helper.toIVRPayMeResult(params, result))
                        .exceptionally(exception -> {
                            WiLog.e(LOGTAG, "executeLocal: dataClearing", exception);
                            SentryProcessRegistry.error(processId, "executeLocal dataClearing failed: " + exception.getMessage());
                            return helper.toErrorResult(params, exception);
                        });
            }

            // Null params also end up here, because instanceof is false for null. The message then
            // names "null" instead of a class.
            IllegalArgumentException exception = new IllegalArgumentException(
                    "unsupported VR-pay:me params: " + (params != null ? params.getClass().getName() : "null")
            );
            WiLog.e(LOGTAG, "executeLocal", exception);
            SentryProcessRegistry.error(ensureSentryProcessStarted(DEFAULT_CHECKOUT_PROCESS_ID), "executeLocal: " + exception.getMessage());
            // The exception is thrown inside the async stage. The caller does not see it thrown;
            // the returned future completes exceptionally, wrapped in a CompletionException.
            throw exception;
        });
    }

    public void setCheckoutProcessId(String checkoutProcessId) {
        this.checkoutProcessId = checkoutProcessId != null ? checkoutProcessId : DEFAULT_CHECKOUT_PROCESS_ID;
    }

    public String getCheckoutProcessId() {
        // The null check never triggers through this class, because the field starts at the
        // default and the setter never stores null.
        return checkoutProcessId != null ? checkoutProcessId : DEFAULT_CHECKOUT_PROCESS_ID;
    }

    /**
     * Resolves null to the default id and starts a process only if none is registered under that
     * id. Repeated calls with the same id therefore share one process. The two tags are rewritten
     * on every call.
     */
    private String ensureSentryProcessStarted(String checkoutProcessId) {
        String processId = checkoutProcessId != null ? checkoutProcessId : DEFAULT_CHECKOUT_PROCESS_ID;
        if (SentryProcessRegistry.get(processId) == null) {
            SentryProcessRegistry.start(processId, PROCESS_NAME);
        }
        SentryProcessRegistry.tag(processId, "process_id", processId);
        SentryProcessRegistry.tag(processId, "process", PROCESS_NAME);
        return processId;
    }

}
