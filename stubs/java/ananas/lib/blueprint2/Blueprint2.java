/*
 * Builds a document of Swing objects from a layout XML. loadDocument registers the Swing element
 * and attribute names first, lets the loader add its own namespace, then parses the class-path
 * resource namespace-aware. Each element is built depth first: the wrapper class registered under
 * its name, a target of the registered target class, then its attributes and children. The id and
 * command attributes go to the document, which maps ids to targets and passes button commands
 * along the response-chain nodes. Every other attribute goes to the wrapper, and an unregistered
 * name throws IllegalArgumentException.
 */
package ananas.lib.blueprint2;

import ananas.lib.blueprint2.awt.util.Awt_responseChainNode;
import ananas.lib.blueprint2.awt.util.IResponseChainNode;
import ananas.lib.blueprint2.dom.IDocument;
import ananas.lib.blueprint2.dom.helper.IImplementation;
import ananas.lib.blueprint2.dom.helper.INamespace;
import ananas.lib.blueprint2.dom.helper.INamespaceLoader;
import ananas.lib.blueprint2.element.base.BaseAttr;
import ananas.lib.blueprint2.element.base.BaseElement;
import ananas.lib.blueprint2.swing.JComboBoxWrapper;
import ananas.lib.blueprint2.swing.JPanelWrapper;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Stand-in for the blueprint2 layout library (stubs/): builds an IDocument from a layout XML. It
 * registers the plain Swing elements under swing_uri, then the caller's namespace, and makes one
 * object per element from the classes registered for its namespace.
 */
public class Blueprint2 implements IImplementation
{
	public static final String swing_uri = "xmlns:ananas:blueprint2:swing";

	private final Map<String, MyNamespace> mNamespaces = new HashMap<String, MyNamespace>();

	/**
	 * Builds the document at uri ("resource:///NAME" is NAME at the class-path root) with the
	 * loader's namespace beside the Swing one.
	 */
	public static IDocument loadDocument(String uri, INamespaceLoader loader)
	{
		final Blueprint2 impl = new Blueprint2();
		impl._loadSwing();
		loader.load(impl);
		try {
			return impl._build(uri);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("cannot load " + uri, e);
		}
	}

	public static URL getResource(String uri)
	{
		final String prefix = "resource:///";
		if (!uri.startsWith(prefix)) {
			throw new IllegalArgumentException("not a resource uri: " + uri);
		}
		final URL url = Blueprint2.class.getClassLoader().getResource(uri.substring(prefix.length()));
		if (url == null) {
			throw new IllegalArgumentException("no resource " + uri);
		}
		return url;
	}

	@Override
	public INamespace newNamespace(String uri, String defaultPrefix)
	{
		final MyNamespace ns = new MyNamespace(uri);
		mNamespaces.put(uri, ns);
		return ns;
	}

	private void _loadSwing()
	{
		final INamespace ns = this.newNamespace(swing_uri, "swing");
		final Class<?>[][] elements = { { JFrame.class }, { JDialog.class }, { JMenuBar.class }, { JMenu.class },
				{ JMenuItem.class }, { JCheckBoxMenuItem.class }, { JToolBar.class }, { JButton.class },
				{ JPanel.class, JPanelWrapper.class }, { JLabel.class }, { JTextField.class },
				{ JComboBox.class, JComboBoxWrapper.class }, { JScrollPane.class }, { JScrollBar.class },
				{ JTable.class }, { ImageIcon.class } };
		for (Class<?>[] e : elements) {
			ns.registerClass(swing_uri, e[0].getSimpleName(), e.length > 1 ? e[1] : BaseElement.class, e[0]);
		}
		ns.registerClass(swing_uri, "ResponseChainNode", BaseElement.class, Awt_responseChainNode.class);
		for (String name : new String[] { "id", "text", "title", "command", "icon", "layout", "position",
				"orientation", "editable" }) {
			ns.registerClass(swing_uri, name, BaseAttr.class, String.class);
		}
		ns.registerClass(swing_uri, "width", BaseAttr.class, Integer.class);
		ns.registerClass(swing_uri, "height", BaseAttr.class, Integer.class);
		ns.registerClass(swing_uri, "background", BaseAttr.class, Color.class);
	}

	private IDocument _build(String uri) throws Exception
	{
		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		final InputStream in = getResource(uri).openStream();
		final org.w3c.dom.Document xml;
		try {
			xml = dbf.newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
		final MyDocument doc = new MyDocument();
		this._buildElement(doc, xml.getDocumentElement());
		return doc;
	}

	private Class<?>[] _find(String uri, String localName)
	{
		final MyNamespace ns = mNamespaces.get(uri);
		final Class<?>[] reg = (ns == null) ? null : ns.mClasses.get(localName);
		if (reg == null) {
			throw new IllegalArgumentException("not registered: {" + uri + "}" + localName);
		}
		return reg;
	}

	private BaseElement _buildElement(MyDocument doc, Element el) throws Exception
	{
		final Class<?>[] reg = this._find(el.getNamespaceURI(), el.getLocalName());
		final BaseElement wrapper = (BaseElement) reg[0].getDeclaredConstructor().newInstance();
		wrapper.createTarget(reg[1]);
		final Object target = wrapper.getTarget();
		final NamedNodeMap attrs = el.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			final Attr attr = (Attr) attrs.item(i);
			if ("xmlns".equals(attr.getPrefix()) || "xmlns".equals(attr.getName())) {
				continue;
			}
			// an attribute without a prefix belongs to its element's namespace
			final String ns = (attr.getNamespaceURI() == null) ? el.getNamespaceURI() : attr.getNamespaceURI();
			final Class<?>[] areg = this._find(ns, attr.getLocalName());
			final BaseAttr wattr = (BaseAttr) areg[0].getDeclaredConstructor().newInstance();
			final Object value = wattr.parse(attr.getValue(), areg[1]);
			final String name = attr.getLocalName();
			if (name.equals("id")) {
				doc.mTargets.put((String) value, target);
			} else if (name.equals("command")) {
				((AbstractButton) target).setActionCommand((String) value);
				((AbstractButton) target).addActionListener(doc);
			} else {
				wrapper.setAttribute(name, value);
			}
		}
		if (target instanceof IResponseChainNode) {
			doc.mNodes.add((IResponseChainNode) target);
		}
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				wrapper.appendChild(this._buildElement(doc, (Element) n));
			}
		}
		wrapper.onEnd();
		return wrapper;
	}

	private static class MyNamespace implements INamespace
	{
		private final String mURI;
		private final Map<String, Class<?>[]> mClasses = new HashMap<String, Class<?>[]>();

		MyNamespace(String uri)
		{
			mURI = uri;
		}

		@Override
		public String getNamespaceURI()
		{
			return mURI;
		}

		@Override
		public void registerClass(String uri, String localName, Class<?> classWrapper, Class<?> classTarget)
		{
			mClasses.put(localName, new Class<?>[] { classWrapper, classTarget });
		}
	}

	/**
	 * The built objects by id; commands of its buttons and menu items go to its response-chain
	 * nodes in document order, until one handles them.
	 */
	private static class MyDocument implements IDocument, ActionListener
	{
		private final Map<String, Object> mTargets = new HashMap<String, Object>();
		private final List<IResponseChainNode> mNodes = new ArrayList<IResponseChainNode>();

		@Override
		public Object findTargetById(String id)
		{
			return mTargets.get(id);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			for (IResponseChainNode node : mNodes) {
				if (node.processEvent(e)) {
					return;
				}
			}
		}
	}
}
