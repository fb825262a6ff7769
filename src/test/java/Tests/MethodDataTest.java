/*
 * Checks that MethodData returns the blocks and counts it was built with, and that
 * updateBlockCounts adds new counts onto the stored ones element by element.
 */
package Tests;

import junit.framework.TestCase;

import model.MethodData;

/**
 *  test for MethodData class
 *
 */

public class MethodDataTest extends TestCase {

	private MethodData method;

	public void testMethodData() {

		String[] newBlocks = new String[] {"[1, 2, 3, 4, 5]", "[6, 7, 8, 9, 10]", "11, 12, 13, 14, 15]"}; 

		short[] nanoPattern = {0, 0, 0, 0, 0,
				0, 0, 0, 0, 0,
				0, 0, 0, 0, 0,
				0, 0, 1, 1, 0,
				0, 0, 0, 0, 0,
				0, 1, 1};

		long[] newCounts = new long[] {10, 20, 30};
		
		// Work out the method size (sum of sizes of basic blocks)
		int methodSize = 0;
		for (int i=0; i<newBlocks.length; i++) {
			methodSize += newBlocks[i].split(", ").length;
		}

		method = new MethodData("java", newBlocks, newCounts, nanoPattern, methodSize);

		assertEquals("[6, 7, 8, 9, 10]", method.getBasicBlocks()[1]);
		assertEquals(30L, method.getBlockCounts()[2]);

		long[] counts = new long[3];
		counts[0] = 10;
		counts[2] = 10;

		// Adds {10, 0, 10} to {10, 20, 30}, so the expected counts are 20, 20 and 40; the zero
		// entry leaves block 1 unchanged.
		method.updateBlockCounts(counts);

		assertEquals(20L, method.getBlockCounts()[0]);
		assertEquals(20L, method.getBlockCounts()[1]);
		assertEquals(40L, method.getBlockCounts()[2]);
	}
}
