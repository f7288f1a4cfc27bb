// Stand-in for the Zebra Link-OS SDK for Android (vendor jar ZSDK_ANDROID_API, on no registry):
// a printer reached through a Connection.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.ConnectionException;

public interface ZebraPrinter {

    void sendCommand(String command) throws ConnectionException;
}
