/*
 * Runs the R-class generator over the main resources, then scans every main source for R.file,
 * R.id and R.command uses. It checks that each constant used appears in the generated file's
 * matching nested class as a public static final String with the value the compiled R holds.
 */
package ananas.cust.app.ir_therm.gui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MyRGenTest
{
	@Rule
	public final TemporaryFolder mTmp = new TemporaryFolder();

	/**
	 * The R class generated from the resources holds every R constant that the code uses,
	 * with its value.
	 */
	@Test
	public void theGeneratedRHoldsEveryConstantTheCodeUses() throws Exception
	{
		final File out = new File(mTmp.getRoot(), "R.java");
		// Arguments: resource folder, package of the generated class, output file.
		My_R_gen.main(new String[] { "src/main/resources", "ananas.cust.app.ir_therm.gui", out.getPath() });
		final String gen = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		assertTrue(gen.startsWith("package ananas.cust.app.ir_therm.gui;"));

		final TreeSet<String> used = new TreeSet<String>();
		final Pattern p = Pattern.compile("R\\.(file|id|command)\\.(\\w+)");
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			// The stream's iterator is cast to Iterable so a for-each can read it.
			// try-with-resources closes the directory walk.
			for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".java"))::iterator) {
				final Matcher m = p.matcher(new String(Files.readAllBytes(f), "UTF-8"));
				while (m.find()) {
					used.add(m.group(1) + "." + m.group(2));
				}
			}
		}
		// Guards against an empty scan, for example run from the wrong working directory, which
		// would pass the loop trivially.
		assertTrue(used.size() > 50);
		for (String c : used) {
			final String[] kv = c.split("\\.");
			// Reads the constant reflectively from the compiled R, nested class by section name.
			final Object value = Class.forName(R.class.getName() + "$" + kv[0]).getField(kv[1]).get(null);
			final String line = "public static final String " + kv[1] + " = \"" + value + "\";";
			// A section runs from its class header to the first closing brace indented four
			// spaces, so a match must lie inside the right nested class.
			final String section = gen.substring(gen.indexOf("public static class " + kv[0])).split("\n    }")[0];
			assertTrue(c, section.contains(line));
		}
	}
}
