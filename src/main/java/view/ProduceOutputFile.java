/*
 * Writes a text report for each benchmark that has an n-gram table. The report lists every n-gram
 * of each length with its count, then the ten most frequent n-grams per length with their share of
 * that length's total. It then lists the ten methods run most often and the ten that executed the
 * most bytecodes. It ends with a size,count CSV of method sizes. N-gram data comes from
 * NGramCollection and method data from BenchmarkCollection, so each n-gram benchmark name must
 * also have BenchmarkData. An IOException skips all remaining benchmarks, and the finally block
 * closes the last writer.
 */
package view;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import model.BenchmarkCollection;
import model.BenchmarkData;
import model.Counter;
import model.NGramCollection;
import model.NGramFrequency;
import model.OpCode;

public class ProduceOutputFile {
	
	public void writeOutFile(BenchmarkCollection benchmarks, NGramCollection ngrams, int nsize) {
		FileWriter writer = null;

		try {

			for (String benchmarkName: ngrams.getNGramFreqList()) {
				NGramFrequency currentNGram = ngrams.getNGramFrequency(benchmarkName);
				writer = new FileWriter(benchmarkName + ".txt");
				writer.write("     Count  Bytecode Sequence\n");

				for (int i = 1; i <= nsize; i++) {
					// The TreeSet sorts keys as strings, and all lengths are written one after
					// another under the single header.
					Set<String> sorted = new TreeSet<String>(currentNGram.getNGrams(i));

					for (String key: sorted ) {
						writer.write(String.format("%10d  %s \n", currentNGram.getNGramCount(key, i), OpCode.bcToOpcode(key)));
						writer.flush();
					}
				}

				writer.write("\n");

				for (int i = 1; i <= nsize; i++) {
					writer.write("For sequences of size: " + i + "\n");
					writer.write("     Count  Percentage of Total  Bytecode Sequence\n");

					for (String key: ngrams.getBenchmarkTopTen(benchmarkName, i)) {
						// The share is count times length times 100, divided by that length's
						// total. For example, a 3-gram counted 20 times against a total of 600
						// shows 10.00.
						double percentOfTotal = (currentNGram.getNGramCount(key, i) * i * 100L) / (double) currentNGram.getNGramTotal(i);
						writer.write(String.format("%10d        %6.2f         %s\n", currentNGram.getNGramCount(key, i), percentOfTotal, OpCode.bcToOpcode(key)));
					}

					writer.write("\n");
					writer.write("Number of sequences for this length is: " + currentNGram.getNGrams(i).size() + "\n\n");
					writer.flush();

				}

				// print out the details of method execution for each benchmark
				BenchmarkData currentBenchmark = benchmarks.getBenchmarkData(benchmarkName);
				writer.write("Top Ten frequent methods\n");
				writer.write("     Count  Percentage ofTotal  MethodName\n");

				for (String key:  currentBenchmark.getTopTenMethods()) {
					// Block 0's count is the method's run count, the same value
					// MethodData.getMethodCount returns. It is shown as a share of the benchmark's
					// method total.
					double percentOfTotal = (currentBenchmark.getMethodData(key).getBlockCounts()[0] * 100L) / (double) currentBenchmark.getTotalMethodsCount(false);
					writer.write(String.format("%10d        %6.2f         %s\n", currentBenchmark.getMethodData(key).getBlockCounts()[0], percentOfTotal, key));
				}

				writer.write("\n");
				writer.flush();

				writer.write("Top Ten methods by bytecodes executed\n");
				writer.write("     Count  Percentage ofTotal  MethodName\n");

				for (String key : currentBenchmark.getTopTenMethodBytecodes()) {
					// A method's figure is the sum of each block's runs times its length, shown as
					// a share of all bytecodes the benchmark executed.
					double percentOfTotal = (currentBenchmark.getMethodData(key).getMethodBytecodesExecuted() * 100L) / (double) currentBenchmark.getBytecodesExecuted(false);
					writer.write(String.format("%10d        %6.2f         %s\n", currentBenchmark.getMethodData(key).getMethodBytecodesExecuted(), percentOfTotal, key));
				}

				writer.write("\n");
				writer.flush();
				
				// write out method size profile in csv format
				HashMap<Integer, Counter> filteredSizes = currentBenchmark.getMethodSizes(true);
				// The TreeSet orders sizes numerically, so the CSV rows run from the smallest size
				// to the largest.
				Set<Integer> sortedSizes = new TreeSet<Integer>(filteredSizes.keySet());
				
				writer.write("size,count\n");
				
				for (Integer currentSize: sortedSizes) {
					writer.write(currentSize + "," + filteredSizes.get(currentSize).getCounter() + "\n");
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
