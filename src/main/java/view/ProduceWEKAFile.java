package view;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Set;

import model.NGramCollection;
import model.NGramFrequency;
import model.OpCode;

/**
 * Writes n-gram frequencies as ARFF files for WEKA, one file per granularity, either as raw
 * percentages or as letter buckets A to J.
 */
public class ProduceWEKAFile
{
	/* 
     * Some constants
     */
	private static final double ZERO_PROBABILITY = 0;
	private static final double PROBABILITY_1E_08 = 0.00000001;
	private static final double PROBABILITY_1E_07 = 0.0000001;
	private static final double PROBABILITY_1E_06 = 0.000001;
	private static final double PROBABILITY_1E_05 = 0.00001;
	private static final double PROBABILITY_0_0001 = 0.0001;
	private static final double PROBABILITY_0_001 = 0.001;
	private static final double PROBABILITY_0_01 = 0.01;
	private static final double PROBABILITY_0_1 = 0.1;
	private static final double PROBABILITY_0_5 = 0.5;
	/**
	 * Static, so every instance shares it. Index 0 counts bucket A and index 9 counts bucket J.
	 * writeWEKAFile resets it at the start of each granularity.
	 */
	private static long[] bucketCount = new long[10]; // number of values put in each bucket

	//*************************************
	//METHODS
	//*************************************

	public void writeWEKAFile(NGramCollection ngrams, boolean filter,
		int nsize, boolean bucket)
	{
		FileWriter printOut = null;
		try
		{
			try
			{
				// Granularities run from 1 to nsize inclusive. For example, nsize 2 with filter
				// and bucket both true writes wekafb1.arff and wekafb2.arff.
				for (int i = 1; i <= nsize; i++)
				{
					for (int bucketNum = 0; bucketNum < bucketCount.length; bucketNum++)
					{
						bucketCount[bucketNum] = 0;
					}
					// Close the file of the previous granularity
					if (printOut != null)
					{
						// The previous granularity's file is closed here before the next one
						// opens; the finally block only closes the last file.
						printOut.close();
					}
					// Create filename - 1 file for each n-gram granularity
					printOut = new FileWriter("weka" + filterChar(filter) + bucketChar(bucket) + i + ".arff");
					// Order the collected keys
					Set<String> sortedKeys = ngrams.getSortedCollectedKeys(i);
					// Write filtered and opcode header info
					writeAttributes(printOut, sortedKeys, ngrams, i, bucket);
					// write programming language attribute
					StringBuilder progAttribute = new StringBuilder("@attribute language{");
					printOut.flush();
					for (String plName : ngrams.getPLList())
					{
						progAttribute.append(plName + ",");
					}
					// Turns the trailing comma left by the loop into the closing brace of the
					// nominal list.
					progAttribute.setCharAt(progAttribute.length() - 1, '}');
					printOut.write(progAttribute.toString() + "\n");
					// Write header for data
					printOut.write("@data\n");
					// goes through each n-gram freq list and determine the current n-gram frequency
					for (String benchmarkName : ngrams.getNGramFreqList())
					{
						NGramFrequency currentNGramFreq = ngrams.getNGramFrequency(benchmarkName);
						writeData(printOut, sortedKeys, currentNGramFreq, currentNGramFreq.getPLName(), i, bucket);
					}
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
	 * Writes a two-class file for each language and granularity, named like "<pl>-wekaun2.arff".
	 * Benchmarks of that language keep its name as their label, and every other benchmark is
	 * labelled "non-<pl>".
	 */
	public void writeWEKABinary(NGramCollection ngrams, boolean filter,
		int nsize, boolean bucket)
	{
		FileWriter printOut = null;
		try
		{
			try
			{
				// Create a file for each PL
				for (String plName : ngrams.getPLList())
				{
					// Create a file for each n-gram granularity
					for (int i = 1; i <= nsize; i++)
					{
						// Close the previously written file
						if (printOut != null)
						{
							printOut.close();
						}
						// Create file name for this PL and n-gram
						printOut = new FileWriter(plName + "-" + "weka" + filterChar(filter) + bucketChar(bucket) +
							i + ".arff");
						// Order the n-gram keys
						Set<String> sortedKeys = ngrams.getSortedCollectedKeys(i);
						// Write filtered and opcode header info
						writeAttributes(printOut, sortedKeys, ngrams, i, bucket);
						// Write classes - which are the programming languages
						printOut.write("@attribute language{" + plName + ",non-" + plName + "}\n");
						printOut.flush();
						// Write header for data
						printOut.write("@data\n");
						// goes through each n-gram freq list and determine the current n-gram frequency
						for (String benchmarkName : ngrams.getNGramFreqList())
						{
							NGramFrequency currentNGramFreq = ngrams.getNGramFrequency(benchmarkName);
							// Benchmarks of this PL keep their language, all others are labelled non-PL
							if (currentNGramFreq.getPLName().equals(plName))
							{
								writeData(printOut, sortedKeys, currentNGramFreq, currentNGramFreq.getPLName(), i,
									bucket);
							}
							else
							{
								writeData(printOut, sortedKeys, currentNGramFreq, "non-" + plName, i, bucket);
							}
						}
					}
					printOut.flush();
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

	// *************
	// Helper Methods
	// *************

	public String getBucket(double probability)
	{
		// Each threshold is ten times the next, and every test is strictly greater than. So
		// exactly 0.1 falls into I, and 0 or a negative value falls into A. Values come from
		// writeData as percentages, so 0.1 here means 0.1%.
		if (probability > PROBABILITY_0_1)
		{
			bucketCount[9]++;
			return "J";
		}
		if (probability > PROBABILITY_0_01)
		{
			bucketCount[8]++;
			return "I";
		}
		if (probability > PROBABILITY_0_001)
		{
			bucketCount[7]++;
			return "H";
		}
		if (probability > PROBABILITY_0_0001)
		{
			bucketCount[6]++;
			return "G";
		}
		if (probability > PROBABILITY_1E_05)
		{
			bucketCount[5]++;
			return "F";
		}
		if (probability > PROBABILITY_1E_06)
		{
			bucketCount[4]++;
			return "E";
		}
		if (probability > PROBABILITY_1E_07)
		{
			bucketCount[3]++;
			return "D";
		}
		if (probability > PROBABILITY_1E_08)
		{
			bucketCount[2]++;
			return "C";
		}
		if (probability > ZERO_PROBABILITY)
		{
			bucketCount[1]++;
			return "B";
		}
		bucketCount[0]++;
		return "A";
	}

	public char filterChar(boolean filter)
	{
		if (filter)
		{
			return 'f';
		}
		else
		{
			return 'u';
		}
	}

	public char bucketChar(boolean bucket)
	{
		if (bucket)
		{
			return 'b';
		}
		else
		{
			return 'n';
		}
	}

	public void writeAttributes(FileWriter printOut, Set<String> sortedKeys,
		NGramCollection ngrams, int nsize, boolean bucket)
		throws IOException
	{
		printOut.write("% This file generated using AnalyseBC\n");
		printOut.write("@relation benchmark_" + nsize + "-grams\n");
		// Write opcode keys
		for (String key : sortedKeys)
		{
			// Attributes are written in sortedKeys order. writeData walks the same set, so every
			// data column stays under its attribute.
			printOut.write("@attribute '" + OpCode.bcToOpcode(key) + "'");
			if (bucket)
			{
				printOut.write("{A, B, C, D, E, F, G, H, I, J}\n");
			}
			else
			{
				printOut.write(" numeric\n");
			}
		}
	}

	public void writeData(FileWriter printOut, Set<String> sortedKeys,
		NGramFrequency currentNGramFreq, String benchmarkPL, int nsize, boolean bucket)
		throws IOException
	{
		long ngramTotal = currentNGramFreq.getNGramTotal(nsize);
		for (String key : sortedKeys)
		{
			if (currentNGramFreq.containsNGram(key, nsize))
			{
				// Gives a percentage of all n-grams of this size. For example, 5 of 200 gives 2.5,
				// written as 2.500000. The 100.0 keeps the division in floating point.
				double probability = currentNGramFreq.getNGramCount(key, nsize) * 100.0 / ngramTotal;

				// Write either the bucket or the probability itself
				if (bucket)
				{
					printOut.write(getBucket(probability) + ",");
				}
				else
				{
					printOut.write(String.format("%.6f,", probability));
				}
			}
			else
			{
				// A missing n-gram gets the lowest value, A or 0, without calling getBucket, so it
				// is not added to bucketCount.
				if (bucket)
				{
					printOut.write("A" + ",");
				}
				else
				{
					printOut.write("0" + ",");
				}
			}
		}
		// write end of programming language
		printOut.write(benchmarkPL + "\n");
		printOut.flush();
	}
}
