package ananas.lib.blueprint2.swing;

import ananas.lib.blueprint2.element.base.BaseElement;

/**
 * Stand-in for the blueprint2 layout library (stubs/): the wrapper of a JPanel element.
 */
public class JPanelWrapper extends BaseElement
{
}
