/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm;

import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeMap;

/**
 * The value of an array field: its elements by id, in ascending order of id.
 */
public class SparseArray extends TreeMap<Integer, FList> {

    public Enumeration<Integer> getKeyEnumerator() {
	return Collections.enumeration(keySet());
    }

}
