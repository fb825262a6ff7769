/*
 * Keeps two sets of n-gram tables: one NGramFrequency per benchmark, stored from outside, and one
 * per programming language, created on first request through getPLNGramFrequency. The benchmark
 * tables feed the key unions, the per-language merging and the benchmark top-ten lists. The
 * language tables feed the language top-ten lists and totals. nsize, the longest n-gram length,
 * sizes new language tables and the generated key space. Language lookups other than
 * getPLNGramFrequency read the map directly, so that method must have been called for a language
 * first.
 */
package model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

public class NGramCollection {
	
	private HashMap<String, NGramFrequency> ngrams;
	private HashMap<String, NGramFrequency> plNGrams;
	private int nsize;
	
	public NGramCollection(int ngramSize) {
		this.ngrams = new HashMap<String, NGramFrequency>();
		this.plNGrams = new HashMap<String, NGramFrequency>();
		this.nsize = ngramSize;
	}
	
	public NGramFrequency getNGramFrequency(String benchmarkName) {
		return this.ngrams.get(benchmarkName);
	}
	
	public Set<String> getNGramFreqList() {
		return this.ngrams.keySet();
	}
	
	public NGramFrequency getPLNGramFrequency(String plName) {
		// if we haven't encountered this programming language before create a new
		// NGramFrequency to store the counts for the unique n-grams seen
		if (!this.plNGrams.containsKey(plName)) {
			this.plNGrams.put(plName, new NGramFrequency(plName, this.nsize));
		}
		
		// return the programming language n-gram frequency.
		return this.plNGrams.get(plName);
	}
	
	public Set<String> getPLList() {
		return this.plNGrams.keySet();
	}
	
	// Get the n-gram count for a programming language.
	public long getPLNGramCount(String plName, String ngram, int ngramSize) {
		// ngramSize is a zero-based length index here, as the analysis writer passes it (entry
		// count minus one). One is added to get the one-based length that NGramFrequency uses.
		return this.plNGrams.get(plName).getNGramCount(ngram, ngramSize + 1);
	}
	
	public void storeNGrams(String benchmarkName, NGramFrequency ngramFrequency) {
		this.ngrams.put(benchmarkName, ngramFrequency);
	}
	
	/**
	 * Unions the keys of the requested length across every benchmark, so an n-gram seen in several
	 * benchmarks appears once.
	 */
	public Set<String> getCollectedKeys(int nSizeRequired) {
		Set<String> collectedKeys = new HashSet<String>();
		
		for (String benchmarkName: this.ngrams.keySet()) {
			// for each key involving the bytecode opcodes
			collectedKeys.addAll(this.ngrams.get(benchmarkName).getNGrams(nSizeRequired));
		}
		
		return collectedKeys;
	}
	
	public Set<String> getPLKeys(String plName) {
		return this.plNGrams.get(plName).getAllNGrams();
	}
	
	public Set<String> getAllASMKeys() {
		Set<String> allASMKeys = new LinkedHashSet<String>();
		
		// Starting from "[" at depth 1, this builds every ordered sequence of exactly nsize opcode
		// numbers. The LinkedHashSet keeps them in generation order.
		recursiveKeyGen(allASMKeys, OpCode.getSortedASMCodes(), "[", 1, this.nsize);
		
		return allASMKeys;
	}
	
	/**
	 * Each level appends one opcode number and ", ", and the last level appends a number and "]",
	 * so k codes give k to the power nsize keys. For two codes whose numbers are 1 and 2, with
	 * nsize 2, this yields "[1, 1]", "[1, 2]", "[2, 1]" and "[2, 2]", following keySetUsed's
	 * iteration order.
	 */
	public void recursiveKeyGen(Set<String> allKeys, Set<String> keySetUsed, String keyPart, int currentSize, int nsize) {
		if (currentSize < nsize) {
			for (String key : keySetUsed) {
				recursiveKeyGen(allKeys, keySetUsed, keyPart + OpCode.getOpCodeNum(key) + ", ", currentSize + 1, nsize);
			}
		} else {
			for (String key: keySetUsed) {
				allKeys.add(keyPart + OpCode.getOpCodeNum(key) + "]");
			}
		}
	}
	
	public Set<String> getSortedCollectedKeys(int nSizeRequired) {
		// The TreeSet orders keys as strings, so "[10]" sorts before "[2]".
		return new TreeSet<String>(this.getCollectedKeys(nSizeRequired));
	}
	
	public void printStats() {
		// Prints each benchmark name followed by its per-length totals array.
		for (String benchmarkName: this.ngrams.keySet()) {
			StringBuilder line = new StringBuilder(benchmarkName + " ");
			line.append(Arrays.toString(this.ngrams.get(benchmarkName).getNGramTotals()));
			System.out.println(line);
		}
	}
	
	public ArrayList<HashMap<String, Long>> getPLUniqueNGrams(String plName) {
		// create an ArrayList to store a hashmap of ngrams to their counts for each
		// different ngram size up to nsize
		ArrayList<HashMap<String, Long>> plNGrams = new ArrayList<HashMap<String, Long>>();
		
		// The local list shadows the plNGrams field, which is neither read nor changed here. Slot
		// i collects the n-grams of length i + 1.
		for (int i = 0; i < this.nsize; i++) {
			plNGrams.add(new HashMap<String, Long>());
		}
		
		for (String benchmarkName: this.ngrams.keySet()) {
			NGramFrequency currentNGram = this.ngrams.get(benchmarkName);
			
			if (currentNGram.getPLName().equals(plName)) {
				// the programming language is the same as the requested one
				for (int i = 0; i < this.nsize; i++) {
					for (String key: currentNGram.getNGrams(i + 1)) {
						long newValue = currentNGram.getNGramCount(key, i + 1);
						
						if (plNGrams.get(i).containsKey(key)) {
							// Counts are summed across every benchmark of the requested language.
							// An n-gram seen 3 times in one benchmark and 4 in another ends at 7.
							newValue = plNGrams.get(i).get(key) + newValue;
						}
						
						plNGrams.get(i).put(key, newValue);
					}
				}
			}
		}
		
		return plNGrams;
	}
	
	public LinkedList<String> getBenchmarkTopTen(String benchmarkName, int size) {
		return this.getTopTen(ngrams.get(benchmarkName).getNGramsForSize(size));
	}
	
	public LinkedList<String> getPLTopTen(String plName, int size) {
		return this.getTopTen(this.plNGrams.get(plName).getNGramsForSize(size));
	}
	
	/**
	 * Builds a list of at most ten keys in descending count order by insertion. For each key, the
	 * backward scan leaves highestPos at the first listed key with a smaller count, so a new key
	 * with an equal count goes after the existing ones. For example, counts [9, 5, 2] and a new
	 * count of 6 insert at index 1, giving [9, 6, 5, 2]. When an insert makes eleven entries, the
	 * last one is dropped.
	 */
	public LinkedList<String> getTopTen(HashMap<String, Long> ngramCounts) {
		LinkedList<String> topTen = new LinkedList<String>();
		
		// for each key in the HashMap of n-grams gained
		for (String key: ngramCounts.keySet()) {
			if (topTen.size() == 0) {
				topTen.add(key);
			} else {
				int highestPos = topTen.size();
				
				for (int i = topTen.size() - 1; i >= 0; i--) {
					if (ngramCounts.get(topTen.get(i)) < ngramCounts.get(key)) {
						highestPos = i;
					}
				}
				
				topTen.add(highestPos, key);
				
				if (topTen.size() > 10) {
					topTen.removeLast();
				}
			}
		}
		
		return topTen;
		
	}
	
	public long[] getNGramTotals(String plName) {
		return this.plNGrams.get(plName).getNGramTotals();
	}

}
