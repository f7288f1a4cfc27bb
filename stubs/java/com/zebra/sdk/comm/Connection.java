// Stand-in for the Zebra Link-OS SDK for Android (vendor jar ZSDK_ANDROID_API, on no registry):
// the link to a printer that ZebraPrinterFactory takes.
package com.zebra.sdk.comm;

public interface Connection {

    void open() throws ConnectionException;

    void close() throws ConnectionException;

    void write(byte[] data) throws ConnectionException;
}
