/*
 * Builds two maps keyed by language name from an NGramCollection. The first holds n-grams found in
 * every benchmark of a language but absent from every other language's keys. The second holds, for
 * each language other than "java", the n-grams absent from the "java" keys. The constructor runs
 * both analyses, so the getters return filled maps as soon as an object exists.
 */
package controller;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import model.NGramCollection;

public class PLAnalysis {
	private NGramCollection ngrams;
	private HashMap<String, Set<String>> uniquePLBytecode = new HashMap<String, Set<String>>();
	private HashMap<String, Set<String>> uniquePLBytecodeJava = new HashMap<String, Set<String>>();
	
	
	public PLAnalysis(NGramCollection newNGrams){
		ngrams = newNGrams;
		analysePL();
		analyseVersusJava();
	}
	
	public HashMap<String, Set<String>> getUniquePLBytecode() {
		return uniquePLBytecode;
	}
	
	public HashMap<String, Set<String>> getUniquePLBytecodeJava() {
		return uniquePLBytecodeJava;
	}
	
	private void analysePL(){
		HashMap<String, Set<String>> commonPLBytecode = new HashMap<String, Set<String>>();
		HashMap<String, Set<String>> allPLBytecode = new HashMap<String, Set<String>>();
		
		for(String plName : ngrams.getPLList()){
			commonPLBytecode.put(plName, ngrams.getPLKeys(plName));
			allPLBytecode.put(plName, ngrams.getPLKeys(plName));
		}
		
		for(String benchmarkName : ngrams.getNGramFreqList()){
			String plName = ngrams.getNGramFrequency(benchmarkName).getPLName();
			Set<String> bytecodeSequences = ngrams.getNGramFrequency(benchmarkName).getAllNGrams();
			
			// Intersects with each benchmark's n-grams, leaving only those seen in every benchmark
			// of that language; e.g. keys {x, y, z} with benchmarks {x, y} and {y, z} leaves {y}.
			commonPLBytecode.get(plName).retainAll(bytecodeSequences);
		}
		
		for(String plName : ngrams.getPLList()){
			// Copied so that removing other languages' keys leaves commonPLBytecode untouched.
			Set<String> uniqueBytecode = new HashSet<String>(commonPLBytecode.get(plName));
			Set<String> otherPLNames = new HashSet<String>(ngrams.getPLList());
			
			otherPLNames.remove(plName);
			
			for(String otherPLName : otherPLNames){
				// Strips anything that appears anywhere in another language's full key set, not
				// just in its common set.
				uniqueBytecode.removeAll(allPLBytecode.get(otherPLName));
			}
						
			uniquePLBytecode.put(plName, uniqueBytecode);
			
		}
	}
	
	
	public void analyseVersusJava(){
		for(String plName : ngrams.getPLList()){
			
			// "java" is the baseline of the comparison, so it gets no entry of its own.
			if(!plName.equals("java")){
				Set<String> plBytecodes = ngrams.getPLKeys(plName);
				plBytecodes.removeAll(ngrams.getPLKeys("java"));
				uniquePLBytecodeJava.put(plName, plBytecodes);
			}
			
		}
	}
	
	public void debugMessage(HashMap<String, Set<String>> plBytecodes){
		for(String key : plBytecodes.keySet()){
			System.out.println( key + " " + plBytecodes.get(key).size());
		}
	}
}
