/*
 * Holds one benchmark's methods by name, together with running totals of bytecodes, blocks,
 * nano-pattern entries and method counts. Each total is kept overall and in one of three buckets
 * chosen by the method's language: "java", "unknown" or any other. storeMethodData and
 * updateMethodData feed these totals through updateLanguageBytecodes and updateNanoPatternTotals,
 * and the getters read them. A filter flag on several getters limits a non-"java" benchmark to its
 * non-java and unknown methods, while a "java" benchmark reports everything. Sorted method and
 * block lists are built on first use and kept.
 */
package model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class BenchmarkData {
	private HashMap<String, MethodData> methodHashMap;
	private Set<String> unknownMethodNames = new HashSet<String>();
	private ArrayList<String> sortedMethodsByFrequency;
	private ArrayList<String> sortedMethodsByBytecodesExec;
	private ArrayList<MethodBlockFreq> sortedBasicBlockFreq;
	private String benchmarkLanguage;
	private long bytecodesExecuted;
	private long javaBytecodes;
	private long nonJavaBytecodes;
	private long unknownBytecodes;
	private long totalBlocksExecuted;
	private long javaBlocksExecuted;
	private long nonJavaBlocksExecuted;
	private long unknownBlocksExecuted;
	/**
	 * Index i means the same nano-pattern entry in all four arrays.
	 */
	private long[] nanoPatternTotal;
	private long[] javaNanoPattern;
	private long[] nonJavaNanoPattern;
	private long[] unknownNanoPattern;
	private long totalMethodsCount;
	private long javaMethodsCount;
	private long nonJavaMethodsCount;
	private long unknownMethodsCount;
	
	public BenchmarkData(final String newBenchmarkLanguage){
		// Starts empty, with four 28-slot nano-pattern arrays and all counts at zero.
		this(new HashMap<String, MethodData>(), newBenchmarkLanguage, 0, 0, 0, 0, 0, 0 ,0, 0, new long[28], new long[28], new long[28], new long[28], 0, 0, 0);
	}
	
	public BenchmarkData(HashMap<String, MethodData> newMethodHashMap, String newBenchmarkLanguage,
			long newBytecodesExecuted, long newJavaBytecodes, long newNonJavaBytecodes, long newUnknownBytecodes,
			long newTotalBlocksExecuted, long newJavaBlocksExecuted, long newNonJavaBlocksExecuted,
			long newUnknownBlocksExecuted, long[] newNanoPatternTotal, long[] newJavaNanoPattern,
			long[] newNonJavaNanoPattern, long[] newUnknownNanoPattern, long newTotalMethodsCount, long newJavaMethodsCount
			, long newNonJavaMethodsCount) {
		methodHashMap = newMethodHashMap;
		benchmarkLanguage = newBenchmarkLanguage;
		bytecodesExecuted = newBytecodesExecuted;
		javaBytecodes = newJavaBytecodes;
		nonJavaBytecodes = newNonJavaBytecodes;
		unknownBytecodes = newUnknownBytecodes;
		totalBlocksExecuted = newTotalBlocksExecuted;
		javaBlocksExecuted = newJavaBlocksExecuted;
		nonJavaBlocksExecuted = newNonJavaBlocksExecuted;
		unknownBlocksExecuted = newUnknownBlocksExecuted;
		nanoPatternTotal = newNanoPatternTotal;
		javaNanoPattern = newJavaNanoPattern;
		nonJavaNanoPattern = newNonJavaNanoPattern;
		unknownNanoPattern = newUnknownNanoPattern;
		totalMethodsCount = newTotalMethodsCount;
		javaMethodsCount = newJavaMethodsCount;
		nonJavaMethodsCount = newNonJavaMethodsCount;
	}
	
	
	public Set<String> getUnknownMethodNames(){
		return unknownMethodNames;
	}
	
	public String getBenchmarkPL(){
		return benchmarkLanguage;
	}
	
	public boolean methodExists(final String methodName){
		return methodHashMap.containsKey(methodName);
	}
	
	public MethodData getMethodData(final String methodName){
		return methodHashMap.get(methodName);
	}
	
	/**
	 * With filter set, a "java" benchmark keeps every method; any other keeps only methods whose
	 * language matches its own or is "unknown". Without filter the map's live key set is returned,
	 * so removing from it removes methods from methodHashMap.
	 */
	public Set<String> getMethodNames(final boolean filter){
		Set<String> methodNames;
		
		if(filter){
			
			methodNames = new HashSet<String>();
			
			for(String methodName : methodHashMap.keySet()){
				String currentPLName = methodHashMap.get(methodName).getMethodProgLang();
				
				if(benchmarkLanguage.equals("java") || currentPLName.equals(benchmarkLanguage) || currentPLName.equals("unknown")){
					methodNames.add(methodName);
				}
			}
	 		
		} else{
			methodNames = methodHashMap.keySet();
		}
		
		return methodNames;
	}
	
	/**
	 * A repeated name overwrites the stored MethodData, and its counts are added to the totals
	 * again.
	 */
	public void storeMethodData(final String methodName, MethodData newMethodData, long bytecodeCount, long currentBlockCount){
		methodHashMap.put(methodName, newMethodData);
		
		if(newMethodData.getMethodProgLang().equals("unknown")){
			unknownMethodNames.add(methodName);
		}
			
		
		updateLanguageBytecodes(newMethodData, bytecodeCount, currentBlockCount);
		
		updateNanoPatternTotals(methodHashMap.get(methodName).getMethodProgLang(), newMethodData.getNanoPattern(), newMethodData.getMethodCount());
	}
	
	/**
	 * methodName must already be stored. The first new block count serves as the method-count
	 * weight for the nano-pattern totals.
	 */
	public void updateMethodData(final String methodName, final long[] newBlockCounts, long bytecodeCount, long currentBlockCount){
		methodHashMap.get(methodName).updateBlockCounts(newBlockCounts);
		
		updateLanguageBytecodes(methodHashMap.get(methodName), bytecodeCount, currentBlockCount);
		
		updateNanoPatternTotals(methodHashMap.get(methodName).getMethodProgLang(), methodHashMap.get(methodName).getNanoPattern(), newBlockCounts[0]);
	}
	
	public long getBytecodesExecuted(final boolean filter){
		// When filtered, a non-"java" benchmark counts only non-java plus unknown bytecodes; e.g.
		// 100 in total, with 60 java, 30 other and 10 unknown, gives 40.
		if(filter && !benchmarkLanguage.equals("java")){
			return nonJavaBytecodes + unknownBytecodes;
		} else {
			return bytecodesExecuted;
		}
	}
	
	public long getJavaBytecodes(){
		return javaBytecodes;
	}
	
	public long getNonJavaBytecodes(){
		return nonJavaBytecodes;
	}
	
	public long getUnknownBytecodes(){
		return unknownBytecodes;
	}
	
	public long getTotalBlocksExecuted(){
		return totalBlocksExecuted;
	}
	
	public long getJavaBlocksExecuted(){
		return javaBlocksExecuted;
	}
	
	public long getNonJavaBlocksExecuted(){
		return nonJavaBlocksExecuted;
	}
	
	public long getUnknownBlocksExecuted(){
		return unknownBlocksExecuted;
	}
	
	public long[] getNanoPatternTotal(final boolean filter){
		if(filter && !benchmarkLanguage.equals("java")){
			long[] combinedNanoPattern = new long[nonJavaNanoPattern.length];
					
			for(int i = 0; i < combinedNanoPattern.length; i++){
				combinedNanoPattern[i] = nonJavaNanoPattern[i] + unknownNanoPattern[i];
			}	
			
			return combinedNanoPattern;
			
		} else{
			// Returns the live array, so writes by callers change the stored totals; the filtered
			// branch returns a freshly summed array instead.
			return nanoPatternTotal;
		}
	}
	
	public long[] getJavaNanoPattern(){
		return javaNanoPattern;
	}
	
	public long[] getNonJavaPatternTotal(){
		return nonJavaNanoPattern;
	}
	
	public long[] getUnknownPatternTotal(){
		return unknownNanoPattern;
	}
	
	public long getTotalMethodsCount(final boolean filter){
		if(filter && !benchmarkLanguage.equals("java")){
			return nonJavaMethodsCount + unknownMethodsCount;
		} else{
			return totalMethodsCount;
		}
	}
	
	public long getJavaMethodsCount(){
		return javaMethodsCount;
	}
	
	public long getNonJavaMethodsCount(){
		return nonJavaMethodsCount;
	}
	
	public long getUnknownMethodsCount(){
		return unknownMethodsCount;
	}
	
	/**
	 * Every entry is weighted by methodCount and added to the overall total and to exactly one
	 * bucket; the early returns keep the buckets exclusive. E.g. an entry of 1 with methodCount 5
	 * adds 5 to that slot. nanoPattern needs at least as many entries as these arrays, or indexing
	 * throws.
	 */
	public void updateNanoPatternTotals(final String plName, final short[] nanoPattern, final long methodCount){
				
		for(int i = 0; i < nanoPatternTotal.length; i++){			
			nanoPatternTotal[i] += nanoPattern[i] * methodCount;
		}
		
		totalMethodsCount += methodCount;
		
		if(plName.equals("java")){
			
			for(int i = 0; i < nanoPatternTotal.length; i++){
				javaNanoPattern[i] += nanoPattern[i] * methodCount;
			}
			
			javaMethodsCount += methodCount;
			return;
		} 
		
		if(plName.equals("unknown")){
			
			for(int i = 0; i < nanoPatternTotal.length; i++){
				unknownNanoPattern[i] += nanoPattern[i] * methodCount;
			}
			
			unknownMethodsCount += methodCount;
			return;
		} 
		
		
		for(int i = 0; i < nanoPatternTotal.length; i++){
			nonJavaNanoPattern[i] += nanoPattern[i] * methodCount;
		}
		
		nonJavaMethodsCount += methodCount;
		
		
	}
	
	/**
	 * Uses the same three-way split as the nano-pattern totals: every call adds to the overall
	 * counts and to one bucket chosen by the method's language.
	 */
	public void updateLanguageBytecodes(final MethodData currentMethod, long bytecodeCount, long currentBlockCount){
		
		bytecodesExecuted += bytecodeCount;
		totalBlocksExecuted += currentBlockCount;
		
		if(currentMethod.getMethodProgLang().equals("java")){
			javaBytecodes += bytecodeCount;
			javaBlocksExecuted += currentBlockCount;
		} else if(currentMethod.getMethodProgLang().equals("unknown")){
			unknownBytecodes += bytecodeCount;
			unknownBlocksExecuted += currentBlockCount;
		} else {
			nonJavaBytecodes += bytecodeCount;
			nonJavaBlocksExecuted += currentBlockCount;
		}
		
	}
	
	
	public ArrayList<String> getMethodsSortedByFrequency(){
		
		// Built once, so methods stored after the first call don't appear in the cached list.
		if(sortedMethodsByFrequency == null){
		sortedMethodsByFrequency = new ArrayList<String>(methodHashMap.keySet());
		
		
		// Sorts by method count in descending order; Collections.sort is stable, so tied methods
		// keep their key-set order.
		Collections.sort(sortedMethodsByFrequency,
			new Comparator<String>(){
				@Override
				public int compare(String s1, String s2) {
					if(methodHashMap.get(s1).getMethodCount() < methodHashMap.get(s2).getMethodCount()){
						return 1;
					} else if(methodHashMap.get(s1).getMethodCount() > methodHashMap.get(s2).getMethodCount()){
						return -1;
					}
					return 0;
				}
				});
		}
		
		return sortedMethodsByFrequency; // only need to return once sorted
	}
	
	
	public ArrayList<String> getMethodsSortedByByteCodesExec(){
		// Uses the same one-time caching as the frequency list, ordered by bytecodes executed,
		// largest first.
		if(sortedMethodsByBytecodesExec == null){
			sortedMethodsByBytecodesExec = new ArrayList<String>(methodHashMap.keySet());
			
			
			Collections.sort(sortedMethodsByBytecodesExec,
				new Comparator<String>(){
					@Override
					public int compare(String s1, String s2) {
						if(methodHashMap.get(s1).getMethodBytecodesExecuted() < methodHashMap.get(s2).getMethodBytecodesExecuted()){
							return 1;
						} else if(methodHashMap.get(s1).getMethodBytecodesExecuted() > methodHashMap.get(s2).getMethodBytecodesExecuted()){
							return -1;
						}
						return 0;
					}
					});
			
		}
		
		
		
		
		
		return sortedMethodsByBytecodesExec; // only need to return once sorted
	}
	
	
	public LinkedList<String> getTopTenMethods(){
		ArrayList<String> sortedMethods = getMethodsSortedByFrequency();
		// Math.min lets a benchmark with fewer than ten methods return all of them.
		return new LinkedList<String>(sortedMethods.subList(0, Math.min(10, sortedMethods.size())));
	}
		
	public LinkedList<String> getPercentageList(int percentage){
		// Integer division truncates, so 25 methods at 10% gives 2. A percentage outside 0 to 100
		// makes subList throw.
		int split = getMethodsSortedByFrequency().size() * percentage / 100;
		return new LinkedList<String>(getMethodsSortedByFrequency().subList(0, split));
	}
	
	public float getMethodPercentageCovered(int percentage){
		
		LinkedList<String> subList = getPercentageList(percentage);
		
		long total = 0;
		for(String methodName : subList){
			total += methodHashMap.get(methodName).getMethodBytecodesExecuted();
		}
		
		
		// Gives the share of all bytecodes executed by the top methods; this is float division, so
		// with no bytecodes recorded it yields NaN or Infinity rather than throwing.
		return (float)total/bytecodesExecuted;
	}
	
	public float getBBPercentageCovered(int percentage){
		// Flattens every method's blocks and sorts them once, hottest first; methods stored later
		// are not included.
		if(sortedBasicBlockFreq == null){
			sortedBasicBlockFreq = new ArrayList<MethodBlockFreq>();
			
			for(String methodName : methodHashMap.keySet()){
				sortedBasicBlockFreq.addAll(methodHashMap.get(methodName).getMethodBlockFrequencies());
			}
			
			Collections.sort(sortedBasicBlockFreq);
		}
		
		
		
		// Applies the same truncating cut as getPercentageList, to blocks instead of methods.
		int split = sortedBasicBlockFreq.size() * percentage / 100;
		LinkedList<MethodBlockFreq> subList = new LinkedList<MethodBlockFreq>(sortedBasicBlockFreq.subList(0, split));
		
		long total = 0;
		
		for(MethodBlockFreq block : subList){
			total += block.getBytecodesExecuted();
		}
		
		return (float)total/bytecodesExecuted;
	}
	
	
	public LinkedList<String> getTopTenMethodBytecodes(){
		ArrayList<String> sortedMethods = getMethodsSortedByByteCodesExec();
		return new LinkedList<String>(sortedMethods.subList(0, Math.min(10, sortedMethods.size())));
	}
	
	
	
	public long[] getOpcodeTypeCounts(final boolean filter){
		
		// Has ten type slots, and each method's type array must have at least ten entries.
		long[] opcodeTypeCounts = new long[10];
		
		for(String methodName : methodHashMap.keySet()){
			
			final MethodData currentMethod = methodHashMap.get(methodName);
			
			// Uses the same inclusion rule as the filtered getMethodNames.
			if(!filter || (filter && (benchmarkLanguage.equals("java") || currentMethod.getMethodProgLang().equals(benchmarkLanguage) || currentMethod.getMethodProgLang().equals("unknown")))){
				
			long[] methodOpcodeTypeCounts = currentMethod.getMethodBytecodeTypes();
			
			for(int i = 0; i < opcodeTypeCounts.length; i++){
				opcodeTypeCounts[i] += methodOpcodeTypeCounts[i];
			}
		}
		}
		
		return opcodeTypeCounts;
	}
	
	
	public HashMap<Integer, Counter> getMethodSizes(final boolean filter){
		HashMap<Integer, Counter> methodSizes = new HashMap<Integer, Counter>();
		
		for(String methodName : methodHashMap.keySet()){
			
			final MethodData currentMethod = methodHashMap.get(methodName);
			
			if(!filter || (filter && (benchmarkLanguage.equals("java") || currentMethod.getMethodProgLang().equals(benchmarkLanguage) || currentMethod.getMethodProgLang().equals("unknown")))){
				
				final Integer currentMethodSize = currentMethod.getMethodSize();
				
				if(!methodSizes.containsKey(currentMethodSize)){
					methodSizes.put(currentMethodSize, new Counter());
				}
				
				// Weighted by each method's count rather than one per method; e.g. two size-3
				// methods with counts 4 and 6 give {3: 10}.
				methodSizes.get(currentMethodSize).increment(currentMethod.getMethodCount());
				
			}
			
		}
		
		
		
		return methodSizes;
	}
	
}
