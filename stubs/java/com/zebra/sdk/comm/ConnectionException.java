// Stand-in for the Zebra Link-OS SDK for Android (vendor jar ZSDK_ANDROID_API, on no registry):
// thrown when a printer connection cannot be opened or written.
package com.zebra.sdk.comm;

public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }
}
