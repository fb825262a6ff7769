package controller;

import java.io.File;
import java.util.HashMap;

import model.BenchmarkCollection;
import model.NGramCollection;

import view.ProduceAnalysisFile;
import view.ProduceMATLABFile;
import view.ProduceOutputFile;
import view.ProduceReportFile;
import view.ProduceWEKAFile;
import view.StoreBenchmarkCollection;
import view.StoreHashMap;

/**
 * Main class of AnalyseBC Controller. Takes the parameters from running
 * AnalyseBC and decides what to do in order to complete the analysis of the
 * benchmark files.
 */

public class AnalyseBC {

	public int nsize = 2;
	private boolean filter = true;
	private boolean normalFormat = true;
	private boolean matlabFormat = false;
	private boolean wekaFormat = false;
	private boolean wekaBucket = false;
	private boolean binaryComp = false;
	private boolean plAnalysis = false;

	public static final String MESSAGE = "usage: java -jar AnalyseBC.jar -options sequenceLength";
	private BenchmarkCollection benchmarks;
	private NGramCollection ngrams;
	private File[] plDirectories;

	public static void main(String[] args) {

		// Create this object so can set instance variables
		AnalyseBC analyseBC = new AnalyseBC();

		// With no arguments at all the program stops before doing any work.
		if (args.length < 1) {

			// default - user has not specified the command line options
			System.out.println(AnalyseBC.MESSAGE);
			System.exit(0);
		}

		// The loop stops before the last argument, which is always read as the n-gram size. A lone
		// option such as "-matlab" therefore fails to parse as a number and falls back to the
		// default size.
		try {

			// all options will have a dash preceding them; unrecognised options are ignored
			for (int i = 0; i < args.length-1; i++) {

				if (args[i].equals("-nofilter")) {
					analyseBC.filter = false;

				} else if (args[i].equals("-normaloff")) {
					analyseBC.normalFormat = false;

				} else if (args[i].equals("-matlab")) {
					analyseBC.matlabFormat = true;

				} else if (args[i].equals("-wekanormal")) {
					analyseBC.wekaFormat = true;

				} else if (args[i].equals("-wekabucket")) {
					// Bucket output also switches WEKA output on, so it need not be paired with
					// -wekanormal.
					analyseBC.wekaFormat = true;
					analyseBC.wekaBucket = true;

				} else if (args[i].equals("-binary")) {
					analyseBC.binaryComp = true;

				} else if (args[i].equals("-planalysis")) {
					analyseBC.plAnalysis = true;
				}
			}

			// The final value on the line is the n-gram size
			analyseBC.nsize = Integer.parseInt(args[args.length - 1]);

		} catch (NumberFormatException e) {
			// Options read before the failure still apply; only the size falls back to its default
			// of 2.
			System.out.println(AnalyseBC.MESSAGE + "\nProceeding with default n-size of: " + analyseBC.nsize);
		}

		// Must run after argument parsing so the n-gram collection is built with the final nsize.
		analyseBC.initialiseVariables();

		// Create the output files
		analyseBC.doAnalysis();
	}

	/**
	 * Sets up the language directories and the n-gram collection once the
	 * options are known
	 */
	private void initialiseVariables() {

		// Language directories are subdirectories of the working directory holding at least one
		// JP2 output file. Each directory name is used as the language name.
		File currentDir = new File(System.getProperty("user.dir"));
		this.plDirectories = currentDir.listFiles(new DirectoryFilter());
		this.ngrams = new NGramCollection(nsize);
	}

	/**
	 * Decides what the next steps for analysing the files will be
	 */
	public void doAnalysis() {

		// First try and retrieve previously created benchmarks as the creation
		// of these takes time
		RetrieveBenchmarkCollection retrieveBenchmarkCollection = new RetrieveBenchmarkCollection();

		// When a stored collection exists, the language directories are not read at all.
		if (!retrieveBenchmarkCollection.fileExists()) {

			// Files don't exist so have to run the file parser over every
			// JP2 output file in each language directory
			this.benchmarks = new BenchmarkCollection();
			HashMap<String, HashMap<String, String>> classLanguageMap = new HashMap<String, HashMap<String, String>>();

			for (int i = 0; i < this.plDirectories.length; i++) {

				File currentDir = this.plDirectories[i];
				String directoryName = currentDir.getName();
				File[] outputFiles = currentDir.listFiles(new JP2OutputFilter());

				for (int j = 0; j < outputFiles.length; j++) {

					String fileName = directoryName + "-" + outputFiles[j].getName();

					// Read and then store the relevant data from JP2 to this.benchmarks
					FileParser currentFile = new FileParser(outputFiles[j], directoryName, classLanguageMap);
					// FileParser parses in its constructor. classLanguageMap is shared across all
					// files, so each class's language is worked out once per language directory.
					this.benchmarks.storeBenchmarkData(fileName,
							currentFile.getBenchmarkData());
				}
			}

			// Both the benchmarks and the class-language map are saved so a later run can skip
			// parsing.
			StoreBenchmarkCollection storeBenchmarkCollection = new StoreBenchmarkCollection();
			storeBenchmarkCollection.storeBenchmarks(this.benchmarks);

			StoreHashMap storeHashMap = new StoreHashMap();
			storeHashMap.storeLangMaps(classLanguageMap);

		} else {

			// Benchmarks retrieved from file
			this.benchmarks = retrieveBenchmarkCollection.getBenchmarks();

		}

		// Convert the benchmarks into n-grams
		CreateNGrams ngramMaker = new CreateNGrams(this.nsize, this.filter, this.benchmarks, this.ngrams);
		// N-grams are built on both paths, so the size and filter options apply even to stored
		// benchmarks. Every writer below reads the filled n-gram collection, so this must come
		// first.
		ngramMaker.produceNGrams();

		// Write out the relevant files to create the histograms from...

		if (normalFormat) {
			ProduceOutputFile normalForm = new ProduceOutputFile();
			normalForm.writeOutFile(this.benchmarks, this.ngrams, this.nsize);

			ProduceReportFile reportForm = new ProduceReportFile();
			reportForm.writeReportFile(this.benchmarks, this.nsize);
			reportForm.writeLanguageReportFile(this.benchmarks, this.nsize);
			reportForm.writePatternFile(this.benchmarks, this.ngrams, this.nsize, filter);
		}

		if (plAnalysis) {
			PLAnalysis analysisGen = new PLAnalysis(this.ngrams);
			ProduceAnalysisFile plAnalysisForm = new ProduceAnalysisFile();
			plAnalysisForm.writePLAnalysisFile(analysisGen, this.ngrams, this.nsize, filter);
		}

		if (matlabFormat) {
			// Write data to MATLAB format file
			ProduceMATLABFile produceMATLABfile = new ProduceMATLABFile();
			produceMATLABfile.writeMATLABFile(this.ngrams, filter, this.nsize);
		}

		if (wekaFormat) {
			ProduceWEKAFile wekaForm = new ProduceWEKAFile();
			// The binary choice only matters when a WEKA option was given.
			if (binaryComp) {
				wekaForm.writeWEKABinary(this.ngrams, filter, this.nsize, wekaBucket);
			} else {
				wekaForm.writeWEKAFile(this.ngrams, filter, this.nsize, wekaBucket);
			}
		}

	}

}
