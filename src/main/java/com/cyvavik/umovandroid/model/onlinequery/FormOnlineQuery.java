/*
 * Stores raw form text; getData returns it with each '#' turned into a newline, so "a#b" reads as
 * two lines.
 */
package com.cyvavik.umovandroid.model.onlinequery;

public class FormOnlineQuery {

    public String data;

    public String getData() {
        return data.replace('#', '\n');
    }

    public void setData(String data) {
        this.data = data;
    }
}
