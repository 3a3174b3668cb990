/*
 * Checks the arithmetic of the chart's time and value axes on anonymous subclasses with only the
 * unit or time zone supplied. The scale gives the fraction of the pixel span that the range fills
 * and the offset places that part within the space left. The grid step depends on the pixels per
 * range, and grid positions snap to multiples of the step.
 */
package ananas.cust.app.ir_therm.gui.widget.line;

import static org.junit.Assert.*;

import ananas.cust.app.ir_therm.core.TemperatureUnit;
import ananas.cust.app.ir_therm.core.Timezone;

import org.junit.Test;

/**
 * The chart's axes: mapping between pixels and time or value, and the grid steps.
 */
public class LineBarsTest
{
	@Test
	public void theTimeBarMapsTheRangeIntoItsScaledPart()
	{
		final AbstractTimeBar bar = new AbstractTimeBar() {
			@Override
			public Timezone getTimezone()
			{
				return Timezone.getLocalZone();
			}
		};
		// At scale 0.5 the range fills 100 of 200 px. Offset 0.5 centres it in the 100 px left
		// over, so time 0 falls at x = 50 and 1000 at 150.
		bar.setWidth(200);
		bar.setTimeLimit(0, 1000);
		bar.setScale(0.5);
		bar.setOffset(0.5);
		assertEquals(50, bar.mapTimeToX(0));
		assertEquals(150, bar.mapTimeToX(1000));
		assertEquals(1000, bar.mapXtoTime(150));
		// 100 px span 1000 ms: the first step longer than that
		assertEquals(2000, bar.getGridStep());
		// Positions are cut toward zero to a multiple of the step: 13999 gives 12000, and -3500
		// gives -2000, not -4000.
		assertEquals(12000, bar.getGridPos(13999));
		assertEquals(-2000, bar.getGridPos(-3500));
		bar.setTimeLimit(0, 10L * 24 * 3600 * 1000 * 100);
		assertEquals("the longest step", 10L * 24 * 3600 * 1000, bar.getGridStep());
	}

	@Test
	public void theValueBarGrowsUpwards()
	{
		final AbstractValueBar bar = new AbstractValueBar() {
			@Override
			public TemperatureUnit getUnit()
			{
				return TemperatureUnit.unit_c;
			}
		};
		bar.setHeight(200);
		bar.setValueLimit(0, 100);
		bar.setScale(0.5);
		bar.setOffset(0.5);
		// y grows downwards, so value 0 sits at y = 150 and value 100 higher up, at y = 50.
		assertEquals(150, bar.mapValueToY(0));
		assertEquals(50, bar.mapValueToY(100));
		assertEquals(100, bar.mapYtoValue(50), 1e-9);
		// 50 px span 50 degrees
		assertEquals(100, bar.getGridStep(), 0);
		// As on the time bar, -150 is cut toward zero to -100.
		assertEquals(-100, bar.getGridPos(-150), 0);
		bar.setValueLimit(0, 0.5);
		assertEquals(0.5, bar.getGridStep(), 0);
		assertEquals(0.5, bar.getGridPos(0.7), 0);
		assertEquals("°C", "" + bar.wrapValue(3).getUnit());
	}
}
