package org.eclipse.californium.scandium.dtls;

import java.net.InetSocketAddress;

/**
 * Cache for DTLS sessions.
 *
 */
public interface MgrSessionCache {

	/**
	 * Caches a DTLS session under its session ID.
	 * 
	 * @param session the session to store.
	 */
	void put(DTLSSession session);

	/**
	 * Gets the session ticket for the DTLS session associated with a given ID.
	 * 
	 * @param sessionId the ID to retrieve the session ticket for.
	 * @return the ticket or {@code null} if no session associated with the
	 *         given ID exists in the cache.
	 */
	MgrSessionTicket get(SessionId sessionId);

	/**
	 * Removes the ticket for the DTLS session associated with a given ID from
	 * the cache.
	 * 
	 * @param sessionId the ID to remove the ticket for.
	 */
	void remove(SessionId sessionId);

	/**
	 * Holds per-session record-layer state separately from the session ticket, keyed by the same
	 * session id.
	 */
	void putRecordProcessable(SessionId sessionId, RecordProcessable session);

	RecordProcessable getRecordProcessable(SessionId sessionId);

	void removeRecordProcessable(SessionId sessionId);

	/**
	 * Looks up a connection by the peer's socket address; implementations may return null when
	 * they do not track peers.
	 */
	Connection getByPeer(InetSocketAddress ip);
}
