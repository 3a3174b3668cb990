package ananas.lib.blueprint2.awt.util;

import java.awt.event.ActionEvent;

/**
 * Stand-in for the blueprint2 layout library (stubs/): a response-chain node that hands each event
 * to its hook.
 */
public class Awt_responseChainNode implements IResponseChainNode
{
	private IResponseChainNode mHook;

	@Override
	public boolean processEvent(ActionEvent e)
	{
		final IResponseChainNode hook = mHook;
		if (hook == null) {
			return false;
		}
		return hook.processEvent(e);
	}

	@Override
	public void setHook(IResponseChainNode hook)
	{
		mHook = hook;
	}
}
