/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm;

import java.io.Serializable;

/**
 * A field of an FList; T is the type of its value. Fields are equal by name.
 */
public class Field<T> implements Serializable {

    private final String name;

    protected Field(String name) {
	this.name = name;
    }

    public boolean equals(Object obj) {
	return obj instanceof Field && ((Field) obj).name.equals(this.name);
    }

    public int hashCode() {
	return this.name.hashCode();
    }

    public String toString() {
	return this.name;
    }

}
