/*
 * Writes each language's string-to-string map to its own CSV file named after the language, one
 * key,value line per entry, in HashMap iteration order.
 */
package view;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

public class StoreHashMap
{
	
	public void storeLangMaps(HashMap<String, HashMap<String, String>> someMaps)
	
	{
		for (String plName : someMaps.keySet())
		{
			storeMap(someMaps.get(plName), plName);
		}
	}
	
	
	/**
     * Stores map to a text file using the following format
     *    - one line for each mapping
     *    key1,value1
     *    key2,value2
     */
	public void storeMap(HashMap<String, String> someMap, String plName)
	{
		FileWriter printOut = null;
		try
		{
			try
			{
				// FileWriter replaces any existing file of this name in the working directory.
				printOut = new FileWriter(plName + "-map.csv");
				for (String objectName : someMap.keySet())
				{
					printOut.write(objectName + "," + someMap.get(objectName) + "\n");
				}
				printOut.flush();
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
