/*
 * Stand-in for the VR-pay:me app's client library, which no registry serves: written from this
 * project's calls of it. The request and answer format is the stand-in's own (see RequestBuilder,
 * ResponseHandler and the README).
 */
package de.vrpayment.vrpayme.lib;

public class CancellationResult {

    private final CancellationResultStatus status;

    CancellationResult(CancellationResultStatus status) {
        this.status = status;
    }

    public CancellationResultStatus getStatus() {
        return status;
    }
}
