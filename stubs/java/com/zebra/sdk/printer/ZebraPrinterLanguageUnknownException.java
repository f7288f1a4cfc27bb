// Stand-in for the Zebra Link-OS SDK for Android (vendor jar ZSDK_ANDROID_API, on no registry):
// the error for a printer whose command language cannot be told; the app only catches it.
package com.zebra.sdk.printer;

public class ZebraPrinterLanguageUnknownException extends Exception {
}
