/*
 * Carries the ComponentActivity that init hands to a provider; nothing else is passed at init.
 */
package com.tormetra.android.pos.payment;

import androidx.activity.ComponentActivity;

public class PSPInitParams {

    private final ComponentActivity activity;

    public PSPInitParams(ComponentActivity activity) {
        this.activity = activity;
    }

    public ComponentActivity getActivity() {
        return activity;
    }
}
