package com.tormetra.android.pos.connect.base;

/**
 * A connection to an API on this device.
 */
public interface ILocalAPIConnect<F, R> extends IAPIConnect<F, R> {
}
