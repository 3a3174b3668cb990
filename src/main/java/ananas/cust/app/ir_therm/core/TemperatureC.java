/*
 * Celsius temperature: keeps the value as given and reports unit C.
 */
package ananas.cust.app.ir_therm.core;

public class TemperatureC extends Temperature {

    public TemperatureC(double value) {
        super(value);
    }

    @Override
    public TemperatureUnit getUnit() {
        return TemperatureUnit.unit_c;
    }
}
