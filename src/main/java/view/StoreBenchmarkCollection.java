package view;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import model.BenchmarkCollection;
import model.BenchmarkData;
import model.MethodData;

/**
 * Saves a BenchmarkCollection as gzipped text in benchmarkdata.txt.gz.
 */
public class StoreBenchmarkCollection
{
	public static final char SEPARATOR = '&';

	/**
	 * Set only by storeBenchmarks. The write methods use it, so calling them first finds it null.
	 */
	private PrintStream printOut;

	/**
     * Stores BenchmarkCollection to a gzipped text file using the following format
     *     - benchmark and programming language: 
     *           name&plName
     *     - for each method:
     *           name&plName&methodSize&[blockCounts]&bb1&bb2&...&bbn&[nanoPatterns]
     *     - an empty line after each benchmark
     * @param newBenchmarks
     */
	public void storeBenchmarks(BenchmarkCollection newBenchmarks)
	{
		FileOutputStream out = null;
		try
		{
			try
			{
				out = new FileOutputStream("benchmarkdata.txt.gz");
				// Output passes through PrintStream, then a buffer, then gzip, then the file.
				// PrintStream does not throw IOException, so its errors are checked after closing.
				GZIPOutputStream gzipOut = new GZIPOutputStream(out); // gzipped output
				// true means autoflush
				printOut = new PrintStream(new BufferedOutputStream(gzipOut), true);
				// Go through benchmarks
				for (String benchmarkName : newBenchmarks.getBenchmarkNames())
				{
					// write each benchmark information
					writeBenchmarkData(benchmarkName, newBenchmarks.getBenchmarkData(benchmarkName));
				}
				printOut.flush();
				// Closing the outer stream flushes the buffer and writes the gzip trailer. It must
				// come before out.close() in the finally block, or the archive ends truncated.
				printOut.close();
				if (printOut.checkError())
				{
					throw new IOException("benchmarkdata.txt.gz was not fully written");
				}

			}
			finally
			{
				if (out != null)
				{
					out.close();
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("Problem writing to file: " + e);
		}
	}

	/**
     * Printout the benchmark line (benchmarkName&plName), one line per method
     * and a closing empty line
     * 
     * @param benchmarkName, benchmark
     */
	public void writeBenchmarkData(String benchmarkName, BenchmarkData benchmark)
	{
		// print benchmark information
		printOut.println(benchmarkName + SEPARATOR + benchmark.getBenchmarkPL());
		// printout methods
		for (String methodName : benchmark.getMethodNames(false))
		{
			writeMethodData(methodName, benchmark.getMethodData(methodName));
		}
		// Print out empty line
		printOut.println();
	}

	/**
     * Prints out the programming language, size, block counts, basic blocks and nano pattern for the given method
     * 
     * @param methodName, method
     */
	public void writeMethodData(String methodName, MethodData method)
	{
		StringBuilder methodString = new StringBuilder(methodName + SEPARATOR 
			+ method.getMethodProgLang() + SEPARATOR); // methods name and programming language
		methodString.append(String.valueOf(method.getMethodSize()) + SEPARATOR); // method size
		// Arrays.toString gives a form like "[1, 2, 3]", so fields inside the brackets use ", "
		// while the fields themselves are split by '&'.
		methodString.append(Arrays.toString(method.getBlockCounts()) + SEPARATOR); // blockcounts
		// Basic block bytecodes
		for (int i = 0; i < method.getBasicBlocks().length; i++)
		{
			// Every basic block, including the last, is followed by the separator, so the
			// nano-pattern list always follows a final '&'.
			methodString.append(method.getBasicBlocks()[i] + SEPARATOR);
		}
		methodString.append(Arrays.toString(method.getNanoPattern()));
		printOut.println(methodString.toString());
	}
}
