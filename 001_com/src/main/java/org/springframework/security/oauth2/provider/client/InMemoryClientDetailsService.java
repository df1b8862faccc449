package org.springframework.security.oauth2.provider.client;

import java.util.HashMap;
import java.util.Map;

import org.springframework.security.oauth2.provider.ClientDetails;
import org.springframework.security.oauth2.provider.ClientDetailsService;
import org.springframework.security.oauth2.provider.ClientRegistrationException;
import org.springframework.security.oauth2.provider.NoSuchClientException;

/**
 * In memory client detail service. Stores client details in memory. Queries
 * for client are performed by key in the map.
 */
public class InMemoryClientDetailsService implements ClientDetailsService {

	private Map<String, ClientDetails> clientDetailsStore = new HashMap<String, ClientDetails>();

	@Override
	public ClientDetails loadClientByClientId(String clientId) throws ClientRegistrationException {
		// A null clientId is looked up like any other key, because HashMap allows a null key.
		ClientDetails details = clientDetailsStore.get(clientId);
		if (details == null) {
			throw new NoSuchClientException("No client with requested id: " + clientId);
		}
		return details;
	}

	/**
	 * Sets the client details store.
	 */
	public void setClientDetailsStore(Map<String, ? extends ClientDetails> clientDetailsStore) {
		// The map is copied, so later changes to the caller's map do not affect lookups. A null
		// map throws from the HashMap constructor.
		this.clientDetailsStore = new HashMap<String, ClientDetails>(clientDetailsStore);
	}

}
