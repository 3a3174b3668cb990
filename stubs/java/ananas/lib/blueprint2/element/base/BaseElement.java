package ananas.lib.blueprint2.element.base;

import ananas.lib.blueprint2.Blueprint2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.RootPaneContainer;
import javax.swing.text.JTextComponent;

/**
 * Stand-in for the blueprint2 layout library (stubs/): the wrapper of one element. It builds the
 * target object, applies the attributes to it and adds the children's targets to it.
 */
public class BaseElement
{
	private Object mTarget;
	private String mPosition;
	private Integer mWidth;
	private Integer mHeight;

	public void createTarget(Class<?> cls) throws Exception
	{
		mTarget = cls.getDeclaredConstructor().newInstance();
	}

	public Object getTarget()
	{
		return mTarget;
	}

	/**
	 * Applies one attribute, already turned into its type by BaseAttr. An attribute that does not
	 * fit the target throws.
	 */
	public void setAttribute(String name, Object value)
	{
		final Object t = mTarget;
		if (name.equals("text") && t instanceof AbstractButton) {
			((AbstractButton) t).setText((String) value);
		} else if (name.equals("text") && t instanceof JLabel) {
			((JLabel) t).setText((String) value);
		} else if (name.equals("text") && t instanceof JTextComponent) {
			((JTextComponent) t).setText((String) value);
		} else if (name.equals("title") && t instanceof java.awt.Frame) {
			((java.awt.Frame) t).setTitle((String) value);
		} else if (name.equals("title") && t instanceof java.awt.Dialog) {
			((java.awt.Dialog) t).setTitle((String) value);
		} else if (name.equals("icon")) {
			final ImageIcon icon = new ImageIcon(Blueprint2.getResource((String) value));
			if (t instanceof ImageIcon) {
				((ImageIcon) t).setImage(icon.getImage());
			} else if (t instanceof AbstractButton) {
				((AbstractButton) t).setIcon(icon);
			} else {
				((JLabel) t).setIcon(icon);
			}
		} else if (name.equals("layout")) {
			this._setLayout((String) value);
		} else if (name.equals("position")) {
			mPosition = (String) value;
		} else if (name.equals("width") || name.equals("preferredSizeX")) {
			mWidth = (Integer) value;
		} else if (name.equals("height") || name.equals("preferredSizeY")) {
			mHeight = (Integer) value;
		} else if (name.equals("background")) {
			((Component) t).setBackground((Color) value);
		} else if (name.equals("orientation")) {
			((JScrollBar) t).setOrientation("vertical".equals(value) ? JScrollBar.VERTICAL : JScrollBar.HORIZONTAL);
		} else if (name.equals("editable")) {
			((JTextComponent) t).setEditable(Boolean.parseBoolean((String) value));
		} else {
			throw new IllegalArgumentException("attribute " + name + " does not fit " + t);
		}
	}

	/**
	 * "border", "flow", "grid:ROWS,COLS", "box-x" or "box-y".
	 */
	private void _setLayout(String value)
	{
		final Container c = this._container();
		LayoutManager lm;
		if (value.equals("border")) {
			lm = new BorderLayout(4, 4);
		} else if (value.equals("flow")) {
			lm = new FlowLayout(FlowLayout.LEFT);
		} else if (value.startsWith("grid:")) {
			final String[] rc = value.substring(5).split(",");
			lm = new GridLayout(Integer.parseInt(rc[0].trim()), Integer.parseInt(rc[1].trim()), 4, 4);
		} else if (value.equals("box-x")) {
			lm = new BoxLayout(c, BoxLayout.X_AXIS);
		} else if (value.equals("box-y")) {
			lm = new BoxLayout(c, BoxLayout.Y_AXIS);
		} else {
			throw new IllegalArgumentException("unknown layout " + value);
		}
		c.setLayout(lm);
	}

	private Container _container()
	{
		if (mTarget instanceof RootPaneContainer) {
			return ((RootPaneContainer) mTarget).getContentPane();
		}
		return (Container) mTarget;
	}

	/**
	 * Adds the child's target when it is a component; others (icons, response-chain nodes) stand
	 * alone. The child's position is its layout constraint.
	 */
	public void appendChild(BaseElement child)
	{
		if (!(child.mTarget instanceof Component)) {
			return;
		}
		final Component comp = (Component) child.mTarget;
		final Object t = mTarget;
		if (comp instanceof JMenuBar && t instanceof javax.swing.JFrame) {
			((javax.swing.JFrame) t).setJMenuBar((JMenuBar) comp);
		} else if (comp instanceof JMenuBar && t instanceof javax.swing.JDialog) {
			((javax.swing.JDialog) t).setJMenuBar((JMenuBar) comp);
		} else if (t instanceof JScrollPane) {
			((JScrollPane) t).setViewportView(comp);
		} else if (child.mPosition == null) {
			this._container().add(comp);
		} else {
			this._container().add(comp, child.mPosition);
		}
	}

	/**
	 * Called once the children are added: a window takes its size (or packs), a component its
	 * preferred size.
	 */
	public void onEnd()
	{
		if (mTarget instanceof Window) {
			final Window w = (Window) mTarget;
			w.pack();
			if (mWidth != null && mHeight != null) {
				w.setSize(mWidth, mHeight);
			}
		} else if (mTarget instanceof Component && (mWidth != null || mHeight != null)) {
			final Component c = (Component) mTarget;
			final Dimension d = c.getPreferredSize();
			c.setPreferredSize(new Dimension(mWidth == null ? d.width : mWidth, mHeight == null ? d.height : mHeight));
		}
	}
}
