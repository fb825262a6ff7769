/*
 * Holds one method's profile: the text of each basic block, how often each block ran, a short
 * pattern array, a language name and a size. It derives execution totals from these values. Blocks
 * and counts are parallel arrays, so basicBlocks[i] describes the block that ran blockCounts[i]
 * times. Each block string lists its bytecodes separated by ", ", and a block's size is the number
 * of those entries. Counts from later runs can be merged in, which changes every derived value.
 */
package model;

import java.util.ArrayList;

public class MethodData implements Comparable<MethodData> {
	
	private String methodProgLang;
	private String[] basicBlocks;
	private long[] blockCounts;
	private short[] nanoPattern;
	private int methodSize;
	
	public MethodData(String newMethodProgLang, String[] newBasicBlocks, long[] newBlockCounts, short[] newNanoPattern, int newMethodSize) {
		this.methodProgLang = newMethodProgLang;
		this.basicBlocks = newBasicBlocks;
		this.blockCounts = newBlockCounts;
		this.nanoPattern = newNanoPattern;
		this.methodSize = newMethodSize;
	}
	
	public String getMethodProgLang() {
		return methodProgLang;
	}

	public String[] getBasicBlocks() {
		return basicBlocks;
	}
	
	public long[] getBlockCounts() {
		return blockCounts;
	}
	
	public short[] getNanoPattern() {
		return nanoPattern;
	}
	
	public int getMethodSize() {
		return methodSize;
	}
	
	public long getMethodCount() {
		// The first block's count is taken as the number of times the method ran, and compareTo
		// orders methods by it in ascending order.
		return blockCounts[0];
	}
	
	public long getBasicBlockSize(int blockNumber) {
		return this.basicBlocks[blockNumber].split(", ").length;
	}
	
	public long getMethodBytecodesExecuted() {
		
		long bytecodesExecuted = 0L;
		
		for (int i = 0; i < this.blockCounts.length; i++) {
			// Each block adds its run count times its length. For example, a block "a, b, c" run 4
			// times and a block "d" run 2 times give 4*3 + 2*1 = 14.
			bytecodesExecuted += this.blockCounts[i] * this.getBasicBlockSize(i);
		}
		
		return bytecodesExecuted;
	}
	
	public long[] getMethodBytecodeTypes() {
		
		long[] methodBytecodeTypeCount = new long[10];
		
		for (int i = 0; i < this.blockCounts.length; i++) {
			long blockCount = this.blockCounts[i];
			String[] bytecodes = this.basicBlocks[i].split(", ");
			
			for (int j = 0; j < bytecodes.length; j++) {
				// OpCode.getCodeType must return a value from 0 to 9 to fit the 10 slots. A block
				// run 5 times adds 5 to the slot of each bytecode in it, once per occurrence.
				methodBytecodeTypeCount[OpCode.getCodeType(bytecodes[j])] += blockCount;
			}
		}
		
		return methodBytecodeTypeCount;
	}
	
	public void updateBlockCounts(long[] newBlockCounts) {
		
		assert this.blockCounts.length == newBlockCounts.length;
		
		for (int i = 0; i < this.blockCounts.length; i++) {
			// Adds in place into the array given to the constructor, so any holder of that array
			// or of getBlockCounts() sees the new totals. The assert is checked only when
			// assertions are enabled.
			this.blockCounts[i] += newBlockCounts[i];
		}
		
	}

	@Override
	public int compareTo(MethodData someMethod) {
		if (this.getMethodCount() > someMethod.getMethodCount()) {
			return 1;
		} else if (this.getMethodCount() < someMethod.getMethodCount()) {
			return -1;
		} else {
			return 0;
		}
		
	}
	
	public ArrayList<MethodBlockFreq> getMethodBlockFrequencies() {
		ArrayList<MethodBlockFreq> blockFrequencies = new ArrayList<MethodBlockFreq>();
		
		// for each block in the method
		for (int i = 0; i < this.blockCounts.length; i++) {
			blockFrequencies.add(new MethodBlockFreq(this.blockCounts[i], this.getBasicBlockSize(i)));
		}
		
		return blockFrequencies;
	}

}
