package com.cyvavik.umovandroid.component.input;

import android.widget.ImageButton;

/**
 * How a field reads its value from a device (barcode, QR code, NFC, reading device...): the
 * reader button's image, its click and the reading itself. InputMethodFactory picks one per field.
 */
public interface InputMethodInterface {

    void setImageResource(ImageButton imageButton);

    void setOnClickListener(ImageButton imageButton);

    void read();

}
