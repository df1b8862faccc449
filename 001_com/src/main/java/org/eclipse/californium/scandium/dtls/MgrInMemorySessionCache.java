package org.eclipse.californium.scandium.dtls;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.californium.scandium.util.DatagramReader;
import org.eclipse.californium.scandium.util.DatagramWriter;

/**
 * This is a memory based session cache.
 */
public class MgrInMemorySessionCache implements MgrSessionCache {

	/**
	 * Tickets are held in encoded form, so every get decodes a fresh MgrSessionTicket and callers
	 * never share or mutate the stored copy.
	 */
	private final Map<SessionId, byte[]> cache = new HashMap<SessionId, byte[]>();
	
	/**
	 * Store a session ticket according to client given session id
	 * @param id the client given session id
	 * @param ticket a generated  session ticket after first full handshake  
	 */
	public void put(SessionId id, MgrSessionTicket ticket) {
		// A null id or ticket is silently ignored rather than stored; an existing entry under the
		// same id is replaced.
		if (id == null || ticket == null) {
			return;
		}
		DatagramWriter writer = new DatagramWriter();
		ticket.encode(writer);
		cache.put(id, writer.toByteArray());
	}

	@Override
	public void put(DTLSSession session) {
		if (session != null) {
			put(session.getSessionIdentifier(), new MgrSessionTicket(session));
		}
	}

	/**
	 * According to client given session id, return the stored session ticket by server. 
	 */
	@Override
	public MgrSessionTicket get(SessionId id) {
		// Returns null both for an unknown id and when the stored bytes no longer decode to a
		// ticket.
		byte[] ticket = cache.get(id);
		if (ticket == null) {
			return null;
		} else {
			return MgrSessionTicket.decode(new DatagramReader(ticket));
		}
	}

	/**
	 * remove a session ticket according to session id
	 */
	@Override
	public void remove(SessionId id) {
		cache.remove(id);
	}

	/**
	 * This cache keeps tickets only; record state is not stored, so getRecordProcessable always
	 * returns null.
	 */
	@Override
	public void putRecordProcessable(SessionId id,
			RecordProcessable recordProcessable) {
	}

	@Override
	public RecordProcessable getRecordProcessable(SessionId id) {
		return null;
	}

	@Override
	public void removeRecordProcessable(SessionId id) {

	}

	/**
	 * Peer lookup is not supported here and always yields null.
	 */
	@Override
	public Connection getByPeer(InetSocketAddress ipPort) {
		return null;
	}
}
