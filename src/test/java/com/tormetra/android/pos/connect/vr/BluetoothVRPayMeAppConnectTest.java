/*
 * Runs the VR controller over Bluetooth with the payment app uninstalled, and takes the other
 * device's part through Robolectric's shadow socket. Requests are read from the socket's output
 * sink and results are written into its input feeder, both as length-prefixed marshalled DTOs.
 * Each request test stores the device address first, because without it the controller fails at
 * once. setUp resets the singleton controller, and closeConnection waits for the Bluetooth client
 * to go idle after each test.
 */
package com.tormetra.android.pos.connect.vr;

import static com.tormetra.android.pos.connect.vr.VRPayMeAppControllerTest.failure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.util.concurrent.TimeUnit.SECONDS;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import androidx.activity.ComponentActivity;

import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothSettings;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.vr.dto.params.CancellationParams;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.PaymentResult;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;
import com.tormetra.android.pos.payment.PSPInitParams;
import com.tormetra.android.pos.payment.vrpay.VRPayPaymentServiceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;

/**
 * The test plays the second device: it reads what was sent over the shadow socket and answers through it.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothVRPayMeAppConnectTest {

    /**
     * Used both for the stored preference and for the shadow socket lookup, so the client connects
     * to the same socket that send and receive use.
     */
    private static final String DEVICE_ADDRESS = "00:11:22:33:44:55";

    /**
     * A singleton that outlives each test, which is why setUp disconnects it before use.
     */
    private final VRPayMeAppController controller = VRPayMeAppController.getInstance();
    private final VRPayPaymentServiceProvider provider = new VRPayPaymentServiceProvider(null);
    private ComponentActivity pos;

    @Before
    public void setUp() {
        // With the app absent, the controller and the provider take the Bluetooth path.
        VRPayMeApp.install(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        controller.disconnect(null);
        pos = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        provider.init(new PSPInitParams(pos));
    }

    @After
    public void closeConnection() throws Exception {
        // The loop waits for state 0, which is taken here as not connected. Closing the feeder
        // ends the input the client reads, and the loop then waits up to 500 × 10 ms = 5 s so that
        // the next test starts unconnected.
        if (BluetoothClient.getInstance().getState() != 0) {
            shadowOf(socket()).getInputStreamFeeder().close();
            for (int i = 0; i < 500 && BluetoothClient.getInstance().getState() != 0; i++) {
                Thread.sleep(10);
            }
        }
    }

    private void configureDevice() {
        // commit writes synchronously, so the address is stored before the controller reads it.
        pos.getSharedPreferences(BluetoothSettings.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(BluetoothSettings.KEY_CONNECT_APP_DEVICE_ADDRESS, DEVICE_ADDRESS).commit();
    }

    /**
     * send, receive and the closed-socket test all rely on this returning the socket whose streams
     * the client uses.
     */
    private static BluetoothSocket socket() throws IOException {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DEVICE_ADDRESS)
                .createRfcommSocketToServiceRecord(BluetoothClient.SERVICE_UUID);
    }

    /**
     * Waits up to 5 s for the first byte, then reads one frame: a four-byte big-endian length
     * followed by that many bytes of marshalled DTO.
     */
    private static IConnectDto receive() throws Exception {
        PipedInputStream sink = shadowOf(socket()).getOutputStreamSink();
        for (int i = 0; i < 500 && sink.available() == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue("nothing was sent", sink.available() > 0);
        DataInputStream in = new DataInputStream(sink);
        byte[] message = new byte[in.readInt()];
        in.readFully(message);
        return DtoUtil.unmarshall(message);
    }

    /**
     * Writes one frame in the same format into the feeder, which the client reads as data arriving
     * from the device.
     */
    private static void send(IConnectDto dto) throws IOException {
        byte[] message = DtoUtil.marshall(dto);
        DataOutputStream out = new DataOutputStream(shadowOf(socket()).getInputStreamFeeder());
        out.writeInt(message.length);
        out.write(message);
        out.flush();
    }

    @Test
    public void withoutTheAppTheProviderConnectsViaBluetooth() {
        assertTrue(provider.isConnectedViaWiConnectAppBluetooth());
    }

    @Test
    public void withoutAConfiguredDeviceTheFutureFailsAtOnceWith10001() {
        // No address is stored, so the future has already failed when it is returned; the test
        // does not wait.
        VRPayMeAppFuture future = controller.payment(pos, 12.5, null, null, null, null, null, "cp-bt");

        assertTrue(future.isCompletedExceptionally());
        assertEquals(10001, failure(future).getErrorCode());
    }

    @Test
    public void anUnreachableDeviceFailsTheFutureWithGeneralError() throws Exception {
        configureDevice();
        // Closing the socket beforehand makes the connect attempt fail, and the controller reports
        // that as code 1.
        socket().close();
        VRPayMeAppFuture future = controller.dataClearing(pos);

        assertEquals(1, failure(future).getErrorCode());
    }

    @Test
    public void aPaymentIsSentAndCompletedByTheResultWithItsTransferId() throws Exception {
        configureDevice();
        VRPayMeAppFuture future = controller.payment(pos, 12.5, null, null, "Table 4", null, null, "cp-bt");

        PaymentParams params = (PaymentParams) receive();
        assertEquals(12.5, params.getAmount(), 0);
        assertEquals("Table 4", params.getUserReference());
        // A result with another transfer id arrives first. The future must skip it and complete
        // with the matching one, as the identifier T-7 rather than OTHER shows.
        send(new PaymentResult(params.getTransferId() + 1, new VRPayMeAppResultPayment(0, "SUCCESS", 1, null, null, null, null, null, "OTHER", null)));
        send(new PaymentResult(params.getTransferId(), new VRPayMeAppResultPayment(0, "SUCCESS", 12.5, null, null, "girocard", null, null, "T-7", null)));

        VRPayMeAppResult result = future.get(5, SECONDS);
        assertEquals("T-7", result.getPayment().getIdentifier());
        assertEquals(12.5, result.getPayment().getAmount(), 0);
    }

    @Test
    public void anErrorResultFailsTheFutureWithItsCode() throws Exception {
        configureDevice();
        VRPayMeAppFuture future = controller.cancellation(pos, 12.5, "T-7", "cp-bt");

        CancellationParams params = (CancellationParams) receive();
        assertEquals("T-7", params.getIdentifier());
        // The error result's code and name become the exception's code and message.
        send(new VRPayMeErrorResult(params.getTransferId(), 101, "ABORTED"));

        VRPayMeAppException exception = failure(future);
        assertEquals(101, exception.getErrorCode());
        assertEquals("ABORTED", exception.getMessage());
    }
}
