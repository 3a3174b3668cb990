/*
 * Runs the simulated thermometer through a data center and watches its events. While it runs there
 * must be readings and a connected status; after stop, a disconnected status and no readings;
 * after a new start, readings again.
 */
package ananas.cust.app.ir_therm.core;

import static ananas.cust.app.ir_therm.UiTestKit.*;
import static org.junit.Assert.*;

import ananas.cust.app.ir_therm.event.IEvent;
import ananas.cust.app.ir_therm.event.ThermoResultEvent;
import ananas.cust.app.ir_therm.event.ThermoStatusEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class VirtualThermoFactoryTest
{
	private final List<IEvent> mEvents = new CopyOnWriteArrayList<IEvent>();

	private long _readings()
	{
		return mEvents.stream().filter(e -> e instanceof ThermoResultEvent).count();
	}

	private ThermoStatusEvent.Status _lastStatus()
	{
		return lastStatus(mEvents);
	}

	/**
	 * The simulated thermometer sends its sine wave; stop and start end and resume it. The
	 * program starts it twice (frame and controller); the replaced run must not report a
	 * disconnection.
	 */
	@Test
	public void deliversReadingsUntilStoppedAndAgainAfterStart() throws Exception
	{
		SafeThermoFactory.s_thermo_factory_class = VirtualThermoFactory.class;
		final IDataCenter dc = onEdt(() -> new DefaultDataCenter());
		dc.getEventDispatcher().addListener(e -> mEvents.add(e));
		final IThermo thermo = dc.getThermo();
		thermo.start();
		thermo.start();
		assertTrue(waitFor(() -> _readings() >= 2, 3000));
		// The extra pause gives a replaced run time to report, so a disconnection from it would
		// show as the last status.
		Thread.sleep(500);
		assertSame(ThermoStatusEvent.status_connected, _lastStatus());
		final ThermoResultEvent e = (ThermoResultEvent) mEvents.stream().filter(x -> x instanceof ThermoResultEvent)
				.findFirst().get();
		final double v = e.result.getTemperature().getValue();
		// The first reading must lie between -1100 and 100.
		assertTrue(v >= -1100 && v <= 100);

		thermo.stop();
		assertTrue(waitFor(() -> _lastStatus() == ThermoStatusEvent.status_disconnected, 2000));
		final long n = _readings();
		// One second with no new readings shows that the run really ended, not just its status.
		Thread.sleep(1000);
		assertEquals("no readings after stop", n, _readings());

		thermo.start();
		assertTrue(waitFor(() -> _readings() > n, 3000));
		assertSame(ThermoStatusEvent.status_connected, _lastStatus());
	}
}
