/*
 * Stand-in for the VR-pay:me app's client library, which no registry serves: written from this
 * project's calls of it. The request and answer format is the stand-in's own (see RequestBuilder,
 * ResponseHandler and the README).
 */
package de.vrpayment.vrpayme.lib;

/**
 * SUCCESS comes first: its ordinal, 0, is the status number that callers store.
 */
public enum PaymentResultStatus {
    SUCCESS,
    ABORTED,
    FAILED
}
