/*
 * Temperature whose value is Celsius but whose unit reports A; convert treats it as Celsius.
 */
package ananas.cust.app.ir_therm.core;

public class TemperatureA extends TemperatureC {

    public TemperatureA(double value) {
        super(value);
    }

    @Override
    public TemperatureUnit getUnit() {
        return TemperatureUnit.unit_a;
    }
}
