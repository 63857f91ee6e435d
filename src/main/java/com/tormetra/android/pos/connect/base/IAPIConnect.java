package com.tormetra.android.pos.connect.base;

/**
 * A connection to an API: its operations return a future F that is completed with a result R.
 */
public interface IAPIConnect<F, R> {
}
