/*
 * Log levels ordered from least to most verbose. KLog filters messages by comparing these
 * ordinals.
 */
package com.obdetix.sdk.log;

public enum KLogLevel {
    ERROR,
    WARN,
    DEBUG;
   
    /**
     * Maps 2 to DEBUG, 1 to WARN and any other int to ERROR.
     */
    public static KLogLevel fromValue(int intLevel) {
		    switch (intLevel) {
			    case 2:
			        return DEBUG;
			    case 1:
			        return WARN;
			    default:
			        return ERROR;
		    }
    }
}
