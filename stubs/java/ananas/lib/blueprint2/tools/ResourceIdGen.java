package ananas.lib.blueprint2.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the blueprint2 layout library (stubs/): prints the Java source of an R class for a
 * resource folder. Arguments: FOLDER PACKAGE [OUTPUT-FILE].
 */
public class ResourceIdGen
{
	public static void main(String[] args)
	{
		if (args.length < 2) {
			System.err.println("usage: ResourceIdGen FOLDER PACKAGE [OUTPUT-FILE]");
			return;
		}
		try {
			final String src = generate(new File(args[0]), args[1]);
			if (args.length > 2) {
				final PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(args[2]), "UTF-8"));
				out.print(src);
				out.close();
			} else {
				new PrintStream(System.out, true, "UTF-8").print(src);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * file constants for each file of the folder, id and command constants for every id and
	 * command attribute of its layout XMLs.
	 */
	private static String generate(File dir, String pkg) throws Exception
	{
		final Set<String> ids = new TreeSet<String>();
		final Set<String> commands = new TreeSet<String>();
		final StringBuilder sb = new StringBuilder();
		sb.append("package ").append(pkg).append(";\n\nclass R\n{\n    public static class file\n    {\n");
		final File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (!f.isFile()) {
				continue;
			}
			final String name = f.getName();
			_constant(sb, name.toLowerCase().replace('.', '_').replace('-', '_'), "resource:///" + name);
			if (name.toLowerCase().endsWith(".xml")) {
				_collect(f, ids, commands);
			}
		}
		sb.append("    }\n\n    public static class id\n    {\n");
		for (String id : ids) {
			_constant(sb, id, id);
		}
		sb.append("    }\n\n    public static class command\n    {\n");
		for (String cmd : commands) {
			_constant(sb, cmd, cmd);
		}
		sb.append("    }\n}\n");
		return sb.toString();
	}

	private static void _constant(StringBuilder sb, String name, String value)
	{
		sb.append("        public static final String ").append(name).append(" = \"").append(value).append("\";\n");
	}

	private static void _collect(File xml, Set<String> ids, Set<String> commands) throws Exception
	{
		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		final NodeList all = dbf.newDocumentBuilder().parse(xml).getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			final NamedNodeMap attrs = ((Element) all.item(i)).getAttributes();
			for (int j = 0; j < attrs.getLength(); j++) {
				final Attr a = (Attr) attrs.item(j);
				if ("id".equals(a.getLocalName())) {
					ids.add(a.getValue());
				} else if ("command".equals(a.getLocalName())) {
					commands.add(a.getValue());
				}
			}
		}
	}
}
