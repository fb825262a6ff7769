/*
 * Checks each job of the program from start to finish: a test writes gzipped profiles, runs the
 * program as a child process in the temporary folder, and checks the files it writes there against
 * counts worked out from the profile lines. One test instead drives the parser, the n-gram builder
 * and the output writer inside this process, so that it can see which files this process still has
 * open.
 */
package Tests;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import controller.AnalyseBC;
import controller.CreateNGrams;
import controller.FileParser;
import model.BenchmarkCollection;
import model.NGramCollection;
import view.ProduceOutputFile;

/**
 * One test for each job the program offers, each run as the program's users start it.
 */
public class JobsTest extends ProgramTestCase {

	public void testParseAndStore() throws Exception {
		standardProfiles();
		runProgram("2");

		String stored = new String(new GZIPInputStream(new FileInputStream(new File(dir, "benchmarkdata.txt.gz"))).readAllBytes());
		assertTrue(stored.contains("java-a.output.gz&java\n"));
		// Fields are joined by "&". Bar is a method from the scala folder, but it is stored with
		// the language java, which is taken from its "Bar.java" source.
		assertTrue(stored.contains("Bar;.go()V \"Bar.java\"&java&2&[3]&25, 177&[1, 0,"));
		assertEquals("LFib,java\n", read("java-map.csv"));
		String scalaMap = read("scala-map.csv");
		assertTrue(scalaMap.contains("LFoo,scala\n") && scalaMap.contains("LBar,java\n") && scalaMap.contains("LBaz,unknown\n"));
	}

	public void testStoredBenchmarksGiveTheSameOutputs() throws Exception {
		standardProfiles();
		runProgram("-matlab", "2");
		String[] outputs = {"java-a.output.gz.txt", "scala-b.output.gz.txt", "report.csv", "patternsf.csv", "matlabf2.csv"};
		String[] first = new String[outputs.length];
		for (int i = 0; i < outputs.length; i++) {
			first[i] = read(outputs[i]);
			// Deleting the outputs means that the second run has to write them all again, so a
			// match cannot come from leftovers of the first run.
			new File(dir, outputs[i]).delete();
		}
		// Without the profiles only the stored file can give the outputs
		new File(dir, "java/a.output.gz").delete();
		new File(dir, "scala/b.output.gz").delete();

		runProgram("-matlab", "2");
		for (int i = 0; i < outputs.length; i++) {
			assertEquals(outputs[i], first[i], read(outputs[i]));
		}
	}

	public void testStoredEmptyCollection() throws Exception {
		// With no profiles the stored file holds nothing, and the next run reads it back
		runProgram("2");
		String report = read("report.csv");
		// The second run has only the stored, empty collection to read, so a matching report shows
		// that an empty store reads back the same.
		runProgram("2");
		assertEquals(report, read("report.csv"));
	}

	public void testNGramFile() throws Exception {
		standardProfiles();
		runProgram("2");

		String ngrams = read("java-a.output.gz.txt");
		// ILOAD appears in both Fib blocks, so its count is 10 + 6 = 16. The method runs 10 × 3 +
		// 6 × 2 = 42 bytecodes in all, which gives the 38.10 percent on the line below.
		assertTrue(ngrams.contains("        16  ILOAD \n"));
		assertTrue(ngrams.contains("        10  ILOAD ICONST_2 \n"));
		assertTrue(ngrams.contains("        16         38.10         ILOAD\n"));
		assertTrue(ngrams.contains("        10        100.00         Fib;.fib(I)I \"Fib.java\"\n"));
		assertTrue(ngrams.contains("        42        100.00         Fib;.fib(I)I \"Fib.java\"\n"));
		assertTrue(ngrams.endsWith("size,count\n5,10\n"));
	}

	public void testNGramFilesAreClosed() throws Exception {
		standardProfiles();
		// Benchmark names with the temporary folder's path put the n-gram files there
		BenchmarkCollection benchmarks = new BenchmarkCollection();
		HashMap<String, HashMap<String, String>> classLanguageMap = new HashMap<String, HashMap<String, String>>();
		// The benchmark names are paths inside dir, so the n-gram files are written there, and the
		// check below can find any that are still open.
		benchmarks.storeBenchmarkData(new File(dir, "a").getPath(), new FileParser(new File(dir, "java/a.output.gz"), "java", classLanguageMap).getBenchmarkData());
		benchmarks.storeBenchmarkData(new File(dir, "b").getPath(), new FileParser(new File(dir, "scala/b.output.gz"), "scala", classLanguageMap).getBenchmarkData());
		NGramCollection ngrams = new NGramCollection(2);
		new CreateNGrams(2, true, benchmarks, ngrams).produceNGrams();

		new ProduceOutputFile().writeOutFile(benchmarks, ngrams, 2);
		// Linux lists the files this process holds open in /proc/self/fd
		for (File openFile : new File("/proc/self/fd").listFiles()) {
			assertFalse(openFile.getCanonicalPath(), openFile.getCanonicalPath().startsWith(dir.getCanonicalPath()));
		}
	}

	public void testBenchmarkReport() throws Exception {
		standardProfiles();
		runProgram("2");

		// bytecodes, blocks and calls split into java, non-java and unknown; 3 methods, 2 kept by the filter
		assertTrue(row("report.csv", "scala-b.output.gz").startsWith("scala-b.output.gz,scala,18,6,8,4,9,3,4,2,3,2,9,3,4,2,2.0,0.0,2.0,"));
		assertTrue(row("report.csv", "scala-b.output.gz").endsWith(",0.0,0.0,0.0,0.44444445,0.44444445,0.44444445,0.7777778,0.7777778,0.7777778"));
	}

	public void testLanguageReport() throws Exception {
		standardProfiles();
		runProgram("2");

		// The java folder holds a single method of 3 + 2 = 5 bytecodes, so each mean, bound and
		// median is 5 and the spread is 0.
		assertEquals("java,5.0,0.0,5.0,5.0,5.0,5,5,5.0,0.0,5.0,5.0,5.0,5,5", row("language-report.csv", "java"));
		assertEquals("scala,2.0,0.0,2.0,2.0,2.0,2,2,2.0,0.0,2.0,2.0,2.0,2,2", row("language-report.csv", "scala"));
	}

	public void testPatternFile() throws Exception {
		standardProfiles();
		runProgram("2");

		// The filter drops Bar, so 12 bytecodes are left: 4 ALOAD and 2 ICONST_1 make 6 in group
		// 0, and 4 RETURN and 2 IRETURN make 6 in group 6.
		assertEquals("scala-b.output.gz,scala,12,6,0,0,0,0,0,6,0,0,0,12,6,6,6,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,6,",
				row("patternsf.csv", "scala-b.output.gz"));
	}

	public void testNoFilterKeepsEveryMethod() throws Exception {
		standardProfiles();
		runProgram("2");
		// ALOAD RETURN is found only in Bar, so it is absent until -nofilter keeps Bar, whose
		// block runs 3 times.
		assertFalse(read("scala-b.output.gz.txt").contains("ALOAD RETURN"));

		runProgram("-nofilter", "2");
		assertTrue(read("scala-b.output.gz.txt").contains("         3  ALOAD RETURN \n"));
		assertTrue(row("patternsu.csv", "scala-b.output.gz").startsWith("scala-b.output.gz,scala,18,9,0,0,0,0,0,9,0,0,0,18,9,9,"));
	}

	public void testMATLABFiles() throws Exception {
		standardProfiles();
		runProgram("-matlab", "2");

		assertTrue(read("matlabf1.csv").startsWith("IF_ICMPGE,IRETURN,ARETURN,ILOAD,ALOAD,ICONST_1,ICONST_2\n"));
		// The counts are IF_ICMPGE 10, IRETURN 6, ILOAD 16 and ICONST_2 10, taken from Fib's two
		// blocks.
		assertEquals("java-a.output.gz,10,6,0,16,0,0,10", row("matlabf1.csv", "java-a.output.gz"));
		assertEquals("scala-b.output.gz,0,2,4,0,4,2,0", row("matlabf1.csv", "scala-b.output.gz"));
		assertTrue(read("matlabf2.csv").startsWith("ILOAD IRETURN,ILOAD ICONST_2,ALOAD ARETURN,ICONST_1 IRETURN,ICONST_2 IF_ICMPGE\n"));
	}

	public void testWEKANormalFiles() throws Exception {
		standardProfiles();
		runProgram("-wekanormal", "2");

		String weka = read("wekafn1.arff");
		assertTrue(weka.contains("@relation benchmark_1-grams\n@attribute 'IF_ICMPGE' numeric\n"));
		assertTrue(weka.contains("@attribute 'ICONST_2' numeric\n@attribute language{"));
		// Each count is a percentage of the 42 bytecodes: 10/42 is 23.809524 and 16/42 is
		// 38.095238.
		assertTrue(weka.contains("23.809524,14.285714,0,38.095238,0,0,23.809524,java\n"));
		assertTrue(read("wekafn2.arff").contains("@attribute 'ILOAD ICONST_2' numeric\n"));
	}

	public void testWEKABucketFiles() throws Exception {
		// Counts 1 to 10^7 against a total of about 10^9 fall into buckets C to J
		profile("java", "a.output.gz", "LA;.a()V \"A.java\" = 1 @ [1000000000x1, 1x1, 10x1, 100x1, 1000x1, 10000x1, 100000x1, 1000000x1, 10000000x1]"
				+ " 0: [0] 1: [1] 2: [2] 3: [3] 4: [4] 5: [5] 6: [6] 7: [7] 8: [8]");
		profile("scala", "b.output.gz", "LB;.b()V \"B.scala\" = 1 @ [1x1] 0: [9]");
		runProgram("-wekabucket", "1");

		String weka = read("wekafb1.arff");
		assertTrue(weka.contains("@attribute 'NOP'{A, B, C, D, E, F, G, H, I, J}\n"));
		// NOP's count of 10^9 is in the highest bucket, J, and the opcode that java never uses is
		// in A. The scala row is the other way round.
		assertTrue(weka.contains("\nJ,C,D,E,F,G,H,I,J,A,java\n"));
		assertTrue(weka.contains("\nA,A,A,A,A,A,A,A,A,J,scala\n"));
	}

	public void testWEKABinaryFiles() throws Exception {
		standardProfiles();
		runProgram("-wekanormal", "-binary", "1");

		String weka = read("java-wekafn1.arff");
		// With -binary, each language gets its own file, and every other language is labelled
		// "non-" followed by that language.
		assertTrue(weka.contains("@attribute language{java,non-java}\n"));
		assertTrue(weka.contains("23.809524,14.285714,0,38.095238,0,0,23.809524,java\n"));
		assertTrue(weka.contains("0,16.666667,33.333333,0,33.333333,16.666667,0,non-java\n"));
		assertTrue(read("scala-wekafn1.arff").contains("23.809524,14.285714,0,38.095238,0,0,23.809524,non-scala\n"));
	}

	public void testLanguageAnalysis() throws Exception {
		standardProfiles();
		runProgram("-planalysis", "2");

		// [172] is used by both languages, so neither lists it
		assertTrue(read("javaf.txt").startsWith("Sequences that are common to this programming language but not used in others:\n"
				+ "[162]\n[21, 172]\n[21, 5]\n[21]\n[5, 162]\n[5]\n\n Total number of unique sequences is: 6\n"
				+ "Number of unique sequences for each length:\n[3, 3]\n\nTop Ten"));
		String scala = read("scalaf.txt");
		assertTrue(scala.contains("[176]\n[25, 176]\n[25]\n[4, 172]\n[4]\n\n"));
		assertTrue(scala.contains("Number of sequences not found in Java for each length:\n[3, 2]\n\n"
				+ "Coverage of sequences not found in Java for each length:\n[0.8333333, 1.0]\n"));
		// ALOAD runs 4 times out of 12 scala bytecodes, which is 33.33 percent.
		assertTrue(scala.contains("         4         33.33         ALOAD\n"));
	}

	public void testUsage() throws Exception {
		standardProfiles();
		// With no arguments, the program prints only the usage message and stores nothing.
		assertEquals(AnalyseBC.MESSAGE + "\n", runProgram());
		assertFalse(new File(dir, "benchmarkdata.txt.gz").exists());

		// "x" is not a number, so the default n of 2 is used. -normaloff turns off report.csv, and
		// the MATLAB files stop at n = 2.
		assertTrue(runProgram("-normaloff", "-matlab", "x").contains(AnalyseBC.MESSAGE + "\nProceeding with default n-size of: 2\n"));
		assertTrue(new File(dir, "matlabf2.csv").exists());
		assertFalse(new File(dir, "matlabf3.csv").exists() || new File(dir, "report.csv").exists());
	}
}
