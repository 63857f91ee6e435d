/*
 * Drives VRPayMeAppController against the app played by VRPayMeApp. It covers executeLocal, which
 * takes a DTO carrying a transfer id, and the payment and dataClearing calls, which return a
 * VRPayMeAppFuture. Answers either complete with a result or surface as an error result DTO, or as
 * a VRPayMeAppException carrying a code.
 */
package com.tormetra.android.pos.connect.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static java.util.concurrent.TimeUnit.SECONDS;

import android.app.Activity;
import android.view.ViewGroup;

import com.tormetra.android.pos.connect.base.ConnectContextWrapper;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;
import com.tormetra.android.pos.connect.vr.dto.params.CancellationParams;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.PaymentResult;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

@RunWith(RobolectricTestRunner.class)
public class VRPayMeAppControllerTest {

    /**
     * A singleton shared across tests; setUp disconnects it, then connects it to the new activity.
     */
    private final VRPayMeAppController controller = VRPayMeAppController.getInstance();
    private Activity pos;

    @Before
    public void setUp() {
        // Installed, so requests go to the app rather than over Bluetooth.
        VRPayMeApp.install(true);
        controller.disconnect(null);
        pos = Robolectric.buildActivity(Activity.class).setup().get();
        controller.connect(new ConnectContextWrapper(pos));
    }

    @Test
    public void executeLocalServesAPaymentWithItsTransferId() throws Exception {
        CompletableFuture<IVRPayMeResult> future = controller.executeLocal(pos,
                new PaymentParams(42L, 8.4, null, null, "remote", null, null, "cp-remote"));

        VRPayMeApp.Request request = VRPayMeApp.takeRequest(pos);
        // 8.4 is sent as 840 cents, and the answer's amount of 840 comes back as 8.4.
        assertEquals(840, request.intent().getIntExtra("amount", 0));
        request.answerByDeepLink("payment?status=SUCCESS&amount=840&identifier=T-3&cardBrand=maestro");

        PaymentResult result = (PaymentResult) future.get(5, SECONDS);
        // The result carries the params' transfer id, 42.
        assertEquals(42L, result.getTransferId());
        assertEquals(8.4, result.getPayment().getAmount(), 0);
        assertEquals("T-3", result.getPayment().getIdentifier());
        assertEquals("maestro", result.getPayment().getCardBrand());
    }

    @Test
    public void executeLocalWithTheAppGoneYieldsErrorResult100() throws Exception {
        // Removed after connect, so the request itself finds the app missing; executeLocal then
        // completes normally with an error result of code 100 instead of failing.
        VRPayMeApp.install(false);
        CompletableFuture<IVRPayMeResult> future = controller.executeLocal(pos, new CancellationParams(43L, 1.0, "T-1", null));

        assertNull(VRPayMeApp.takeRequest(pos).forResult());

        VRPayMeErrorResult result = (VRPayMeErrorResult) future.get(5, SECONDS);
        assertEquals(43L, result.getTransferId());
        assertEquals(100, result.getErrorCode());
        assertEquals("VRPAYME_APP_NOT_INSTALLED", result.getErrorName());
    }

    @Test
    public void unsuccessfulAnswerFailsWith101AndTheStatusName() throws Exception {
        VRPayMeAppFuture future = controller.payment(pos, 5.0, null, null, null, null, null, "cp-5");
        // An ABORTED status fails the future with code 101 and the status name as its message.
        VRPayMeApp.takeRequest(pos).answerByDeepLink("payment?status=ABORTED");

        VRPayMeAppException exception = failure(future);
        assertEquals(101, exception.getErrorCode());
        assertEquals("ABORTED", exception.getMessage());
    }

    @Test
    public void abortButtonFailsWithGeneralError() throws Exception {
        VRPayMeAppFuture future = controller.dataClearing(pos);
        VRPayMeApp.Request request = VRPayMeApp.takeRequest(pos);

        // The abort button is the second child of the first view in the content frame, so a layout
        // change there breaks this lookup.
        ViewGroup content = request.activity().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();

        VRPayMeAppException exception = failure(future);
        assertEquals(1, exception.getErrorCode());
        assertEquals("GENERAL_ERROR", exception.getMessage());
    }

    /**
     * Waits up to 5 s, unwraps the ExecutionException and returns its cause as a
     * VRPayMeAppException; the Bluetooth test uses it too.
     */
    static VRPayMeAppException failure(VRPayMeAppFuture future) {
        return (VRPayMeAppException) assertThrows(ExecutionException.class, () -> future.get(5, SECONDS)).getCause();
    }
}
