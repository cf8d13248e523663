/*
 * Builds a polynomial over the field from its coefficients, highest power first. Leading zeros are
 * stripped so the first coefficient is nonzero, unless the polynomial is the constant zero.
 */
package crypto.galois;

/**
 * A polynomial over GF(929), coefficients from the highest power down, leading zeros dropped.
 */
public final class GfPoly {
    public final Gf929 field;
    public final int[] coefficients;

    public GfPoly(Gf929 field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int length = coefficients.length;
        // Strips leading zeros: for example, {0, 0, 3, 1} becomes {3, 1}, and {0, 0} becomes {0}.
        if (length > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[length - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            // The array is kept as given, without a copy.
            this.coefficients = coefficients;
        }
    }
}
