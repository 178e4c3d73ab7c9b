/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A field list: fields and their values, in the order that they were set. An array field holds a
 * SparseArray of element FLists.
 */
public class FList implements Serializable {

    private final LinkedHashMap<Field, Object> fields = new LinkedHashMap<>();

    /*
     * The correlation id that PortalContext writes into and reads from this list.
     */
    String correlationId;

    public <T> void set(Field<T> field, T value) {
	this.fields.put(field, value);
    }

    public <T> void setField(Field<T> field, T value) {
	set(field, value);
    }

    public boolean hasField(Field field) {
	return this.fields.containsKey(field);
    }

    /**
     * Throws EBufException when the field is absent.
     */
    public <T> T get(Field<T> field) throws EBufException {
	if (!hasField(field)) {
	    throw new EBufException(4, 3, this);
	}
	return (T) this.fields.get(field);
    }

    public void setElement(Field<SparseArray> field, int id, FList element) {
	SparseArray array = (SparseArray) this.fields.get(field);
	if (array == null) {
	    array = new SparseArray();
	    this.fields.put(field, array);
	}
	array.put(id, element);
    }

    public void setElement(Field<SparseArray> field, int id) {
	setElement(field, id, new FList());
    }

    public FList getElement(Field<SparseArray> field, int id) throws EBufException {
	return get(field).get(id);
    }

    public String toString() {
	StringBuilder text = new StringBuilder();
	write(text, "");
	return text.toString();
    }

    private void write(StringBuilder text, String indent) {
	for (Map.Entry<Field, Object> field : this.fields.entrySet()) {
	    if (field.getValue() instanceof SparseArray) {
		for (Map.Entry<Integer, FList> element : ((SparseArray) field.getValue()).entrySet()) {
		    text.append(indent).append(field.getKey())
			.append(" [").append(element.getKey()).append("]\n");
		    element.getValue().write(text, indent + "    ");
		}
	    } else {
		text.append(indent).append(field.getKey())
		    .append(" ").append(field.getValue()).append("\n");
	    }
	}
    }

}
