package com.portal.js;

import com.portal.pcm.EBufException;
import com.portal.pcm.ErrField;
import com.portal.pcm.FList;
import com.portal.pcm.NamedLog;
import com.portal.pcm.PCPOperation;
import com.portal.pcm.PCPServerOperation;
import com.portal.pcm.Poid;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldTemplate;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Vector;

/** 
*  This class provides static utility methods for "functionality improvement" issues.
*/ 

public class JSUtils {
	
	/**
	 * Only static methods, so instances are never created.
	 */
	private JSUtils() {
	}
	

	/**
	 * Sets an error to pass back to client when a request is inconsistent or otherwise invalid.
	 * @param inListIn FList that is passed in to the JavaServerBS handler methods
	 *                 when opcodes are issued to the front-end.
	 * @param operation being used to send the error. 
	 * @param errBuf Error being set.
	 */
	public static void setErrorReturnFList(FList inListIn, PCPServerOperation operation, EBufException errBuf) {
		FList rval = new FList();
		try {
			// The error reply carries the request's POID alongside the error field.
			Poid pid = inListIn.get(FldPoid.getInst());
			rval.set(FldPoid.getInst(), pid);
			rval.setField(new ErrField(1, 13), errBuf);
			operation.send(rval, PCPOperation.getPCPFlagResponse());
			if(NamedLog.doLog("js", 8)) NamedLog.log("js", 8, "JSUtils.setErrorReturnFList(): error set ****");
			if(NamedLog.doLog("js", 4)) NamedLog.log("js", 4, rval.toString());
		} catch (EBufException e) {
			// A send failure is only logged. The caller is never told, and the "error sent" line
			// below still logs.
			if(NamedLog.doLog("js", 8)) NamedLog.log("js", 8, "JSUtils.setErrorReturnFList(): ERROR in sending error");
		}
		if(NamedLog.doLog("js", 4)) NamedLog.log("js", 4, "JSUtils.setErrorReturnFList(): error sent");		
	}
	
	
	/**
	 * If this poid is of the specified "subtype" of the type parameter.  Note:  This must be
	 * done without checking the database via the PCM.
	 * 
	 * @param poid POID whose type is being checked
	 * @param type type name that is a potential supertype of the type of the poid
	 * @return true if this poid is of this type or one of it's subtypes.
	 */
	public static boolean poidIsSubtype(Poid poid, String type) {
		if (poid == null || type == null) {
			return false;
		}
		String poidType = poid.getType();
		boolean isSubtype = false;
		// Example with type "/account": "/account" and "/account/x" match, but "/accounts" does
		// not, because the character after the prefix must be '/'. A null poid or type returns
		// false.
		if (poidType.equals(type)) {
			isSubtype = true;
		} else if (
			poidType.length() > type.length() 
				&& poidType.substring(0, type.length()).equals(type) 
				&& poidType.charAt(type.length()) == '/') {
			isSubtype = true;
		} else {
			isSubtype = false;
		}
		return isSubtype;
	}

	
	/**
	 * Searches the database using a passed in type.
	 */
	public static FList searchForSingletonObject(JSServerContext context, String searchType)
		throws EBufException {
		FList inList = new FList();
		FList retVal = null;
		Poid searchPoid = new Poid(context.getCurrentDB(), -1, "/search");
		inList.set(FldPoid.getInst(), searchPoid);
		inList.set(FldFlags.getInst(), 256);

		// F1 and V1 come from args element 1, whose POID carries searchType. The db in both POIDs
		// comes from the user POID.
		String searchTemplate = "select X from " + searchType + " where F1 = V1 ";
		inList.set(FldTemplate.getInst(), searchTemplate);
		FList arrayFList = new FList();
		Poid arrayPoid = new Poid(context.getCurrentDB(), -1, searchType);
		arrayFList.set(FldPoid.getInst(), arrayPoid);
		inList.setElement(FldArgs.getInst(), 1, arrayFList);
		inList.setElement(FldResults.getInst(), 0);

		if(NamedLog.doLog("js", 8)) NamedLog.log("js", 8, " Search input flist:\n" + inList);
		FList searchResult = null;
		try {
		
			// opcode 7 is the search opcode
			searchResult = context.opcode(7, inList);
			
		} catch (EBufException ebufException) {
			if(NamedLog.doLog("js", 2)) NamedLog.log("js", 2, ebufException.toString());
			// Logged, then rethrown unchanged.
			throw ebufException;
		}
		if(NamedLog.doLog("js", 8)) NamedLog.log("js", 8, " Search output flist:\n" + searchResult);
		// Returns only the first key the enumeration yields. If the results array is absent or
		// empty, the result is null.
		if (searchResult.hasField(FldResults.getInst())) {
			Enumeration keyEnum = searchResult.get(FldResults.getInst()).getKeyEnumerator();
			if (keyEnum.hasMoreElements()) {
				int key = ((Integer) keyEnum.nextElement()).intValue();
				retVal = searchResult.getElement(FldResults.getInst(), key);
			}
		} else {
			if(NamedLog.doLog("js", 4)) NamedLog.log("js", 4, "Object of type " + searchType + " can't be found.");
		}
		return retVal;
	}

	
	/**
	 * Sorts an enumeration using a comparator.
	 */
	public static Object[] sortEnum(Enumeration e, MyComparator comparator) {
		// The enumeration is consumed. Elements are copied in order into an exactly sized array.
		Vector vector = new Vector();
		while (e.hasMoreElements()) {
			vector.addElement(e.nextElement());
		}
		Enumeration myEnum = vector.elements();
		Object[] ar = new Object[vector.size()];
		int i = 0;
		while (myEnum.hasMoreElements()) {
			ar[i++] = myEnum.nextElement();
		}
		sort(ar, comparator);
		return ar;
	}

	public static void sort(Object[] x, MyComparator comparator) {
		int i, n = x.length;
		for (i = 0; i < n; i++) {
			int j = i;
			// Insertion sort that moves x[j] forward while its predecessor compares lower, giving
			// descending order. For example, [1,3,2] becomes [3,2,1]. Equal elements are never
			// swapped, so their order is kept, and the cost is O(n²) compares.
			while (j > 0 && comparator.compare(x[j - 1], x[j]) < 0) {
				swap(x, j - 1, j);
				j--;
			}
		}
	}

	private static void swap(Object[] x, int i, int j) {
		Object t = x[i];
		x[i] = x[j];
		x[j] = t;
	}

	public static BigDecimal intToDecimal(int i) {
		// Built from the decimal string, so the value is exact with scale 0. For example, 5 gives
		// 5.
		return new BigDecimal(Integer.toString(i));
	}

	public static BigDecimal longToDecimal(long l) {
		return new BigDecimal(Long.toString(l));
	}

}
