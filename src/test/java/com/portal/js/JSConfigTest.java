/*
 * Checks how JSConfig reads a properties file written into a fresh temporary directory for each
 * test. The values covered are the port, log levels, the price-list timeout, rate flags,
 * proration, opcode handlers and log file names. Several getters are static, so each assertion
 * reads the config built just before it.
 */
package com.portal.js;

import com.portal.pcm.EBufException;
import com.portal.pcm.NamedLog;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class JSConfigTest {

    @TempDir
    Path dir;

    /**
     * Every file names a log file inside the temporary directory, so log output from the config
     * stays out of the working directory.
     */
    private JSConfig config(String properties) throws Exception {
	Path file = dir.resolve("Infranet.properties");
	Files.writeString(file, "infranet.log.file=" + dir.resolve("config.pinlog") + "\n"
			  + properties);
	return new JSConfig(file.toString());
    }

    @Test
    void portAtOrBelow1024GivesTheDefault() throws Exception {
	// 1024 falls back to 11940, while " 1025 " is accepted, which shows the value is trimmed
	// before parsing.
	assertEquals(11940, config("infranet.server.portNr=1024").getServerPortNr());
	assertEquals(1025, config("infranet.server.portNr= 1025 ").getServerPortNr());
    }

    @Test
    void logLevelsOneTwoThreeBecomeThreeSevenFifteen() throws Exception {
	// Level 1 becomes 3, so bit 2 is on and bit 4 is off. The junk rating level must not reach
	// doLog unchanged, because its parseInt would throw; it ends with bit 2 off.
	config("infranet.log.js.level=1\ninfranet.log.rating.level=junk");
	assertTrue(NamedLog.doLog("js", 2));
	assertFalse(NamedLog.doLog("js", 4));
	assertFalse(NamedLog.doLog("rating", 2));
	config("infranet.log.js.level=2");
	assertTrue(NamedLog.doLog("js", 4));
	assertFalse(NamedLog.doLog("js", 8));
	config("infranet.log.js.level=3");
	assertTrue(NamedLog.doLog("js", 8));
    }

    @Test
    void priceListTimeOutIsSecondsInMillisecondsOut() throws Exception {
	// With no setting the timeout is 3600000 ms; 5 seconds gives 5000, and 0 falls back to the
	// same default.
	config("");
	assertEquals(3600000, JSConfig.getPriceListCheckTimeOut());
	config("infranet.server.price_list_changed_to=5");
	assertEquals(5000, JSConfig.getPriceListCheckTimeOut());
	config("infranet.server.price_list_changed_to=0");
	assertEquals(3600000, JSConfig.getPriceListCheckTimeOut());
    }

    @Test
    void extraRateFlagsAreDecimalOrHexAndJunkGivesZero() throws Exception {
	config("infranet.rate.extra_rate_flags=12");
	assertEquals(12, JSConfig.getExtraRateFlags());
	// Hex is accepted as with Integer.decode: 0x1F is 16 + 15 = 31.
	config("infranet.rate.extra_rate_flags=0x1F");
	assertEquals(31, JSConfig.getExtraRateFlags());
	config("infranet.rate.extra_rate_flags=junk");
	assertEquals(0, JSConfig.getExtraRateFlags());
    }

    @Test
    void cycleArrearProrationIsPurchasingOrCancellation() throws Exception {
	// Surrounding spaces are trimmed but case matters: lowercase "purchasing" gives Cancellation.
	config("infranet.rate.cycle_arrear_proration= Purchasing ");
	assertEquals("Purchasing", JSConfig.getPurCan());
	config("infranet.rate.cycle_arrear_proration=purchasing");
	assertEquals("Cancellation", JSConfig.getPurCan());
    }

    @Test
    void unknownOpcodeNamesAndClassesAreSkipped() throws Exception {
	// PCM_OP_NO_SUCH maps to -1 through PortalOp, and NoSuchHandler cannot be loaded. Both entries
	// are skipped, while the short name FindObjectHandler still loads for opcode 3.
	JSConfig config = config("infranet.opcode.handler.PCM_OP_NO_SUCH=FindObjectHandler\n"
				 + "infranet.opcode.handler.PCM_OP_SEARCH=NoSuchHandler\n"
				 + "infranet.opcode.handler.PCM_OP_READ_OBJ=FindObjectHandler");
	config.setupAppHandlers();
	assertInstanceOf(FindObjectHandler.class, config.getAppHandler(3));
	assertThrows(EBufException.class, () -> config.getAppHandler(7));
	assertThrows(EBufException.class, () -> config.getAppHandler(-1));
    }

    @Test
    void logFileNamesAndLevel() throws Exception {
	// A junk log level yields control state 131, and 0x1F yields 31. Without a tracelog setting,
	// the trace file is ./js.trace.
	JSConfig config = config("infranet.server.tracelog=server.trace\ninfranet.log.level=junk");
	assertEquals(dir.resolve("config.pinlog").toString(), config.getErrorLogFileName());
	assertEquals("server.trace", config.getTraceLogFileName());
	config.setLogLevel();
	assertEquals(131, config.getErrorLog().getControlState());
	config = config("infranet.log.level=0x1F");
	config.setLogLevel();
	assertEquals(31, config.getErrorLog().getControlState());
	config = config("");
	assertEquals("./js.trace", config.getTraceLogFileName());
    }

    @Test
    void missingPropertiesFileIsAnEBufException() {
	assertThrows(EBufException.class,
		     () -> new JSConfig(dir.resolve("none.properties").toString()));
    }

}
