// Stand-in for the Zebra Link-OS SDK for Android (vendor jar ZSDK_ANDROID_API, on no registry):
// the error for a bad argument to a printer call; the app only catches it.
package com.zebra.sdk.device;

public class ZebraIllegalArgumentException extends Exception {
}
