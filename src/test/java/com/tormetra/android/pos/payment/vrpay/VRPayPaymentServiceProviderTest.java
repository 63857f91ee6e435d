/*
 * Checks how VRPayPaymentServiceProvider turns app answers into changes on the order payment and
 * into callbacks. A checkout result goes to the starting activity when that activity implements
 * IPaymentCheckoutDoneCallback, and otherwise to onCheckoutDone, which the provider subclass
 * records. Refunds report to a PSPRefundResponseCallback and data clearing to a
 * DataClearingCallback. Each test starts a request, takes it with VRPayMeApp.takeRequest and
 * answers it, then inspects the payment and the captured response.
 */
package com.tormetra.android.pos.payment.vrpay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.activity.ComponentActivity;

import com.tormetra.android.pos.connect.vr.VRPayMeApp;
import com.tormetra.android.pos.connect.vr.VRPayMeAppController;
import com.tormetra.android.pos.connect.vr.VRPayMeAppException;
import com.tormetra.android.pos.connect.vr.VRPayMeAppResult;
import com.tormetra.android.pos.payment.IPaymentCheckoutDoneCallback;
import com.tormetra.android.pos.payment.IPaymentServiceProvider;
import com.tormetra.android.pos.payment.PSPCheckoutParams;
import com.tormetra.android.pos.payment.PSPCheckoutResponse;
import com.tormetra.android.pos.payment.PSPInitParams;
import com.tormetra.android.pos.payment.PSPRefundParams;
import com.tormetra.android.pos.payment.PSPRefundResponse;
import com.tormetra.android.pos.payment.PSPRefundResponseCallback;
import com.tormetra.android.pos.payment.PaymentServiceProviderBase;
import com.tormetra.base.pojo.PaymentserviceproviderSetting;
import com.tormetra.base.pojo.Productorder;
import com.tormetra.base.pojo.ProductorderPaymenttype;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VRPayPaymentServiceProviderTest {

    /**
     * Implements no callback, so a checkout started from it ends in onCheckoutDone.
     */
    public static class PlainPosActivity extends ComponentActivity {
    }

    public static class PosActivity extends PlainPosActivity implements IPaymentCheckoutDoneCallback {
        /**
         * Captures the checkout response handed to the activity.
         */
        PSPCheckoutResponse response;

        @Override
        public void onPaymentCheckoutDone(IPaymentServiceProvider provider, PSPCheckoutResponse response) {
            this.response = response;
        }
    }

    /**
     * Stays null when the activity takes the callback, as a checkout from PosActivity shows.
     */
    private PSPCheckoutResponse checkoutDone;
    /**
     * Setting id 7 ends up on the payment after a successful checkout.
     */
    private final VRPayPaymentServiceProvider provider = new VRPayPaymentServiceProvider(new PaymentserviceproviderSetting(7L)) {
        @Override
        public boolean onCheckoutDone(PSPCheckoutResponse response) {
            checkoutDone = response;
            // Calling super keeps the provider's own handling, so the override only observes.
            return super.onCheckoutDone(response);
        }
    };
    private PosActivity pos;

    @Before
    public void setUp() {
        VRPayMeApp.install(true);
        VRPayMeAppController.getInstance().disconnect(null);
        pos = Robolectric.buildActivity(PosActivity.class).setup().get();
        provider.init(new PSPInitParams(pos));
    }

    /**
     * Builds an order with checkout process id cp-1 that holds one payment of the given total, and
     * passes both to checkout together with the user reference Table 4. It returns the payment so
     * that tests can see what the provider wrote on it.
     */
    private ProductorderPaymenttype checkout(Activity activity, double total) {
        Productorder order = new Productorder();
        order.setCheckoutProcessId("cp-1");
        ProductorderPaymenttype payment = new ProductorderPaymenttype();
        payment.setTotal(total);
        order.getProductorderpayments().add(payment);
        provider.checkout(new PSPCheckoutParams(activity, order, payment, "Table 4", Map.of("checkout_process_id", "cp-1")));
        return payment;
    }

    @Test
    public void checkoutAnsweredSuccessFillsThePaymentAndReachesTheActivity() throws Exception {
        ProductorderPaymenttype payment = checkout(pos, 12.5);

        VRPayMeApp.Request request = VRPayMeApp.takeRequest(pos);
        // 12.5 goes out as 1250 cents, and the user reference goes out unchanged.
        assertEquals(1250, request.intent().getIntExtra("amount", 0));
        assertEquals("Table 4", request.intent().getStringExtra("userReference"));
        request.answerByDeepLink("payment?status=SUCCESS&amount=1250&identifier=T-1&cardBrand=girocard&customerReceipt=RECEIPT");

        assertNull(pos.response.getErrorMessage());
        assertEquals("T-1", payment.getPaymenttransactioncode());
        // The brand girocard gives the debit card type, and with no cardType in the answer the
        // label is CARD_TYPE_UNKNOWN.
        assertEquals(Long.valueOf(PaymentServiceProviderBase.PAYMENTTYPE_ID_DEBIT_CARD), payment.getPaymenttype_id());
        assertEquals(PaymentServiceProviderBase.CARD_TYPE_UNKNOWN, payment.getCashlesslabel());
        assertEquals("RECEIPT", payment.getProvidercustomerreceipt());
        // The activity implements the callback, so onCheckoutDone was not called.
        assertNull(checkoutDone);
    }

    @Test
    public void checkoutFromAnActivityWithoutCallbackEndsInOnCheckoutDone() throws Exception {
        PlainPosActivity plain = Robolectric.buildActivity(PlainPosActivity.class).setup().get();
        ProductorderPaymenttype payment = checkout(plain, 9.9);

        // Answered through the activity result. The cardType Visa%20Credit is decoded to the label
        // Visa Credit, and the brand VISA gives the credit card type.
        VRPayMeApp.takeRequest(plain).answerByResult("payment?status=SUCCESS&amount=990&identifier=T-2&cardBrand=VISA&cardType=Visa%20Credit");

        assertNull(checkoutDone.getErrorMessage());
        assertEquals(Long.valueOf(7L), payment.getPaymentserviceprovider_id());
        assertEquals("T-2", payment.getPaymenttransactioncode());
        assertEquals(Long.valueOf(PaymentServiceProviderBase.PAYMENTTYPE_ID_CREDIT_CARD), payment.getPaymenttype_id());
        assertEquals("Visa Credit", payment.getCashlesslabel());
    }

    @Test
    public void unsuccessfulCheckoutEndsWithAnErrorAndClearsTheTransactionData() throws Exception {
        PlainPosActivity plain = Robolectric.buildActivity(PlainPosActivity.class).setup().get();
        ProductorderPaymenttype payment = checkout(plain, 3.0);
        // Set after checkout began but before the answer, so the asserts show that the failure
        // clears these fields rather than never setting them.
        payment.setPaymenttransactioncode("OLD");
        payment.setPaymentserviceprovider_id(7L);
        payment.setProvidercustomerreceipt("OLD");
        payment.setProvidermerchantreceipt("OLD");

        VRPayMeApp.takeRequest(plain).answerByDeepLink("payment?status=FAILED");

        // The message is the exception's simple class name, a colon, and the status.
        assertEquals("VRPayMeAppException: FAILED", checkoutDone.getErrorMessage());
        assertNull(payment.getPaymenttransactioncode());
        assertNull(payment.getPaymentserviceprovider_id());
        assertNull(payment.getProvidercustomerreceipt());
        assertNull(payment.getProvidermerchantreceipt());
    }

    /**
     * Records whichever response arrives, so a test can assert that the other one stayed null.
     */
    private static class RefundCallback implements PSPRefundResponseCallback {
        PSPRefundResponse success;
        PSPRefundResponse error;

        @Override
        public void onSuccess(PSPRefundResponse response) {
            success = response;
        }

        @Override
        public void onError(PSPRefundResponse response) {
            error = response;
        }
    }

    /**
     * Looks like a completed payment: the total 12.5 and transaction code T-1 go out as refund
     * amount 1250 and identifier, and both receipts are set so that clearing them shows.
     */
    private ProductorderPaymenttype paidPayment() {
        ProductorderPaymenttype payment = new ProductorderPaymenttype();
        payment.setTotal(12.5);
        payment.setPaymenttransactioncode("T-1");
        payment.setProvidercustomerreceipt("CUSTOMER");
        payment.setProvidermerchantreceipt("MERCHANT");
        return payment;
    }

    @Test
    public void refundAnsweredSuccessReachesOnSuccessAndClearsTheReceipts() throws Exception {
        ProductorderPaymenttype payment = paidPayment();
        RefundCallback callback = new RefundCallback();
        // The last argument comes back unchanged as getActionOnRefundFailed in the response.
        provider.refundPayment(new PSPRefundParams(pos, payment, "cp-2", "RETRY"), callback);

        VRPayMeApp.Request request = VRPayMeApp.takeRequest(pos);
        assertEquals(1250, request.intent().getIntExtra("amount", 0));
        assertEquals("T-1", request.intent().getStringExtra("identifier"));
        // A cancellation answer carries only its status, and SUCCESS becomes the response code.
        request.answerByResult("cancellation?status=SUCCESS");

        assertTrue(callback.success.isSuccess());
        assertEquals("SUCCESS", callback.success.getResponseCode());
        assertEquals("RETRY", callback.success.getActionOnRefundFailed());
        assertNull(payment.getProvidercustomerreceipt());
        assertNull(payment.getProvidermerchantreceipt());
    }

    @Test
    public void unsuccessfulRefundReachesOnError() throws Exception {
        ProductorderPaymenttype payment = paidPayment();
        RefundCallback callback = new RefundCallback();
        provider.refundPayment(new PSPRefundParams(pos, payment, "cp-3", null), callback);

        VRPayMeApp.takeRequest(pos).answerByDeepLink("cancellation?status=ABORTED");

        assertNull(callback.success);
        // The error response's throwable wraps the VRPayMeAppException one level down, and the
        // receipts stay as they were on failure.
        assertEquals("ABORTED", ((VRPayMeAppException) callback.error.getThrowable().getCause()).getMessage());
        assertEquals("CUSTOMER", payment.getProvidercustomerreceipt());
    }

    @Test
    public void dataClearingReachesOnResultWithTheClearedIdentifiers() throws Exception {
        // A one-element array lets the anonymous callback store into a local.
        VRPayMeAppResult[] result = new VRPayMeAppResult[1];
        provider.dataClearing(pos, new VRPayPaymentServiceProvider.DataClearingCallback() {
            @Override
            public Object onResult(VRPayMeAppResult appResult) {
                // Stores the result and returns it; the return value is not checked.
                return result[0] = appResult;
            }

            @Override
            public Object onError(Throwable throwable) {
                return null;
            }
        });

        // Repeated clearedIdentifier parameters come back as an array in link order, and receipt
        // becomes the data clearing receipt.
        VRPayMeApp.takeRequest(pos).answerByDeepLink("dataclearing?status=SUCCESS&receipt=Z-REPORT&clearedIdentifier=T-1&clearedIdentifier=T-2");

        assertArrayEquals(new String[] {"T-1", "T-2"}, result[0].getDataClearing().getClearedIdentifiers());
        assertEquals("Z-REPORT", result[0].getDataClearing().getDataClearingReceipt());
    }
}
