/*
 * Writes one CSV per n-gram length from 1 to nsize, named "matlab" plus "f" or "u" for the filter
 * flag plus the length. The header lists every key of that length seen in any benchmark, in string
 * order, each converted by OpCode.bcToOpcode. Each following row gives a benchmark name and its
 * count for each key, with 0 where the key is absent.
 */
package view;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Set;

import model.NGramCollection;
import model.NGramFrequency;
import model.OpCode;

public class ProduceMATLABFile {
	
	public void writeMATLABFile(NGramCollection ngrams, boolean filter, int nsize) {
		FileWriter writer = null;
		
		try {
			char filterChar;
			
			if (filter) {
				filterChar = 'f';
			} else {
				filterChar = 'u';
			}
			
			for (int i = 1; i <= nsize; i++) {
				
				writer = new FileWriter( "matlab" + filterChar + i + ".csv");
				Set<String> sortedKeys = ngrams.getSortedCollectedKeys(i);
				
				StringBuilder header = new StringBuilder();
				
				for (String key: sortedKeys) {
					header.append(OpCode.bcToOpcode(key) + ",");
				}
				
				// Drops the trailing comma. With no keys the header stays empty.
				if (header.length() > 0) {
					header.deleteCharAt(header.length() - 1);
				}
				writer.write(header.toString() + "\n");
				writer.flush();
				
				for (String benchmarkName: ngrams.getNGramFreqList()) {
				
					NGramFrequency currentNGramFreq = ngrams.getNGramFrequency(benchmarkName);
					writer.write(benchmarkName);
					
					for (String key : sortedKeys) {
						// The same sortedKeys set is walked for the header and for every row, so
						// the columns line up. Each row has one more field than the header: the
						// benchmark name that leads it.
						if (currentNGramFreq.containsNGram(key, i)) {
							writer.write("," + currentNGramFreq.getNGramCount(key, i));
						} else {
							writer.write(",0");
						}
					}
				
					writer.write("\n");
					writer.flush();					
				}
				// An IOException skips all remaining lengths. The finally block closes the last
				// writer again, which has no effect once it is closed.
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
