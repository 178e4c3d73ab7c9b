/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm;

import java.util.Map;

/**
 * Opcode names and numbers: the example's, the tests' and the search.
 */
public class PortalOp {

    private static final Map<String, Integer> OPCODES =
	Map.of("PCM_OP_CREATE_OBJ", 1,
	       "PCM_OP_DELETE_OBJ", 2,
	       "PCM_OP_READ_OBJ", 3,
	       "PCM_OP_SEARCH", 7);

    /**
     * @return the opcode of the name, or -1 for an unknown name.
     */
    public static int stringToOp(String name) {
	return OPCODES.getOrDefault(name, -1);
    }

    public static String opToString(int opcode) {
	for (Map.Entry<String, Integer> op : OPCODES.entrySet()) {
	    if (op.getValue() == opcode) {
		return op.getKey();
	    }
	}
	return String.valueOf(opcode);
    }

}
