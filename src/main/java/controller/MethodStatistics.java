package controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import model.Counter;

/**
 * Controller class for MethodStatistics. Methods in this class can be used for
 * analysis.
 * 
 * Singleton class, so only have one object to collate all the information.
 * 
 */

public class MethodStatistics {

	private static MethodStatistics metStat;

	// Private constructor so can't instantiate as singleton
	private MethodStatistics() {

		metStat = this;
	}

	/**
	 * Get the single instance of MethodStatistics.
	 * 
	 * @return MethodStatistics object
	 */
	public MethodStatistics getMethodStatistics() {

		if (metStat == null) {

			// Lazy instantiation
			metStat = new MethodStatistics();
		}
		return metStat;
	}

	/**
	 * This method calculates the average method size, weighted by the number
	 * of occurrences of each size.
	 * 
	 * @param methodSizes
	 *            - HashMap containing the various method sizes and the number
	 *            of occurrences of each size
	 * @return double - the average method size
	 */
	public static double getAverageMethodSize(HashMap<Integer, Counter> methodSizes) {

		// This is a mean weighted by counter. An empty map gives 0.0/0.0, which is NaN. Example:
		// {2:1, 4:3} gives (2+12)/4 = 3.5.
		long total = 0;
		long count = 0;

		for (Integer currentMethodSize : methodSizes.keySet()) {

			total = total
					+ (currentMethodSize * methodSizes.get(currentMethodSize)
							.getCounter());

			count = count + methodSizes.get(currentMethodSize).getCounter();
		}
		return (double) total / count;
	}

	/**
	 * Returns the standard deviation value in the data set
	 * 
	 * @param methodSizes
	 * @return double - standard deviation from mean
	 */
	public static double getStandardDeviation(HashMap<Integer, Counter> methodSizes) {
		
		double mean = MethodStatistics.getAverageMethodSize(methodSizes);

		// This is the population deviation, dividing by the count rather than count-1. Example:
		// {2:1, 4:1} has mean 3, giving sqrt((1+1)/2) = 1.
		double total = 0;
		long count = 0;

		for (Integer currentMethodSize : methodSizes.keySet()) {
			total += methodSizes.get(currentMethodSize).getCounter()
					* Math.pow((currentMethodSize - mean), 2);
			count = count + methodSizes.get(currentMethodSize).getCounter();
		}
		return Math.sqrt(total / count);
	}

	/**
	 * Returns the Median value in the data set (approx)
	 */
	public static float getMedian(HashMap<Integer, Counter> methodSizes) {
		
		// Position is (N+1)/2 over all methods sorted by size.
		return MethodStatistics.calculateQuartile(methodSizes, 1, 2);
	}

	/**
	 * Returns the 1st quartile value in the data set (approx)
	 */
	public static float getFirstQuartile(HashMap<Integer, Counter> methodSizes) {
		
		return MethodStatistics.calculateQuartile(methodSizes, 1, 4);
	}

	/**
	 * Returns the 3rd quartile value in the data set (approx)
	 */
	public static float getThirdQuartile(HashMap<Integer, Counter> methodSizes) {
		
		return MethodStatistics.calculateQuartile(methodSizes, 3, 4);
	}
	
	/**
	 * Returns the 9th percentile value in the data set (approx)
	 */
	public static float getNinePercentile(HashMap<Integer, Counter> methodSizes) {

		return MethodStatistics.calculateQuartile(methodSizes, 9, 100);
	}
	
	/**
	 * Returns the 91st percentile value in the data set (approx)
	 */
	public static float getNinetyOnePercentile(HashMap<Integer, Counter> methodSizes) {

		return MethodStatistics.calculateQuartile(methodSizes, 91, 100);
	}
	
	/**
	 * Position is floor((N+1)*numerator/denominator), counted over methods ordered by size. Any
	 * fractional part is used to interpolate. Example: {3:2, 10:2}, median: 5/2 gives position 2,
	 * remainder 0.5, result 3+(10-3)*0.5 = 6.5.
	 */
	public static float calculateQuartile(HashMap<Integer, Counter> methodSizes, int numerator, int denominator) {
		
		long methodsExecuted = 0;
		
		for (Integer currentMethodSize : methodSizes.keySet()) {
			methodsExecuted += methodSizes.get(currentMethodSize).getCounter();
		}
		
		// to find the nth denominator just calculate the position to find it:
		long position = (((methodsExecuted + 1) * numerator)/denominator); 
		
		// if it is a whole number as opposed to a decimal then it is not an approximation	
		if ((((methodsExecuted + 1) * numerator) % denominator) == 0) {
		/* then the nth denominator is exactly equal to the position, so no need
		to approximate based on closest positions to the nth denominator */
			return getSizeAtPosition(methodSizes, position);
			
			/* here find the "decimal" i.e. amount difference between the position and the
			approximate position we would have inputted had we gone in as a decimal value. */
		} else {
			// The fractional part of the exact position, in the range 0 to 1.
			float remainder = (float) ((methodsExecuted + 1) * numerator) / denominator - position;
			/* probably still not fantastically accurate due to decimal places rounding presumably
			but better than not approximating at all. */
			return getSizeAtPosition(methodSizes, position, remainder);
		}		
	}
	
	/**
	 * Get method size at a position in the data set, interpolating towards the
	 * next size by the given remainder
	 */
	public static float getSizeAtPosition(HashMap<Integer, Counter> methodSizes,
			long position, float remainder) {
		
		// This returns 0 when position exceeds the total count, including for an empty map.
		long currentPosition = 0;
		float methodSize = 0;
		// Create the arraylist so can go through from smallest to largest size
		ArrayList<Integer> sortedSizes = new ArrayList<Integer>(
				methodSizes.keySet());
		// HashMap keys have no order, so sizes must be sorted before counting positions.
		Collections.sort(sortedSizes);
		
		for (int i = 0; i < sortedSizes.size(); i++) {
			
			Integer currentMethodSize = sortedSizes.get(i);
			
			currentPosition = currentPosition
					+ methodSizes.get(currentMethodSize).getCounter();
			
			// The position falls inside this size's group, so its neighbour has the same size and
			// no interpolation applies.
			if (currentPosition > position) {
				
				methodSize = currentMethodSize;
				break;
				
			} else if (currentPosition == position) {
				
				// The position is the last method of this size, so the result moves toward the
				// next larger size by the remainder.
				if (i + 1 < sortedSizes.size()) {
					methodSize = currentMethodSize + ((sortedSizes.get(i + 1) - currentMethodSize) * remainder);
				} else {
					// No larger size to interpolate towards
					methodSize = currentMethodSize;
				}
				break;
				
			} else {
				// keep iterating until greater than or equal to position
			}
		}
		return methodSize;
	}
	
	/**
	 * Get method size at an exact position in the data set
	 * (overloaded method for non-approximation)
	 */
	public static float getSizeAtPosition(HashMap<Integer, Counter> methodSizes,
			long position) {
		
		// This returns the first size whose running count reaches position. Position 0 gives the
		// smallest size; an empty map gives 0.
		long currentPosition = 0;
		float methodSize = 0;
		// Create the arraylist so can go through from smallest to largest size
		ArrayList<Integer> sortedSizes = new ArrayList<Integer>(
				methodSizes.keySet());
		Collections.sort(sortedSizes);
		
		for (Integer currentMethodSize : sortedSizes) {
			
			currentPosition = currentPosition
					+ methodSizes.get(currentMethodSize).getCounter();
			
			if (currentPosition >= position) {
				
				methodSize = currentMethodSize;
				break;
				
			} else {
				// keep iterating until greater than or equal to position
			}
		}
		return methodSize;
	}

	/**
	 * Returns the smallest method size in the data set.
	 */
	public static int getMinimumSize(HashMap<Integer, Counter> methodSizes) {

		// Create the arraylist so can go to find smallest (first) value after
		// sorted.
		ArrayList<Integer> methodSizeList = new ArrayList<Integer>(
				methodSizes.keySet());
		Collections.sort(methodSizeList);

		// An empty map throws IndexOutOfBoundsException here.
		return methodSizeList.get(0);
	}

	/**
	 * Returns the largest method size in the data set.
	 */
	public static int getMaximumSize(HashMap<Integer, Counter> methodSizes) {

		// Create the arraylist so can go to find largest (last) value after
		// sorted.
		ArrayList<Integer> methodSizeList = new ArrayList<Integer>(
				methodSizes.keySet());
		// Sorting puts the largest size last. An empty map throws IndexOutOfBoundsException.
		Collections.sort(methodSizeList);

		// Fetch the last item
		return methodSizeList.get(methodSizeList.size() - 1);
	}

}
