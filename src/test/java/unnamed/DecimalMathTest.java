/*
 * Checks the string arithmetic used for size texts: division, half-up rounding and padding to two
 * decimals.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecimalMathTest {

    @Test
    public void dividesKeepingTheFraction() {
        assertEquals("1.5", DecimalMath.divide("1536", "1024"));
        assertEquals("0.25", DecimalMath.divide("1", "4"));
        // A whole result carries no fraction.
        assertEquals("2", DecimalMath.divide("2048", "1024"));
    }

    @Test
    public void roundsHalfUpWithCarry() {
        // 9.996 rounds to 10.00 and the trailing zeros are dropped; 1.005 rounds up to 1.01.
        assertEquals("10", DecimalMath.round("9.996", 2));
        assertEquals("1.01", DecimalMath.round("1.005", 2));
        assertEquals("2.44", DecimalMath.round("2.444", 2));
        assertEquals("3", DecimalMath.round("3", 2));
    }

    @Test
    public void formatsWithTwoDecimals() {
        assertEquals("1.00", DecimalMath.format("1"));
        assertEquals("1.50", DecimalMath.format("1.5"));
        assertEquals("2.44", DecimalMath.format("2.44"));
    }
}
