package com.cyvavik.umovandroid.util.mask;

import android.widget.EditText;

public class ConfigureMaskOnField {
    /**
     * @param editText the EditText to configure
     * @param applyCpfMask boolean value to say that the cpf mask must be applied
     * @param applyCnpjMask boolean value to say that the cnpj mask must be applied
     * <p>OnMaskTextChanged is the class that decides which mask
     * must be applied to the editText and it is added as the editText's text listener</p>
     * */
    public static void setMaskWhenConfigurate(EditText editText, boolean applyCpfMask, boolean applyCnpjMask){
        // With neither mask requested no watcher is attached, so the field keeps its own key
        // listener and accepts any input.
        if (!applyCpfMask && !applyCnpjMask)
            return;
        editText.addTextChangedListener(new OnMaskTextChanged(editText, applyCpfMask, applyCnpjMask));
    }
}
