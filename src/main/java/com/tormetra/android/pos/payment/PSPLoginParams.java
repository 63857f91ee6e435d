/*
 * Passed to login; it has no fields, so carries no data.
 */
package com.tormetra.android.pos.payment;

public class PSPLoginParams {
}
