/*
 * Keeps a list of distinct, non-null listeners and passes every dispatched event to each of them.
 */
package ananas.cust.app.ir_therm.event;

import java.util.List;
import java.util.Vector;

public class DefaultEventDispatcher implements IEventDispatcher2 {
	
	/**
	 * Each add, remove and get on the Vector is synchronized.
	 */
	final List<IEventListener> mLists = new Vector<IEventListener>();

	
	@Override
	public void addListener(IEventListener listener) {
		if(listener==null)
			return;
		if(this.mLists.contains(listener))
			return;
		this.mLists.add(listener);
	}

	@Override
	public void removeListener(IEventListener listener) {
		if(listener==null)
			return;
		if(!this.mLists.contains(listener))
			return;
		this.mLists.remove(listener);
	}

	@Override
	public void dispatchEvent(IEvent event) {

		final List<IEventListener> list = this.mLists;
		// Going backwards calls the newest listener first, and a listener that removes itself
		// during its call does not cause another to be skipped.
		for(int i = list.size() - 1; i >= 0 ; i-- )
		{
			IEventListener l = list.get(i);
			_disp(event, l);
		}
	}

	private void _disp(IEvent event, IEventListener l) {
		try {
			l.onEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
