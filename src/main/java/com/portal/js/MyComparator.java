package com.portal.js;

/**
 * A MyComparator is used in sorting lists.
 * @see com.portal.js.JSUtils#sortEnum
 */

public interface MyComparator {
	/**
	 * Return an int less than 0, or greater than 0, depending on if o1 is  
	 * less than o2 or o2 is larger. If o1 and o2 are the same, it will return 0.
	 */ 
	int compare(Object o1, Object o2);
	/**
	 * Redeclared from Object; every implementation already inherits it.
	 */
	boolean equals(Object obj);
}
