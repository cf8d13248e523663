/*
 * Watches an EditText whose field takes a CPF mask, a CNPJ mask or both. It limits input to digits
 * and passes each text change to a MaskListener for formatting. With both masks set it starts with
 * the CPF pattern and swaps patterns by length: a 15-character text before an edit is reapplied
 * under the CNPJ pattern, and a 14-character text after an edit under the CPF pattern.
 */
package com.cyvavik.umovandroid.util.mask;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

public class OnMaskTextChanged implements TextWatcher{

    public final EditText editText;
    public final boolean applyCpfMask;
    public final boolean applyCnpjMask;

    public MaskListener maskListener;
    public OnMaskTextChanged(EditText editText,boolean applyCpfMask,boolean applyCnpjMask){
        this.editText = editText;
        this.applyCpfMask = applyCpfMask;
        this.applyCnpjMask = applyCnpjMask;
        configureMask();
    }
    /**
     * When both flags are set the CPF branch runs last, so the CPF pattern is the starting one.
     */
    private void configureMask() {
        if (this.applyCnpjMask) {
            this.editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            maskListener = new MaskListener("##.###.###/####-##", this.editText, false);
        }
        if (this.applyCpfMask) {
            this.editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            maskListener = new MaskListener("###.###.###-##", this.editText, false);
        }
    }

    /**
     * The watcher is detached while reapplying so the listener's setText does not call back into
     * it. The new MaskListener has an empty previousValue, so any non-empty text counts as growth
     * and is masked.
     */
    private void flowWhenTwoMasksOnSameEditText(String textToReapply, String maskPattern) {
        this.editText.removeTextChangedListener(this);
        maskListener = new MaskListener(maskPattern, this.editText, false);
        maskListener.onTextChangedMask(textToReapply);
        this.editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.appyMaskAccordingTextLenght(s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (maskListener != null)
            maskListener.onTextChangedMask(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() == 14 && this.applyCpfMask
                && this.applyCnpjMask) {
            this.flowWhenTwoMasksOnSameEditText(s.toString(), "###.###.###-##");
        }
    }

    private void appyMaskAccordingTextLenght(String text) {
        if (text.length() == 15
                && this.applyCnpjMask
                && this.applyCpfMask) {
            this.flowWhenTwoMasksOnSameEditText(text, "##.###.###/####-##");
        }
    }

}
