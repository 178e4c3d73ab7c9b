/*
 * Starts one JSFrameWork server for the whole class on a free port, from an ./Infranet.properties
 * written just before. The test then plays the connection manager over loopback sockets through
 * PCPServerOperation. Each request carries a user and session in its context and, optionally, a
 * correlation id. For READ_OBJ the server sends a nested PCM_OP_SEARCH back on the same socket,
 * and the test answers it before reading the final reply. All tests share this server and its log
 * file.
 */
package com.portal.js;

import com.portal.pcm.EBufException;
import com.portal.pcm.ErrField;
import com.portal.pcm.FList;
import com.portal.pcm.PCPOperation;
import com.portal.pcm.PCPServerOperation;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.PortalOp;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldSessionObj;
import com.portal.pcm.fields.FldTemplate;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A server as JSMain starts it, on ./Infranet.properties (Surefire's working directory), served
 * through PCPServerOperation on client sockets.
 */
class JSFrameWorkTest {

    /**
     * Both POIDs are in database 7, the value the context handler's flags are expected to report.
     */
    private static final Poid USER = new Poid(7, 2, "/service/pcm_client");
    private static final Poid SESSION = new Poid(7, 3, "/session");

    private static int port;

    /** Answers with what the server context says of the request. */
    public static class ContextHandler implements JSOpcodeIntf {
	/**
	 * Packs what the context reports into reply fields so the client can check them. The user goes
	 * in as the POID, the current database as flags, and whether a correlation id arrived as the
	 * template string.
	 */
	public FList opcode(JSServerContext context, int opCode, int opFlags, FList in) {
	    FList out = new FList();
	    out.set(FldPoid.getInst(), context.getUserID());
	    out.set(FldSessionObj.getInst(), context.getSession());
	    out.set(FldFlags.getInst(), (int) context.getCurrentDB());
	    out.set(FldTemplate.getInst(), String.valueOf(context.hasCorrelation()));
	    return out;
	}
	public void initialize(){
	}
	public void cleanup(){
	}
    }

    /** Flags 0 return null, 1 throw an EBufException, 2 another exception. */
    public static class FailingHandler implements JSOpcodeIntf {
	public FList opcode(JSServerContext context, int opCode, int opFlags, FList in)
	    throws EBufException {
	    // Flags come from the client's send, so each test picks the failure.
	    if (opFlags == 1) {
		throw new EBufException(15, 99, this);
	    }
	    if (opFlags == 2) {
		throw new IllegalStateException("closes the connection");
	    }
	    // A null result still gets a reply: an error reply whose error is null.
	    return null;
	}
	public void initialize(){
	}
	public void cleanup(){
	}
    }

    @BeforeAll
    static void startServer() throws Exception {
	// Port 0 picks a free port; the socket closes at the end of the try so the server can bind it.
	try (ServerSocket free = new ServerSocket(0)) {
	    port = free.getLocalPort();
	}
	// ErrorLog appends, so the old file is removed for the log test to see only this run.
	Files.deleteIfExists(Path.of("server.pinlog"));
	// Nested handler classes are named with $; FindObjectHandler is given by its short name.
	Files.writeString(Path.of("Infranet.properties"), """
	    infranet.server.portNr=%d
	    infranet.log.file=server.pinlog
	    infranet.log.js.level=3
	    infranet.opcode.handler.PCM_OP_CREATE_OBJ=com.portal.js.JSFrameWorkTest$ContextHandler
	    infranet.opcode.handler.PCM_OP_DELETE_OBJ=com.portal.js.JSFrameWorkTest$FailingHandler
	    infranet.opcode.handler.PCM_OP_READ_OBJ=FindObjectHandler
	    """.formatted(port));
	JSFrameWork server = new JSFrameWork();
	Thread accept = new Thread(() -> {
		try {
		    server.process();
		} catch (EBufException e) {
		}
	});
	// A daemon thread does not keep the test JVM alive after the tests end.
	accept.setDaemon(true);
	accept.start();
    }

    private static Socket connect() throws Exception {
	return new Socket(InetAddress.getLoopbackAddress(), port);
    }

    /** Sends a request for a /account POID with the user and session in its context. */
    private static void send(PCPServerOperation op, String opName, int flags, String correlationId)
	throws EBufException {
	// The correlation id is per thread, so it is set before each send. A null id leaves the
	// request without one.
	FList request = new FList();
	request.set(FldPoid.getInst(), new Poid(7, 0, "/account"));
	FList context = new FList();
	context.set(FldPoid.getInst(), USER);
	context.set(FldSessionObj.getInst(), SESSION);
	PortalContext.setCorrelationId(correlationId);
	PortalContext.sendCorrelation(request);
	op.send(PortalOp.stringToOp(opName), flags, context, request);
    }

    /** An error reply: the request's POID and the error, or null for a handler's null. */
    private static void assertErrorReply(FList reply, String error) throws EBufException {
	// Error replies carry the request's POID. ErrField matches by name whatever its numbers, and
	// get throws if the field is absent, so a null error still needs the field.
	assertEquals("7:/account:0", reply.get(FldPoid.getInst()).toString());
	EBufException e = reply.get(new ErrField(1, 13));
	if (error == null) {
	    assertNull(e);
	} else {
	    // EBufException messages contain "errno N", which identifies the failure.
	    assertTrue(e.getMessage().contains(error), e.getMessage());
	}
    }

    @Test
    void clientsAtOnceGetRepliesWithTheirCorrelationIdAndContext() throws Exception {
	// The reply on the second socket is read while the first is still pending, so connections are
	// served independently. Each reply returns its own request's correlation id.
	try (Socket first = connect(); Socket second = connect()) {
	    PCPServerOperation a = new PCPServerOperation(first);
	    PCPServerOperation b = new PCPServerOperation(second);
	    send(a, "PCM_OP_CREATE_OBJ", 0, "a-1");
	    send(b, "PCM_OP_CREATE_OBJ", 0, "b-1");
	    assertTrue(PortalContext.recvCorrelation(b.receive()));
	    assertEquals("b-1", PortalContext.getCorrelationId());
	    FList reply = a.receive();
	    assertTrue(PortalContext.recvCorrelation(reply));
	    assertEquals("a-1", PortalContext.getCorrelationId());
	    assertEquals(USER.toString(), reply.get(FldPoid.getInst()).toString());
	    assertEquals(SESSION.toString(), reply.get(FldSessionObj.getInst()).toString());
	    assertEquals(7, reply.get(FldFlags.getInst()));
	    assertEquals("true", reply.get(FldTemplate.getInst()));

	    // Without an id, the handler sees no correlation and the reply carries none.
	    send(a, "PCM_OP_CREATE_OBJ", 0, null);
	    reply = a.receive();
	    assertFalse(PortalContext.recvCorrelation(reply));
	    assertEquals("false", reply.get(FldTemplate.getInst()));
	}
    }

    @Test
    void errorRepliesKeepTheConnectionAndOtherExceptionsCloseIt() throws Exception {
	try (Socket socket = connect()) {
	    PCPServerOperation op = new PCPServerOperation(socket);
	    // PCM_OP_SEARCH has no handler and gets errno 36.
	    send(op, "PCM_OP_SEARCH", 0, null);
	    assertErrorReply(op.receive(), "errno 36");
	    send(op, "PCM_OP_DELETE_OBJ", 0, null);
	    assertErrorReply(op.receive(), null);
	    send(op, "PCM_OP_DELETE_OBJ", 1, null);
	    assertErrorReply(op.receive(), "errno 99");
	    // After error replies, the same connection still serves requests.
	    send(op, "PCM_OP_CREATE_OBJ", 0, null);
	    assertEquals(USER.toString(), op.receive().get(FldPoid.getInst()).toString());
	    // Any other exception closes the socket, so receive fails with an EBufException.
	    send(op, "PCM_OP_DELETE_OBJ", 2, null);
	    assertThrows(EBufException.class, op::receive);
	}
    }

    @Test
    void searchThroughTheClientGivesTheFirstObjectOrAnErrorReply() throws Exception {
	try (Socket socket = connect()) {
	    PCPServerOperation op = new PCPServerOperation(socket);
	    // The server's nested search arrives on this socket with opcode 7 and the request's user.
	    send(op, "PCM_OP_READ_OBJ", 0, null);
	    FList search = op.receive();
	    assertEquals(7, op.getOpCode());
	    assertEquals(USER.toString(), op.getUserId().toString());
	    assertEquals("select X from /account where F1 = V1 ",
			 search.get(FldTemplate.getInst()));
	    // The elements have ids 5 and 2. SparseArray orders them by id, so id 2, POID 42, comes
	    // first and is expected.
	    FList found = new FList();
	    for (int id : new int[] {5, 2}) {
		FList object = new FList();
		object.set(FldPoid.getInst(), new Poid(7, 40 + id, "/account"));
		found.setElement(FldResults.getInst(), id, object);
	    }
	    // This send reuses the opcode and context of the search just received, and the response
	    // flag marks it as a reply.
	    op.send(found, PCPOperation.getPCPFlagResponse());
	    assertEquals("7:/account:42", op.receive().get(FldPoid.getInst()).toString());

	    send(op, "PCM_OP_READ_OBJ", 0, null);
	    op.receive();
	    // No results makes the handler return null, which comes back as an error reply with a null
	    // error.
	    op.send(new FList(), PCPOperation.getPCPFlagResponse());
	    assertErrorReply(op.receive(), null);
	}
    }

    @Test
    void logGoesToTheConfiguredFileAtTheConfiguredLevel() throws Exception {
	// Reads what startup wrote. js level 3 turns debug output on, so the handler-setup line is
	// present.
	String log = Files.readString(Path.of("server.pinlog"));
	assertTrue(log.contains("Java Server log file opened."));
	assertTrue(log.contains("Debug JSConfig: JSConfig.setupAppHandlers(): class created = "
				+ "com.portal.js.FindObjectHandler"));
    }

}
