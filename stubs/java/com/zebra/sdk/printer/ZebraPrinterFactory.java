// Stand-in for the Zebra Link-OS SDK for Android (vendor jar ZSDK_ANDROID_API, on no registry):
// gives the printer on an open connection; its commands are written to that connection.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;

import java.nio.charset.StandardCharsets;

public class ZebraPrinterFactory {

    public static ZebraPrinter getInstance(Connection connection) {
        // Unlike the SDK, never queries the printer's language and never throws.
        return command -> connection.write(command.getBytes(StandardCharsets.UTF_8));
    }
}
