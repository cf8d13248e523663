/*
 * Formats text typed into an EditText and stored field values. Pattern masks put characters into
 * the '#' slots of a template such as a CPF or phone layout. previousValue and ignoreChange stop
 * the listener's own setText from being masked twice. For a Field, the second constructor builds
 * three formats: a locale number format with the field's exact decimal places, a currency format
 * keyed by the field's mask code, and a DecimalFormat pattern. The currency and decimal handlers
 * parse text to BigDecimal through UMovUtils, format it, then add a minus sign and a currency
 * symbol.
 */
package com.cyvavik.umovandroid.util.mask;

import android.text.TextUtils;
import android.util.Pair;
import android.widget.EditText;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.util.UMovMeLocale;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class MaskListener {

    public final String maskPattern;
    public final EditText editText;
    /**
     * Unmasked text as last seen; an unmasked value longer than this counts as typing and is
     * re-masked, a shorter or equal one counts as deletion.
     */
    public String previousValue = "";
    /**
     * Set just before this listener calls setText, so the text change that call triggers only
     * records previousValue and clears the flag.
     */
    public boolean ignoreChange;

    public final boolean useMonetaryOrDecimalMask;
    public final UMovUtils utils;

    public MaskListener(String maskPattern, EditText editText, boolean useMonetaryOrDecimalMask) {
        this.maskPattern = maskPattern;
        this.editText = editText;
        this.useMonetaryOrDecimalMask = useMonetaryOrDecimalMask;
        utils = new UMovUtils(UMovApplication.getInstance());
    }

    public Field field;
    public NumberFormat currencyFormat;
    public DecimalFormat decimalFormat;
    public NumberFormat numberFormat;

    /**
     * Field must be assigned before the formats are built, since getMonetaryOrDecimalFormat reads
     * this.field; maskPattern stays empty because field values go through the number formats, not
     * through mask.
     */
    public MaskListener(EditText editText, Field field) {
        this("", editText, true);
        this.field = field;
        this.numberFormat = getMonetaryOrDecimalFormat();
        this.currencyFormat = getCurrencyFormat(field);
        this.decimalFormat = getDecimalFormat(field);
    }

    /**
     * Also stores the result in currencyFormat. Mask code 5 gives 'R$ ', 6 gives 'US$ ' and any
     * other code an empty symbol; negatives are written as the symbol followed by a minus, e.g.
     * 'R$ -'.
     */
    public NumberFormat getCurrencyFormat(Field field) {
        currencyFormat = getCurrencyFormatAccordingMask(field);
        DecimalFormatSymbols symbols = ((DecimalFormat)currencyFormat).getDecimalFormatSymbols();
        symbols.setCurrencySymbol(getCurrencySymbol(field));
        ((DecimalFormat)currencyFormat).setDecimalFormatSymbols(symbols);
        ((DecimalFormat)currencyFormat).setNegativePrefix((getCurrencySymbol(field))+"-");
        ((DecimalFormat)currencyFormat).setPositivePrefix((getCurrencySymbol(field)));
        return currencyFormat;
    }

    private NumberFormat getCurrencyFormatAccordingMask(Field field) {
        switch (field.getApplyMask()) {
            case 5:
                return NumberFormat.getCurrencyInstance(new Locale("pt","BR"));
            case 6:
                return NumberFormat.getCurrencyInstance(new Locale("en","US"));
        }
        return NumberFormat.getCurrencyInstance();
    }

    private String getCurrencySymbol(Field field) {
        switch (field.getApplyMask()) {
            case 5:
                return "R$ ";
            case 6:
                return "US$ ";
        }
        return "";
    }

    public void onTextChangedMask(CharSequence s) {

        String valueWithoutMask = MaskListener.unmask(s.toString());

        // the change was made by this listener itself through setText
        if (ignoreChange) {
            previousValue = valueWithoutMask;
            ignoreChange = false;
            return;
        }

        String maskedText;
        // Only growth is re-masked: typing '1234' after '123' with pattern '###.###' gives
        // '123.4', while a deletion keeps the text as typed so separators can be removed. In both
        // cases the caret moves to the end.
        if (valueWithoutMask.length() > previousValue.length()) {
            maskedText = MaskListener.mask(maskPattern, valueWithoutMask);
        } else {
            maskedText = s.toString();
        }

        ignoreChange = true;

        editText.setText(maskedText);
        editText.setSelection(maskedText.length());
    }


    /**
     * The minus is added after formatting and before the currency symbol, so a negative reads
     * symbol, minus, number. Any exception is printed and the EditText keeps its current text.
     */
    public void onTextChangedMaskCurrency(String currentText, Field field,boolean isNegative) {
        String result;
        try {
            result = getFormattedDecimalValue(removeDecimalPlacesIfNecessary(currentText,field));
            if (isNegative && !TextUtils.isEmpty(result))
                result="-"+result;
            if (field.useMonetaryMask() && !TextUtils.isEmpty(result))
                result = field.getFormattedCurrencySymbol() + result;
            editText.setText(result);
            editText.setSelection(result.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onTextChangedMaskDecimal(String value, Field field,boolean isNegative) {
        try {
            String result = getFormattedDecimalValue(removeDecimalPlacesIfNecessary(value,field));
            if (isNegative && !TextUtils.isEmpty(result))
                result="-"+result;
            editText.setText(result);
            editText.setSelection(result.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only for whole-number fields of at most three characters. It parses with
     * Double.parseDouble, which throws on non-numeric text, and reformats with the pattern '0.',
     * which allows no fraction digits. The change of pattern stays on the shared decimalFormat for
     * later uses.
     */
    private String removeDecimalPlacesIfNecessary(String value,Field field) {
        if (field.getDecimalSize() == 0 && field.getFieldSize() <= 3) {
            decimalFormat.applyPattern("0.");
            return decimalFormat.format(Double.parseDouble(value));
        }
        return value;
    }

    /**
     * Copies each literal of the pattern and fills each '#' with the next character of text,
     * stopping at the first '#' with no character left; literals before that point are kept. E.g.
     * '###.###.###-##' with '123' gives '123.'.
     */
    public static String mask(String mask, String text) {
        if (text.isEmpty()) return "";
        String formatted = "";
        char[] maskChar = mask.toCharArray();
        int indexText = 0;
        for (char aMaskChar : maskChar) {
            if (aMaskChar != '#') {
                formatted += aMaskChar;
            } else {
                try {
                    formatted += text.charAt(indexText);
                    indexText++;
                } catch (Exception e) {
                    break;
                }
            }
        }
        return formatted;
    }

    public static String unmask(String s) {
        return unmask(s, false);
    }

    /**
     * isDecimal also strips '+'; commas and letters are kept in both modes.
     */
    public static String unmask(String s, boolean isDecimal) {
        if (isDecimal)
            return s.replaceAll("[.]", "")
                    .replaceAll("[-]", "")
                    .replaceAll("[/]", "")
                    .replaceAll("[(]", "")
                    .replaceAll("[)]", "")
                    .replaceAll("[ ]", "")
                    .replaceAll("[+]", "");
        else
            return s.replaceAll("[.]", "")
                    .replaceAll("[-]", "")
                    .replaceAll("[/]", "")
                    .replaceAll("[(]", "")
                    .replaceAll("[)]", "")
                    .replaceAll("[ ]", "");
    }

    public boolean isUseMonetaryOrDecimalMask() {
        return useMonetaryOrDecimalMask;
    }

    public String applyDecimalMask(Field field, FieldHistorical fieldHistorical) {
        String value = fieldHistorical.getValue();
        if (field.useDecimalNumericMask())
            return applyMaskDecimal(value,field);
        else
            return value;
    }

    /**
     * Gated on useMonetaryOrDecimalMask, so decimal-only fields also reach applyMaskCurrency,
     * which adds the symbol only when useMonetaryMask holds.
     */
    public String applyCurrencyMask(Field field, FieldHistorical fieldHistorical) {
        String value = fieldHistorical.getValue();
        if (field.useMonetaryOrDecimalMask())
            return applyMaskCurrency(value,field);
        else
            return value;
    }

    public String applyMaskCurrency(String value,Field field) {
        String result = getFormattedDecimalValue(value);
        if (field.useMonetaryMask() && !TextUtils.isEmpty(result))
            result = field.getFormattedCurrencySymbol() + result;
        return result;
    }

    public String applyMaskDecimal(String value,Field field) {
        return getFormattedDecimalValue(value);
    }


    private NumberFormat getMonetaryOrDecimalFormat() {
        // Sets both the minimum and the maximum fraction digits to the field's decimal size, so
        // every formatted value shows exactly that many places.
        NumberFormat format = NumberFormat.getNumberInstance(UMovMeLocale.getInstance().getDefault());
        format.setMinimumFractionDigits(this.field.getDecimalSize());
        format.setMaximumFractionDigits(this.field.getDecimalSize());
        return format;
    }

    private DecimalFormat getDecimalFormat(Field field){
        // E.g. decimal size 2 builds '###0.' + '00' + '##' = '###0.00##', and size 0 builds
        // '###0.##'.
        String decimalpatterm = "###0.";
        decimalpatterm = decimalpatterm + getZeroOnDecimalPlace(field) + getDividerAccordingDecimalsLenghtOfField(field.getDecimalSize()).first;
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(UMovMeLocale.getInstance().getDefault());
        decimalFormat.applyPattern(decimalpatterm);
        return decimalFormat;
    }

    public String getFormattedDecimalValue(String value){
        BigDecimal valueBigDecimal = this.utils.parseToBigDecimal(field, value);
        // Returns an empty string when UMovUtils yields no BigDecimal; callers then add no sign or
        // symbol.
        if (valueBigDecimal == null) return "";
        return numberFormat.format(valueBigDecimal);
    }

    /**
     * Each digit mask starts from the digits-only text, so when several flags are set the last in
     * the order CNPJ, CPF, phone wins. The case masks then run on that result, with uppercase
     * applied after lowercase.
     */
    public static String applyOthersMasks(Field field,String data){
        String onlyNumbers = unmask(data);
        if (field.isApplyCNPJMask())
            data = mask("##.###.###/####-##",onlyNumbers);
        if (field.isApplyCPFMask())
            data = mask("###.###.###-##",onlyNumbers);
        if (field.isApplyPhoneMask()){
            String phoneMaskType = getPhoneMaskType(onlyNumbers);
            data = mask(phoneMaskType,onlyNumbers);
        }
        if (field.isApplyLowercaseMask())
            data = MaskLowercase.Companion.mask(data);
        if (field.isApplyUppercaseMask())
            data = MaskUppercase.Companion.mask(data);
        return data;
    }

    private static String getPhoneMaskType(String onlyNumbers) {
        // Exactly 10 digits, e.g. '5133334444', give '(51) 3333-4444'; any other count uses the
        // 11-digit layout, which drops digits beyond eleven.
        if (onlyNumbers.length() == 10)
            return "(##) ####-####";
        return "(##) #####-####";
    }

    //region decimal mask functions
    private Pair<String,Integer> getDividerAccordingDecimalsLenghtOfField(int decimalLeght){
        // Picks the optional-digit tail of the DecimalFormat pattern: sizes 1 to 4 get one '#' per
        // place, and any other size gets '##'.
        if (decimalLeght == 1)
            return new Pair<String, Integer>("#",10);
        else{
            if (decimalLeght == 3)
                return new Pair<String, Integer>("###",1000);
            if (decimalLeght == 4)
                return new Pair<String, Integer>("####",10000);
        }
        return new Pair<String, Integer>("##",100);
    }

    public String getZeroOnDecimalPlace(Field field){
        StringBuilder leftZeros = new StringBuilder();
        for (int i = 0; i < field.getDecimalSize(); i++)
            leftZeros.append("0");
        return leftZeros.toString();
    }

    public void clearEditText() {
        editText.setText("");
    }

    public String formatDecimalToBigDecimal(String value, Field field) {
        // Mask codes 5, 6 and 7 are parsed to a BigDecimal string through UMovUtils; other fields
        // are rendered by NumberFormatter with the field's decimal size.
        if (field.getApplyMask() == 7 ||
                field.getApplyMask() == 5 ||
                field.getApplyMask() == 6)
            return formatCurrencyToBigDecimal(value,field);
        else
            return new NumberFormatter(value).toString(field.getDecimalSize(), false);
    }
    //endregion

    public String formatCurrencyToBigDecimal(String value, Field field) {
        BigDecimal valueBigDecimal = this.utils.parseToBigDecimal(field, value);
        if (valueBigDecimal == null) return "";
        return valueBigDecimal.toString();
    }
}
