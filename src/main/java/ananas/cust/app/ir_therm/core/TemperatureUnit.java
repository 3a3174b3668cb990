/*
 * Declares three unit singletons, A, C and F, each a MyImpl that Factory builds around one
 * character. Units convert temperatures between them and create a temperature from a bare value. A
 * unit prints as a degree sign followed by its character, and two units are equal whenever their
 * characters match.
 */
package ananas.cust.app.ir_therm.core;

public interface TemperatureUnit {
    /**
     * Created once when the interface is initialized; convert compares units with equals, which
     * matches by character.
     */
    TemperatureUnit unit_a = Factory._new('A');
    TemperatureUnit unit_c = Factory._new('C');
    TemperatureUnit unit_f = Factory._new('F');

    char charValue();

    Temperature convert(Temperature temp);

    Temperature objectForValue(double value);

    static class Factory {
        /**
         * Null or text without an uppercase "F" gives unit C, so a lowercase "f" also gives C;
         * unit A is never returned.
         */
        public static TemperatureUnit parse(String string) {
            if ((string == null) || (!string.contains("F"))) {
                return unit_c;
            } else {
                return unit_f;
            }
        }

        public static TemperatureUnit _new(final char ch) {
            return new MyImpl(ch);
        }

        static class MyImpl implements TemperatureUnit {

            private final String mChStr;
            private final char mCh;

            public MyImpl(char ch) {
                this.mChStr = "°" + ch;
                this.mCh = ch;
            }

            @Override
            public String toString() {
                return this.mChStr;
            }

            @Override
            public char charValue() {
                return this.mCh;
            }

            @Override
            public boolean equals(Object obj) {
                // Compares the character only, so any TemperatureUnit with the same character,
                // whatever its class, is equal.
                if (obj instanceof TemperatureUnit) {
                    return (this.charValue() == ((TemperatureUnit) obj).charValue());
                }
                return false;
            }

            /**
             * A and C both hold Celsius values. A Fahrenheit target treats the input as Celsius,
             * and any other target converts a Fahrenheit input. For example, 100 °C gives 212 °F
             * and 98.6 °F gives 37 °C.
             */
            @Override
            public Temperature convert(Temperature temp) {
                TemperatureUnit u1, u2;
                u2 = this;
                u1 = temp.getUnit();
                if (u1.equals(u2)) {
                    return temp;
                }
                if (!u2.equals(unit_f)) {
                    double f, c;
                    f = temp.getValue();
                    c = u1.equals(unit_f) ? (f - 32) / 1.8 : f;
                    return u2.equals(unit_a) ? new TemperatureA(c) : new TemperatureC(c);
                } else {
                    double f, c;
                    c = temp.getValue();
                    f = c * 1.8 + 32;
                    return new TemperatureF(f);
                }
            }

            @Override
            public Temperature objectForValue(double value) {
                // Only 'F' builds a TemperatureF; every other character, including 'A', builds a
                // TemperatureC, so unit_a gives a temperature reporting unit C.
                switch (this.mCh) {
                    case 'F':
                        return new TemperatureF(value);
                    default:
                        return new TemperatureC(value);
                }
            }
        }
    }
}
