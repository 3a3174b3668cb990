package ananas.lib.blueprint2.dom;

/**
 * Stand-in for the blueprint2 layout library (stubs/): a document built from a layout XML.
 */
public interface IDocument
{
	/**
	 * Returns the object built for the element with this id, or null.
	 */
	Object findTargetById(String id);
}
