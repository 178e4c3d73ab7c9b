/*
 * Stand-in of the connection manager, the host program that connects to the Java server: not the
 * real one. It sends one request, answers the server's nested PCM_OP_SEARCH calls from the
 * objects named on its command line (any other nested opcode gets an error reply), prints the
 * reply and exits.
 *
 * java -cp target/classes cm.ConnectionManager <port> <OPCODE_NAME> <request POID>
 *     <user POID> <session POID> <correlation id, or -> [<object POID> ...]
 * A POID is written db:type:id, for example 1:/account:42.
 */
package cm;

import com.portal.pcm.EBufException;
import com.portal.pcm.ErrField;
import com.portal.pcm.FList;
import com.portal.pcm.PCPOperation;
import com.portal.pcm.PCPServerOperation;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.PortalOp;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldSessionObj;
import com.portal.pcm.fields.FldTemplate;

import java.net.Socket;
import java.util.Arrays;

public class ConnectionManager {

    private static final int FIRST_OBJECT_ARG = 6;

    public static void main(String[] args) throws Exception {
	Socket socket = new Socket("localhost", Integer.parseInt(args[0]));
	PCPServerOperation op = new PCPServerOperation(socket);
	FList request = new FList();
	request.set(FldPoid.getInst(), poid(args[2]));
	FList context = new FList();
	context.set(FldPoid.getInst(), poid(args[3]));
	context.set(FldSessionObj.getInst(), poid(args[4]));
	if (!args[5].equals("-")) {
	    PortalContext.setCorrelationId(args[5]);
	    PortalContext.sendCorrelation(request);
	}
	op.send(PortalOp.stringToOp(args[1]), 0, context, request);
	FList reply = op.receive();
	while ((op.getOpFlags() & PCPOperation.getPCPFlagResponse()) == 0) {
	    op.send(answer(op.getOpCode(), reply, args),
		    PCPOperation.getPCPFlagResponse());
	    reply = op.receive();
	}
	if (PortalContext.recvCorrelation(reply)) {
	    System.out.println("correlation id " + PortalContext.getCorrelationId());
	}
	System.out.print(reply);
	socket.close();
    }

    /*
     * The reply to a nested request: a search gets the objects of the type that its template
     * selects from.
     */
    private static FList answer(int opcode, FList request, String[] args)
	throws EBufException {
	FList reply = new FList();
	reply.set(FldPoid.getInst(), request.get(FldPoid.getInst()));
	if (opcode != PortalOp.stringToOp("PCM_OP_SEARCH")) {
	    reply.setField(new ErrField(0, 0), new EBufException(15, 36, null));
	    return reply;
	}
	String[] template = request.get(FldTemplate.getInst()).trim().split("\\s+");
	String type = template[Arrays.asList(template).indexOf("from") + 1];
	for (int i = FIRST_OBJECT_ARG; i < args.length; i++) {
	    Poid object = poid(args[i]);
	    if (object.getType().equals(type)) {
		FList result = new FList();
		result.set(FldPoid.getInst(), object);
		reply.setElement(FldResults.getInst(), i - FIRST_OBJECT_ARG, result);
	    }
	}
	return reply;
    }

    private static Poid poid(String text) {
	String[] parts = text.split(":");
	return new Poid(Long.parseLong(parts[0]), Long.parseLong(parts[2]), parts[1]);
    }

}
