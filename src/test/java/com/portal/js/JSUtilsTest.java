/*
 * Checks three JSUtils helpers: the POID type test, the descending sort of an Enumeration, and
 * exact decimal conversion.
 */
package com.portal.js;

import com.portal.pcm.Poid;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JSUtilsTest {

    @Test
    void poidIsSubtypeOnlyAcrossASlash() {
	assertTrue(JSUtils.poidIsSubtype(new Poid(1, 1, "/account"), "/account"));
	assertTrue(JSUtils.poidIsSubtype(new Poid(1, 1, "/account/x"), "/account"));
	// A prefix match alone is not enough: the type must equal the parent or continue with a slash.
	assertFalse(JSUtils.poidIsSubtype(new Poid(1, 1, "/accounts"), "/account"));
	assertFalse(JSUtils.poidIsSubtype(null, "/account"));
    }

    @Test
    void sortIsDescendingAndKeepsTheOrderOfEquals() {
	Vector<String> words = new Vector<>(List.of("a", "b1", "c", "b2"));
	// The comparator compares first letters only. "b1" stays ahead of "b2" because the sort keeps
	// their given order.
	Object[] sorted = JSUtils.sortEnum(words.elements(),
					   (o1, o2) -> ((String) o1).charAt(0) - ((String) o2).charAt(0));
	assertArrayEquals(new Object[] {"c", "b1", "b2", "a"}, sorted);
    }

    @Test
    void decimalsAreExact() {
	assertEquals(new BigDecimal("5"), JSUtils.intToDecimal(5));
	// Long.MAX_VALUE converts exactly, with no rounding.
	assertEquals(new BigDecimal("9223372036854775807"), JSUtils.longToDecimal(Long.MAX_VALUE));
    }

}
