package com.tormetra.android.pos.connect.vr;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.IBluetoothAPIConnect;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothSettings;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.gson.WiConnegson;
import com.tormetra.android.pos.connect.vr.dto.BluetoothVRPayMeAppOperation;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;
import com.tormetra.android.pos.connect.vr.dto.params.CancellationParams;
import com.tormetra.android.pos.connect.vr.dto.params.DataClearingParams;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Client, who communicates with the remote VRPayMeApp
 */
public class BluetoothVRPayMeAppConnect extends VRPayMeAppConnectBase implements IBluetoothAPIConnect<VRPayMeAppFuture, VRPayMeAppResult>, BluetoothClient.Listener {

    private static final String LOGTAG = BluetoothVRPayMeAppConnect.class.getName();

    private static final AtomicLong LAST_TRANSFER_ID = new AtomicLong();

    private final BluetoothClient btClient;

    /**
     * Pending operations keyed by transferId. An entry is added when an operation is sent or a
     * connection is requested, and removed once its result arrives or the connection fails.
     */
    private Map<Long, BluetoothVRPayMeAppOperation> opMap;

    private boolean listening = true;

    public boolean isListening() {
        return listening;
    }
    
    /**
     * Registers this instance as a listener on the shared BluetoothClient, so state changes and
     * incoming data for every operation arrive here.
     */
    public BluetoothVRPayMeAppConnect(VRPayMeAppController controller) {
        super(controller);
        this.opMap = new HashMap<Long, BluetoothVRPayMeAppOperation>();
        this.btClient = BluetoothClient.getInstance();
        btClient.addListener(this);
	}
    
	/**
	 * On reaching STATE_CONNECTED, every operation still in opMap gets onConnected. This is how
	 * operations queued during connect are passed to the client. On falling back to STATE_NONE (the
	 * connect failed or the connection was lost) no result can come back, so every pending operation
	 * fails.
	 */
	public void stateChanged(int oldState, int newState) {
		if(newState == BluetoothClient.STATE_CONNECTED) {
			for(BluetoothVRPayMeAppOperation op : opMap.values()) {
				op.onConnected(btClient);
			}
		} else if(newState == BluetoothClient.STATE_NONE) {
			for(BluetoothVRPayMeAppOperation op : opMap.values()) {
				op.getFuture().completeExceptionally(new VRPayMeAppException(1, "GENERAL_ERROR"));
			}
			opMap.clear();
		}
	}

	@Override
	public void onDataWrite(byte[] message) {
	}

	/**
	 * An unmarshall failure is only logged. No future is completed for that message.
	 */
	public void onDataRead(byte[] message) {
		try {
			onResult(DtoUtil.unmarshall(message));
		} catch (IOException e) {
			WiLog.e(LOGTAG, "onDataRead", e);
		}
	}

	private void onResult(IConnectDto resultDto) {
		WiLog.i(LOGTAG, "onResult: result = " + WiConnegson.toDtoJson(resultDto));
		if(resultDto instanceof IVRPayMeResult) {
            IVRPayMeResult result = (IVRPayMeResult)resultDto;
            long transferId = result.getTransferId();
            // Results whose transferId is not in opMap are dropped. This includes a second result
            // for an id already completed.
            BluetoothVRPayMeAppOperation operation = this.opMap.get(transferId);
            if(operation == null) {
            	WiLog.w(LOGTAG, "operation for transferId " + transferId + " not found and therefore ignored");
            	return;
            }
            VRPayMeAppFuture future = operation.getFuture();
            if (result instanceof VRPayMeErrorResult) {
                future.completeExceptionally(controller.toAppException((VRPayMeErrorResult)result));
            } else {
                future.complete(controller.toAppResult(result));
            }
            opMap.remove(transferId);
		}
	}

    private VRPayMeAppFuture doOperation(Context context, IVRPayMeParams params) {
    	WiLog.d(LOGTAG, "doOperation: params = " + WiConnegson.toDtoJson(params));
        VRPayMeAppFuture future = new VRPayMeAppFuture();
        BluetoothVRPayMeAppOperation operation = new BluetoothVRPayMeAppOperation(future, params);
		if (btClient.getState() == BluetoothClient.STATE_CONNECTED) {
		    // Registered before onConnected so a result for this transferId can be matched.
		    opMap.put(params.getTransferId(), operation);
            operation.onConnected(btClient);
            return future;
		} else {
			BluetoothDevice device = BluetoothSettings.getConnectAppDevice(context);
			// With no configured device, the future fails at once with 10001 and the operation is
			// never put in opMap.
			if (device == null) {
			    future.completeExceptionally(new VRPayMeAppException(10001, "BLUETOOTH_NO_DEVICE"));
			    return future;
			}
	        opMap.put(params.getTransferId(), operation);
			// The future stays pending until stateChanged reaches STATE_CONNECTED and a result with
			// this transferId comes back, or fails when the connection falls back to STATE_NONE.
			btClient.connect(device, true);
			//future completed when the operation is processed
		}
		return future;
    }

	/**
	 *
	 * Pay with one card-reader
	 *
	 * Make a payment with this method to trigger a payment process for this application.
	 * This call starts the payment and returns immediately with a future that receives the result of the payment.
	 *
	 * @param context	Context of the calling activity
	 * @param amount	Amount of the payment
	 * @param userReference An additional user reference
	 *
	 */
    @Override
    public VRPayMeAppFuture payment(Context context, double amount, Double tax, Double tipAmount, String userReference, String cashier, String email, String checkoutProcessId) {
        IVRPayMeParams params = new PaymentParams(getTransferId(), amount, tax, tipAmount, userReference, cashier, email, checkoutProcessId);
        return doOperation(context, params);
    }

    /**
     *
     * Cancellation process of a former payment
     *
     * This call starts the cancellation process and returns immediately with a future that receives the result of the cancellation.
     *
     * @param context	Context of the calling activity
     * @param amount	Amount of the payment
     * @param identifier identifier(referenceId) of the former payment
     *
     */
    @Override
	public VRPayMeAppFuture cancellation(Context context, double amount, String identifier, String checkoutProcessId) {
		IVRPayMeParams params = new CancellationParams(getTransferId(), amount, identifier, checkoutProcessId);
		return doOperation(context, params);
	}

    /**
     * Starts the data clearing processing, it returns immediately with a future that receives the result
     *
     * @param context	Context of the calling activity
     */
	@Override
	public VRPayMeAppFuture dataClearing(Context context) {
		IVRPayMeParams params = new DataClearingParams(getTransferId());
		return doOperation(context, params);
	}

	/**
	 * Millisecond timestamps are used as ids; an operation started in the same millisecond as the
	 * last one takes the next id, so no entry in opMap is replaced.
	 */
	private long getTransferId() {
	    return LAST_TRANSFER_ID.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
	}
}
