package ananas.lib.blueprint2.dom.helper;

/**
 * Stand-in for the blueprint2 layout library (stubs/): the element and attribute classes of one
 * XML namespace.
 */
public interface INamespace
{
	String getNamespaceURI();

	/**
	 * Elements register a wrapper class (a BaseElement) and the class it builds; attributes
	 * register BaseAttr and the type of their value.
	 */
	void registerClass(String uri, String localName, Class<?> classWrapper, Class<?> classTarget);
}
