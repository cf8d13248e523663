package app.validation.check;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Computes one check digit of a run of characters: each character's value (its code minus '0', so
 * digits count as 0-9 and letters A-Z as 17-42) is multiplied by a weight, the weights taken in
 * turn from the rightmost character and starting over when they run out; the sum is reduced by the
 * modulus, optionally complemented (modulus minus remainder), and a result found in replacements
 * is written as its replacement.
 */
public final class CheckDigitCalculator {

    /** The character values, the rightmost first. */
    public final LinkedList<Integer> digits = new LinkedList<>();

    /** The weights, applied from the rightmost character on; 2 to 9 unless replaced. */
    public final ArrayList<Integer> weights = new ArrayList<>();

    public final Map<Integer, String> replacements = new HashMap<>();

    public boolean complement;

    public int modulus = 11;

    public CheckDigitCalculator(String value) {
        for (int weight = 2; weight <= 9; weight++) {
            weights.add(weight);
        }
        for (int i = 0; i < value.length(); i++) {
            digits.addFirst(value.charAt(i) - '0');
        }
    }

    public String calculate() {
        int sum = 0;
        int weightIndex = 0;
        for (int digit : digits) {
            sum += digit * weights.get(weightIndex);
            weightIndex = (weightIndex + 1) % weights.size();
        }
        int result = sum % modulus;
        if (complement) {
            result = modulus - result;
        }
        String replacement = replacements.get(result);
        return replacement != null ? replacement : String.valueOf(result);
    }
}
