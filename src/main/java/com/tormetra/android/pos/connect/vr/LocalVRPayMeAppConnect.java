package com.tormetra.android.pos.connect.vr;

import android.content.Context;
import android.content.Intent;

import com.tormetra.android.log.SentryProcessRegistry;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.base.ILocalAPIConnect;

/**
 * Client, who communicates with the locally installed VRPayMeApp
 */
public class LocalVRPayMeAppConnect extends VRPayMeAppConnectBase implements ILocalAPIConnect<VRPayMeAppFuture, VRPayMeAppResult> {

    private static final String LOGTAG = LocalVRPayMeAppConnect.class.getName();

    private static final String PROCESS_NAME = "LocalVRPayMeAppConnect";
    private static final String DEFAULT_CHECKOUT_PROCESS_ID = "checkoutProcessId";

    public LocalVRPayMeAppConnect(VRPayMeAppController controller) {
        super(controller);
    }

    /**
     *
     * Pay with one card-reader
     *
     * Make a payment with this method to trigger a payment process for this application.
     * This call starts the payment and returns immediately with a future that receives the result of the payment.
     *
     * @param context	Context of the calling activity
     * @param amount	Amount of the payment
     * @param userReference An additional user reference
     *
     */
    @Override
    public VRPayMeAppFuture payment(Context context, double amount, Double tax, Double tipAmount, String userReference, String cashier, String email, String checkoutProcessId) {
        // The future comes from the controller. This class completes it itself only when starting
        // the activity fails.
        VRPayMeAppFuture future = controller.setNewListener();
        // A null checkoutProcessId becomes DEFAULT_CHECKOUT_PROCESS_ID for the controller and
        // Sentry. The intent extra is only set when the caller passed a value.
        final String resolvedCheckoutProcessId = getProcessId(checkoutProcessId);
        controller.setCheckoutProcessId(resolvedCheckoutProcessId);
        ensureSentryProcessStarted(resolvedCheckoutProcessId);
		Intent intent = new Intent(context, VRPayMeAppConnectActivity.class);
		intent.setAction(VRPayMeAppConnectActivity.ACTION_PAYMENT);
		intent.putExtra(VRPayMeAppConnectActivity.EXTRA_AMOUNT, amount);
		// Optional values are added only when non-null, so the activity sees them as absent rather
		// than as null extras.
		if(tax != null) {
			intent.putExtra(VRPayMeAppConnectActivity.EXTRA_TAX, tax);
		}
		if(tipAmount != null) {
			intent.putExtra(VRPayMeAppConnectActivity.EXTRA_TIPAMOUNT, tipAmount);
		}
		if(userReference != null) {
			intent.putExtra(VRPayMeAppConnectActivity.EXTRA_USERREFERENCE, userReference);
		}
		if(cashier != null) {
			intent.putExtra(VRPayMeAppConnectActivity.EXTRA_CASHIER, cashier);
		}
		if(email != null) {
			intent.putExtra(VRPayMeAppConnectActivity.EXTRA_EMAIL, email);
		}
		if(checkoutProcessId != null) {
			intent.putExtra(VRPayMeAppConnectActivity.EXTRA_CHECKOUT_PROCESS_ID, checkoutProcessId);
		}
		try {
			SentryProcessRegistry.info(resolvedCheckoutProcessId, "LocalVRPayMeAppConnect.payment: start activity");
			context.startActivity(intent);
		} catch(RuntimeException exception) {
			WiLog.e(LOGTAG, "payment: startActivity", exception);
			SentryProcessRegistry.error(resolvedCheckoutProcessId, "payment startActivity failed: " + exception.getMessage());
			SentryProcessRegistry.finishError(resolvedCheckoutProcessId, exception);
			future.completeExceptionally(exception);
			throw exception;
		}
        return future;
    }

    /**
     *
     * Cancellation process of a former payment
     *
     * This call starts the cancellation process and returns immediately with a future that receives the result of the cancellation.
     *
     * @param context	Context of the calling activity
     * @param amount	Amount of the payment
     * @param identifier identifier(referenceId) of the former payment
     *
     */
    @Override
	public VRPayMeAppFuture cancellation(Context context, double amount, String identifier, String checkoutProcessId) {
        VRPayMeAppFuture future = controller.setNewListener();
        final String resolvedCheckoutProcessId = getProcessId(checkoutProcessId);
        controller.setCheckoutProcessId(resolvedCheckoutProcessId);
        ensureSentryProcessStarted(resolvedCheckoutProcessId);
		Intent intent = new Intent(context, VRPayMeAppConnectActivity.class);
		intent.setAction(VRPayMeAppConnectActivity.ACTION_CANCELLATION);
		intent.putExtra(VRPayMeAppConnectActivity.EXTRA_AMOUNT, amount);
		if(identifier != null) {
			intent.putExtra(VRPayMeAppConnectActivity.EXTRA_IDENTIFIER, identifier);
		}
		if(checkoutProcessId != null) {
			intent.putExtra(VRPayMeAppConnectActivity.EXTRA_CHECKOUT_PROCESS_ID, checkoutProcessId);
		}
		try {
			SentryProcessRegistry.info(resolvedCheckoutProcessId, "LocalVRPayMeAppConnect.cancellation: start activity");
			context.startActivity(intent);
		} catch(RuntimeException exception) {
			WiLog.e(LOGTAG, "cancellation: startActivity", exception);
			SentryProcessRegistry.error(resolvedCheckoutProcessId, "cancellation startActivity failed: " + exception.getMessage());
			SentryProcessRegistry.finishError(resolvedCheckoutProcessId, exception);
			future.completeExceptionally(exception);
			throw exception;
		}
        return future;
	}

    /**
     * Starts the data clearing processing, it returns immediately with a future that receives the result
     *
     * @param context	Context of the calling activity
     */
	@Override
	public VRPayMeAppFuture dataClearing(Context context) {
		VRPayMeAppFuture future = controller.setNewListener();
		// Data clearing always uses the default id. It shares a Sentry process with any payment or
		// cancellation started without a checkoutProcessId.
		controller.setCheckoutProcessId(DEFAULT_CHECKOUT_PROCESS_ID);
		ensureSentryProcessStarted(DEFAULT_CHECKOUT_PROCESS_ID);
		Intent intent = new Intent(context, VRPayMeAppConnectActivity.class);
		intent.setAction(VRPayMeAppConnectActivity.ACTION_DATACLEARING);
		try {
			SentryProcessRegistry.info(DEFAULT_CHECKOUT_PROCESS_ID, "LocalVRPayMeAppConnect.dataClearing: start activity");
			context.startActivity(intent);
		} catch(RuntimeException exception) {
			WiLog.e(LOGTAG, "dataClearing: startActivity", exception);
			SentryProcessRegistry.error(DEFAULT_CHECKOUT_PROCESS_ID, "dataClearing startActivity failed: " + exception.getMessage());
			SentryProcessRegistry.finishError(DEFAULT_CHECKOUT_PROCESS_ID, exception);
			future.completeExceptionally(exception);
			throw exception;
		}
        return future;
	}

	private String getProcessId(String checkoutProcessId) {
		return checkoutProcessId != null ? checkoutProcessId : DEFAULT_CHECKOUT_PROCESS_ID;
	}

	/**
	 * A Sentry process is started only if none exists for this id, so repeated calls with the same
	 * id reuse it. The tags are set on every call.
	 */
	private void ensureSentryProcessStarted(String checkoutProcessId) {
		if(SentryProcessRegistry.get(checkoutProcessId) == null) {
			SentryProcessRegistry.start(checkoutProcessId, PROCESS_NAME);
		}
		SentryProcessRegistry.tag(checkoutProcessId, "process_id", checkoutProcessId);
		SentryProcessRegistry.tag(checkoutProcessId, "process", PROCESS_NAME);
	}

}
