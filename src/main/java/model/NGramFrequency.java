/*
 * Counts n-grams of lengths 1 to the size given at construction under one language name, and keeps
 * a running total for each length. Length n lives at index n - 1 of both the map list and the
 * totals array, so every accessor subtracts one. A length of 0, or one above the size, throws an
 * index-out-of-bounds exception.
 */
package model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class NGramFrequency {
	
	private String plName;
	private ArrayList<HashMap<String, Long>> ngramCounts;
	
	// totals stored to enable % of total etc. to be calculated easily
	private long[] ngramTotals;
	
	public NGramFrequency(String newPLName, int newSize) {
		this.plName = newPLName;
		this.ngramCounts = new ArrayList<HashMap<String, Long>>(newSize);
		this.ngramTotals = new long[newSize];
		
		for (int i = 0; i < newSize; i++) {
			this.ngramCounts.add(i, new HashMap<String, Long>());
			this.ngramTotals[i] = 0;
		}
	}
	
	public String getPLName() {
		return this.plName;
	}
	
	public Long getNGramCount(String ngram, int ngramSize) {
		// Returns null for an unseen n-gram, as HashMap.get does, so callers that unbox the result
		// need the n-gram to be present.
		return this.ngramCounts.get(ngramSize - 1).get(ngram);
	}
	
	public Set<String> getNGrams(int ngramSize) {
		return this.ngramCounts.get(ngramSize - 1).keySet();
	}
	
	public boolean containsNGram(String ngram, int ngramSize) {
		return this.ngramCounts.get(ngramSize - 1).containsKey(ngram);
	}
	
	public HashMap<String, Long> getNGramsForSize(int ngramSize) {
		return this.ngramCounts.get(ngramSize - 1);
	}
	
	public long getNGramTotal(int ngramSize) {
		return this.ngramTotals[ngramSize - 1];
	}
	
	public long[] getNGramTotals() {
		// Returns the live array, so later stores show up in it.
		return this.ngramTotals;
	}
	
	public boolean ngramExists(String ngram, int ngramSize) {
		return this.ngramCounts.get(ngramSize - 1).containsKey(ngram);
	}
	
	public void storeNGram(String ngram, int ngramSize, long newCount) {
		// Both branches add newCount to the length total, so each total equals the sum of that
		// length's counts. For example, storing "[1, 2]" at length 2 with 3 and then 4 leaves a
		// count of 7 and raises the total by 7.
		if (ngramExists(ngram, ngramSize)) {
			long oldValue = this.ngramCounts.get(ngramSize - 1).get(ngram);
			this.ngramCounts.get(ngramSize - 1).put(ngram, oldValue + newCount);
			this.ngramTotals[ngramSize - 1] += newCount;
		} else {
			this.ngramCounts.get(ngramSize - 1).put(ngram, newCount);
			this.ngramTotals[ngramSize - 1] += newCount;
		}
	}
	
	public Set<String> getAllNGrams() {

		// Merges the keys of every length into one set.
		Set<String> allNGrams = new HashSet<String>();
		
		for (int i = 0; i < this.ngramCounts.size(); i++) {
			allNGrams.addAll(this.ngramCounts.get(i).keySet());
		}

		return allNGrams;
	}

}
