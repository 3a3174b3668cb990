package ananas.lib.blueprint2.dom.helper;

/**
 * Stand-in for the blueprint2 layout library (stubs/): registers one namespace.
 */
public interface INamespaceLoader
{
	INamespace load(IImplementation impl);
}
