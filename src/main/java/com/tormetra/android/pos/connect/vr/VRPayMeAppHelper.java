/*
 * Converts between the VR-pay:me library results, the app's own
 * VRPayMeAppResult/VRPayMeAppException types and the IVRPayMeParams/IVRPayMeResult data-interface
 * objects, and converts amounts between decimal values and cents. Library results go through
 * toVRPayMeAppResult into a VRPayMeAppResult. That result, or a thrown exception, is then turned
 * back into an interface reply by toIVRPayMeResult or toErrorResult, with the transfer id taken
 * from the request params. Every public method first calls ensureSentryProcessStarted, so each log
 * entry lands in a registered process. That process is keyed by the params' checkout process id
 * where one exists, and by one shared default id otherwise.
 */
package com.tormetra.android.pos.connect.vr;

import com.tormetra.android.log.SentryProcessRegistry;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;
import com.tormetra.android.pos.connect.vr.dto.params.CancellationParams;
import com.tormetra.android.pos.connect.vr.dto.params.DataClearingParams;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.CancellationResult;
import com.tormetra.android.pos.connect.vr.dto.result.DataClearingResult;
import com.tormetra.android.pos.connect.vr.dto.result.PaymentResult;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;

import de.vrpayment.vrpayme.lib.AppNotInstalledException;
import de.vrpayment.vrpayme.lib.CancellationResultStatus;
import de.vrpayment.vrpayme.lib.DataClearingResultStatus;
import de.vrpayment.vrpayme.lib.PaymentResultStatus;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Holds no instance state; the only shared state is the process registry, reached through the
 * static SentryProcessRegistry calls.
 */
public class VRPayMeAppHelper {

    private final static String LOGTAG = VRPayMeAppHelper.class.getName();
    /**
     * Fallback process key used when a call carries no checkout process id, so all such calls log
     * into the same registered process.
     */
    private static final String DEFAULT_CHECKOUT_PROCESS_ID = "checkoutProcessId";
    /**
     * Passed as the process name to SentryProcessRegistry.start and repeated as the "process" tag
     * on every call.
     */
    private static final String PROCESS_NAME = "VRPayMeAppHelper";

    /**
     * Wandelt eine IVRPayMeResult-Instanz für die Datenschnittstelle in die App-spezifische VRPayMeAppResult-Instanz um.
     */
    public VRPayMeAppResult toAppResult(IVRPayMeResult vrPayMeResult) {
        // Interface results carry no checkout process id, so logging always goes to the default
        // process here.
        String checkoutProcessId = ensureSentryProcessStarted(DEFAULT_CHECKOUT_PROCESS_ID);

        // A null result is logged and mapped to null rather than throwing, so callers must check
        // the return value.
        if (vrPayMeResult == null) {
            WiLog.e(LOGTAG, "toAppResult: result is null");
            SentryProcessRegistry.error(checkoutProcessId, "toAppResult: result is null");

            return null;
        }

        SentryProcessRegistry.info(checkoutProcessId, "toAppResult: type=" + vrPayMeResult.getClass().getSimpleName()
                + ", transferId=" + vrPayMeResult.getTransferId());

        if (vrPayMeResult instanceof PaymentResult) {
            PaymentResult paymentResult = (PaymentResult) vrPayMeResult;
            // If the wrapped payment is null, logAppResultStatus records an error but the method
            // still wraps and returns it.
            logAppResultStatus(checkoutProcessId, "toAppResult: payment", paymentResult.getPayment());

            return new VRPayMeAppResult(paymentResult.getPayment());
        }
        else if (vrPayMeResult instanceof CancellationResult) {
            CancellationResult cancellationResult = (CancellationResult) vrPayMeResult;
            logAppResultStatus(checkoutProcessId, "toAppResult: cancellation", cancellationResult.getCancellation());

            return new VRPayMeAppResult(cancellationResult.getCancellation());
        }
        else if (vrPayMeResult instanceof DataClearingResult) {
            DataClearingResult dataClearingResult = (DataClearingResult) vrPayMeResult;
            logAppResultStatus(checkoutProcessId, "toAppResult: dataClearing", dataClearingResult.getDataClearing());

            return new VRPayMeAppResult(dataClearingResult.getDataClearing());
        }
        else {
            // Any IVRPayMeResult type other than the three handled ones, VRPayMeErrorResult among
            // them, gets no app result and yields null.
            WiLog.e(LOGTAG, "toAppResult: unsupported result type " + vrPayMeResult.getClass().getName());
            SentryProcessRegistry.error(checkoutProcessId, "toAppResult: unsupported result type "
                    + vrPayMeResult.getClass().getName());

            return null;
        }
    }

    /**
     * Wandelt ein VRPayMeErrorResult für die Datenschnittstelle in die App-spezifische VRPayMeAppException-Instanz um.
     */
    public VRPayMeAppException toAppException(VRPayMeErrorResult vrPayMeErrorResult) {
        String checkoutProcessId = ensureSentryProcessStarted(DEFAULT_CHECKOUT_PROCESS_ID);

        // Unlike toAppResult, a null input still produces an exception object, with the generic
        // code 1 and name GENERAL_ERROR.
        if (vrPayMeErrorResult == null) {
            WiLog.e(LOGTAG, "toAppException: errorResult is null");
            SentryProcessRegistry.error(checkoutProcessId, "toAppException: errorResult is null");

            return new VRPayMeAppException(1, "GENERAL_ERROR");
        }

        WiLog.e(LOGTAG, "toAppException: transferId = " + vrPayMeErrorResult.getTransferId()
                + ", errorCode = " + vrPayMeErrorResult.getErrorCode()
                + ", errorName = " + vrPayMeErrorResult.getErrorName());
        SentryProcessRegistry.error(checkoutProcessId, "toAppException: transferId="
                + vrPayMeErrorResult.getTransferId()
                + ", errorCode=" + vrPayMeErrorResult.getErrorCode()
                + ", errorName=" + vrPayMeErrorResult.getErrorName());
        // The interface error code and name pass through unchanged, so a code such as 100 from
        // createException comes back as 100.
        return new VRPayMeAppException(vrPayMeErrorResult.getErrorCode(), vrPayMeErrorResult.getErrorName());
    }

    /**
     * Wandelt ein VRPayMeAppResult in die standardisierte Datenschnittstellenform um.
     */
    public IVRPayMeResult toIVRPayMeResult(IVRPayMeParams vrPayMeParams, VRPayMeAppResult appResult) {
        // The process id is resolved before the null check; getCheckoutProcessId falls back to the
        // default for null params because instanceof is false for null.
        String checkoutProcessId = ensureSentryProcessStarted(getCheckoutProcessId(vrPayMeParams));

        if (vrPayMeParams == null) {
            WiLog.e(LOGTAG, "toIVRPayMeResult: params is null");
            SentryProcessRegistry.error(checkoutProcessId, "toIVRPayMeResult: params is null");

            return null;
        }

        if (appResult == null) {
            WiLog.e(LOGTAG, "toIVRPayMeResult: result is null");
            SentryProcessRegistry.error(checkoutProcessId, "toIVRPayMeResult: result is null"
                    + ", paramsType=" + vrPayMeParams.getClass().getSimpleName()
                    + ", transferId=" + vrPayMeParams.getTransferId());

            return null;
        }

        // The reply reuses the request's transfer id so the receiver can pair it with the request
        // it sent.
        long transferId = vrPayMeParams.getTransferId();
        SentryProcessRegistry.info(checkoutProcessId, "toIVRPayMeResult: paramsType="
                + vrPayMeParams.getClass().getSimpleName()
                + ", transferId=" + transferId);

        // The result type is chosen from the params type, not from which payload of appResult is
        // filled. A mismatch produces a result wrapping a null payload, which is only logged by
        // logAppResultStatus.
        if (vrPayMeParams instanceof PaymentParams) {
            logAppResultStatus(checkoutProcessId, "toIVRPayMeResult: payment", appResult.getPayment());

            return new PaymentResult(transferId, appResult.getPayment());
        }
        else if (vrPayMeParams instanceof CancellationParams) {
            logAppResultStatus(checkoutProcessId, "toIVRPayMeResult: cancellation", appResult.getCancellation());

            return new CancellationResult(transferId, appResult.getCancellation());
        }
        else if (vrPayMeParams instanceof DataClearingParams) {
            logAppResultStatus(checkoutProcessId, "toIVRPayMeResult: dataClearing", appResult.getDataClearing());

            return new DataClearingResult(transferId, appResult.getDataClearing());
        }
        else {
            WiLog.e(LOGTAG, "toIVRPayMeResult: unsupported params type " + vrPayMeParams.getClass().getName());
            SentryProcessRegistry.error(checkoutProcessId, "toIVRPayMeResult: unsupported params type "
                    + vrPayMeParams.getClass().getName());

            return null;
        }
    }

    /**
     * Erfasst eine Exception oder eine VRPayMeAppException, die während eines Interaktionsvorgangs mit der App
     * geworfen wurde, um beim Empfänger ein VRPayMeErrorResult zurückzugeben.
     */
    public IVRPayMeResult toErrorResult(IVRPayMeParams vrPayMeParams, Throwable throwable) {
        // Unlike the other converters, this never returns null: every branch builds a
        // VRPayMeErrorResult.
        String checkoutProcessId = ensureSentryProcessStarted(getCheckoutProcessId(vrPayMeParams));

        // Defaults that stay in place unless a VRPayMeAppException is found in the throwable or
        // its direct cause.
        int errorCode = 1;
        String errorName = "GENERAL_ERROR";

        if (vrPayMeParams == null) {
            WiLog.e(LOGTAG, "toErrorResult: params is null", throwable);
            SentryProcessRegistry.error(checkoutProcessId, "toErrorResult: params is null"
                    + ", throwable=" + getThrowableLabel(throwable));

            // Without params there is no transfer id to echo, so 0 is sent together with the
            // generic error.
            return new VRPayMeErrorResult(0, errorCode, errorName);
        }
        else {
            // Ggf. ist die geworfene Exception (oder ihre Ursache) instanceof VRPayMeAppException:
            VRPayMeAppException vrPayMeAppException = findVRPayMeAppException(throwable);
            if (vrPayMeAppException != null) {
                errorCode = vrPayMeAppException.getErrorCode();
                // The error name is read from getMessage() of the found exception; for example a
                // payment rejected by toVRPayMeAppResult carries code 101 and the library status
                // name.
                errorName = vrPayMeAppException.getMessage();
            }
        }

        WiLog.e(LOGTAG, "toErrorResult: transferId = " + vrPayMeParams.getTransferId() + ", errorCode = "
                + errorCode + ", errorName = " + errorName, throwable);
        SentryProcessRegistry.error(checkoutProcessId, "toErrorResult: paramsType="
                + vrPayMeParams.getClass().getSimpleName()
                + ", transferId=" + vrPayMeParams.getTransferId()
                + ", errorCode=" + errorCode
                + ", errorName=" + errorName
                + ", throwable=" + getThrowableLabel(throwable));

        // The Throwable itself is only logged; the receiver sees just the transfer id, code and
        // name.
        return new VRPayMeErrorResult(vrPayMeParams.getTransferId(), errorCode, errorName);
    }

    /**
     * Searches exactly two levels: the throwable and its direct cause. For example, a
     * RuntimeException wrapping an ExecutionException that wraps a VRPayMeAppException returns
     * null, leaving the caller at GENERAL_ERROR.
     */
    private VRPayMeAppException findVRPayMeAppException(Throwable throwable) {
        String checkoutProcessId = ensureSentryProcessStarted(DEFAULT_CHECKOUT_PROCESS_ID);

        // A null throwable logs an error entry here even though toErrorResult then quietly keeps
        // its defaults.
        if (throwable == null) {
            WiLog.e(LOGTAG, "findVRPayMeAppException: throwable is null");
            SentryProcessRegistry.error(checkoutProcessId, "findVRPayMeAppException: throwable is null");

            return null;
        }

        SentryProcessRegistry.info(checkoutProcessId, "findVRPayMeAppException: throwable="
                + throwable.getClass().getName()
                + ", cause=" + getThrowableLabel(throwable.getCause()));

        // The throwable itself is checked before its cause, so when both match, the outer
        // exception's code and name win.
        if (throwable instanceof VRPayMeAppException) {
            SentryProcessRegistry.info(checkoutProcessId, "findVRPayMeAppException: found direct VRPayMeAppException");
            return (VRPayMeAppException) throwable;
        }
        else if (throwable.getCause() instanceof VRPayMeAppException) {
            SentryProcessRegistry.info(checkoutProcessId, "findVRPayMeAppException: found cause VRPayMeAppException");
            return (VRPayMeAppException) throwable.getCause();
        }

        return null;
    }

    /**
     * Bildet eine VRPayMeAppException mit einer passenden Exception, die aus der VR-pay:me-App geworfen wurde.
     */
    public VRPayMeAppException createException(Throwable throwable) {
        // Maps a failure from the library call to an app exception, keeping the original as the
        // cause so findVRPayMeAppException can later unwrap either level.
        String checkoutProcessId = ensureSentryProcessStarted(DEFAULT_CHECKOUT_PROCESS_ID);

        // Only AppNotInstalledException gets its own code, 100; everything else, null included
        // (instanceof is false), becomes code 1 GENERAL_ERROR.
        if (throwable instanceof AppNotInstalledException) {
            WiLog.e(LOGTAG, "createException: VR-pay:me app is not installed", throwable);
            SentryProcessRegistry.error(checkoutProcessId, "createException: VR-pay:me app is not installed");

            return new VRPayMeAppException(100, "VRPAYME_APP_NOT_INSTALLED", throwable);
        }
        else {
            WiLog.e(LOGTAG, "createException: general error " + getThrowableLabel(throwable), throwable);
            SentryProcessRegistry.error(checkoutProcessId, "createException: general error "
                    + getThrowableLabel(throwable));

            return new VRPayMeAppException(1, "GENERAL_ERROR", throwable);
        }
    }

    /**
     * Wandelt ein Ergebnis der Library in ein app-spezifisches VRPayMeAppResult-Objekt um.
     */
    public VRPayMeAppResult toVRPayMeAppResult(de.vrpayment.vrpayme.lib.PaymentResult paymentResult) throws VRPayMeAppException {
        // Convenience overload that logs into the shared default process.
        return toVRPayMeAppResult(paymentResult, DEFAULT_CHECKOUT_PROCESS_ID);
    }

    public VRPayMeAppResult toVRPayMeAppResult(de.vrpayment.vrpayme.lib.PaymentResult paymentResult,
            String checkoutProcessId) throws VRPayMeAppException {
        // A null checkoutProcessId is replaced with the default inside ensureSentryProcessStarted,
        // so processId is never null.
        String processId = ensureSentryProcessStarted(checkoutProcessId);

        if (paymentResult == null) {
            WiLog.e(LOGTAG, "toVRPayMeAppResult(payment): result is null");
            SentryProcessRegistry.error(processId, "toVRPayMeAppResult(payment): result is null");

            throw new VRPayMeAppException(1, "GENERAL_ERROR"); // generell Fehler.
        }

        PaymentResultStatus status = paymentResult.getStatus();
        // Only the presence of the identifier is logged, not its value.
        SentryProcessRegistry.info(processId, "toVRPayMeAppResult(payment): status=" + getStatusName(status)
                + ", identifierPresent=" + (paymentResult.getIdentifier() != null)
                + ", cardBrand=" + paymentResult.getCardBrand()
                + ", cardType=" + paymentResult.getCardType()
                + ", maskedPan=" + paymentResult.getMaskedPan());
        // Any status other than SUCCESS throws code 101 named after the status, and no result
        // object is returned. SUCCESS.equals(null) is false, so a null status throws with the name
        // "null".
        if (!PaymentResultStatus.SUCCESS.equals(status)) {
            String statusName = getStatusName(status);
            WiLog.e(LOGTAG, "toVRPayMeAppResult(payment): unsuccessful status " + statusName);
            SentryProcessRegistry.error(processId, "toVRPayMeAppResult(payment): unsuccessful status " + statusName);
            throw new VRPayMeAppException(101, statusName); // Payment war erfolglos.
        }

        // The ordinal depends on the enum's declaration order in the library, while the name is
        // stable text. The amount comes from cents, so 123043 becomes 1230.43.
        return new VRPayMeAppResult(new VRPayMeAppResultPayment(
                status.ordinal(),
                status.name(),
                fromVRPayMeAmount(paymentResult.getAmount()),
                paymentResult.getMaskedPan(),
                paymentResult.getCustomerReceipt(),
                paymentResult.getCardBrand(),
                paymentResult.getTax(),
                paymentResult.getUserReference(),
                paymentResult.getIdentifier(),
                paymentResult.getCardType()));
    }

    /**
     * Wandelt ein Ergebnis der Library in ein app-spezifisches VRPayMeAppResult-Objekt um.
     */
    public VRPayMeAppResult toVRPayMeAppResult(de.vrpayment.vrpayme.lib.CancellationResult cancellationResult) throws VRPayMeAppException {
        return toVRPayMeAppResult(cancellationResult, DEFAULT_CHECKOUT_PROCESS_ID);
    }

    /**
     * Same control flow as the payment variant: null result throws code 1, a status other than
     * SUCCESS throws 101, and otherwise only status ordinal and name are kept.
     */
    public VRPayMeAppResult toVRPayMeAppResult(de.vrpayment.vrpayme.lib.CancellationResult cancellationResult,
            String checkoutProcessId) throws VRPayMeAppException {
        String processId = ensureSentryProcessStarted(checkoutProcessId);

        if (cancellationResult == null) {
            WiLog.e(LOGTAG, "toVRPayMeAppResult(cancellation): result is null");
            SentryProcessRegistry.error(processId, "toVRPayMeAppResult(cancellation): result is null");

            throw new VRPayMeAppException(1, "GENERAL_ERROR"); // generell Fehler.
        }

        CancellationResultStatus status = cancellationResult.getStatus();
        SentryProcessRegistry.info(processId, "toVRPayMeAppResult(cancellation): status=" + getStatusName(status));
        if (!CancellationResultStatus.SUCCESS.equals(status)) {
            String statusName = getStatusName(status);
            WiLog.e(LOGTAG, "toVRPayMeAppResult(cancellation): unsuccessful status " + statusName);
            SentryProcessRegistry.error(processId, "toVRPayMeAppResult(cancellation): unsuccessful status "
                    + statusName);
            throw new VRPayMeAppException(101, statusName); // Cancellation war erfolglos.
        }

        return new VRPayMeAppResult(new VRPayMeAppResultCancellation(
                status.ordinal(),
                status.name()));
    }

    /**
     * Wandelt ein DataClearingResult der Library in ein app-spezifisches VRPayMeAppResult-Objekt um.
     */
    public VRPayMeAppResult toVRPayMeAppResult(de.vrpayment.vrpayme.lib.DataClearingResult dataClearingResult) throws VRPayMeAppException {
        return toVRPayMeAppResult(dataClearingResult, DEFAULT_CHECKOUT_PROCESS_ID);
    }

    public VRPayMeAppResult toVRPayMeAppResult(de.vrpayment.vrpayme.lib.DataClearingResult dataClearingResult,
            String checkoutProcessId) throws VRPayMeAppException {
        String processId = ensureSentryProcessStarted(checkoutProcessId);

        if (dataClearingResult == null) {
            WiLog.e(LOGTAG, "toVRPayMeAppResult(dataClearing): result is null");
            SentryProcessRegistry.error(processId, "toVRPayMeAppResult(dataClearing): result is null");

            throw new VRPayMeAppException(1, "GENERAL_ERROR"); // generell Fehler
        }

        DataClearingResultStatus status = dataClearingResult.getStatus();
        // A null identifier array is logged as a count of 0, not treated as an error.
        SentryProcessRegistry.info(processId, "toVRPayMeAppResult(dataClearing): status=" + getStatusName(status)
                + ", clearedIdentifierCount="
                + (dataClearingResult.getClearedIdentifiers() != null ? dataClearingResult.getClearedIdentifiers().length : 0));
        if (!DataClearingResultStatus.SUCCESS.equals(status)) {
            String statusName = getStatusName(status);
            WiLog.e(LOGTAG, "toVRPayMeAppResult(dataClearing): unsuccessful status " + statusName);
            SentryProcessRegistry.error(processId, "toVRPayMeAppResult(dataClearing): unsuccessful status "
                    + statusName);
            throw new VRPayMeAppException(101, statusName); // DataClearing war erfolglos.
        }

        // The receipt and the identifier array are handed to the result object as returned by the
        // library; a null array stays null here.
        return new VRPayMeAppResult(new VRPayMeAppResultDataClearing(
                status.ordinal(),
                status.name(),
                dataClearingResult.getDataClearingReceipt(),
                dataClearingResult.getClearedIdentifiers()));
    }

    /**
     * Wandelt den Double-Betrag einer Geldsumme in den Cent-Integer für VR-pay:me um.
     * @param monetaryValue Double-Betrag, bspw. 1230.43
     * @return Cent-Integer, bspw. 123043
     */
    public int toVRPayMeAmount(double monetaryValue) {
        // BigDecimal.valueOf goes through Double.toString, so 1230.43 is exactly 1230.43 before
        // multiplying and yields 123043. intValue drops any digits beyond cents toward zero:
        // 12.345 gives 1234.5, which becomes 1234, and -1.005 becomes -100. For results beyond int
        // range, intValue keeps only the low-order 32 bits.
        return BigDecimal.valueOf(monetaryValue).multiply(new BigDecimal(100)).intValue();
    }

    /**
     * Wandelt den Cent-Integer einer Geldsumme aus VR-pay:me in den Double-Betrag um.
     * @param monetaryValue Cent-Integer, bspw. 123043
     * @return Double-Betrag, bspw. 1230.43
     */
    public double fromVRPayMeAmount(int monetaryValue) {
        // Integer cents divided by 100 always fit exactly into two decimal places, so HALF_UP
        // never actually rounds: 123043 gives 1230.43, -5 gives -0.05, and 0 gives 0.0.
        return BigDecimal.valueOf(monetaryValue).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Starts the process only if the registry has none under this id, so repeated calls with the
     * same id share one process. Both tags are re-applied on every call, not only at start.
     */
    private String ensureSentryProcessStarted(String checkoutProcessId) {
        String processId = (checkoutProcessId != null) ? checkoutProcessId : DEFAULT_CHECKOUT_PROCESS_ID;
        if (SentryProcessRegistry.get(processId) == null) {
            SentryProcessRegistry.start(processId, PROCESS_NAME);
        }

        SentryProcessRegistry.tag(processId, "process_id", processId);
        SentryProcessRegistry.tag(processId, "process", PROCESS_NAME);

        return processId;
    }

    /**
     * Only payment and cancellation params carry a checkout process id. Data-clearing params, null
     * and any other type fall back to the default, and a null id from the getter is handled later
     * by ensureSentryProcessStarted.
     */
    private String getCheckoutProcessId(IVRPayMeParams vrPayMeParams) {
        if (vrPayMeParams instanceof PaymentParams) {
            return ((PaymentParams) vrPayMeParams).getCheckoutProcessId();
        } else if (vrPayMeParams instanceof CancellationParams) {
            return ((CancellationParams) vrPayMeParams).getCheckoutProcessId();
        }

        return DEFAULT_CHECKOUT_PROCESS_ID;
    }

    /**
     * A null status only produces an error log; it does not stop the caller, which goes on to wrap
     * the null payload.
     */
    private void logAppResultStatus(String checkoutProcessId, String prefix, VRPayMeAppResultStatusBase status) {
        if (status == null) {
            WiLog.e(LOGTAG, prefix + ": status is null");
            SentryProcessRegistry.error(checkoutProcessId, prefix + ": status is null");

            return;
        }

        SentryProcessRegistry.info(checkoutProcessId, prefix + ": status=" + status.getStatus()
                + ", statusName=" + status.getStatusName());
    }

    private String getThrowableLabel(Throwable throwable) {
        // Null-tolerant text for log messages, e.g. "java.lang.IllegalStateException: boom"; a
        // null message appears as "null" after the colon.
        return (throwable != null) ? (throwable.getClass().getName() + ": " + throwable.getMessage()) : "null";
    }

    /**
     * Returns "null" for a null status. Through the converters, that text can also become the
     * error name of a thrown VRPayMeAppException.
     */
    private String getStatusName(Enum<?> status) {
        return (status != null) ? status.name() : "null";
    }
}
