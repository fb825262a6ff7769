/*
 * Keeps BenchmarkData by benchmark name along with the set of languages seen, and merges
 * per-language method-size histograms across benchmarks.
 */
package model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BenchmarkCollection {
	private HashMap<String, BenchmarkData> benchmarkHashMap = new HashMap<String, BenchmarkData>();
	private Set<String> plList = new HashSet<String>();
	
	
	public BenchmarkData getBenchmarkData(String benchmarkName){
		return benchmarkHashMap.get(benchmarkName);
	}
	
	
	public Set<String> getBenchmarkNames(){
		return benchmarkHashMap.keySet();
	}
	
	
	public Set<String> getPLList(){
		return plList;
	}
	
	
	/**
	 * A repeated name replaces the earlier data, but its language stays in plList.
	 */
	public void storeBenchmarkData(String benchmarkName, BenchmarkData newBenchmarkData){
		benchmarkHashMap.put(benchmarkName, newBenchmarkData);
		plList.add(newBenchmarkData.getBenchmarkPL());
	}
	
	/**
	 * Sums the size-to-count histograms of every benchmark whose language is plName; e.g. {3: 4}
	 * and {3: 2, 5: 1} merge into {3: 6, 5: 1}.
	 */
	public HashMap<Integer, Counter> getCombinedMethodSizes(String plName, boolean filter){
		HashMap<Integer, Counter> combinedMethodSizes = new HashMap<Integer, Counter>();
		
		for(String currentBenchmark : benchmarkHashMap.keySet()){
			
			if(benchmarkHashMap.get(currentBenchmark).getBenchmarkPL().equals(plName)){
				HashMap<Integer, Counter> currentMethodSizes = benchmarkHashMap.get(currentBenchmark).getMethodSizes(filter);
				
				for(Integer methodSize : currentMethodSizes.keySet()){
					if(!combinedMethodSizes.containsKey(methodSize)){
						combinedMethodSizes.put(methodSize, new Counter());
					}
					
					combinedMethodSizes.get(methodSize).increment(currentMethodSizes.get(methodSize).getCounter());
				}
			}
		}
		
		
		
		return combinedMethodSizes;
	}

}
