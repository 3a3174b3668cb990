package ananas.lib.blueprint2.element.base;

import java.awt.Color;

/**
 * Stand-in for the blueprint2 layout library (stubs/): the wrapper of an attribute, which turns
 * its text into the registered type.
 */
public class BaseAttr
{
	/**
	 * String, Integer and Color ("#rrggbb") are known; other types throw.
	 */
	public Object parse(String text, Class<?> type)
	{
		if (type == String.class) {
			return text;
		} else if (type == Integer.class) {
			return Integer.valueOf(text.trim());
		} else if (type == Color.class) {
			return Color.decode(text.trim());
		}
		throw new IllegalArgumentException("unsupported attribute type " + type);
	}
}
