// Stand-in for the Zebra Link-OS SDK for Android (vendor jar ZSDK_ANDROID_API, on no registry):
// a Bluetooth link to the printer with the given MAC address. There is no printer here, so it
// keeps what it is sent, per MAC address, for sentTo() to read. open() fails, as a real link
// would, unless Bluetooth is on and the address is a paired (bonded) device.
package com.zebra.sdk.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BluetoothConnection implements Connection {

    private static final Map<String, List<String>> SENT = new HashMap<>();

    private final String macAddress;
    private boolean open;

    public BluetoothConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    /** What was written to the printer at this MAC address, one entry per write, oldest first. */
    public static synchronized List<String> sentTo(String macAddress) {
        List<String> sent = SENT.get(macAddress);
        return sent == null ? new ArrayList<>() : new ArrayList<>(sent);
    }

    @Override
    public void open() throws ConnectionException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            throw new ConnectionException("Could not connect to device: Bluetooth is off");
        }
        Set<BluetoothDevice> paired = adapter.getBondedDevices();
        if (paired != null) {
            for (BluetoothDevice device : paired) {
                if (device.getAddress().equals(macAddress)) {
                    open = true;
                    return;
                }
            }
        }
        throw new ConnectionException("Could not connect to device: " + macAddress + " is not paired");
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        if (!open) throw new ConnectionException("The connection is not open");
        synchronized (BluetoothConnection.class) {
            List<String> sent = SENT.get(macAddress);
            if (sent == null) {
                sent = new ArrayList<>();
                SENT.put(macAddress, sent);
            }
            sent.add(new String(data, StandardCharsets.UTF_8));
        }
    }
}
