package controller;

import java.util.Arrays;

import model.BenchmarkCollection;
import model.BenchmarkData;
import model.MethodData;
import model.NGramCollection;
import model.NGramFrequency;

/**
 * This class takes the benchmarks read in, and converts the basic blocks
 * contained therein into sets of n-grams, with their frequencies. These n-grams
 * are combined in a class within a class structure of model
 * 
 */

public class CreateNGrams {

	private NGramCollection ngrams;
	private BenchmarkCollection benchmarks;
	private int size;
	private boolean filter;

	/**
	 * The n-gram collection passed in is filled in place; nothing is returned.
	 */
	public CreateNGrams(int nsize, boolean filterVal,
			BenchmarkCollection newBenchmarks, NGramCollection newNGrams) {

		this.size = nsize;
		this.filter = filterVal;
		this.ngrams = newNGrams;
		this.benchmarks = newBenchmarks;
	}

	// #################### Code for producing the n-grams #######################

	/**
	 * This method decides whether to go ahead and process the n-grams.
	 */
	public void produceNGrams() {

		// Use iterator to go through benchmarks, but want to know which is
		// current so get the string first

		for (String benchmarkName : this.benchmarks.getBenchmarkNames()) {

			BenchmarkData currentBenchmark = this.benchmarks
					.getBenchmarkData(benchmarkName);
			String currentPLName = currentBenchmark.getBenchmarkPL();

			// Create the newNGram and add it to the ngrams
			NGramFrequency newNGrams = new NGramFrequency(currentPLName, this.size);

			// plNGrams is the per-language total shared by every benchmark of that language.
			// newNGrams holds only the current benchmark.
			NGramFrequency plNGrams = this.ngrams
					.getPLNGramFrequency(currentPLName);

			// Iterate through the methods, call processBlock for each block
			for (String methodName : currentBenchmark.getMethodNames(false)) {

				MethodData currentMethod = currentBenchmark
						.getMethodData(methodName);
				// Java benchmarks keep every method. Other languages drop methods whose language
				// is neither the benchmark's own nor "unknown".
				if (this.filter) {

					// filtered set...
					// Only blocks for methods in the same language are parsed
					if (!currentPLName.equals("java")
							&& !currentMethod.getMethodProgLang().equals(currentPLName)
							&& !currentMethod.getMethodProgLang().equals(
									"unknown")) {
						continue;
					}
				}

				// Blocks and counts are parallel arrays: counts[i] is how often basicBlocks[i]
				// ran.
				String[] basicBlocks = currentMethod.getBasicBlocks();
				long[] blockCounts = currentMethod.getBlockCounts();

				for (int i = 0; i < basicBlocks.length; i++) {

					// Only need to process the block if it was executed
					if (blockCounts[i] > 0) {

						String[] bbInst = basicBlocks[i].split(", ");
						this.processBlock(blockCounts[i], bbInst, newNGrams,
								plNGrams);
					}
				}
			}

			// Stored only after all methods are processed, so the benchmark's n-grams are
			// complete.
			this.ngrams.storeNGrams(benchmarkName, newNGrams);
		}

	}

	/**
	 * Starts an n-gram sequence at every instruction of a basic block.
	 */
	private void processBlock(long blockCount, String[] bbInst,
			NGramFrequency newNGram, NGramFrequency plNGrams) {
		
		// First get the n-grams into a sensible format, i.e. sequences ready to be created

		for (int i = 0; i < bbInst.length; i++) {

			// Created an n-gram sequence at each byte
			// Sees whether there is a sequence of n-grams possible
			int lastIndex = i + this.size - 1;

			// Example: size 3, block of 4 instructions, start 2 gives lastIndex 4, clipped to 3.
			if (lastIndex > bbInst.length - 1) {
				lastIndex = bbInst.length - 1; // last byte in block
			}

			// Then process the block
			this.processSequence(blockCount, bbInst, i, lastIndex, newNGram, plNGrams);
		}
	}

	/**
	 * Stores every n-gram of length 1 up to the n-gram size that starts at
	 * firstIndex and ends no later than lastIndex.
	 */
	private void processSequence(long blockCount, String[] bbInst, int firstIndex,
			int lastIndex, NGramFrequency newNGrams, NGramFrequency plNGrams) {

		// Get a sequence of bytes from the current n-gram to the n-gram size
		for (int i = firstIndex; i <= firstIndex + this.size - 1; i++) {

			// Length of the n-gram ending at i, from 1 up to the n-gram size.
			int currentSize = i - firstIndex + 1;

			if (i <= lastIndex) {
				// Example: block [a, b, c], size 2. Start 1 stores "[b]" and "[b, c]"; start 2
				// stores only "[c]". Each is added with the block's execution count.
				String key = Arrays.toString(Arrays.copyOfRange(bbInst, firstIndex, i+1));
				
				// Record the sequence for both the benchmark and its language
				newNGrams.storeNGram(key, currentSize, blockCount);
				plNGrams.storeNGram(key, currentSize, blockCount);

			} else {
				// Out of bounds, ignore
				// Allows completion of sequences at end of block.
			}
		}
	}
}
