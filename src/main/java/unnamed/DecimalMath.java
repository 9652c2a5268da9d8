/*
 * Does decimal arithmetic on numbers kept as strings, taking '.' or ',' as the point. divide and
 * round remove the point, work on the bare digit string, put the point back with
 * insertDecimalPoint, which expects one more than the wanted places, and tidy the result with the
 * zero-stripping helpers; format pads to two places instead.
 */
package unnamed;

public final class DecimalMath {

    public DecimalMath() {
    }

    /**
     * Divides with one long integer division after removing both points and scaling the dividend
     * up with zeros; decimals counts the quotient's places plus one, as insertDecimalPoint
     * expects. Non-numeric input throws NumberFormatException and a zero divisor throws
     * ArithmeticException, and neither is caught here.
     */
    public static final String divide(String number1, String number2) {

        String number = null;

        // Dropping the points scales the true ratio by 10 to the power (places1 - places2), so the
        // integer quotient carries that many places; the +1 is insertDecimalPoint's offset.
        int decimals = decimalPlaces(number1) - decimalPlaces(number2) + 1;

        number1 = removeDecimalPoint(number1);
        number2 = removeDecimalPoint(number2);

        // The bound re-reads the growing digit count, so each pass narrows it from both sides: "1"
        // gets nine zeros and becomes ten digits, with decimals up by nine, one place per zero.
        for (int loop = 1; loop < (20 - countDigits(number1)); loop++) {

            number1 = number1 + "0";
            decimals += 1;
        }

        number = Long.parseLong(number1) / Long.parseLong(number2) + "";
        // A quotient shorter than decimals + 1 digits is padded to that length so the point lands
        // after two digits. Trace divide("1", "4"): 1000000000 / 4 = 250000000, decimals 10,
        // padded to 00250000000, pointed to 00.250000000, stripped to 0.25.
        number = padLeading(number, ((decimals + 1) - (countDigits(number))));
        number = appendZeros(number, 2 - decimals);
        number = insertDecimalPoint(number, decimals);
        number = stripLeadingZeros(number);
        number = stripTrailingZeros(number);

        return number;
    }

    /**
     * Rounds halves away from zero: it cuts to one digit past the target, turns that digit into a
     * carry and pushes the carry leftwards through the digits with the point removed. A number
     * with no more than decimal places comes back unchanged and unpadded.
     */
    public static final String round(String number, int decimal) {

        int crit = decimalPlaces(number);

        if (crit - decimal > 0) {

            // dropLastDigits removes one fewer than its count, so one digit past the target
            // survives as the rounding digit: "1.2345" to 2 places becomes "1.234".
            number = dropLastDigits(number, crit - decimal);

            int decimals = decimalPlaces(number);

            number = removeDecimalPoint(number);

            StringBuffer temp = new StringBuffer(50);

            temp.append(number);

            boolean carry = false;

            // The kept rounding digit decides the carry; it is then set to '0', which
            // stripTrailingZeros removes at the end.
            int newval = Integer.parseInt(temp.charAt(temp.length() - 1) + "");

            if (newval >= 5) {
                carry = true;
            }

            temp.setCharAt(temp.length() - 1, '0');

            int startval = 0;

            // A leading minus is skipped by the carry loop, so rounding works on the magnitude.
            if (temp.charAt(0) == '-') {
                startval = 1;

            }

            // Walks left from the last target digit and stops once no carry remains. Trace "9.96"
            // to 1 place: digits 996, the 6 sets a carry, both 9s become 0, and a 1 is inserted,
            // giving 1000.
            for (int loop = temp.length() - 2; loop >= startval; loop--) {

                newval = Integer.parseInt(temp.charAt(loop) + "");

                if (carry) {
                    newval += 1;

                    if (newval >= 10) {
                        newval = newval - 10;
                        carry = true;
                    } else {
                        carry = false;
                    }
                }

                temp.setCharAt(loop, (newval + "").charAt(0));

                // A carry out of the first digit grows the number by one digit; the point is
                // placed by counting from the end, so its position still holds.
                if (loop == startval && carry) {
                    temp.insert(startval, '1');
                }

                if (!carry) {
                    break;
                }
            }

            number = temp.toString();
            // decimals + 1 puts the point before the same last decimals digits as before: 1000
            // with decimals 2 becomes 10.00, stripped to 10.
            number = insertDecimalPoint(number, decimals + 1);
            number = stripTrailingZeros(number);

            return number;
        }

        return number;
    }

    /**
     * Gives the number with exactly two decimals: "1" gives "1.00", "1.5" gives "1.50".
     */
    public static final String format(String number) {

        if (hasDecimalPoint(number) == false) {
            number = insertDecimalPoint(number, 0);
        }

        // A count of zero or less appends nothing, so "1.234" comes back as it is.
        return appendZeros(number, 2 - decimalPlaces(number));
    }

    public static final boolean hasDecimalPoint(String number) {

        boolean result = false;

        StringBuffer temp = new StringBuffer(50);
        temp.append(number);

        for (int loop = 0; loop < temp.length(); loop++) {
            if (temp.charAt(loop) == '.') {
                result = true;
                break;
            } else if (temp.charAt(loop) == ',') {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Counts characters after the first '.' or ','; with no point the else branch makes the count
     * 0. "12.345" gives 6 - 2 - 1 = 3.
     */
    public static final int decimalPlaces(String number) {

        int result = 0;
        int place = 0;

        StringBuffer temp = new StringBuffer(50);
        temp.append(number);

        if (hasDecimalPoint(number) == true) {

            for (int loop = 0; loop < temp.length(); loop++) {
                if (temp.charAt(loop) == '.') {
                    place = loop;
                    break;
                } else if (temp.charAt(loop) == ',') {
                    place = loop;
                    break;
                }
            }

        } else {
            place = temp.length() - 1;
        }

        result = temp.length() - place - 1;

        return result;
    }

    /**
     * Counts every character except '.' and '-', so "-1.25" gives 3.
     */
    public static final int countDigits(String number) {

        int result = 0;

        StringBuffer temp = new StringBuffer(50);
        temp.append(number);

        for (int loop = 0; loop < temp.length(); loop++) {
            if ((temp.charAt(loop) != '.') && (temp.charAt(loop) != '-')) {
                result += 1;
            }
        }

        return result;
    }

    public static final String appendZeros(String number, int zeros) {

        for (int loop = 1; loop <= zeros; loop++) {
            number = number + "0";
        }

        return number;
    }

    public static final String removeDecimalPoint(String number) {

        StringBuffer temp = new StringBuffer(50);
        temp.append(number);

        for (int loop = 0; loop < temp.length(); loop++) {
            if (temp.charAt(loop) == '.') {
                temp.deleteCharAt(loop);
                break;

            } else if (temp.charAt(loop) == ',') {
                temp.deleteCharAt(loop);
                break;
            }
        }

        return temp.toString();
    }

    public static final String insertDecimalPoint(String number, int decimals) {

        StringBuffer temp = new StringBuffer(50);
        temp.append(number);

        // A count of 0 appends a bare trailing point, which format relies on before padding zeros.
        if (decimals == 0) {
            temp.append(".");

        } else {
            // The point goes before the last decimals - 1 characters: "12345" with 2 becomes
            // "1234.5"; callers pass one more than the places they want.
            temp.insert(number.length() + 1 - decimals, '.');
        }

        return temp.toString();
    }

    /**
     * Zeros go after a leading minus, so "-5" padded by 2 is "-005"; a count of zero or less
     * changes nothing.
     */
    public static final String padLeading(String number, int zeros) {

        StringBuffer temp = new StringBuffer(50);
        temp.append(number);

        for (int loop = 1; loop <= zeros; loop++) {
            if (temp.charAt(0) == '-') {
                temp.insert(1, '0');

            } else {
                temp.insert(0, '0');
            }
        }

        return temp.toString();
    }

    /**
     * The bound ends before the last digit ahead of the point and is recomputed as the buffer
     * shrinks, so a single zero stays before the point: "-00.5" becomes "-0.5".
     */
    public static final String stripLeadingZeros(String number) {

        StringBuffer temp = new StringBuffer(50);
        temp.append(number);

        for (int loop = 0; loop < (temp.length() - decimalPlaces(number) - 2);
                loop++) {
            if (temp.charAt(loop) == '-') {
                continue;

            } else if (temp.charAt(loop) == '0') {
                temp.deleteCharAt(loop);

            } else {
                break;
            }
        }

        return temp.toString();
    }

    /**
     * With no point decimalPlaces is 0 and the loop does not run; otherwise zeros go from the end
     * until another character stops it, at the latest the point. "2.000" leaves "2.", whose bare
     * point is then dropped.
     */
    public static final String stripTrailingZeros(String number) {

        StringBuffer temp = new StringBuffer(50);
        temp.append(number);

        for (int loop = temp.length() - 1;
                loop > (temp.length() - decimalPlaces(number) - 1); loop--) {
            if (temp.charAt(loop) == '0') {
                temp.deleteCharAt(loop);

            } else {
                break;
            }
        }

        if (temp.charAt(temp.length() - 1) == '.') {
            temp.deleteCharAt(temp.length() - 1);
        }

        return temp.toString();
    }

    /**
     * Deletes digits - 1 characters from the end, not digits; round depends on this to keep its
     * rounding digit.
     */
    public static final String dropLastDigits(String number, int digits) {

        StringBuffer temp = new StringBuffer(50);
        temp.append(number);

        for (int loop = 1; loop < digits; loop++) {
            temp.deleteCharAt(temp.length() - 1);
        }

        return temp.toString();
    }

}
