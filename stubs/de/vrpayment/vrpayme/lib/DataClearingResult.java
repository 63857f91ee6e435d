/*
 * Stand-in for the VR-pay:me app's client library, which no registry serves: written from this
 * project's calls of it. The request and answer format is the stand-in's own (see RequestBuilder,
 * ResponseHandler and the README).
 */
package de.vrpayment.vrpayme.lib;

public class DataClearingResult {

    private final DataClearingResultStatus status;
    private final String dataClearingReceipt;
    private final String[] clearedIdentifiers;

    DataClearingResult(DataClearingResultStatus status, String dataClearingReceipt, String[] clearedIdentifiers) {
        this.status = status;
        this.dataClearingReceipt = dataClearingReceipt;
        this.clearedIdentifiers = clearedIdentifiers;
    }

    public DataClearingResultStatus getStatus() {
        return status;
    }

    public String getDataClearingReceipt() {
        return dataClearingReceipt;
    }

    /** @return the identifiers of the payments cleared */
    public String[] getClearedIdentifiers() {
        return clearedIdentifiers;
    }
}
