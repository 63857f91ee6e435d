/*
 * Round-trips a payment result and an error result through DtoUtil.marshall and unmarshall,
 * checking that the transfer id and payload survive, and checks that unmarshall refuses bytes that
 * are not a connect DTO with IOException.
 */
package com.tormetra.android.pos.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.tormetra.android.pos.connect.vr.VRPayMeAppResultPayment;
import com.tormetra.android.pos.connect.vr.dto.result.PaymentResult;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;

import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class DtoUtilTest {

    @Test
    public void resultsSurviveMarshallAndUnmarshall() throws IOException {
        // unmarshall returns the general DTO type, so the cast checks which concrete class came
        // back; the asserts cover the payment's second, third, fifth and ninth constructor
        // arguments.
        PaymentResult payment = (PaymentResult) DtoUtil.unmarshall(DtoUtil.marshall(new PaymentResult(5L,
                new VRPayMeAppResultPayment(0, "SUCCESS", 12.5, "****1234", "RECEIPT", "girocard", 1.5f, "ref", "T-1", "debit"))));
        assertEquals(5L, payment.getTransferId());
        assertEquals(12.5, payment.getPayment().getAmount(), 0);
        assertEquals("T-1", payment.getPayment().getIdentifier());
        assertEquals("RECEIPT", payment.getPayment().getCustomerReceipt());
        assertEquals("SUCCESS", payment.getPayment().getStatusName());

        VRPayMeErrorResult error = (VRPayMeErrorResult) DtoUtil.unmarshall(DtoUtil.marshall(new VRPayMeErrorResult(6L, 100, "VRPAYME_APP_NOT_INSTALLED")));
        assertEquals(6L, error.getTransferId());
        assertEquals(100, error.getErrorCode());
        assertEquals("VRPAYME_APP_NOT_INSTALLED", error.getErrorName());
    }

    @Test
    public void bytesThatAreNoConnectDtoAreRefused() {
        assertThrows(IOException.class, () -> DtoUtil.unmarshall("garbage".getBytes(StandardCharsets.UTF_8)));
        // A well-formed envelope whose type names a class that is not a connect DTO must also end
        // in IOException rather than in a String.
        assertThrows(IOException.class, () -> DtoUtil.unmarshall("{\"type\":\"java.lang.String\",\"dto\":\"x\"}".getBytes(StandardCharsets.UTF_8)));
    }
}
