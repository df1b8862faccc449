/*
 * Builds the key and trust managers used to initialise a TLS SSLContext. getKeyManager loads a JKS
 * store from the caller's stream and returns its key managers, or an empty array when loading
 * fails. getTrustManager returns a single TlsTrustManager backed by a bundled trust store, or the
 * JVM's default trust managers when that constructor throws.
 */
package com.huawei.cloud.iot.simulator.mqtt.client.ssl;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class TlsCAManager {

	private static String DEFAULT_CA_LOAD_PWD;

	private static final String TAG = TlsCAManager.class.getSimpleName();

	/**
	 * Get key manager.
	 * 
	 * @return key manager
	 */
	private static KeyManager[] getTlsKeyManager(InputStream certs) {
		// Any Throwable from loading the store or setting up the factory is caught and reported as
		// null instead of being thrown.
		try {
			// Load JKS certificate
			DEFAULT_CA_LOAD_PWD = "mypassword"; //todo: extract read password out.
			KeyStore keyStore = KeyStore.getInstance("JKS");
			keyStore.load(certs, DEFAULT_CA_LOAD_PWD.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

			// The same password opens both the store and the private keys inside it.
			kmf.init(keyStore, DEFAULT_CA_LOAD_PWD.toCharArray());
			return kmf.getKeyManagers();
		} catch (Throwable t) {
			return null;
		}
	}

	public static KeyManager[] getKeyManager(InputStream certs) {
		KeyManager[] keyManager = getTlsKeyManager(certs);
		// A failed load becomes an empty array, so the SSLContext gets no client key material
		// rather than null.
		if (keyManager == null) {
			keyManager = new KeyManager[0];
		}
		return keyManager;
	}

	/**
	 * @ 功能： 获取授权管理器.
	 * 
	 * @return 授权管理器
	 */
	public static TrustManager[] getTrustManager() {
		boolean checkflag = true;
		// TODO tls valid check here
		if (!checkflag) {
			return getPlatformTrustManagers();
		}

		TlsTrustManager tlsrustManager = null;
		TrustManager[] trustManager = null;

		// If the TlsTrustManager constructor throws, for example on a load error or when no X509
		// manager is produced, the catch falls back to the platform trust managers.
		try {

			tlsrustManager = new TlsTrustManager();
			trustManager = new TrustManager[] { tlsrustManager };
		} catch (Exception e) { // else, use the default trust manager
			trustManager = getPlatformTrustManagers();
		}

		return trustManager;
	}

	private static TrustManager[] getPlatformTrustManagers() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the JVM's default trust store.
			tmf.init((KeyStore) null);
			return tmf.getTrustManagers();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Default trust manager not available", e);
		}
	}

}
