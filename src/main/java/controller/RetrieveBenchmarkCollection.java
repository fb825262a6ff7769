/*
 * Reads benchmark profiles from a gzip-compressed text file in the working directory into a
 * BenchmarkCollection. Each benchmark is a header line "name&language", followed by one line per
 * method, and one or more blank lines separate benchmarks. getBenchmarks walks that layout and
 * hands each method line to parseMethodData, which adds it to the current BenchmarkData. On an
 * IOException a message is printed and whatever was parsed so far is returned.
 */
package controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import model.BenchmarkCollection;
import model.BenchmarkData;
import model.MethodData;

public class RetrieveBenchmarkCollection {
	private File benchmarkFile = new File("benchmarkdata.txt.gz");

	
	public boolean fileExists(){

		return benchmarkFile.exists();
	}
	
	public BenchmarkCollection getBenchmarks(){
		
		BenchmarkCollection storedBenchmarks = new BenchmarkCollection();
		
		try{
		FileInputStream fileStream = new FileInputStream(benchmarkFile);
		InputStream zipStream = new GZIPInputStream(fileStream);
		Scanner scan = new Scanner(zipStream);
		
			// An empty stream, stored when no profiles were found, gives no benchmarks.
			String currentLine = scan.hasNextLine() ? scan.nextLine() : "";
			
			
			while(scan.hasNextLine() && !currentLine.equals("")){ // Start of a new benchmark
								
					String[] firstLine = currentLine.split("&");
					
					String benchmarkName = firstLine[0];
					String benchmarkPL = firstLine[1];
					
					BenchmarkData benchmark = new BenchmarkData(benchmarkPL);
					
					currentLine = scan.nextLine(); // this should be the first line of a method in the benchmark

					while(scan.hasNextLine() && !currentLine.equals("")) { // Start of a new method
						
						parseMethodData(currentLine, benchmark);
						
						currentLine = scan.nextLine(); 
					}
					
					
					storedBenchmarks.storeBenchmarkData(benchmarkName, benchmark);
					

					// Moves past consecutive blank lines so that currentLine ends on the next
					// benchmark's header.
					while(scan.hasNextLine() && currentLine.equals("")){
						currentLine = scan.nextLine(); // skip empty lines
					}
				
			
			}
			scan.close();
			
	} catch (IOException e) {
		System.out.println("Problem reading file");			
	} 
		
		return storedBenchmarks;
	}
	
	
	
	public void parseMethodData(final String oneLine, BenchmarkData benchmark) {
		
				// Fields in order are name, language, size, bracketed block counts, one bracketed
				// block per count, and a bracketed nano pattern last; e.g. "m&java&3&[5, 2]&[a,
				// b]&[c]&[0, 1]" splits into 7 parts, so the blocks are parts 4 and 5.
				String[] parts = oneLine.split("&");
		
				String methodName = parts[0];
				
				String plName = parts[1];
				
				int methodSize = Integer.parseInt(parts[2]);
				
				long[] blockCounts = convertToLongArray(parts[3]);
				
				String[] basicBlocks = new String[parts.length-5];
				for(int i = 0; i < parts.length-5; i++){ // the last part holds the NanoPattern
					basicBlocks[i] = parts[i + 4];
				}
				
				short[] nanoPattern = convertToShortArray(parts[parts.length-1]);
				
				
				long totalBytecodeCount = 0;
				long totalBlockCount = 0;
				
				int checkSize = 0;
				for(int i = 0; i < blockCounts.length; i++){
					int currentBlockSize = basicBlocks[i].split(", ").length;
					checkSize += currentBlockSize;
					
					// Each block's count times its number of entries; counts [5, 2] over blocks of
					// 2 and 1 entries give 12 bytecodes, 7 block executions and a checkSize of 3.
					totalBytecodeCount += blockCounts[i] * currentBlockSize;
					totalBlockCount += blockCounts[i];
				}
		
				
				// Checked only when the JVM runs with assertions enabled.
				assert(methodSize == checkSize);
				
				final MethodData newMethod = new MethodData(plName, basicBlocks, blockCounts, nanoPattern, methodSize);
				

				benchmark.storeMethodData(methodName, newMethod, totalBytecodeCount, totalBlockCount);
		
	}
	
	
	private long[] convertToLongArray(final String line){
		
		// Drops the first and last characters (the brackets) and splits on ", "; a non-numeric
		// element throws NumberFormatException, which the IOException handler in getBenchmarks
		// does not catch.
		String[] parts = line.substring(1, line.length()-1).split(", ");
		long[] longArray = new long[parts.length];
		
		for(int i = 0; i < parts.length; i++){
			longArray[i] = Long.parseLong(parts[i]);
		}
		
		return longArray;
	}
	
	private short[] convertToShortArray(final String line){
		
		String[] parts = line.substring(1, line.length()-1).split(", ");
		short[] shortArray = new short[parts.length];
		
		for(int i = 0; i < parts.length; i++){
			shortArray[i] = Short.parseShort(parts[i]);
		}
		
		return shortArray;
	}
}
