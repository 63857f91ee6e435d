/*
 * Declares payment, cancellation and data clearing operations; each call returns a
 * VRPayMeAppFuture that later receives the operation's result.
 */
package com.tormetra.android.pos.connect.vr;

import android.content.Context;

import com.tormetra.android.pos.connect.base.IAPIConnect;

public interface IVRPayMeAppConnect extends IAPIConnect<VRPayMeAppFuture, VRPayMeAppResult>
{
	/**
	 * Unlike amount, tax and tipAmount are boxed Double values, so null can be passed for either.
	 */
	public VRPayMeAppFuture payment(Context context, double amount, Double tax, Double tipAmount, String userReference, String cashier, String email, String checkoutProcessId);
	public VRPayMeAppFuture cancellation(Context context, double amount, String identifier, String checkoutProcessId);
	public VRPayMeAppFuture dataClearing(Context context);
}
