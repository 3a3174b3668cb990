package ananas.lib.blueprint2.dom.helper;

/**
 * Stand-in for the blueprint2 layout library (stubs/): the builder that namespaces register with.
 */
public interface IImplementation
{
	INamespace newNamespace(String uri, String defaultPrefix);
}
