/*
 * A mutable long tally used as histogram values; increment(long) adds any amount, negative values
 * included.
 */
package model;

public class Counter {
	private long count;
	
	public Counter(){
		count = 0;
	}
	
	public Counter(long initialValue){
		count = initialValue;
	}
	
	
	public long getCounter(){
		return count;
	}
	
	public void increment(){
		count++;
	}
	
	public void increment(long value){
		count += value;
	}
	
	public void decrement(){
		count--;
	}
}
