/*
 * Connects the point-of-sale payment flow to the VR-Pay:Me app controller singleton. init starts
 * the controller connection, and checkout and refundPayment start asynchronous payment and
 * cancellation calls. Their completion handlers turn each result or exception into a
 * PSPCheckoutResponse or PSPRefundResponse. A checkout outcome goes to the checkout activity when
 * it implements IPaymentCheckoutDoneCallback; otherwise it goes to onCheckoutDone, which stamps
 * the provider id on success or clears transaction data on error. Every step is logged to WiLog,
 * and also to SentryProcessRegistry under the checkout process id when one is known.
 */
package com.tormetra.android.pos.payment.vrpay;

import android.app.Activity;
import android.content.Context;

import androidx.activity.ComponentActivity;

import com.tormetra.android.json.gson.WiGson;
import com.tormetra.android.log.SentryProcessRegistry;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.base.ConnectContextWrapper;
import com.tormetra.android.pos.connect.vr.VRPayMeAppController;
import com.tormetra.android.pos.connect.vr.VRPayMeAppResult;
import com.tormetra.android.pos.connect.vr.VRPayMeAppResultCancellation;
import com.tormetra.android.pos.connect.vr.VRPayMeAppResultPayment;
import com.tormetra.android.pos.payment.IPaymentCheckoutDoneCallback;
import com.tormetra.android.pos.payment.IPaymentServiceProvider;
import com.tormetra.android.pos.payment.PSPCheckoutParams;
import com.tormetra.android.pos.payment.PSPCheckoutResponse;
import com.tormetra.android.pos.payment.PSPInitParams;
import com.tormetra.android.pos.payment.PSPLoginParams;
import com.tormetra.android.pos.payment.PSPRefundParams;
import com.tormetra.android.pos.payment.PSPRefundResponse;
import com.tormetra.android.pos.payment.PSPRefundResponseCallback;
import com.tormetra.android.pos.payment.PaymentServiceProviderBase;
import com.tormetra.base.pojo.PaymentserviceproviderSetting;
import com.tormetra.base.pojo.ProductorderPaymenttype;

/**
 * VR-Pay PaymentServiceProvider:
 * wenn checkout.activity ein IPaymentCheckoutDoneCallback implementiert, kriegt sie das Checkout-Ergebnis,
 * sonst wird paymentServiceProvider.onCheckoutDone aufgerufen
 */


public class VRPayPaymentServiceProvider extends PaymentServiceProviderBase {

    private static final String LOGTAG = VRPayPaymentServiceProvider.class.getName();
    /**
     * Returned as this provider's tag and also written as the "psp" tag of each known checkout
     * process in SentryProcessRegistry.
     */
    public static final String VRPAY_TAG = "vrpay";
    /**
     * Supplies the payment service provider id that both onCheckoutResult and onCheckoutError copy
     * into every checkout response, whether it succeeded or failed.
     */
    private final PaymentserviceproviderSetting setting;


    public VRPayPaymentServiceProvider(PaymentserviceproviderSetting setting) {
        this.setting = setting;
    }

    @Override
    public boolean isConnectedViaWiConnectAppBluetooth() {
        // Asks the controller singleton directly; the same value is reported in the
        // checkout-started event.
        return VRPayMeAppController.getInstance().isConnectedViaBluetooth();
    }

    @Override
    public String getMerchantCode() {
        // This provider has no merchant code and always answers null.
        return null;
    }

    @Override
    public String getServiceProviderTag() {
        return VRPAY_TAG;
    }

    @Override
    public void init(PSPInitParams initParams) {

        // The activity is wrapped in a ConnectContextWrapper for the controller; init does not
        // wait for or check the outcome of the connection.
        ComponentActivity activity = initParams.getActivity();
        WiLog.i(LOGTAG, "init: connecting VR-Pay:Me controller");
        // starte die Verbindung mit dem VR-Pay:Me Controller
        VRPayMeAppController.getInstance().connect(new ConnectContextWrapper(activity));
    }

    @Override
    public boolean supportsRecovery() {
        // Recovery of interrupted checkouts is not offered.
        return false;
    }

    /**
     * Nothing to do here, since isLoggedin always reports true.
     */
    @Override
    public void login(PSPLoginParams loginParams) {
    }

    @Override
    public void checkout(PSPCheckoutParams checkoutParams) {
        // The boxed total is passed to the controller unchanged, so a null total reaches it as
        // null.
        final Double amount = checkoutParams.getPayment().getTotal();
        String userReference = checkoutParams.getPaymentTitle();
        // The id comes from additionalInfos under "checkout_process_id"; when it is absent,
        // tagging and all Sentry events are skipped, while WiLog output still happens.
        String checkoutProcessId = getCheckoutProcessId(checkoutParams);
        tagProcess(checkoutProcessId);

        WiLog.i(LOGTAG, "checkout: starting VR-Pay:Me payment, amount=" + amount + ", checkoutProcessId=" + checkoutProcessId);
        info(checkoutProcessId, "vrpay checkout started amount=%s userRef=%s bluetoothConnected=%s",
                amount, userReference, isConnectedViaWiConnectAppBluetooth());

        // Returns at once; thenApply handles a normal result and exceptionally handles an
        // exceptional completion. Because exceptionally is chained after thenApply, it also runs
        // if onCheckoutResult itself throws. The remaining arguments are passed as null.
        VRPayMeAppController.getInstance().payment(checkoutParams.getActivity(),amount,null, null, userReference, null, null, checkoutProcessId)
                .thenApply(paymentResult -> onCheckoutResult(checkoutParams, paymentResult))
                .exceptionally(throwable -> onCheckoutError(checkoutParams, throwable));
    }

    /**
     * Builds one response for every completed payment call; only a payment status of 0 counts as
     * success, and a null result, a null payment or any other status leads to the error branch.
     */
    private Object onCheckoutResult(PSPCheckoutParams checkoutParams, VRPayMeAppResult paymentResult) {
        String checkoutProcessId = getCheckoutProcessId(checkoutParams);
        // Logs the whole result as JSON at debug level, including the receipt text.
        WiLog.d(LOGTAG, "onCheckoutResult: result = " + WiGson.getGson().toJson(paymentResult));
        info(checkoutProcessId, "vrpay checkout result received hasPayment=%s hasErrorMessage=%s",
                paymentResult != null && paymentResult.getPayment() != null,
                paymentResult != null && paymentResult.getErrorMessage() != null);

        PSPCheckoutResponse pspCheckoutResponse = new PSPCheckoutResponse();
        pspCheckoutResponse.setProductorder(checkoutParams.getProductorder());
        pspCheckoutResponse.setPaymentServiceProviderId(setting.getPaymentserviceprovider_id());
        // A null result and a result without a payment are handled the same way.
        VRPayMeAppResultPayment payment = paymentResult != null ? paymentResult.getPayment() : null;

        if(payment!=null && payment.getStatus()==0){//ok
            ProductorderPaymenttype orderPayment = checkoutParams.getPayment();

            // The identifier stored as the transaction code is the one refundPayment later sends
            // with the cancellation.
            orderPayment.setPaymenttransactioncode(payment.getIdentifier());
            // The card brand string is mapped to a payment type id by the base class.
            orderPayment.setPaymenttype_id(evaluatePaymenttypeByString(payment.getCardBrand()));
            // A missing card type is labelled with the base class's CARD_TYPE_UNKNOWN, so the
            // label is never left null on success.
            if (payment.getCardType() != null) {
                orderPayment.setCashlesslabel(payment.getCardType());
            } else {
                orderPayment.setCashlesslabel(CARD_TYPE_UNKNOWN);
            }

            // Only the customer receipt is taken from the result; the merchant receipt is not set
            // in this step.
            String customerReceipt = payment.getCustomerReceipt();
            orderPayment.setProvidercustomerreceipt(customerReceipt);
            WiLog.d(LOGTAG, "onCheckoutResult: customerReceipt: " + customerReceipt);
            info(checkoutProcessId, "vrpay checkout successful identifier=%s cardBrand=%s cardType=%s",
                    payment.getIdentifier(), payment.getCardBrand(), payment.getCardType());
        } else {
            final String errorMessage = paymentResult != null ? paymentResult.getErrorMessage() : null;
            final Integer status = payment != null ? payment.getStatus() : null;
            // An error message is used only when it is non-null and non-empty; for example, "" or
            // null becomes "VR-Pay:Me Fehler". A non-null response error message is what marks
            // failure for onCheckoutDone.
            final String fallbackMessage = errorMessage != null && !errorMessage.isEmpty()
                ? errorMessage
                : "VR-Pay:Me Fehler";
            WiLog.w(LOGTAG, "onCheckoutResult: VR-Pay:Me payment failed, status=" + status + ", error=" + fallbackMessage + ", checkoutProcessId=" + checkoutProcessId);
            warn(checkoutProcessId, "vrpay checkout failed status=%s error=%s resultWasNull=%s",
                    status, fallbackMessage, paymentResult == null);
            pspCheckoutResponse.setErrorMessage(fallbackMessage);
        }

        // On success the payment fields were written into the checkoutParams payment object
        // itself, so the response carries them through the product order.
        Activity activity = checkoutParams.getActivity();

        if (activity instanceof IPaymentCheckoutDoneCallback){
            info(checkoutProcessId, "vrpay checkout callback dispatched to activity");
            ((IPaymentCheckoutDoneCallback) activity).onPaymentCheckoutDone(this, pspCheckoutResponse);
        } else {
            warn(checkoutProcessId, "vrpay checkout activity does not implement callback; using fallback onCheckoutDone");
            this.onCheckoutDone(pspCheckoutResponse);
        }
        // The return value only completes the future chain and is never read.
        return null;
    }

    /**
     * Runs when the payment call completes exceptionally; it builds a response of the same shape
     * as a failed result so the receiver handles both cases alike.
     */
    private Object onCheckoutError(PSPCheckoutParams checkoutParams, Throwable throwable) {
        String checkoutProcessId = getCheckoutProcessId(checkoutParams);
        // The message is taken from the root cause, so the CompletionException wrapper that
        // exceptionally usually receives does not hide the real error.
        String cause = throwableMessage(throwable);
        WiLog.e(LOGTAG, "onCheckoutError: VR-Pay:Me checkout call failed, checkoutProcessId=" + checkoutProcessId + ", amount=" + checkoutParams.getPayment().getTotal(), throwable);
        error(checkoutProcessId, "vrpay checkout call failed amount=%s error=%s",
                checkoutParams.getPayment().getTotal(), cause);
        PSPCheckoutResponse response = new PSPCheckoutResponse();
        response.setProductorder(checkoutParams.getProductorder());
        response.setPaymentServiceProviderId(setting.getPaymentserviceprovider_id());
        // cause is null only for a null throwable; only then is the fixed fallback message used.
        response.setErrorMessage(cause != null ? cause : "VR-Pay:Me Zahlungsaufruf fehlgeschlagen");

        Activity activity = checkoutParams.getActivity();
        if (activity instanceof IPaymentCheckoutDoneCallback) {
            info(checkoutProcessId, "vrpay checkout error dispatched to activity callback");
            ((IPaymentCheckoutDoneCallback) activity).onPaymentCheckoutDone(this, response);
        } else {
            warn(checkoutProcessId, "vrpay checkout error without activity callback; using fallback onCheckoutDone");
            onCheckoutDone(response);
        }
        return null;
    }

    @Override
    public boolean onCheckoutDone(PSPCheckoutResponse response) {

        // Works on the first payment of the product order and assumes the list is non-empty; an
        // empty list makes get(0) throw.
        ProductorderPaymenttype paymenttype = response.getProductorder().getProductorderpayments().get(0);

        if (response.getErrorMessage() != null) {
            // Here the process id is read from the product order, not from additionalInfos as in
            // checkout.
            String checkoutProcessId = getCheckoutProcessId(response);
            WiLog.w(LOGTAG, "onCheckoutDone: checkout failed, clearing payment transaction data. error=" + response.getErrorMessage() + ", checkoutProcessId=" + checkoutProcessId);
            warn(checkoutProcessId, "vrpay checkout done with error; clearing payment transaction data error=%s",
                    response.getErrorMessage());
            // Payment-Transaction-Daten der fehlgeschlagenen Zahlung zurücksetzen
            paymenttype.setPaymenttransactioncode(null);
            // Payment type id and cashless label written in onCheckoutResult are left untouched;
            // only the transaction code, provider id and both receipts are cleared.
            paymenttype.setPaymentserviceprovider_id(null);
            paymenttype.setProvidercustomerreceipt(null);
            paymenttype.setProvidermerchantreceipt(null);
            // False tells the caller the checkout failed.
            return false;
        }

        // On success only the provider id is added; the other payment fields were already set in
        // onCheckoutResult.
        paymenttype.setPaymentserviceprovider_id(response.getPaymentServiceProviderId());
        String checkoutProcessId = getCheckoutProcessId(response);
        WiLog.i(LOGTAG, "onCheckoutDone: checkout successful, provider id set. checkoutProcessId=" + checkoutProcessId);
        info(checkoutProcessId, "vrpay checkout done successfully paymentServiceProviderId=%s transactionCode=%s",
                response.getPaymentServiceProviderId(), paymenttype.getPaymenttransactioncode());
        return true;
    }

    /**
     * The values returned by the callback become the results of the future chain. onError runs
     * when the controller call fails, or when onResult throws.
     */
    public void dataClearing(Context context, DataClearingCallback dataClearingCallback) {
        WiLog.i(LOGTAG, "dataClearing: starting VR-Pay:Me data clearing");
        VRPayMeAppController.getInstance().dataClearing(context)
            .thenApply(result -> {
                WiLog.i(LOGTAG, "dataClearing: VR-Pay:Me data clearing result received");
                return dataClearingCallback.onResult(result);
            })
            .exceptionally(throwable -> {
                WiLog.e(LOGTAG, "dataClearing: VR-Pay:Me data clearing failed. error=" + throwableMessage(throwable), throwable);
                return dataClearingCallback.onError(throwable);
            });
    }

    @Override
    public void refundPayment(PSPRefundParams refundParams, PSPRefundResponseCallback callback) {

        final ProductorderPaymenttype paymentToRefund = refundParams.getPaymentToRefund();
        // A null total is sent as 0; for example, a payment without a total requests a
        // cancellation of 0.0.
        final double amount = paymentToRefund.getTotal() != null ? paymentToRefund.getTotal() : 0D;
        // This is the identifier that onCheckoutResult stored as the transaction code.
        final String identifier = paymentToRefund.getPaymenttransactioncode();
        WiLog.d(LOGTAG, "refundPayment: amount = " + amount + ", identifier = " + identifier);

        // Unlike checkout, the process id is read directly from the refund parameters.
        String checkoutProcessId = refundParams.getCheckoutProcessId();
        tagProcess(checkoutProcessId);
        // A missing identifier only produces a warning; the cancellation is still sent with the
        // null or empty value.
        if (identifier == null || identifier.isEmpty()) {
            WiLog.w(LOGTAG, "refundPayment: missing payment transaction identifier for VR-Pay:Me refund, checkoutProcessId=" + checkoutProcessId);
            warn(checkoutProcessId, "vrpay refund started without payment transaction identifier amount=%s", amount);
        } else {
            WiLog.i(LOGTAG, "refundPayment: starting VR-Pay:Me refund, amount=" + amount + ", identifier=" + identifier + ", checkoutProcessId=" + checkoutProcessId);
            info(checkoutProcessId, "vrpay refund started amount=%s identifier=%s", amount, identifier);
        }

        VRPayMeAppController.getInstance().cancellation(refundParams.getContext(), amount, identifier, checkoutProcessId)
            .thenApply(result -> onReversalResult(refundParams, result, callback))
            .exceptionally(throwable -> onReversalError(refundParams, throwable, callback));
    }

    private Object onReversalResult(PSPRefundParams refundParams, VRPayMeAppResult result, PSPRefundResponseCallback callback) {
        String checkoutProcessId = refundParams.getCheckoutProcessId();
        WiLog.d(LOGTAG, "onReversalResult: result = " + WiGson.getGson().toJson(result));
        info(checkoutProcessId, "vrpay refund result received hasCancellation=%s hasErrorMessage=%s",
                result != null && result.getCancellation() != null,
                result != null && result.getErrorMessage() != null);

        // The result defaults to a failure and is switched to SUCCESS only for a cancellation with
        // status 0.
        boolean success = false;
        String errorMessage = null;
        String refundResultCode = IPaymentServiceProvider.PSPRefundResponseCodes.FAILED.toString();
        VRPayMeAppResultCancellation cancellation = result != null ? result.getCancellation() : null;

        if (cancellation != null && cancellation.getStatus() == 0) {
            success = true;
            refundResultCode = IPaymentServiceProvider.PSPRefundResponseCodes.SUCCESS.toString();

            WiLog.i(LOGTAG, "onReversalResult: VR-Pay:Me refund successful, checkoutProcessId=" + checkoutProcessId);
            info(checkoutProcessId, "vrpay refund successful");
            // After a successful refund both receipts are removed from the refunded payment, while
            // its transaction code is kept.
            final ProductorderPaymenttype paymentToRefund = refundParams.getPaymentToRefund();
            if (paymentToRefund != null) {
                // receipts von diesem Payment entfernen
                paymentToRefund.setProvidercustomerreceipt(null);
                paymentToRefund.setProvidermerchantreceipt(null);
            }
        } else {
            errorMessage = result != null ? result.getErrorMessage() : null;
            // A null or empty message from the app is replaced by "Fehler bei der Stornierung".
            if (errorMessage == null || errorMessage.isEmpty()) {
                errorMessage = "Fehler bei der Stornierung";
            }
            Integer status = cancellation != null ? cancellation.getStatus() : null;
            WiLog.w(LOGTAG, "onReversalResult: VR-Pay:Me refund failed, status=" + status + ", message=" + errorMessage + ", checkoutProcessId=" + checkoutProcessId);
            warn(checkoutProcessId, "vrpay refund failed status=%s message=%s resultWasNull=%s",
                    status, errorMessage, result == null);
        }
        // Failed and successful cancellations both go to onSuccess, with the outcome carried in
        // the response; onError is reserved for an exceptional completion.
        PSPRefundResponse refundResponse = new PSPRefundResponse(success, refundResultCode, errorMessage, null, refundParams.getActionOnRefundFailed(), null);
        callback.onSuccess(refundResponse);

        return null;
    }

    /**
     * Called for an exceptional completion of the cancellation call, or when onReversalResult
     * throws; the throwable itself is handed to the response.
     */
    private Object onReversalError(PSPRefundParams refundParams, Throwable throwable, PSPRefundResponseCallback callback) {
        String checkoutProcessId = refundParams.getCheckoutProcessId();
        String cause = throwableMessage(throwable);
        WiLog.e(LOGTAG, "onReversalError: VR-Pay:Me refund call failed, checkoutProcessId=" + checkoutProcessId + ", error=" + cause, throwable);
        error(checkoutProcessId, "vrpay refund call failed error=%s", cause);
        PSPRefundResponse response = new PSPRefundResponse(throwable);
        callback.onError(response);
        return null;
    }

    /**
     * Follows getCause down to the root exception and formats it as "SimpleName: message". For
     * example, a CompletionException wrapping an IOException("timeout") gives "IOException:
     * timeout", and a root cause without a message gives just its simple class name.
     */
    private String throwableMessage(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        Throwable current = throwable;
        while (current.getCause() != null) {
            current = current.getCause();
        }
        String message = current.getMessage();
        return message != null ? current.getClass().getSimpleName() + ": " + message : current.getClass().getSimpleName();
    }

    /**
     * Null parameters or missing additionalInfos give null, which disables the Sentry calls below.
     */
    private String getCheckoutProcessId(PSPCheckoutParams checkoutParams) {
        return checkoutParams != null && checkoutParams.getAdditionalInfos() != null
            ? checkoutParams.getAdditionalInfos().get("checkout_process_id")
            : null;
    }

    /**
     * Reads the process id stored on the product order; a null response or order gives null.
     */
    private String getCheckoutProcessId(PSPCheckoutResponse response) {
        return response != null && response.getProductorder() != null
            ? response.getProductorder().getCheckoutProcessId()
            : null;
    }

    /**
     * The process is tagged only when its id is known.
     */
    private void tagProcess(String checkoutProcessId) {
        if (checkoutProcessId != null) {
            SentryProcessRegistry.tag(checkoutProcessId, "psp", VRPAY_TAG);
        }
    }

    /**
     * info, warn and error all forward to SentryProcessRegistry only for a non-null id and
     * otherwise do nothing.
     */
    private void info(String checkoutProcessId, String message, Object... args) {
        if (checkoutProcessId != null) {
            SentryProcessRegistry.info(checkoutProcessId, message, args);
        }
    }

    private void warn(String checkoutProcessId, String message, Object... args) {
        if (checkoutProcessId != null) {
            SentryProcessRegistry.warn(checkoutProcessId, message, args);
        }
    }

    private void error(String checkoutProcessId, String message, Object... args) {
        if (checkoutProcessId != null) {
            SentryProcessRegistry.error(checkoutProcessId, message, args);
        }
    }

    @Override
    public boolean isLoggedin() {
        // Always reports a logged-in state, so no login step is required.
        return true;
    }

    @Override
    public void logout() {
    }

    @Override
    public void onLoginDone(Context context) {
    }

    @Override
    public IPaymentServiceProvider.PSPRefundResponseCodes mapRefundResponseToResponseCode(String responseCode) {
        // Returns null; refund result codes are set directly in onReversalResult instead.
        return null;
    }

    @Override
    public String getReceiptUri(String receipt) {
        // No receipt URI is provided for this provider.
        return null;
    }

    @Override
    public boolean needsCardForRefund() {
        // Tells callers that a card is required for refunds with this provider.
        return true;
    }

    /**
     * The values returned by these methods become the results of the chain built in dataClearing.
     */
    public interface DataClearingCallback {
        Object onResult(VRPayMeAppResult result);
        Object onError(Throwable throwable);
    }

}
