/*
 * Bridges callers to the VR pay:me app: an incoming Intent carries an action and extras, which are
 * turned into a payment, cancellation or data-clearing request via RequestBuilder, started, and
 * followed by finishing the activity. Results come back either through onActivityResult or as a
 * data URI on a launch or new intent; both paths try to parse them as payment, then cancellation,
 * then data clearing, and hand the converted result to the VRPayMeAppFuture held by the
 * VRPayMeAppController singleton. The checkoutProcessId field is refreshed from the intent or the
 * controller before each step and keys every SentryProcessRegistry call. Every failure is routed
 * through finishWithError, which completes the future exceptionally, closes the report and
 * finishes.
 */
package com.tormetra.android.pos.connect.vr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tormetra.android.log.SentryProcessRegistry;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.wiegen.connect.R;

import de.vrpayment.vrpayme.lib.CancellationRequestBuilder;
import de.vrpayment.vrpayme.lib.CancellationResult;
import de.vrpayment.vrpayme.lib.DataClearingResult;
import de.vrpayment.vrpayme.lib.PaymentRequestBuilder;
import de.vrpayment.vrpayme.lib.PaymentResult;
import de.vrpayment.vrpayme.lib.RequestBuilder;
import de.vrpayment.vrpayme.lib.ResponseHandler;
import de.vrpayment.vrpayme.lib.ResponseHandlerException;

import java.util.concurrent.CancellationException;

/**
 * SentryProcessRegistry:
 * - ensureSentryProcessStarted wird bei onCreate und onNewIntent aufgerufen.
 * - handleIntent setzt checkoutProcessId aus Intent-Extra (oder Fallback VRPayMeAppController.getCheckoutProcessId())
 */
public class VRPayMeAppConnectActivity extends AppCompatActivity {

    /**
     * Tag passed to every WiLog call in this class.
     */
    private final static String LOGTAG = VRPayMeAppConnectActivity.class.getName();

    /**
     * Name given to SentryProcessRegistry.start and set as the "process" tag in
     * ensureSentryProcessStarted.
     */
    private static final String PROCESS_NAME = "VRPayMeAppConnectActivity";
    /**
     * Last-resort registry key: when neither the intent, the controller nor the field yields an
     * id, all reports end up under this one shared key.
     */
    private static final String DEFAULT_CHECKOUT_PROCESS_ID = "checkoutProcessId";

    // conversion
    private final VRPayMeAppHelper helper = new VRPayMeAppHelper();

    // Process-ID für Sentry (kann sich nach onNewIntent ändern)
    private String checkoutProcessId = DEFAULT_CHECKOUT_PROCESS_ID;

    /**
     * Resolves the process id and starts its report before the first breadcrumb, so everything
     * logged here and in handleIntent lands in the right report.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the field still holds the default, so the id comes from the intent
        // extra or the controller if either has one.
        checkoutProcessId = getCheckoutProcessId(getIntent());
        ensureSentryProcessStarted();

        WiLog.d(LOGTAG, "onCreate");
        SentryProcessRegistry.info(checkoutProcessId, "VRPayMeAppConnectActivity.onCreate");

        setContentView(R.layout.activity_vrpaymeappconnect);

        // handleIntent decides whether the launch intent is a returned result or a new request.
        this.handleIntent(getIntent());
    }

    /**
     * The activity does not call setIntent, so getIntent() keeps returning the original launch
     * intent; only the parameter carries the new data, which is why it is passed through
     * explicitly.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Dieselbe Activity-Instanz, aber NEUE Intent-Daten kommen über onNewIntent().
        // Daher Process-ID hier nachziehen.
        checkoutProcessId = getCheckoutProcessId(intent);
        ensureSentryProcessStarted();

        WiLog.d(LOGTAG, "onNewIntent");
        SentryProcessRegistry.info(checkoutProcessId, "VRPayMeAppConnectActivity.onNewIntent");

        this.handleIntent(intent);
    }

    /**
     * Any intent with a data URI is treated as a returned result, even if it also carries an
     * action; only intents without data reach processAction.
     */
    private void handleIntent(Intent intent) {
        // Bei jedem Handling sicherstellen, dass wir die richtige ProcessId tragen.
        checkoutProcessId = getCheckoutProcessId(intent);
        ensureSentryProcessStarted();

        WiLog.d(LOGTAG, "handleIntent");
        SentryProcessRegistry.info(checkoutProcessId, "VRPayMeAppConnectActivity.handleIntent");

        // Returns false only when the intent has no data URI; a URI that cannot be parsed still
        // returns true, after finishWithError has run.
        boolean isDeeplinkResult = onDeeplinkResult(intent);
        if (!isDeeplinkResult) {
            this.processAction(intent);
        }
    }

    /**
     * Dispatches on the exact action string; a null intent or a missing action is reported through
     * finishWithError, so the waiting future is never left open on this path.
     */
    private void processAction(Intent intent) {

        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }

        if (action == null) {
            Exception exception = new IllegalArgumentException("action may not null!");
            WiLog.e(LOGTAG, "processAction", exception);
            SentryProcessRegistry.error(checkoutProcessId, "VRPayMeAppConnectActivity.processAction: " + exception.getMessage());
            finishWithError(exception);
            return;
        }

        // Switching on a String works here because the case labels are compile-time constants
        // declared at the bottom of the class; the match is exact and case-sensitive.
        switch (action) {
            case ACTION_PAYMENT:
                this.payment(intent);
                break;
            case ACTION_CANCELLATION:
                this.cancellation(intent);
                break;
            case ACTION_DATACLEARING:
                this.dataClearing();
                break;
            // Unknown actions fail the same way as a missing one, with the bad value quoted in the
            // message.
            default: {
                Exception exception = new IllegalArgumentException("invalid action '" + action + "'!");
                WiLog.e(LOGTAG, "processAction", exception);
                SentryProcessRegistry.error(checkoutProcessId, "VRPayMeAppConnectActivity.processAction: " + exception.getMessage());
                finishWithError(exception);
            }
        }
    }

    /**
     * starts the payment workflow of the VR-Pay:me app.
     *
     * @param intent with arguments from caller
     */
    private void payment(Intent intent) {
        // Re-resolved because payment is the first place that reads payment extras; if the intent
        // carries a different id, the report switches to it.
        checkoutProcessId = getCheckoutProcessId(intent);
        ensureSentryProcessStarted();

        try {
            SentryProcessRegistry.info(checkoutProcessId, "VRPayMeAppConnectActivity.payment() called");

            // Builder for the payment request, bound to this activity as the context that starts
            // the pay:me workflow.
            PaymentRequestBuilder paymentBuilder = RequestBuilder.payment(this,
                    "YOUR_VRPAYME_APP_KEY", "wiconnectvrpayme");

            // Each extra is applied only when present, so an absent amount is not sent as 0. The
            // value must be stored as a double: Android returns the 0d default when the extra has
            // another type, such as an int 12, so 12 would become 0.0.
            if (intent.hasExtra(EXTRA_AMOUNT)) {
                double amount = intent.getDoubleExtra(EXTRA_AMOUNT, 0d);
                // Amount and tip go through helper.toVRPayMeAmount; tax below is passed on without
                // that conversion.
                paymentBuilder.amount(helper.toVRPayMeAmount(amount));
            }
            if (intent.hasExtra(EXTRA_TAX)) {
                // The tax is read as a double and narrowed to float.
                float tax = (float) intent.getDoubleExtra(EXTRA_TAX, 0d);
                paymentBuilder.tax(tax);
            }
            if (intent.hasExtra(EXTRA_TIPAMOUNT)) {
                double tipAmount = intent.getDoubleExtra(EXTRA_TIPAMOUNT, 0d);
                paymentBuilder.tip(helper.toVRPayMeAmount(tipAmount));
            }
            // A string extra that is present but null is skipped rather than passed to the
            // builder.
            if (intent.hasExtra(EXTRA_USERREFERENCE)) {
                String userReference = intent.getStringExtra(EXTRA_USERREFERENCE);
                if (userReference != null) {
                    paymentBuilder.userReference(userReference);
                }
            }
            if (intent.hasExtra(EXTRA_CASHIER)) {
                String cashier = intent.getStringExtra(EXTRA_CASHIER);
                if (cashier != null) {
                    paymentBuilder.cashier(cashier);
                }
            }
            if (intent.hasExtra(EXTRA_EMAIL)) {
                String email = intent.getStringExtra(EXTRA_EMAIL);
                if (email != null) {
                    paymentBuilder.email(email);
                }
            }

            // Any exception from building or starting the request is caught below and completes
            // the future exceptionally.
            paymentBuilder.start();

            // The activity closes right after starting the workflow; the outcome arrives later
            // through onActivityResult or a deep-link intent.
            this.finish();
        } catch (Exception exception) {
            WiLog.e(LOGTAG, "payment", exception);
            SentryProcessRegistry.error(checkoutProcessId, "VRPayMeAppConnectActivity.payment: " + exception.getMessage());
            finishWithError(exception);
        }
    }

    /**
     * starts the cancellation workflow of the VR-Pay:me app.
     */
    private void cancellation(Intent intent) {
        // Same id refresh as in payment, so the cancellation report is keyed by this intent's id.
        checkoutProcessId = getCheckoutProcessId(intent);
        ensureSentryProcessStarted();

        try {
            CancellationRequestBuilder cancellationBuilder = RequestBuilder.cancellation(this,
                    "YOUR_VRPAYME_APP_KEY", "wiconnectvrpayme");

            // Cancellation uses only the amount and an identifier; payment-only extras such as tip
            // or email are ignored here.
            if (intent.hasExtra(EXTRA_AMOUNT)) {
                double amount = intent.getDoubleExtra(EXTRA_AMOUNT, 0d);
                cancellationBuilder.amount(helper.toVRPayMeAmount(amount));
            }
            if (intent.hasExtra(EXTRA_IDENTIFIER)) {
                String identifier = intent.getStringExtra(EXTRA_IDENTIFIER);
                if (identifier != null) {
                    cancellationBuilder.identifier(identifier);
                }
            }

            cancellationBuilder.start();

            this.finish();
        } catch (Exception exception) {
            WiLog.e(LOGTAG, "cancellation", exception);
            SentryProcessRegistry.error(checkoutProcessId, "VRPayMeAppConnectActivity.cancellation: " + exception.getMessage());
            finishWithError(exception);
        }
    }

    /**
     * starts the dataclearing workflow of the VR-Pay:me app.
     */
    private void dataClearing() {
        // checkoutProcessId über die zuletzt bekannte ProcessId nutzen (Intent wird hier nicht herumgereicht)
        ensureSentryProcessStarted();

        // No extras are read: the request is built and started with only the context and the two
        // fixed strings.
        try {
            SentryProcessRegistry.info(checkoutProcessId, "VRPayMeAppConnectActivity.dataClearing() called");

            RequestBuilder.dataClearing(this,
                    "YOUR_VRPAYME_APP_KEY", "wiconnectvrpayme").start();

            this.finish();
        } catch (Exception exception) {
            WiLog.e(LOGTAG, "dataClearing", exception);
            SentryProcessRegistry.error(checkoutProcessId, "VRPayMeAppConnectActivity.dataClearing: " + exception.getMessage());
            finishWithError(exception);
        }
    }

    /**
     * Without a registered future there is nowhere to deliver the result, so it is not parsed at
     * all and the activity fails immediately.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        VRPayMeAppFuture listener = VRPayMeAppController.getInstance().getListener();
        if (listener == null) {
            IllegalStateException exception = new IllegalStateException("no CompletableFuture");
            WiLog.e(LOGTAG, "onActivityResult", exception);
            SentryProcessRegistry.error(checkoutProcessId, "VRPayMeAppConnectActivity.onActivityResult: " + exception.getMessage());
            finishWithError(exception);
            return;
        }

        try {
            // The parsers are tried in a fixed order: payment, cancellation, data clearing. Each
            // ResponseHandlerException only means "not this kind" and is logged as a warning; the
            // first parser that succeeds handles the result and returns.
            PaymentResult result = ResponseHandler.parsePaymentResult(requestCode, resultCode, data);
            this.onPaymentResult(listener, result);
            return;
        } catch (ResponseHandlerException e) {
            SentryProcessRegistry.warn(checkoutProcessId, "VRPayMeAppConnectActivity.onActivityResult: parsePaymentResult failed: " + e.getMessage());
            // nichts tun, es kann ja auch Cancellation oder DataClearing sein
        }

        try {
            CancellationResult result = ResponseHandler.parseCancellationResult(requestCode, resultCode, data);
            this.onCancellationResult(listener, result);
            return;
        } catch (ResponseHandlerException e) {
            SentryProcessRegistry.warn(checkoutProcessId, "VRPayMeAppConnectActivity.onActivityResult: parseCancellationResult failed: " + e.getMessage());
            // nichts tun, es kann ja auch DataClearing sein
        }

        try {
            // Last candidate: success needs no return because nothing follows the try block.
            DataClearingResult result = ResponseHandler.parseDataClearingResult(requestCode, resultCode, data);
            this.onDataClearingResult(listener, result);
        } catch (ResponseHandlerException e) {
            // Only when all three parsers reject the result is it an error; the last parser's
            // exception is kept as the cause.
            Exception exception = new IllegalArgumentException("unknown vrpayme resultcode", e);
            WiLog.e(LOGTAG, "onActivityResult", exception);
            SentryProcessRegistry.error(checkoutProcessId, "VRPayMeAppConnectActivity.onActivityResult: " + exception.getMessage());
            finishWithError(exception);
        }
    }

    /**
     * Logs under the id that handleIntent has just resolved for this intent.
     */
    private boolean onDeeplinkResult(Intent intent) {
        WiLog.d(LOGTAG, "onDeeplinkResult");
        SentryProcessRegistry.info(checkoutProcessId, "VRPayMeAppConnectActivity.onDeeplinkResult");

        Uri uri = null;
        if (intent != null) {
            uri = intent.getData();
        }

        // No data URI means this is not a returned result; returning false lets handleIntent
        // process the action instead.
        if (uri == null) {
            WiLog.d(LOGTAG, "onDeeplinkResult: uri is null");
            SentryProcessRegistry.info(checkoutProcessId, "VRPayMeAppConnectActivity.onDeeplinkResult: uri is null");
            return false;
        } else {
            WiLog.d(LOGTAG, "onDeeplinkResult: uri = " + uri);
            SentryProcessRegistry.info(checkoutProcessId, "VRPayMeAppConnectActivity.onDeeplinkResult: uri = " + uri);
        }

        // Returns true even without a future, so a result-carrying intent is never mistaken for a
        // new request.
        VRPayMeAppFuture listener = VRPayMeAppController.getInstance().getListener();
        if (listener == null) {
            IllegalStateException exception = new IllegalStateException("no CompletableFuture");
            WiLog.e(LOGTAG, "onDeeplinkResult", exception);
            SentryProcessRegistry.error(checkoutProcessId, "VRPayMeAppConnectActivity.onDeeplinkResult: " + exception.getMessage());
            finishWithError(exception);
            return true;
        }

        try {
            // Same payment, cancellation, data-clearing order as onActivityResult, using the URI
            // overloads of the parsers.
            PaymentResult result = ResponseHandler.parsePaymentResult(uri);
            this.onPaymentResult(listener, result);
            return true;
        } catch (ResponseHandlerException e) {
            SentryProcessRegistry.warn(checkoutProcessId, "VRPayMeAppConnectActivity.onDeeplinkResult: parsePaymentResult failed: " + e.getMessage());
            // nichts tun, es kann ja auch Cancellation oder DataClearing sein
        }

        try {
            CancellationResult result = ResponseHandler.parseCancellationResult(uri);
            this.onCancellationResult(listener, result);
            return true;
        } catch (ResponseHandlerException e) {
            SentryProcessRegistry.warn(checkoutProcessId, "VRPayMeAppConnectActivity.onDeeplinkResult: parseCancellationResult failed: " + e.getMessage());
            // nichts tun, es kann ja auch DataClearing sein
        }

        try {
            DataClearingResult result = ResponseHandler.parseDataClearingResult(uri);
            this.onDataClearingResult(listener, result);
            return true;
        } catch (ResponseHandlerException e) {
            // Every branch returns true once a URI exists; an unrecognized URI is a failure, not a
            // new request.
            Exception exception = new IllegalArgumentException("unknown vrpayme result", e);
            WiLog.e(LOGTAG, "onDeeplinkResult", exception);
            SentryProcessRegistry.error(checkoutProcessId, "VRPayMeAppConnectActivity.onDeeplinkResult: " + exception.getMessage());
            finishWithError(exception);
            return true;
        }
    }

    /**
     * finished the CompletableFuture with an VRPayMeAppResult or with an VRPayMeAppException
     */
    private void onPaymentResult(VRPayMeAppFuture listener, PaymentResult result) {

        // Converts the library result together with the current process id, so the delivered
        // VRPayMeAppResult carries the correlation id. A conversion failure completes the future
        // exceptionally, and finish runs in the finally block in both cases.
        WiLog.d(LOGTAG, "onPaymentResult");
        SentryProcessRegistry.info(checkoutProcessId, "VRPayMeAppConnectActivity.onPaymentResult");

        try {
            VRPayMeAppResult vrPayMeAppResult = helper.toVRPayMeAppResult(result, checkoutProcessId);
            listener.complete(vrPayMeAppResult);
        } catch (VRPayMeAppException e) {
            WiLog.e(LOGTAG, "onPaymentResult", e);
            SentryProcessRegistry.error(checkoutProcessId, "VRPayMeAppConnectActivity.onPaymentResult: " + e.getMessage());
            listener.completeExceptionally(e);
        } finally {
            finish();
        }
    }

    /**
     * finished the CompletableFuture with an VRPayMeAppResult or with an VRPayMeAppException
     */
    private void onCancellationResult(VRPayMeAppFuture listener, CancellationResult result) {
        // Same pattern as onPaymentResult for cancellation results.
        WiLog.d(LOGTAG, "onCancellationResult");
        SentryProcessRegistry.info(checkoutProcessId, "VRPayMeAppConnectActivity.onCancellationResult");

        try {
            VRPayMeAppResult vrPayMeAppResult = helper.toVRPayMeAppResult(result, checkoutProcessId);
            listener.complete(vrPayMeAppResult);
        } catch (VRPayMeAppException e) {
            WiLog.e(LOGTAG, "onCancellationResult", e);
            SentryProcessRegistry.error(checkoutProcessId, "VRPayMeAppConnectActivity.onCancellationResult: " + e.getMessage());
            listener.completeExceptionally(e);
        } finally {
            finish();
        }
    }

    /**
     * finished the CompletableFuture with an VRPayMeAppResult or with an VRPayMeAppException
     */
    private void onDataClearingResult(VRPayMeAppFuture listener, DataClearingResult result) {
        // Same pattern as onPaymentResult for data-clearing results.
        WiLog.d(LOGTAG, "onDataClearingResult");
        SentryProcessRegistry.info(checkoutProcessId, "VRPayMeAppConnectActivity.onDataClearingResult");

        try {
            VRPayMeAppResult vrPayMeAppResult = helper.toVRPayMeAppResult(result, checkoutProcessId);
            listener.complete(vrPayMeAppResult);
        } catch (VRPayMeAppException e) {
            WiLog.e(LOGTAG, "onDataClearingResult", e);
            SentryProcessRegistry.error(checkoutProcessId, "VRPayMeAppConnectActivity.onDataClearingResult: " + e.getMessage());
            listener.completeExceptionally(e);
        } finally {
            finish();
        }
    }

    /**
     * called by the abort button.
     * completes the CompletableFuture with an VRPayMeAppException and call Activity.finish()
     *
     * @param view the abort button
     */
    public void abort(View view) {
        // Uses java.util.concurrent.CancellationException, which finishWithError turns into the
        // caller-facing exception through helper.createException.
        WiLog.d(LOGTAG, "abort");
        SentryProcessRegistry.info(checkoutProcessId, "VRPayMeAppConnectActivity.abort");

        var exception = new CancellationException("VR-pay:me - Zahlung wurde abgebrochen.");
        finishWithError(exception);
    }

    /**
     * Order matters: the future is completed first, then the report is closed with the error, then
     * the activity finishes. The finish() override adds a breadcrumb only if the registry still
     * returns a report for the id.
     */
    private void finishWithError(Throwable exception) {
        WiLog.d(LOGTAG, "finishWithError" + exception.getMessage());
        SentryProcessRegistry.error(checkoutProcessId, "VRPayMeAppConnectActivity.finishWithError: " + exception.getMessage());

        VRPayMeAppFuture listener = VRPayMeAppController.getInstance().getListener();
        if (listener != null) {
            // The raw Throwable is wrapped by helper.createException before reaching the caller.
            listener.completeExceptionally(helper.createException(exception));
        } else {
            // With no future registered the error is only logged; the report is still closed and
            // the activity still finishes.
            WiLog.e(LOGTAG, "finishWithError: listener is null", exception);
            SentryProcessRegistry.error(checkoutProcessId, "VRPayMeAppConnectActivity.finishWithError: listener is null");
        }

        // Report mit Fehler abschließen
        SentryProcessRegistry.finishError(checkoutProcessId, exception);

        this.finish();
    }

    /**
     * Every exit path ends here, including the success handlers, the error handler and finishing
     * right after starting a request.
     */
    @Override
    public void finish() {
        super.finish();
        WiLog.d(LOGTAG, "finish");

        // Breadcrumb, falls ein Report existiert.
        if (SentryProcessRegistry.get(checkoutProcessId) != null) {
            SentryProcessRegistry.info(checkoutProcessId, "VRPayMeAppConnectActivity.finish");
        }
    }

    /**
     * Precedence: a non-null intent extra, then the controller's stored id, then the current
     * field, then the default. An extra is also written to the controller, so a later deep-link
     * intent without the extra still resolves to it. For example, a first intent with "A" stores
     * "A", and a returning URI intent without an extra then resolves to "A".
     */
    private String getCheckoutProcessId(Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_CHECKOUT_PROCESS_ID)) {
            String id = intent.getStringExtra(EXTRA_CHECKOUT_PROCESS_ID);
            if (id != null) {
                VRPayMeAppController.getInstance().setCheckoutProcessId(id);
                return id;
            }
        }

        // Fallbacks
        String fromController = VRPayMeAppController.getInstance().getCheckoutProcessId();
        if (fromController != null) {
            return fromController;
        }

        if (checkoutProcessId != null) {
            return checkoutProcessId;
        }

        return DEFAULT_CHECKOUT_PROCESS_ID;
    }

    /**
     * Called several times per intent, but a report is started only when none exists for the id,
     * so repeated calls add tags instead of restarting it.
     */
    private void ensureSentryProcessStarted() {
        if (SentryProcessRegistry.get(checkoutProcessId) == null) {
            SentryProcessRegistry.start(checkoutProcessId, PROCESS_NAME);
        }

        SentryProcessRegistry.tag(checkoutProcessId, "process_id", checkoutProcessId);
        SentryProcessRegistry.tag(checkoutProcessId, "process", PROCESS_NAME);
    }

    // action
    public static final String ACTION_PAYMENT = "ACTION_PAYMENT";
    /**
     * Callers set these strings with Intent.setAction; processAction compares them exactly.
     */
    public static final String ACTION_CANCELLATION = "ACTION_CANCELLATION";
    public static final String ACTION_DATACLEARING = "ACTION_DATACLEARING";

    // extra for correlation
    public static final String EXTRA_CHECKOUT_PROCESS_ID = "EXTRA_CHECKOUT_PROCESS_ID";

    // extra for payment and cancellation
    public static final String EXTRA_AMOUNT = "EXTRA_AMOUNT";

    // extra for payment
    public static final String EXTRA_TIPAMOUNT = "EXTRA_TIPAMOUNT";
    /**
     * Read with getDoubleExtra and narrowed to float in payment.
     */
    public static final String EXTRA_TAX = "EXTRA_TAX";
    /**
     * String extras for payment; a null value is ignored.
     */
    public static final String EXTRA_USERREFERENCE = "EXTRA_USERREFERENCE";
    public static final String EXTRA_CASHIER = "EXTRA_CASHIER";
    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";

    // extra for cancellation
    public static final String EXTRA_IDENTIFIER = "EXTRA_IDENTIFIER";
}
