package Tests;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import junit.framework.TestCase;

/**
 * Runs AnalyseBC as its users do: a child java process whose working directory is a fresh
 * temporary folder holding language folders of gzipped profiles.
 */
public abstract class ProgramTestCase extends TestCase {

	// 28 nano-pattern flags: the first and the last are set
	private static final String NANO_PATTERN = "1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1";

	protected File dir;

	@Override
	protected void setUp() throws IOException {
		dir = Files.createTempDirectory("analysebc").toFile();
	}

	@Override
	protected void tearDown() throws IOException {
		Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
	}

	/**
	 * Writes a gzipped profile; each line is a method line up to its blocks, and gets the nano
	 * pattern appended.
	 */
	protected void profile(String language, String fileName, String... lines) throws IOException {
		File folder = new File(dir, language);
		folder.mkdir();
		Writer writer = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(new File(folder, fileName))));
		for (String line : lines) {
			writer.write(line + " np : [" + NANO_PATTERN + "]\n");
		}
		writer.close();
	}

	/**
	 * java/a.output.gz with one java method; scala/b.output.gz with a scala, a java and an
	 * unknown method.
	 */
	protected void standardProfiles() throws IOException {
		profile("java", "a.output.gz", "LFib;.fib(I)I \"Fib.java\" = 1 @ [10x3, 6x2] 0: [21, 5, 162] 1: [21, 172]");
		profile("scala", "b.output.gz", "LFoo;.run()V \"Foo.scala\" = 1 @ [4x2] 0: [25, 176]",
				"LBar;.go()V \"Bar.java\" = 1 @ [3x2] 0: [25, 177]",
				"LBaz;.x()V \"unknown\" = 1 @ [2x2] 0: [4, 172]");
	}

	/**
	 * Runs controller.AnalyseBC in dir and returns what it printed.
	 */
	protected String runProgram(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "controller.AnalyseBC"));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	protected String read(String fileName) throws IOException {
		return new String(Files.readAllBytes(new File(dir, fileName).toPath()));
	}

	/**
	 * The line of a CSV file that starts with the given name and a comma.
	 */
	protected String row(String fileName, String name) throws IOException {
		for (String line : read(fileName).split("\n")) {
			if (line.startsWith(name + ",")) {
				return line;
			}
		}
		return null;
	}
}
