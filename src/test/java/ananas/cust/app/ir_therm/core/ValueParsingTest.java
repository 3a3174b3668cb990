/*
 * Checks that sample rates and temperatures parse from the text the files store, fall back to
 * defaults on null, print back, and convert between units.
 */
package ananas.cust.app.ir_therm.core;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Parsing and converting sample rates and temperatures, as the files store them.
 */
public class ValueParsingTest
{
	@Test
	public void sampleRates()
	{
		// Rates are held in milliseconds: " 5 s" gives 5000 despite the leading space, and null
		// gives a 1000 ms default.
		assertEquals(5000, SampleRate.parse(" 5 s").getValue());
		assertEquals(500, SampleRate.parse("500 ms").getValue());
		assertEquals(1000, SampleRate.parse(null).getValue());
		// 1500 ms prints as "1 s", losing the half second.
		assertEquals("1 s", new SampleRate(1500).toString());
		assertEquals("500 ms", new SampleRate(500).toString());
		assertEquals(new SampleRate(2000), SampleRate.parse("" + new SampleRate(2000)));
	}

	@Test
	public void temperatures()
	{
		final Temperature f = Temperature.parse("-12.5°F");
		assertEquals(TemperatureUnit.unit_f, f.getUnit());
		assertEquals(-12.5, f.getValue(), 1e-9);
		assertEquals(TemperatureUnit.unit_c, Temperature.parse("30.0°C").getUnit());
		assertEquals("0.0°C", "" + Temperature.parse(null));
		// One decimal is cut rather than rounded (21.46 gives "21.4"), and 1234.5 shows none.
		assertEquals("21.4", new TemperatureC(21.46).getValueString());
		assertEquals("1234", new TemperatureC(1234.5).getValueString());
	}

	@Test
	public void unitsConvert()
	{
		// 100 °C gives 212 °F and -40 °F gives -40 °C.
		assertEquals(212.0, TemperatureUnit.unit_f.convert(new TemperatureC(100)).getValue(), 1e-9);
		assertEquals(-40.0, TemperatureUnit.unit_c.convert(new TemperatureF(-40)).getValue(), 1e-9);
		final Temperature c = new TemperatureC(3);
		// Converting to a value's own unit returns that same object.
		assertSame(c, TemperatureUnit.unit_c.convert(c));
		// unit A holds Celsius values
		assertEquals("37.0°A", "" + TemperatureUnit.unit_a.convert(new TemperatureC(37)));
		assertEquals("37.0°C", "" + TemperatureUnit.unit_c.convert(new TemperatureA(37)));
		assertEquals(TemperatureUnit.unit_f, TemperatureUnit.Factory.parse("°F"));
		// A null unit string falls back to Celsius.
		assertEquals(TemperatureUnit.unit_c, TemperatureUnit.Factory.parse(null));
		assertEquals(TemperatureUnit.unit_f, TemperatureUnit.unit_f.objectForValue(1).getUnit());
	}
}
