/*
 * Validates TLS certificate chains by delegating to the default-algorithm X509 trust manager built
 * from a JKS store on the classpath, while also recording the serial numbers of chain certificates
 * that are within their validity dates. checkServerTrusted stores its outcome in isTrust and
 * appends serials to sNList; getCheckResult and getCN then read that shared state. As a result,
 * getCN and getCheckResult reflect the server checks made on this instance so far.
 */
package com.huawei.cloud.iot.simulator.mqtt.client.ssl;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TlsTrustManager implements X509TrustManager {

	private static Logger log = LoggerFactory.getLogger(TlsTrustManager.class);
	private static String DEFAULT_CA_LOAD_PWD;
	
	private static final String TAG = TlsTrustManager.class.getSimpleName();

	private X509TrustManager trustManager;

	private TrustManager[] tms;

	private List<BigInteger> sNList = new ArrayList<BigInteger>();
	
	boolean isTrust = true;

	/**
	 * @功能： 构造方法. 加载授权证书
	 * @throws Exception
	 */
	public TlsTrustManager() throws Exception {
		DEFAULT_CA_LOAD_PWD = "mypassword"; //todo: extract out.
		
		InputStream trustedCerts = null;
		KeyStore trustKeyStore = KeyStore.getInstance("JKS"); 
		
        // Any Throwable from opening or loading the store is logged and rethrown as a generic
        // Exception; the finally block closes the stream in both cases.
        try {
			// Load JKS certificate
			// Retrieve JKS file from resources path
			trustedCerts = getClass().getResourceAsStream("/mqttclienttrust.jks");
			trustKeyStore.load(trustedCerts, DEFAULT_CA_LOAD_PWD.toCharArray());
		} catch (Throwable t) {
			log.info("TlsTrustManager error :" + t);
			t.printStackTrace();
			throw new Exception("TlsTrustManager not initialize");
		}finally{
		        if(null!=trustedCerts){	                                        
                    trustedCerts.close();
                }
        }		

		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trustKeyStore);
		tms = tmf.getTrustManagers();

		// The first X509TrustManager found becomes the delegate and ends construction; if none is
		// found, the loop falls through to the throw.
		for (int i = 0; i < tms.length; i++) {
			if (tms[i] instanceof X509TrustManager) {// 加载的凭证是X509，则用它进行初始化
				trustManager = (X509TrustManager) tms[i];
				return;
			}
		}

		throw new Exception("TlsTrustManager not initialize");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		trustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, final String authType) throws CertificateException {
		try{
			// Remember the serial numbers of the currently valid certificates
			for (final X509Certificate ca : chain) {
				try {					
					ca.checkValidity();
					sNList.add(ca.getSerialNumber());
				} catch (Throwable e) {
				} 
			}
		
			// The list is never cleared, so it is empty only if no certificate from any call so
			// far was valid. For example, a first chain of two expired certificates fails here,
			// but after one valid chain a later all-expired chain still reaches the delegate.
			if (sNList.isEmpty()) {
				isTrust = false;
				throw new CertificateException("No valid certificate in chain");
			}
			else{
				// isTrust becomes true only after the delegate accepts the chain; any
				// CertificateException sets it to false and is rethrown.
				trustManager.checkServerTrusted(chain, authType);
				isTrust = true;
			}
		}catch(CertificateException e){
			isTrust = false;
			throw e;
		}

	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		if (null == trustManager) {
			return null;
		}

		X509Certificate[] ca = trustManager.getAcceptedIssuers();
		return ca;
	}

	public boolean getCheckResult() {		
		return isTrust;		
	}

	/**
	 * Returns the CN values of accepted issuers whose serial numbers were recorded by
	 * checkServerTrusted; the list is empty until such a serial has been recorded.
	 */
	public List<String> getCN() {
		List<String> cNList = new ArrayList<String>();

		if (null == trustManager) {
			return cNList;
		}

		if (sNList.isEmpty()) {
			return cNList;
		}

		try {
			X509Certificate[] caList = trustManager.getAcceptedIssuers();
			if (null == caList) {
				return cNList;
			}
		
			for (final X509Certificate ca : caList) {
				if (sNList.contains(ca.getSerialNumber())){
						String dn = ca.getSubjectDN().getName();
						// For example, the subject "CN=Root CA, O=Org" yields "Root CA". A piece
						// written as "CN=" with nothing after it splits into one element, so index
						// 1 throws; the outer catch swallows this and returns the CNs gathered
						// before it.
						String[] dnSplits = dn.split(",");
						for (String dnSplit : dnSplits) {
							
							if (dnSplit.contains("CN=")) {
								String[] cnSplits = dnSplit.trim().split("=");
								if (null != cnSplits[1]){
									cNList.add(cnSplits[1].trim());
								}							
							}
						}
				}				
			}
		} catch (Throwable e) {

		}

		if (cNList.isEmpty()) {
			/* TLSINFO No matched root cert: CN list empty */
		} else {
			/* TLSINFO Matched root cert: CN is */
		}
		
		return cNList;
	}
}
