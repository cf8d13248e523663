/*
 * Builds exponent and logarithm tables once, so multiply and inverse become table lookups on
 * exponents mod 928 while add works directly on values; zero and one are kept as GfPoly constants.
 */
package crypto.galois;

// Arithmetic in the prime field GF(929), with 3 as generator.
public final class Gf929 {
    public static final Gf929 instance = new Gf929();
    public final GfPoly zeroElement;
    public final GfPoly oneElement;
    public final int[] expTable = new int[929];
    public final int[] logTable = new int[929];

    public Gf929() {
        int power = 1;
        // expTable[i] is 3^i mod 929, for example 1, 3, 9, 27; power*3 never exceeds 928*3, so int
        // cannot overflow.
        for (int exponent = 0; exponent < 929; exponent++) {
            this.expTable[exponent] = power;
            power = (power * 3) % 929;
        }
        // The loop stops at 927 because expTable[928] wraps to 1 and would overwrite logTable[1]
        // with 928. logTable[0] stays 0 and is never read, because zero is guarded.
        for (int exponent = 0; exponent < 928; exponent++) {
            this.logTable[this.expTable[exponent]] = exponent;
        }
        this.zeroElement = new GfPoly(this, new int[]{0});
        this.oneElement = new GfPoly(this, new int[]{1});
    }

    public final int add(int a, int b) {
        return (a + b) % 929;
    }

    public final int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // For example, inverse(3) uses log 1 to get index 927, and 3 times 3^927 is 3^928, which
        // is 1. The % 928 maps inverse(1) to index 0 instead of 928.
        return this.expTable[(928 - this.logTable[a]) % 928];
    }

    public final int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // For example, multiply(3, 9) adds logs 1 and 2 to get 3, giving 27.
        int sumLog = (this.logTable[a] + this.logTable[b]) % 928;
        return this.expTable[sumLog];
    }
}
