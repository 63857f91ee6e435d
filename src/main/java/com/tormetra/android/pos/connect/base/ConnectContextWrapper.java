/*
 * Wraps a Context so controllers take this type; every call is delegated to the wrapped base.
 */
package com.tormetra.android.pos.connect.base;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context (the POS app's activity) that a controller connects with.
 */
public class ConnectContextWrapper extends ContextWrapper {

    public ConnectContextWrapper(Context base) {
        super(base);
    }
}
