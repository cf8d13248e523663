/*
 * Checks validation of Brazilian CPF and CNPJ numbers, masked and bare. Each helper turns a thrown
 * ValidationException into false.
 */
package app.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.validation.check.ErrorFactory;
import org.junit.Test;

public class ValidatorsTest {

    private static boolean cpf(String value, boolean formatted) {
        try {
            new CpfValidator(new ErrorFactory(), formatted).validate(value);
            return true;
        } catch (ValidationException e) {
            return false;
        }
    }

    /**
     * This validator is configured through its fields rather than a constructor.
     */
    private static boolean cnpj(String value, boolean formatted) {
        AlphanumericIdValidator validator = new AlphanumericIdValidator();
        validator.errorFactory = new ErrorFactory();
        validator.formatted = formatted;
        try {
            validator.validate(value);
            return true;
        } catch (ValidationException e) {
            return false;
        }
    }

    @Test
    public void cpfCheckDigits() {
        assertTrue(cpf("529.982.247-25", true));
        assertTrue(cpf("52998224725", false));
        assertFalse(cpf("529.982.247-26", true));
        // Here the check digits work out, so the number is rejected only because all its digits
        // repeat.
        assertFalse(cpf("111.111.111-11", true));
        // the form must agree with the flag
        assertFalse(cpf("52998224725", true));
    }

    @Test
    public void cnpjNumericAndAlphanumeric() {
        assertTrue(cnpj("11.222.333/0001-81", true));
        assertTrue(cnpj("11222333000181", false));
        assertFalse(cnpj("11.222.333/0001-82", true));
        // Letters may appear in the first twelve positions, and the two check digits stay numeric.
        assertTrue(cnpj("12.ABC.345/01DE-35", true));
        assertFalse(cnpj("12.ABC.345/01DE-36", true));
    }
}
