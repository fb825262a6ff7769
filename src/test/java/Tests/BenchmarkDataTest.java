/*
 * Checks that BenchmarkData adds a later run's counts and totals onto a stored method, then checks
 * the MethodStatistics mean and interpolated quartiles on a small size table.
 */
package Tests;

import controller.MethodStatistics;

import java.util.HashMap;

import junit.framework.TestCase;

import model.BenchmarkData;
import model.Counter;
import model.MethodData;

/**
 * test for BenchmarkData class
 *
 */
public class BenchmarkDataTest extends TestCase {

	private BenchmarkData benchmark;

	public void testBenchmarkData() {
		benchmark = new BenchmarkData("java");

		String[] newBlocks = new String[] {"[1, 2, 3, 4, 5]", "[6, 7, 8, 9, 10]", "11, 12, 13, 14, 15]"}; 
		
		// Work out the method size (sum of sizes of basic blocks)
		int methodSize = 0;
		for (int i=0; i<newBlocks.length; i++) {
			methodSize += newBlocks[i].split(", ").length;
		}
		
		short[] nanoPattern = {0, 0, 0, 0, 0,
				0, 0, 0, 0, 0,
				0, 0, 0, 0, 0,
				0, 0, 1, 1, 0,
				0, 0, 0, 0, 0,
				0, 1, 1};
		
		long[] newCounts = new long[] {10, 20, 30};

		MethodData method = new MethodData("java", newBlocks, newCounts, nanoPattern, methodSize);

		// Stored with run totals of 300 bytecodes and 60 blocks; the update below adds 100 and 20,
		// giving the 400 and 80 checked after it.
		benchmark.storeMethodData("java.test.class", method, 300, 60);

		long[] counts = new long[3];
		counts[0] = 10;
		counts[2] = 10;

		benchmark.updateMethodData("java.test.class", counts, 100, 20);

		assertEquals(20L, benchmark.getMethodData("java.test.class").getBlockCounts()[0]);
		assertEquals(400L, benchmark.getBytecodesExecuted(false));
		assertEquals(80L, benchmark.getTotalBlocksExecuted());

		// Test that the statistical methods in MethodStatistics class work
		HashMap<Integer, Counter> methodSizes = new HashMap<Integer, Counter>();
		methodSizes.put(5, new Counter(4));
		methodSizes.put(6, new Counter(4));
		methodSizes.put(7, new Counter(4));
		methodSizes.put(8, new Counter(4));
		
		// Use delta of 0.01 as JUnit doesn't deal well with doubles
		assertEquals(6.5, MethodStatistics.getAverageMethodSize(methodSizes), 0.01);
		// Sixteen methods give position 17*1/4 = 4 with remainder 0.25; the running count reaches
		// exactly 4 at size 5, so the result is 5 + (6-5)*0.25.
		assertEquals(5.25, MethodStatistics.getFirstQuartile(methodSizes), 0.01);
		// Position 17*3/4 = 12 with remainder 0.75 ends exactly at size 7, giving 7 + 0.75.
		assertEquals(7.75, MethodStatistics.getThirdQuartile(methodSizes), 0.01);
	}
}
