/*
 * Writes one text report per language in the analysis object's unique-bytecode map. Each report
 * first lists that language's unique sequences in sorted order, with counts per length. For
 * languages other than "java", it then gives how many of its sequences are absent from Java and
 * how much of its n-gram total they cover. Last come each length's top ten n-grams. Counts and
 * totals come from the language tables in NGramCollection, so a table must exist for every
 * language in the map. One writer is opened per language and closed at the end of its pass. An
 * IOException skips the remaining languages, and the finally block closes the last writer, which
 * has no effect if it is already closed.
 */
package view;

import controller.PLAnalysis;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import model.NGramCollection;
import model.NGramFrequency;
import model.OpCode;

public class ProduceAnalysisFile {

	public void writePLAnalysisFile(PLAnalysis analysisGen, NGramCollection ngrams, int nsize, boolean filter) {

		HashMap<String, Set<String>> uniquePLBytecode = analysisGen.getUniquePLBytecode();
		FileWriter writer = null;

		try {
			for (String plName : uniquePLBytecode.keySet()) {

				if (filter) {
					// The suffix records the filter flag in the file name; for example, a language
					// named x writes "xf.txt" with the filter on.
					writer = new FileWriter(plName + "f" + ".txt");
				} else {
					writer = new FileWriter(plName + "u" + ".txt");
				}

				Set<String> sorted = new TreeSet<String>(uniquePLBytecode.get(plName));
				int[] ngramCounts = new int[nsize];

				writer.write("Sequences that are common to this programming language but not used in others:\n");

				for (String bytecodeSequence : sorted) {
					// A sequence's entry count minus one indexes its length slot, so no sequence
					// may be longer than nsize.
					ngramCounts[bytecodeSequence.split(", ").length - 1] += 1;
					writer.write(bytecodeSequence + "\n");
					writer.flush();
				}

				writer.write("\n Total number of unique sequences is: " + uniquePLBytecode.get(plName).size() + "\n");
				writer.write("Number of unique sequences for each length:\n");
				writer.write(Arrays.toString(ngramCounts) + "\n\n");

				if (!plName.equals("java")) {
					int[] nonJavaNGramCounts = new int[nsize];
					long[] nonJavaNGramCoverage = new long[nsize];
					long[] totalNGrams = ngrams.getNGramTotals(plName);

					for (String ngram : analysisGen.getUniquePLBytecodeJava().get(plName)) {
						// This index is zero-based, and getPLNGramCount turns it back into the
						// one-based length.
						int ngramSize = ngram.split(", ").length - 1;
						nonJavaNGramCounts[ngramSize] += 1;
						nonJavaNGramCoverage[ngramSize] += ngrams.getPLNGramCount(plName, ngram, ngramSize);
					}

					writer.write("Number of sequences not found in Java for each length:\n");
					writer.write(Arrays.toString(nonJavaNGramCounts) + "\n\n");
					writer.write("Coverage of sequences not found in Java for each length:\n");

					float[] nonJavaNGramCoveragePercentage = new float[nsize];

					for (int i = 0; i < nsize; i++) {
						// The value is a fraction, not a percentage. For example, 250 covered out
						// of a total of 1000 gives 0.25. A zero total yields NaN or infinity under
						// float division.
						nonJavaNGramCoveragePercentage[i] = (float) nonJavaNGramCoverage[i] / totalNGrams[i];
					}

					writer.write(Arrays.toString(nonJavaNGramCoveragePercentage) + "\n\n");
				}

				writer.write("Top Ten N-Grams used by this language\n\n");
				NGramFrequency currentPLNGrams = ngrams.getPLNGramFrequency(plName);

				for (int i = 1; i <= nsize; i++) {
					writer.write("For sequences of size: " + i + "\n");
					writer.write("     Count  Percentage of Total  Bytecode Sequence\n");

					for (String key : ngrams.getPLTopTen(plName, i)) {
						// The share is count times length times 100, divided by that length's
						// total. For example, a 2-gram seen 50 times against a total of 1000 shows
						// 10.00.
						double percentOfTotal = (currentPLNGrams.getNGramCount(key, i) * i * 100L)
								/ (double) currentPLNGrams.getNGramTotal(i);
						writer.write(String.format("%10d        %6.2f         %s\n",
								currentPLNGrams.getNGramCount(key, i), percentOfTotal, OpCode.bcToOpcode(key)));
					}

					writer.write("\n");
					writer.write("Number of sequences for this length is: " + currentPLNGrams.getNGrams(i).size()
							+ "\n\n");
				}

				writer.flush();
				writer.close();
			}
		} catch (IOException e) {
			System.out.println("Problem writing to file: " + e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					System.out.println("Problem writing to file: " + e);
				}
			}
		}
	}

}
