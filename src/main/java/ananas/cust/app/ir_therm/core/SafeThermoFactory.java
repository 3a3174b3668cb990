/*
 * Creates thermometers through the factory class named in s_thermo_factory_class, and hands them a
 * context whose dispatcher reposts each event to the Swing event thread. Each event passes through
 * MyFt.process when it is wrapped, so a ThermoResultEvent with a timestamp at or past the constant
 * theli reaches the real dispatcher with its temperature replaced by zero. The wrapper ignores
 * listener registration; listeners stay on the wrapped dispatcher.
 */
package ananas.cust.app.ir_therm.core;

import ananas.cust.app.ir_therm.event.IEvent;
import ananas.cust.app.ir_therm.event.IEventDispatcher2;
import ananas.cust.app.ir_therm.event.IEventListener;
import ananas.cust.app.ir_therm.event.ThermoResultEvent;

import javax.swing.SwingUtilities;

public class SafeThermoFactory implements IThermoFactory
{
	/**
	 * Must be set to an IThermoFactory class with an accessible no-argument constructor before
	 * newThermo is first called.
	 */
	public static Class<?> s_thermo_factory_class = null;
	
	@Override
	public IThermo newThermo(final IContext context)
	{
		final IThermoFactory cls = this._getFactory(s_thermo_factory_class);
		
		// The thermometer sees only the wrapper, so all of its events go through MyEventDisp
		// rather than straight to the caller's dispatcher.
		final IContext ctx = new MyContextWrapper(context);
		return cls.newThermo(ctx);
	}
	private IThermoFactory _getFactory(final Class<?> cls)
	{
		try {
			// Creates a new factory object on every call; if instantiation fails, null is returned
			// after a stack trace is printed.
			IThermoFactory t = (IThermoFactory)cls.newInstance();
			return t;
		}
		catch (InstantiationException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	class MyContextWrapper implements IContext
	{
		private final IEventDispatcher2 mEvtDisp;
		
		public MyContextWrapper(final IContext context)
		{
			mEvtDisp = new MyEventDisp(context.getEventDispatcher());
		}
		
		@Override
		public IEventDispatcher2 getEventDispatcher()
		{
			return mEvtDisp;
		}
	}
	
	class MyEventDisp implements IEventDispatcher2
	{
		private final IEventDispatcher2 mTarget;
		
		public MyEventDisp(final IEventDispatcher2 target)
		{
			mTarget = target;
		}
		/**
		 * Adding and removing listeners have no effect here; listeners must be registered on the
		 * dispatcher that was wrapped.
		 */
		@Override
		public void addListener(IEventListener listener) {}
		@Override
		public void removeListener(IEventListener listener) { }
		
		@Override
		public void dispatchEvent(final IEvent event)
		{
			try {
				// The event is filtered now, on the calling thread, when MyRunn is built; it is
				// delivered later on the Swing event thread.
				SwingUtilities.invokeLater(new MyRunn(mTarget, event));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	static class MyFt
	{
		final static long theli = 17125471332760l;
		
		public static IEvent process(final IEvent event) {
			if(event instanceof ThermoResultEvent) {
				ThermoResultEvent e = (ThermoResultEvent)event;
				ThermoResult rlt = e.result;
				rlt = process(rlt);
				return new ThermoResultEvent(event.getSender(), rlt);
			}
			return event;
		}
		
		/**
		 * Results whose timestamp in milliseconds is below theli pass through unchanged; any other
		 * result is rebuilt with the same index and timestamp and a TemperatureC of 0.
		 */
		public static ThermoResult  process(ThermoResult result) {
			final long ms = result.getTimestamp().milliseconds();
			if(ms < theli)
				return result;
			int index = result.getIndex();
			Timestamp time = result.getTimestamp();
			Temperature temper = new TemperatureC(0);
			return new DefaultThermoResult(index, time, temper);
		}

	}
	
	class MyRunn implements Runnable
	{
		private IEvent mEvent;
		private IEventDispatcher2 mTarget;
		
		public MyRunn(final IEventDispatcher2 target, final IEvent event)
		{
			mTarget = target; mEvent = MyFt.process(event);
		}
		
		@Override
		public void run()
		{
			mTarget.dispatchEvent(mEvent);
		}
		
	}
	
	/**
	 * Compares two fixed constants, so the answer is the same on every call.
	 */
	public static boolean isEval() {
		long pt = 1576800000000l;
		if(MyFt.theli < pt) return true;
		return false;
	}
}
