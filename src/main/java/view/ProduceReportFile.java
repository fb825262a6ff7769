/*
 * Writes three CSV reports from a BenchmarkCollection into the working directory: a per-benchmark
 * summary of bytecode, block and method counts with method-size statistics and coverage
 * percentages, a per-language summary of method-size statistics, and a pattern file of opcode type
 * counts, n-gram totals and nano pattern totals. Each method opens its own FileWriter, writes a
 * header row from the static header arrays, then one row per benchmark or language, and closes the
 * writer in a finally block. The statistics come from MethodStatistics applied to size maps taken
 * from BenchmarkData or BenchmarkCollection.
 */
package view;

import controller.MethodStatistics;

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

public class ProduceReportFile
{
	/**
	 * These are relative names, so the files land in the process working directory, and FileWriter
	 * replaces any earlier file with the same name.
	 */
	private static final String REPORT_FILENAME = "report.csv";
	private static final String LANGUAGE_REPORT_FILENAME = "language-report.csv";
	/**
	 * Base name only: writePatternFile appends "f.csv" or "u.csv", giving patternsf.csv for
	 * filtered data and patternsu.csv for unfiltered data.
	 */
	private static final String PATTERNS_FILENAME = "patterns";

	/**
	 * Values are written as they are, with no quoting around them.
	 */
	private static final char SEPARATOR = ',';
	/**
	 * These names must stay in the same order as the values concatenated in writeReportFile, so
	 * adding or moving a column needs the same change in both places.
	 */
	private static final String[] HEADERS =
	{
		"benchmark_name", "programming_language", "bytecodes_executed", "java_bytecodes", "non-java_bytecodes", "unknown_bytecodes",
		"blocks_executed", "java_blocks_executed", "non-Java_blocks executed", "unknown_blocks_executed",
		"number_of_methods_unfiltered", "number_of_methods_filtered",
		"methods_executed_unfiltered", "java_methods_executed", "non-java_methods_executed", "unknown_methods_executed",
		"mean_methods_executed_size_unfiltered", "stddev_methods_executed_size_unfiltered", "median_unfiltered", "first_quartile_unfiltered", "third_quartile_unfiltered",
			"nine_percentile_unfiltered", "ninety-one_percentile_unfiltered", "minimum_size_unfiltered", "maximum_size_unfiltered",
		"mean_methods_executed_size_filtered", "stddev_methods_executed_size_filtered", "median_filtered", "first_quartile_filtered", "third_quartile_filtered",
			"nine_percentile_filtered", "ninety-one_percentile_filtered", "minimum_size_filtered", "maximum_size_filtered"
	};
	/**
	 * The data loop writes one column per element of getOpcodeTypeCounts, so that array needs the
	 * same length and order as these ten names for the columns to line up.
	 */
	private static final String[] OPCODE_TYPE_HEADERS =
	{
		"loadstorecodes", "arithmeticcodes", "typeconversioncodes", "objectcodes",
		"opstackmanagementcodes", "controltransfercodes", "methodcodes",
		"exceptioncodes", "synchronisationcodes", "misccodes"
	};
	/**
	 * As with the opcode columns, each data row writes one value per element of
	 * getNanoPatternTotal.
	 */
	private static final String[] NANOPATTERN_HEADERS =
	{
		"noparams", "void", "recursive", "samename", "leaf", "objCreator", "thisInstanceFieldReader",
		"thisInstanceFieldWriter", "otherInstanceFieldReader", "otherInstanceFieldWriter",
		"staticFieldReader", "staticFieldWriter", "typeManipulator", "straightLine",
		"looper", "switcher", "exceptions", "localReader", "localWriter", "arrCreator",
		"arrReader", "arrWriter", "polymorphic", "singleReturner", "multipleReturner", "client", "jdkClient", "tailCaller"
	};
	/**
	 * Fifteen columns: the language name, then seven unfiltered and seven filtered statistics;
	 * unlike HEADERS, there are no percentile columns.
	 */
	private static final String[] LANGUAGE_HEADERS =
	{
		"language_name", "mean_methods_executed_size_unfiltered", "stddev_methods_executed_size_unfiltered",
		"median_unfiltered", "first_quartile_unfiltered", "third_quartile_unfiltered",
		"minimum_size_unfiltered", "maximum_size_unfiltered",
		"mean_methods_executed_size_filtered", "stddev_methods_executed_size_filtered", "median_filtered",
		"first_quartile_filtered", "third_quartile_filtered", "minimum_size_filtered", "maximum_size_filtered"
	};
	
	/**
	 * Each threshold adds one method coverage column and one basic block coverage column, so the
	 * nine values add eighteen columns, from "10%_method_coverage" through
	 * "90%_basicblock_coverage".
	 */
	private static final int[] PERCENTAGES =
	{
		10, 20, 30, 40, 50, 60, 70, 80, 90
	};

	//*************************************
	//METHODS
	//*************************************

	public void writeReportFile(BenchmarkCollection benchmarks, int nsize)
	{
		// The writer is declared outside the inner try so the finally block can reach it; it stays
		// null if the constructor fails, which the null check there handles.
		FileWriter printOut = null;
		try
		{
			// The inner try/finally closes the writer on both normal and failing paths. The outer
			// try catches IOException from opening, writing or closing, so the method prints the
			// error and returns without throwing, possibly leaving a partly written file.
			try
			{
				printOut = new FileWriter(REPORT_FILENAME);
				// Write headers
				for (String headerName : HEADERS)
				{
					printOut.write(headerName + SEPARATOR);
				}
				for (int percentageValue : PERCENTAGES)
				{
					printOut.write(percentageValue + "%_method_coverage" + SEPARATOR);
				}
				for (int percentageValue : PERCENTAGES)
				{
					printOut.write(percentageValue + "%_basicblock_coverage" + SEPARATOR);
				}
				printOut.write("\n");
				// Write each benchmark data
				Set<String> sortedNames = new TreeSet<String>(benchmarks.getBenchmarkNames());
				// Copying the names into a TreeSet orders the rows by natural string order, so
				// "bench10" comes before "bench2", whatever order BenchmarkCollection returns them
				// in.
				for (String benchmarkName : sortedNames)
				{
					BenchmarkData currentBenchmark = benchmarks.getBenchmarkData(benchmarkName);
					// Get method distribution
					HashMap<Integer, Counter> unfilteredSizes = currentBenchmark.getMethodSizes(false);
					// Both size maps are fetched once per benchmark and reused by every statistic
					// in the row: the false map feeds the unfiltered columns and the true map the
					// filtered ones.
					HashMap<Integer, Counter> filteredSizes = currentBenchmark.getMethodSizes(true);
					// benchmark information
					printOut.write(benchmarkName + SEPARATOR + currentBenchmark.getBenchmarkPL() + SEPARATOR
						+ currentBenchmark.getBytecodesExecuted(false) + SEPARATOR + currentBenchmark.getJavaBytecodes()
						+ SEPARATOR + currentBenchmark.getNonJavaBytecodes() + SEPARATOR
						+ currentBenchmark.getUnknownBytecodes() + SEPARATOR
						+ currentBenchmark.getTotalBlocksExecuted() + SEPARATOR + currentBenchmark.getJavaBlocksExecuted()
						+ SEPARATOR + currentBenchmark.getNonJavaBlocksExecuted() + SEPARATOR
						+ currentBenchmark.getUnknownBlocksExecuted() + SEPARATOR
						+ currentBenchmark.getMethodNames(false).size() + SEPARATOR
						+ currentBenchmark.getMethodNames(true).size() + SEPARATOR
						// method call counts
						+ currentBenchmark.getTotalMethodsCount(false) + SEPARATOR
						+ currentBenchmark.getJavaMethodsCount() + SEPARATOR + currentBenchmark.getNonJavaMethodsCount()
						+ SEPARATOR + currentBenchmark.getUnknownMethodsCount() + SEPARATOR
						+ MethodStatistics.getAverageMethodSize(unfilteredSizes) + SEPARATOR
						+ MethodStatistics.getStandardDeviation(unfilteredSizes) + SEPARATOR
						+ MethodStatistics.getMedian(unfilteredSizes) + SEPARATOR
						+ MethodStatistics.getFirstQuartile(unfilteredSizes) + SEPARATOR
						+ MethodStatistics.getThirdQuartile(unfilteredSizes) + SEPARATOR
						+ MethodStatistics.getNinePercentile(unfilteredSizes) + SEPARATOR
						+ MethodStatistics.getNinetyOnePercentile(unfilteredSizes) + SEPARATOR
						+ MethodStatistics.getMinimumSize(unfilteredSizes) + SEPARATOR
						+ MethodStatistics.getMaximumSize(unfilteredSizes) + SEPARATOR
						+ MethodStatistics.getAverageMethodSize(filteredSizes) + SEPARATOR
						+ MethodStatistics.getStandardDeviation(filteredSizes) + SEPARATOR
						+ MethodStatistics.getMedian(filteredSizes) + SEPARATOR
						+ MethodStatistics.getFirstQuartile(filteredSizes) + SEPARATOR
						+ MethodStatistics.getThirdQuartile(filteredSizes) + SEPARATOR
						+ MethodStatistics.getNinePercentile(filteredSizes) + SEPARATOR
						+ MethodStatistics.getNinetyOnePercentile(filteredSizes) + SEPARATOR
						+ MethodStatistics.getMinimumSize(filteredSizes) + SEPARATOR
						+ MethodStatistics.getMaximumSize(filteredSizes));
					// Percentages
					for (int percentageValue : PERCENTAGES)
					{
						// These values are prefixed with the separator because the last statistic
						// above is written without a trailing one.
						printOut.write("," + currentBenchmark.getMethodPercentageCovered(percentageValue));
					}
					for (int percentageValue : PERCENTAGES)
					{
						printOut.write("," + currentBenchmark.getBBPercentageCovered(percentageValue));
					}
					printOut.write("\n");
				}
			}
			finally
			{
				if (printOut != null)
				{
					printOut.close();
				}
			}
		}
		catch (IOException e)
		{
			// The error only goes to standard output, so callers get no signal that the report is
			// incomplete.
			System.out.println("Problem writing to file: " + e);
		}
	}

	/**
	 * Writes language-report.csv with one row per language, in the order getPLList returns them.
	 * The statistics for each language are computed on the maps returned by
	 * getCombinedMethodSizes, not on per-benchmark figures.
	 */
	public void writeLanguageReportFile(BenchmarkCollection benchmarks, int nsize)
	{
		FileWriter printOut = null;
		try
		{
			try
			{
				printOut = new FileWriter(LANGUAGE_REPORT_FILENAME);
				// Write headers
				for (int i = 0; i < LANGUAGE_HEADERS.length; i++)
				{
					printOut.write(LANGUAGE_HEADERS[i] + SEPARATOR);
				}
				printOut.write("\n");
				// Get all benchmarks for specific language
				for (String plName : benchmarks.getPLList())
				{
					// Combine all method occurrences for language 
					HashMap<Integer, Counter> unfilteredSizes = benchmarks.getCombinedMethodSizes(plName, false);
					HashMap<Integer, Counter> filteredSizes = benchmarks.getCombinedMethodSizes(plName, true);
					// Calculate method statistics for this programming language
					printOut.write(plName + SEPARATOR + MethodStatistics.getAverageMethodSize(unfilteredSizes)
						+ SEPARATOR + MethodStatistics.getStandardDeviation(unfilteredSizes) + SEPARATOR
						+ MethodStatistics.getMedian(unfilteredSizes) + SEPARATOR
						+ MethodStatistics.getFirstQuartile(unfilteredSizes) + SEPARATOR
						+ MethodStatistics.getThirdQuartile(unfilteredSizes) + SEPARATOR
						+ MethodStatistics.getMinimumSize(unfilteredSizes) + SEPARATOR
						+ MethodStatistics.getMaximumSize(unfilteredSizes) + SEPARATOR
						+ MethodStatistics.getAverageMethodSize(filteredSizes) + SEPARATOR
						+ MethodStatistics.getStandardDeviation(filteredSizes) + SEPARATOR
						+ MethodStatistics.getMedian(filteredSizes) + SEPARATOR
						+ MethodStatistics.getFirstQuartile(filteredSizes) + SEPARATOR
						+ MethodStatistics.getThirdQuartile(filteredSizes) + SEPARATOR
						+ MethodStatistics.getMinimumSize(filteredSizes) + SEPARATOR
						+ MethodStatistics.getMaximumSize(filteredSizes));
					printOut.write("\n");
				}
			}
			finally
			{
				if (printOut != null)
				{
					printOut.close();
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("Problem writing to file: " + e);
		}
	}

	/**
	 * Writes one pattern file, for either filtered or unfiltered data. The filter flag selects
	 * both the file name and which counts BenchmarkData returns. Each row gives a benchmark's
	 * language, executed bytecodes, opcode type counts, one n-gram total for each size from 1 to
	 * nsize, method count and nano pattern totals. Every benchmark name needs an NGramFrequency in
	 * ngrams, because its totals are read directly.
	 */
	public void writePatternFile(BenchmarkCollection benchmarks,
		NGramCollection ngrams, int nsize, boolean filter)
	{
		FileWriter printOut = null;
		try
		{
			try
			{
				String fileName = PATTERNS_FILENAME;
				// Determine filename
				if (filter)
				{
					fileName += "f.csv";
				}
				else
				{
					fileName += "u.csv";
				}
				printOut = new FileWriter(fileName);
				printOut.write("benchmark_name,programming_language,bytecodes_executed,");
				for (int i = 0; i < OPCODE_TYPE_HEADERS.length; i++)
				{
					printOut.write(OPCODE_TYPE_HEADERS[i] + SEPARATOR);
				}
				// With nsize 3 this adds number_of_1-grams, number_of_2-grams and
				// number_of_3-grams; an nsize of 0 or less adds no columns.
				for (int i = 0; i < nsize; i++)
				{
					printOut.write("number_of_" + (i + 1) + "-grams" + SEPARATOR);
				}
				// nano patterns
				printOut.write("methods_executed,");
				for (int i = 0; i < NANOPATTERN_HEADERS.length; i++)
				{
					printOut.write(NANOPATTERN_HEADERS[i] + SEPARATOR);
				}
				printOut.write("\n");
				// Get all benchmarks
				Set<String> sortedNames = new TreeSet<String>(benchmarks.getBenchmarkNames());
				for (String benchmarkName : sortedNames)
				{
					BenchmarkData currentBenchmark = benchmarks.getBenchmarkData(benchmarkName);
					NGramFrequency currentNGrams = ngrams.getNGramFrequency(benchmarkName);
					// Get the methods data
					long[] benchmarkOpcodeTypeCounts = currentBenchmark.getOpcodeTypeCounts(filter);
					// benchmark specific information
					printOut.write(benchmarkName + SEPARATOR + currentBenchmark.getBenchmarkPL() + SEPARATOR
						+ currentBenchmark.getBytecodesExecuted(filter) + SEPARATOR);
					// opcode type frequency
					for (int i = 0; i < benchmarkOpcodeTypeCounts.length; i++)
					{
						printOut.write(String.valueOf(benchmarkOpcodeTypeCounts[i]) + SEPARATOR);
					}
					// n-gram total for each granularity
					for (int i = 0; i < nsize; i++)
					{
						// Sizes are 1-based, so index i requests the total of (i+1)-grams,
						// matching the header columns written above.
						printOut.write(String.valueOf(currentNGrams.getNGramTotal(i + 1)) + SEPARATOR);
					}
					// Print the methods executed and nano pattern frequencies
					printOut.write(String.valueOf(currentBenchmark.getTotalMethodsCount(filter)) + SEPARATOR);
					// In this file every value, including the last one in a row, is followed by a
					// separator, the same as in its header row.
					long[] nanoPattern = currentBenchmark.getNanoPatternTotal(filter);
					for (int i = 0; i < nanoPattern.length; i++)
					{
						printOut.write(String.valueOf(nanoPattern[i]) + SEPARATOR);
					}
					printOut.write("\n");
				}
			}
			finally
			{
				if (printOut != null)
				{
					printOut.close();
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("Problem writing to file: " + e);
		}
	}
}
