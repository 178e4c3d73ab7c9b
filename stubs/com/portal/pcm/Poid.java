/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm;

import java.io.Serializable;

/**
 * The id of an object: its database, its id and its type, written db:type:id.
 */
public class Poid implements Serializable {

    private final long db;
    private final long id;
    private final String type;

    public Poid(long db, long id, String type) {
	this.db = db;
	this.id = id;
	this.type = type;
    }

    public long getDb() {
	return this.db;
    }

    public String getType() {
	return this.type;
    }

    public String toString() {
	return this.db + ":" + this.type + ":" + this.id;
    }

}
