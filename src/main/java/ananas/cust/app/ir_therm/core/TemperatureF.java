/*
 * Fahrenheit temperature: keeps the value as given and reports unit F.
 */
package ananas.cust.app.ir_therm.core;

public class TemperatureF extends Temperature {

    public TemperatureF(double value) {
        super(value);
    }

    @Override
    public TemperatureUnit getUnit() {
        return TemperatureUnit.unit_f;
    }
}
