/*
 * Stand-in for the VR-pay:me app's client library, which no registry serves: written from this
 * project's calls of it. The request and answer format is the stand-in's own (see RequestBuilder,
 * ResponseHandler and the README).
 */
package de.vrpayment.vrpayme.lib;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * Reads the VR-pay:me app's answer.
 * <p>
 * Answer: a Uri "&lt;appId&gt;://&lt;operation&gt;?status=&lt;STATUS&gt;&amp;..." (operation as in the request, STATUS a
 * name of the operation's status enum), sent as a deep link, or as the data of the result intent of the
 * request (then its request code names the operation; the result code is not read). Query parameters: for a
 * payment "amount" (cents), "identifier", "cardBrand", "cardType", "maskedPan", "customerReceipt", "tax",
 * "userReference"; for a data clearing "receipt" and one "clearedIdentifier" for each cleared payment.
 */
public class ResponseHandler {

    public static PaymentResult parsePaymentResult(Uri uri) throws ResponseHandlerException {
        PaymentResultStatus status = status(uri, RequestBuilder.PAYMENT, PaymentResultStatus.class);
        try {
            String amount = uri.getQueryParameter("amount");
            String tax = uri.getQueryParameter("tax");
            return new PaymentResult(status, amount != null ? Integer.parseInt(amount) : 0,
                    tax != null ? Float.valueOf(tax) : null, uri.getQueryParameter("identifier"),
                    uri.getQueryParameter("cardBrand"), uri.getQueryParameter("cardType"),
                    uri.getQueryParameter("maskedPan"), uri.getQueryParameter("customerReceipt"),
                    uri.getQueryParameter("userReference"));
        } catch (NumberFormatException e) {
            throw new ResponseHandlerException("invalid number in " + uri);
        }
    }

    public static PaymentResult parsePaymentResult(int requestCode, int resultCode, Intent data) throws ResponseHandlerException {
        return parsePaymentResult(answer(requestCode, data, RequestBuilder.PAYMENT));
    }

    public static CancellationResult parseCancellationResult(Uri uri) throws ResponseHandlerException {
        return new CancellationResult(status(uri, RequestBuilder.CANCELLATION, CancellationResultStatus.class));
    }

    public static CancellationResult parseCancellationResult(int requestCode, int resultCode, Intent data) throws ResponseHandlerException {
        return parseCancellationResult(answer(requestCode, data, RequestBuilder.CANCELLATION));
    }

    public static DataClearingResult parseDataClearingResult(Uri uri) throws ResponseHandlerException {
        DataClearingResultStatus status = status(uri, RequestBuilder.DATACLEARING, DataClearingResultStatus.class);
        List<String> cleared = uri.getQueryParameters("clearedIdentifier");
        return new DataClearingResult(status, uri.getQueryParameter("receipt"), cleared.toArray(new String[0]));
    }

    public static DataClearingResult parseDataClearingResult(int requestCode, int resultCode, Intent data) throws ResponseHandlerException {
        return parseDataClearingResult(answer(requestCode, data, RequestBuilder.DATACLEARING));
    }

    private static Uri answer(int requestCode, Intent data, String operation) throws ResponseHandlerException {
        if (requestCode != RequestBuilder.requestCode(operation) || data == null || data.getData() == null) {
            throw new ResponseHandlerException("no " + operation + " answer (request code " + requestCode + ")");
        }
        return data.getData();
    }

    private static <S extends Enum<S>> S status(Uri uri, String operation, Class<S> type) throws ResponseHandlerException {
        if (uri == null || !operation.equals(uri.getHost()) || uri.getQueryParameter("status") == null) {
            throw new ResponseHandlerException("no " + operation + " answer: " + uri);
        }
        try {
            return Enum.valueOf(type, uri.getQueryParameter("status"));
        } catch (IllegalArgumentException e) {
            throw new ResponseHandlerException("unknown status in " + uri);
        }
    }
}
