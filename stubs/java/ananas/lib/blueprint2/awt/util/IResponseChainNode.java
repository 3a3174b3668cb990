package ananas.lib.blueprint2.awt.util;

import java.awt.event.ActionEvent;

/**
 * Stand-in for the blueprint2 layout library (stubs/): a node that the commands of a document's
 * buttons and menu items are sent to.
 */
public interface IResponseChainNode
{
	/**
	 * Returns true when the event was handled.
	 */
	boolean processEvent(ActionEvent e);

	void setHook(IResponseChainNode hook);
}
