/*
 * Lists the downloadable companion applications, each declared with a numeric id and an apk file
 * name.
 */
package com.cyvavik.umovandroid.type;

public enum ApplicationDownloadType {

    UMOV_PRINTER(0, "uMovPrinter.apk"),
    BARCODE_SCANNER(1, "BarcodeScanner.apk"),
    SCAN(2, "Scan.apk"),
    SEND_SMS_SERVICE(3, "uMovSendSmsService.apk"),
    QRDROIDZAPPER(4, "QrDroid6.5.apk"),
    UMOV_LABEL_PRINTER(5, "uMovLabelPrinter.apk");

    public final int id;

    private ApplicationDownloadType(final int id, final String fileName ) {
        this.id = id;
    }

    /**
     * Returns the numeric id, which runs from 0 to 5 in declaration order.
     */
    public int getId() {
        return id;
    }
}
