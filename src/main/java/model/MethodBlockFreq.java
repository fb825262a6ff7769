/*
 * Pairs a block's execution frequency with its size. compareTo puts higher frequencies first, so
 * sorting brings the hottest blocks to the front. getBytecodesExecuted gives frequency times size;
 * e.g. 4 runs of a 3-entry block give 12.
 */
package model;

public class MethodBlockFreq implements Comparable<MethodBlockFreq> {
	private long blockFrequency;
	private long blockSize;
	
	public MethodBlockFreq(long newBlockFrequency, long newBlockSize){
		blockFrequency = newBlockFrequency;
		blockSize = newBlockSize;
	}
	
	@Override
	public int compareTo(MethodBlockFreq other) {
		if(this.blockFrequency < other.getBlockFrequency()){
			return 1;
		} else if(this.blockFrequency > other.getBlockFrequency()){
			return -1;
		}
		return 0;
	}
	
	public long getBlockFrequency(){
		return blockFrequency;
	}
	
	public long getBytecodesExecuted(){
		return blockFrequency * blockSize;
	}

}
