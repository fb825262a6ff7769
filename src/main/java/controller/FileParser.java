package controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import model.BenchmarkData;
import model.MethodData;

/**
 * This class holds information on opening a file and parsing the
 * contents.
 */

public class FileParser {
	
	private BenchmarkData benchmark;
	private File outputFile;
	private FileInputStream fileStream;
	private boolean jp2OutputFile;
	private HashMap<String, HashMap<String, String>> classLanguageMap;
	
	/**
	 * Get the filestream and read the input line by line
	 * @param newFile - the file to be read
	 */
	
	public FileParser(File newFile, String directoryName, HashMap<String, HashMap<String, String>> newClassLanguageMap) {
		// Parsing happens here, and the shared class-language map is updated as a side effect.
		this.outputFile = newFile;
		this.benchmark = new BenchmarkData(directoryName);
		this.classLanguageMap = newClassLanguageMap;
		parseFile();
	}
	
	/**
	 * Returns the benchmark data for sending to Controller.
	 * @return
	 */
	public BenchmarkData getBenchmarkData() {
		return this.benchmark;
	}
	
	/**
	 * Parses the file
	 */
	public void parseFile() {
		// Try and read the file, print a message if file can't be read
		try {
			try {
				// Only names ending "output.gz" are parsed; other accepted files leave the
				// benchmark with no methods.
				this.jp2OutputFile = this.outputFile.getName().endsWith("output.gz");
				this.fileStream = new FileInputStream(this.outputFile);
				// A file that is not gzip data throws IOException here, which is caught below,
				// leaving the benchmark empty.
				InputStream zipStream = new GZIPInputStream(this.fileStream);
				Scanner scan = new Scanner(zipStream);
				if (this.jp2OutputFile) {
					this.processJP2Content(scan);
				}
				scan.close();
			} finally {
				// Closing the underlying file stream also ends reading through the gzip stream and
				// the scanner.
				if (fileStream != null) {
					fileStream.close();
				}
			}
		} catch (IOException e) {
			System.out.println("Problem reading file");
		}
	}
	
	/**
	 * Reads the JP2 output line by line and stores the method data found
	 * @param scan - scanner over the content of the output file
	 */
	private void processJP2Content(Scanner scan) {
	
		while (scan.hasNextLine()) {
			
			// The outer key is the benchmark language (the directory name); the inner map goes
			// from class name to language.
			if (!this.classLanguageMap.containsKey(this.benchmark.getBenchmarkPL())) {
				this.classLanguageMap.put(this.benchmark.getBenchmarkPL(), new HashMap<String, String>());
			}
			
			HashMap<String, String> currentClassLanguageMap = this.classLanguageMap.get(this.benchmark.getBenchmarkPL());
			
			// Trim the line to remove trailing whitespace, e.g. carriage returns
			String oneLine = scan.nextLine().trim();
			
			// Lines of zero or one character carry no method and are skipped.
			if (oneLine.length() > 1) {
				// Get method name and run information then split up the different information sections...
				
				String methodName = this.getMethodName(oneLine);			
				
				// Example: "... @ [3x2, 1x1] 0: [a, b] 1: [c] np : [0, 1]" keeps the text between
				// the first "[" after "@" and the last "]". Splitting on "] np : [" gives the
				// block part and "0, 1". Splitting the block part on "] N: [" gives "3x2, 1x1",
				// "a, b" and "c".
				String trimmed = oneLine.substring(oneLine.indexOf("@"), oneLine.length());
				trimmed = trimmed.substring(trimmed.indexOf("[") + 1, trimmed.lastIndexOf("]"));
				String[] sections = trimmed.split("] np : \\[");
				String[] blocks = sections[0].split("] [0-9]*: \\[");
				
				// The class name is everything before the first ";".
				String className = oneLine.substring(0, oneLine.indexOf(";"));
				
			
					// JP2 wouldn't have had this capability when files created, so have to work out the class names
					
					if (!currentClassLanguageMap.containsKey(className)) {
						// The source file name is taken between the first and last double quote.
						// It is worked out only the first time a class is seen; later lines reuse
						// the stored language.
						String plName = this.getPLName(oneLine.substring(oneLine.indexOf("\"") + 1, oneLine.lastIndexOf("\"")), className);
						currentClassLanguageMap.put(className, plName);
					}
				
				// A line with no block sections after the counts is not stored.
				if (blocks.length > 1) {
					this.processLine(methodName, blocks, this.convertToShortArray(sections[1]), currentClassLanguageMap.get(className));
				}
			}
		}
		
	}

	
	/**
	 * Processes the basic block lines in the bytecode file. There can be several lines for each method.
	 * @param blocks - a string array
	 * @param nanoPattern - an array of shorts indicating the nanopattern type.
	 * @param plName - the programming language in which the class was produced
	 */
	private void processLine(String methodName, String[] blocks, short[] nanoPattern, String plName) {

		// Each entry has the form "<count>x<size>", one per basic block.
		String[] counts = blocks[0].split(", ");

		long[] newBlockCounts = new long[counts.length];
		String[] basicBlocks = new String[counts.length];
		
		long bytecodeCount = 0;
		long currentBlockCounts = 0;
		
		// work out the method size information as you go along - one loop for the entire method
		int methodSize = 0;

		for (int i = 0; i < counts.length; i++) {

			// Store the blocks and the counts in separate arrays
			
			int blockIndex = i + 1;
			
			// Example: "3x2" means the block ran 3 times and has 2 instructions. It adds 6
			// bytecodes, 3 block executions and 2 to the method size.
			String[] countAndSize = counts[i].split("x");
			newBlockCounts[i] = Integer.parseInt(countAndSize[0]);
			// Block i's text is at blocks[i+1], since blocks[0] holds the counts. There must be as
			// many block sections as count entries, or this index fails.
			basicBlocks[i] = blocks[blockIndex];
			bytecodeCount += (Long.parseLong(countAndSize[1]) * Long.parseLong(countAndSize[0]));
			currentBlockCounts += newBlockCounts[i];
			
			// Work out the method size (sum of sizes of basic blocks)
			methodSize += Long.parseLong(countAndSize[1]);
		}
		
		// Here we want to check if the method already exists, i.e. has the method been executed for another run?
		if (this.benchmark.methodExists(methodName)) {
			
			// Here we want to update the method counts, add the values to current total and don't need to record
			// the basic block info again
			this.benchmark.updateMethodData(methodName, newBlockCounts, bytecodeCount, currentBlockCounts);
			
		} else {
		
			// create the method data for the basic blocks above:
			MethodData newMethodData = new MethodData(plName, basicBlocks, newBlockCounts, nanoPattern, methodSize);

			// For a method seen again in the same file, only counts and totals grow; blocks,
			// nanopattern and size from its first line are kept.
			this.benchmark.storeMethodData(methodName, newMethodData, bytecodeCount, currentBlockCounts);
		}	
	}

	
	/**
	 * Uses the method signature to get the method name information.
	 * @param oneLine - method declaration
	 * @return String - method name
	 */
	private String getMethodName(String oneLine) {
		
		// Work out the method name from the declaration
		// This drops the first character and the one just before the first "=". For example, "#abc
		// =..." gives "abc". The "=" must be at index 2 or later.
		return oneLine.substring(1, oneLine.indexOf("=") - 1);
	}
	
	/**
	 * Try to work out a programming language from the name of the
	 * source code file.
	 * 
	 * @param sourceFileName
	 * @param className
	 * @return programming language name
	 */
	private String getPLName(String sourceFileName, String className) {
		
		// The order of checks matters. For an "unknown" source, Java prefixes are tested first, so
		// a class matching several groups counts as java.
		if (sourceFileName.equals("unknown")) {
			if (className.endsWith("_Stub") || className.endsWith("_Skel") || className.endsWith("_Tie") ||
					className.startsWith("Lscala/") || className.startsWith("Lorg/apache/") || 
					className.startsWith("Lorg/python/apache") || className.startsWith("Lsun/reflect") ||
					className.startsWith("Ljavax/") || className.contains("$Proxy") ||
					className.contains("objectweb/asm/") || className.startsWith("Lcom/sun/") ||
					className.startsWith("Lcom/martiansoftware/nailgun/") || className.startsWith("Lorg/bouncycastle") || 
					className.contains("posix/LinuxLibC") || className.contains("org/xml/sax/") || className.startsWith("Lorg/w3c/")) {
				return "java";
				
			} else if (className.startsWith("Lclojure/")) {
				return "clojure";
				
			} else if (className.endsWith("_exposer") || className.endsWith("$PyExposer") || className.endsWith("_descriptor") || className.endsWith("exposed___new__") || className.startsWith("Lorg/python/proxies/")) {
				return "jython";
				
			} else {
				System.out.println("unknown class: " + className);
				return "unknown";
			}
			
		} else if (sourceFileName.endsWith(".java")  || sourceFileName.equals("DashoA13*..")) {
			return "java";
			
		} else if (sourceFileName.endsWith(".scala")) {
			return "scala";
			
		} else if (sourceFileName.endsWith(".clj")) {
			return "clojure";
		
		} else if (sourceFileName.endsWith(".rb") || sourceFileName.endsWith(".gen") || sourceFileName.equals("<generated>")) {
			return "jruby";
			
		} else if (sourceFileName.endsWith(".py")) {
			return "jython";
			
		} else if (sourceFileName.equals("null")) {
			// The literal text "null" as a source name counts as java.
			return "java";
			
		} else if (sourceFileName.startsWith("rubyjit$") || sourceFileName.startsWith("(eval)") || className.startsWith(sourceFileName)) {
			// Reached only after every extension check. A class name that starts with the source
			// name counts as jruby.
			return "jruby";
			
			
		} else {
			// Methods tagged "unknown" are still kept by the language filter in CreateNGrams.
			System.out.println("unknown source: " + sourceFileName + " " + className);
			return "unknown";
		}
	}
	
	
	/**
	 * Converts the nanopattern information into an array of shorts.
	 * @param line - line to be converted
	 * @return short[] - array of shorts
	 */
	private short[] convertToShortArray(String line) {

		// Split the line by commas
		String[] parts = line.split(", ");
		// Every token must parse as a short. NumberFormatException is not caught by parseFile,
		// which only handles IOException.
		short[] shortArray = new short[parts.length];
		for (int i = 0; i < parts.length; i++) {

			// Parse the individual tokens
			shortArray[i] = Short.parseShort(parts[i]);
		}
		return shortArray;
	}
}
