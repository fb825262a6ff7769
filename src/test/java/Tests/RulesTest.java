package Tests;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import controller.MethodStatistics;

import model.Counter;

/**
 * The rules the jobs rest on: a class's language, the opcode groups and names, and the method-size
 * statistics.
 */
public class RulesTest extends ProgramTestCase {

	public void testClassLanguages() throws Exception {
		String blocks = " = 1 @ [1x1] 0: [0]";
		profile("mixed", "a.output.gz", "LA;.m()V \"A.java\"" + blocks, "LB;.m()V \"DashoA13*..\"" + blocks,
				"LC;.m()V \"C.scala\"" + blocks, "LD;.m()V \"D.clj\"" + blocks, "LE;.m()V \"E.rb\"" + blocks,
				"LF;.m()V \"<generated>\"" + blocks, "LG;.m()V \"G.py\"" + blocks, "LH;.m()V \"null\"" + blocks,
				"LI;.m()V \"rubyjit$I\"" + blocks, "LJx;.m()V \"LJ\"" + blocks, "LK;.m()V \"K.txt\"" + blocks,
				"Lscala/L;.m()V \"unknown\"" + blocks, "LM_Stub;.m()V \"unknown\"" + blocks,
				"Lclojure/N;.m()V \"unknown\"" + blocks, "Lclojure/O$Proxy;.m()V \"unknown\"" + blocks,
				"LP_exposer;.m()V \"unknown\"" + blocks, "LQ;.m()V \"unknown\"" + blocks);
		runProgram("1");

		assertEquals(new HashSet<String>(Arrays.asList("LA,java", "LB,java", "LC,scala", "LD,clojure", "LE,jruby",
				"LF,jruby", "LG,jython", "LH,java", "LI,jruby", "LJx,jruby", "LK,unknown", "Lscala/L,java", "LM_Stub,java",
				"Lclojure/N,clojure", "Lclojure/O$Proxy,java", "LP_exposer,jython", "LQ,unknown")),
				new HashSet<String>(Arrays.asList(read("mixed-map.csv").split("\n"))));
	}

	public void testOpcodeGroupsAndNames() throws Exception {
		// One block per group, holding the group's boundary opcodes
		profile("java", "a.output.gz", "LA;.a()V \"A.java\" = 1 @ [1x5, 1x4, 1x2, 1x11, 1x2, 1x4, 1x4, 1x1, 1x2, 1x2]"
				+ " 0: [1, 45, 54, 78, 196] 1: [96, 132, 148, 152] 2: [133, 147]"
				+ " 3: [46, 53, 79, 86, 178, 181, 187, 190, 192, 193, 197] 4: [87, 95] 5: [153, 171, 198, 201]"
				+ " 6: [172, 177, 182, 186] 7: [191] 8: [194, 195] 9: [0, 202]");
		runProgram("2");

		assertTrue(row("patternsf.csv", "java-a.output.gz").startsWith("java-a.output.gz,java,37,5,4,2,11,2,4,4,1,2,2,"));
		String ngrams = read("java-a.output.gz.txt");
		assertTrue(ngrams.contains("         1  ACONST_NULL ALOAD_3 \n"));
		assertTrue(ngrams.contains("         1  IFNULL 201 \n"));
		assertTrue(ngrams.contains("         1  MONITORENTER MONITOREXIT \n"));
		assertTrue(ngrams.contains("         1  NOP 202 \n"));
	}

	public void testQuartilesAndPercentiles() {
		HashMap<Integer, Counter> methodSizes = new HashMap<Integer, Counter>();
		methodSizes.put(3, new Counter(2));
		methodSizes.put(10, new Counter(2));

		// Position 2.5 lies between the last 3 and the first 10
		assertEquals(6.5f, MethodStatistics.getMedian(methodSizes), 0.001);
		// Position 1.25 lies among the 3s, so there is nothing to interpolate
		assertEquals(3f, MethodStatistics.getFirstQuartile(methodSizes), 0.001);
		assertEquals(10f, MethodStatistics.getThirdQuartile(methodSizes), 0.001);
		// Position 0.45, before the first method
		assertEquals(3f, MethodStatistics.getNinePercentile(methodSizes), 0.001);
		// Position 4.55: the last method has no larger size to move towards
		assertEquals(10f, MethodStatistics.getNinetyOnePercentile(methodSizes), 0.001);
		assertEquals(3.5, MethodStatistics.getStandardDeviation(methodSizes), 0.001);

		// Position exactly 2, the first 10
		methodSizes.put(3, new Counter(1));
		assertEquals(10f, MethodStatistics.getMedian(methodSizes), 0.001);
	}
}
