/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm;

import com.portal.pcm.fields.FldPoid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * Sends and receives messages on a socket. A message is its length, then the serialized opcode,
 * flags, context flist (the user's POID as PIN_FLD_POID, the session's as PIN_FLD_SESSION_OBJ)
 * and flist. Nothing is read ahead past one message, so several operations can share a socket.
 */
public class PCPServerOperation extends PCPOperation {

    private final DataInputStream in;
    private final DataOutputStream out;
    private int opCode;
    private int opFlags;
    private FList contextFlist = new FList();
    private Poid userId;

    public PCPServerOperation(Socket socket) throws EBufException {
	try {
	    this.in = new DataInputStream(socket.getInputStream());
	    this.out = new DataOutputStream(socket.getOutputStream());
	} catch (IOException e) {
	    throw new EBufException(15, 8, socket);
	}
    }

    /**
     * Reads one message and keeps its opcode, flags and context.
     * Throws EBufException when the peer has gone.
     */
    public FList receive() throws EBufException {
	try {
	    byte[] message = new byte[this.in.readInt()];
	    this.in.readFully(message);
	    ObjectInputStream fields =
		new ObjectInputStream(new ByteArrayInputStream(message));
	    this.opCode = fields.readInt();
	    this.opFlags = fields.readInt();
	    this.contextFlist = (FList) fields.readObject();
	    this.userId = this.contextFlist.hasField(FldPoid.getInst())
		? this.contextFlist.get(FldPoid.getInst()) : null;
	    return (FList) fields.readObject();
	} catch (IOException | ClassNotFoundException e) {
	    throw new EBufException(15, 11, this);
	}
    }

    /**
     * Sends a message with the opcode and the context of the last one received: a reply.
     */
    public void send(FList flist, int flags) throws EBufException {
	send(this.opCode, flags, this.contextFlist, flist);
    }

    /**
     * Sends a request.
     */
    public void send(int opcode, int flags, FList context, FList flist)
	throws EBufException {
	try {
	    ByteArrayOutputStream message = new ByteArrayOutputStream();
	    ObjectOutputStream fields = new ObjectOutputStream(message);
	    fields.writeInt(opcode);
	    fields.writeInt(flags);
	    fields.writeObject(context);
	    fields.writeObject(flist);
	    fields.close();
	    this.out.writeInt(message.size());
	    message.writeTo(this.out);
	    this.out.flush();
	} catch (IOException e) {
	    throw new EBufException(15, 11, this);
	}
    }

    /**
     * Sends a request with the user id in its context and returns the reply.
     * Throws the error of an error reply.
     */
    public FList op(int opcode, int flags, FList flist) throws EBufException {
	FList context = new FList();
	if (this.userId != null) {
	    context.set(FldPoid.getInst(), this.userId);
	}
	send(opcode, flags, context, flist);
	FList reply = receive();
	ErrField errField = new ErrField(0, 0);
	if (reply.hasField(errField)) {
	    EBufException e = reply.get(errField);
	    throw (e != null) ? e : new EBufException(15, 0, this);
	}
	return reply;
    }

    public int getOpCode() {
	return this.opCode;
    }

    public int getOpFlags() {
	return this.opFlags;
    }

    public FList getContextFlist() {
	return this.contextFlist;
    }

    public Poid getUserId() {
	return this.userId;
    }

    public void setUserId(Poid userId) {
	this.userId = userId;
    }

}
