/*
 * Feeds $DATAv3 lines into a data center whose thermometer reads standard input, then checks the
 * published readings and connection status. The input stream, the event list and the data center
 * are static and built once, so each test sees only its own events because feed clears the list
 * first. Each line holds an index, a time in ms, eight hex bytes and a status. A group of four
 * bytes whose first digits are 8, 9, A and B carries the four hex digits of the reading in tenths
 * of a degree, as FeedInput.reading writes it.
 */
package ananas.cust.app.ir_therm.core;

import static ananas.cust.app.ir_therm.UiTestKit.*;
import static org.junit.Assert.*;

import ananas.cust.app.ir_therm.FeedInput;
import ananas.cust.app.ir_therm.event.IEvent;
import ananas.cust.app.ir_therm.event.ThermoResultEvent;
import ananas.cust.app.ir_therm.event.ThermoStatusEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The default thermometer reads $DATAv3 lines from standard input.
 */
public class ShellThermoFactoryTest
{
	static final FeedInput sIn = new FeedInput();
	static final List<IEvent> sEvents = new CopyOnWriteArrayList<IEvent>();

	@BeforeClass
	public static void startDataCenter() throws Exception
	{
		// System.in must be replaced before the data center is built, since the thermometer reads
		// from standard input.
		System.setIn(sIn);
		SafeThermoFactory.s_thermo_factory_class = ShellThermoFactory.class;
		final IDataCenter dc = onEdt(() -> new DefaultDataCenter());
		dc.getEventDispatcher().addListener(e -> sEvents.add(e));
		edt(() -> dc.getThermo().start());
	}

	/**
	 * Feeds text and returns the events that it brought: a status event follows every reading.
	 */
	private static List<IEvent> feed(String text, int statusEvents) throws Exception
	{
		sEvents.clear();
		sIn.feed(text);
		assertTrue(waitFor(() -> sEvents.stream().filter(e -> e instanceof ThermoStatusEvent).count() >= statusEvents,
				3000));
		// The short pause lets any events that trail the last awaited status event arrive before
		// the list is returned.
		Thread.sleep(100);
		return sEvents;
	}

	private static Double temperature(List<IEvent> events, int i)
	{
		// Returns null when fewer than i+1 readings were published, so a test can check that no
		// reading came.
		final long n = events.stream().filter(e -> e instanceof ThermoResultEvent).count();
		if (i >= n) {
			return null;
		}
		final ThermoResultEvent e = (ThermoResultEvent) events.stream().filter(x -> x instanceof ThermoResultEvent)
				.skip(i).findFirst().get();
		assertEquals(TemperatureUnit.unit_c, e.result.getTemperature().getUnit());
		return e.result.getTemperature().getValue();
	}

	@Test
	public void readingsReachTheDataCenterAndAFailedOneIsAnError() throws Exception
	{
		List<IEvent> ev = feed("$DATAv3,7,1797552855492,80 90 AD B7 00 00 00 00,0\n", 1);
		// The digits 0, 0, D and 7 give 0x0D7 = 215 tenths, so 21.5.
		assertEquals(21.5, temperature(ev, 0), 1e-9);
		final ThermoResultEvent first = (ThermoResultEvent) ev.stream().filter(e -> e instanceof ThermoResultEvent)
				.findFirst().get();
		assertEquals(7, first.result.getIndex());
		assertEquals(1797552855492L, first.result.getTimestamp().milliseconds());
		assertSame(ThermoStatusEvent.status_connected, lastStatus(ev));

		ev = feed("$DATAv3,8,1797552856492,00 00 00 00 00 00 00 00,1\n", 1);
		assertNull("a failed reading is not published", temperature(ev, 0));
		assertSame(ThermoStatusEvent.status_error, lastStatus(ev));

		ev = feed("$DATAv3,9,1797552857492,80 91 A2 BC 00 00 00 00,0\n", 1);
		assertEquals(30.0, temperature(ev, 0), 1e-9);
		assertSame(ThermoStatusEvent.status_connected, lastStatus(ev));
	}

	@Test
	public void hexDecoding() throws Exception
	{
		List<IEvent> ev = feed("$DATAv3,1,1797552855492,8F 9F AF B6 00 00 00 00,0\n", 1);
		// FFF6 read as a signed 16-bit number is -10 tenths, so -1.0.
		assertEquals(-1.0, temperature(ev, 0), 1e-9);
		// the tagged group may start anywhere in the bytes
		ev = feed("$DATAv3,2,1797552855492,00 80 91 AF B8 00 00 00,0\n", 1);
		// The group starts at the second byte and gives 1F8 hex = 504 tenths, so 50.4.
		assertEquals(50.4, temperature(ev, 0), 1e-9);
		// a group that is not tagged gives no value: the last good temperature is repeated
		ev = feed("$DATAv3,3,1797552855492,80 91 A2 CC 00 00 00 00,0\n", 1);
		assertEquals(50.4, temperature(ev, 0), 1e-9);
		// the group may end the field
		ev = feed("$DATAv3,4,1797552855492,00 00 00 00 80 91 A2 BC,0\n", 1);
		// 12C hex = 300 tenths, so 30.0.
		assertEquals(30.0, temperature(ev, 0), 1e-9);
		// status 4 is no error and repeats the last good temperature as well
		ev = feed("$DATAv3,5,1797552855492,80 90 A0 B1 00 00 00 00,4\n", 1);
		assertEquals(30.0, temperature(ev, 0), 1e-9);
		assertSame(ThermoStatusEvent.status_connected, lastStatus(ev));
	}

	@Test
	public void linesEndAtCrLfOrCrLf() throws Exception
	{
		final List<IEvent> ev = feed("$DATAv3,1,1797552855492,80 90 AD B1 00 00 00 00,0\r"
				+ "$DATAv3,2,1797552855492,80 90 AD B2 00 00 00 00,0\n"
				+ "$DATAv3,3,1797552855492,80 90 AD B3 00 00 00 00,0\r\n", 3);
		// The three lines give D1, D2 and D3 hex, that is 209, 210 and 211 tenths. feed waits for
		// three status events, and the CRLF pair yields no fourth reading.
		assertEquals(20.9, temperature(ev, 0), 1e-9);
		assertEquals(21.0, temperature(ev, 1), 1e-9);
		assertEquals(21.1, temperature(ev, 2), 1e-9);
		assertNull(temperature(ev, 3));
	}
}
