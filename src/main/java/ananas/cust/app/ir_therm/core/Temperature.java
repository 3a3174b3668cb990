/*
 * Holds a fixed double value whose unit each subclass supplies, formats it for display and parses
 * it from text. toString joins getValueString with the unit's string, and parse picks Fahrenheit
 * or Celsius by whether the text contains an uppercase F.
 */
package ananas.cust.app.ir_therm.core;

public abstract class Temperature {

    private final double value;

    public Temperature(double value) {
        this.value = value;
    }

    public double getValue() {
        return this.value;
    }

    public abstract TemperatureUnit getUnit();

    /**
     * Truncates the Double.toString text rather than rounding: 36.96 gives "36.9", and 1234.5
     * gives "1234".
     */
    public String getValueString() {
        double value = this.value;
        String text = Double.toString(value);

        int dot = text.indexOf('.');
        if (dot > 0) {
            if ((-1000 < value) && (value < 1000)) {
                text += "000";
                return text.substring(0, dot + 2);
            }
            return text.substring(0, dot);
        }

        return text;
    }

    @Override
    public String toString() {
        String v = this.getValueString();
        String unit = this.getUnit().toString();
        return (v + unit);
    }

    /**
     * Keeps leading digits, '.' and '-' up to the first other character, so "36.5 F" gives
     * TemperatureF(36.5). Text with no leading number makes parseDouble throw.
     */
    public static Temperature parse(String string) {
        if (null == string) {
            return new TemperatureC(0);
        }

        StringBuilder sb = new StringBuilder();

        for (char ch : string.trim().toCharArray()) {
            if (('0' <= ch) && (ch <= '9')) {
                sb.append(ch);
            } else if ((ch == '.') || (ch == '-')) {
                sb.append(ch);
            } else {
                break;
            }
        }
        String num = sb.toString();

        if (string.contains("F")) {
            return new TemperatureF(Double.parseDouble(num));
        }

        return new TemperatureC(Double.parseDouble(num));
    }
}
