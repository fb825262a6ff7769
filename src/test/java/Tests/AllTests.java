package Tests;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Runs all the tests for the project. 
 *
 */
public class AllTests {

	public static Test suite() {
		// Each test class must be added between the JUnit markers to run as part of this suite.
		TestSuite suite = new TestSuite(AllTests.class.getName());
		//$JUnit-BEGIN$
		suite.addTestSuite(MethodDataTest.class);
		suite.addTestSuite(BenchmarkDataTest.class);
		suite.addTestSuite(JobsTest.class);
		suite.addTestSuite(RulesTest.class);
		
		//$JUnit-END$
		return suite;
	}

}
