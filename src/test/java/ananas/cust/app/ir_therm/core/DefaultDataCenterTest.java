package ananas.cust.app.ir_therm.core;

import static ananas.cust.app.ir_therm.UiTestKit.*;
import static org.junit.Assert.*;

import ananas.cust.app.ir_therm.event.ModelChangedEvent;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The part selection and the buffer that the views read through it.
 */
public class DefaultDataCenterTest
{
	@Test
	public void withoutASelectionTheLastPartsBufferIsBuiltOnce() throws Exception
	{
		SafeThermoFactory.s_thermo_factory_class = VirtualThermoFactory.class;
		final IDataCenter dc = onEdt(() -> new DefaultDataCenter());
		final AtomicInteger built = new AtomicInteger();
		dc.getEventDispatcher().addListener(e -> {
			// as the chart does, each reset reads the buffer again
			if (e instanceof ModelChangedEvent && ((ModelChangedEvent) e).mask == 65535) {
				built.incrementAndGet();
				dc.getCurrentBuffer();
			}
		});
		dc.setCurrentSubDoc(null);
		final IDataBuffer buff = dc.getCurrentBuffer();
		assertSame(dc.getMainDoc().getLastSubDoc(), buff.getSubDocument());
		assertSame(buff, dc.getCurrentBuffer());
		assertEquals(1, built.get());
	}
}
