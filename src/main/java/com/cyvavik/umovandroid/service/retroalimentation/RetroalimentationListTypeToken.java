/*
 * Captures the generic type ArrayList of Retroalimentation so Gson can turn a JSON array into that
 * list.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import com.google.gson.reflect.TypeToken;
import com.cyvavik.umovandroid.model.retroalimentation.Retroalimentation;

import java.util.ArrayList;

class RetroalimentationListTypeToken extends TypeToken<ArrayList<Retroalimentation>> {
    public RetroalimentationListTypeToken() {
    }
}
