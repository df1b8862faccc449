package com.huawei.cloud.iot.simulator.mqtt.client.service;

import com.huawei.cloud.iot.simulator.mqtt.client.module.ConnectionInfo;
import com.huawei.cloud.iot.simulator.mqtt.client.module.TopicMessageInfo;
import com.huawei.cloud.iot.simulator.mqtt.client.ssl.TlsCAManager;
import com.huawei.cloud.iot.simulator.mqtt.client.utils.MqttOpException;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Holds one MQTT client at a time; a new connection replaces the previous client, and the
 * subscribed-topic list is kept locally in this service.
 */
public class MqttClientService {
	private static final Logger log = LoggerFactory.getLogger(MqttClientService.class);
    MqttClient client;   	
    private List<String> m_SubscribedTopics =  new ArrayList<String>();
       

    /**
     * Establish an MQTT connection based on the input parameters.
     * An existing connection with the same client ID is reused; otherwise it is released first.
     * @param mqttCallback Callback API
     * @return true if connected
     */
    public boolean establishConnection(ConnectionInfo connectionInfo, MqttCallback mqttCallback) throws MqttException, NoSuchAlgorithmException, KeyManagementException, IOException {
    	if (isConnected()) {
            // Only the client ID is compared, so a changed server, port or password with the same
            // ID keeps the old connection.
            if (connectionInfo.getClientId().equals(client.getClientId())) {
                log.info("Connection already exists.");
                return true;
            } else {
                log.info("Release the old connection and establish a new connection...");
                // The old client is disconnected and dropped before the new one is built, so at
                // most one live client is held here.
                releaseConnection();
            }
        }
        return createConnection(connectionInfo, mqttCallback);
    }    
    
    /**
     * Release the current connection. Ignore this if the connection does not exist.
     * @return true, if the connection is released successfully
     * @throws MqttException
     */
    public boolean releaseConnection() throws MqttException {
        // A client that exists but is no longer connected is left in place and only replaced when
        // a new connection is created.
        if (isConnected()) {
            client.disconnect();
            client = null;
            log.info("Release connection success.");
            return true;
        }
        log.info("Connection does not exist.");
        return true;
    }
    
    /**
     * Check whether the connection exists.
     * This method is to ensure the publish/subscribe/unsubscribe methods need a connection before using.
     * @return true, if the connection exists and method isConnected of MqttClient object returns true
     */
    public boolean isConnected() {
        return client == null ? false : client.isConnected();
    }
    
    /**
     * Publish a message.
     * @param topicMessageInfo Details about the MQTT message to send
     */
    public void publishMessage(TopicMessageInfo topicMessageInfo) throws MqttException {
        checkConnection();
        // The payload is encoded with the platform default charset, so non-ASCII text may produce
        // different bytes on different machines.
        MqttMessage message = new MqttMessage(topicMessageInfo.getMessage().getBytes());
        message.setQos(topicMessageInfo.getQosLevel());
        client.publish(topicMessageInfo.getTopic(),message);
        log.info("Publish success.");
    }

    /**
     * Subscribe a topic.
     * @param topicMessageInfo Details about the topic to subscribe
     */
    public void subscribeMessage(TopicMessageInfo topicMessageInfo) throws MqttException {
        checkConnection();
        // The broker call comes first; if it throws, the topic is not recorded locally.
        client.subscribe(topicMessageInfo.getTopic(), topicMessageInfo.getQosLevel());
    	// Subscribing twice to the same topic keeps a single entry in the list, though the broker
    	// receives both requests.
    	if(!m_SubscribedTopics.contains(topicMessageInfo.getTopic()))
    		m_SubscribedTopics.add(topicMessageInfo.getTopic());
        log.info("Subscribe success.");
    }

    /**
     * Unsubscribe a topic.
     * @param topicMessageInfo Details about the topic to unsubscribe
     */
    public void unsubscribeMessage(TopicMessageInfo topicMessageInfo) throws MqttException {
        checkConnection();
        client.unsubscribe(topicMessageInfo.getTopic());
        // Removing a topic that was never recorded leaves the list unchanged.
        m_SubscribedTopics.remove(topicMessageInfo.getTopic());
        log.info("Unsubscribe success.");
    }
    
    /**
     * Returns a copy, so callers cannot change the internal topic list.
     */
    public List<String> getSubscribedTopics(){
    	List<String> subscribedTopics = new ArrayList<String>();
        subscribedTopics .addAll(m_SubscribedTopics);
        return subscribedTopics;
		
    }
    
    /**
     * Immutable pair of topic and message; being an inner class, each instance keeps a reference
     * to its enclosing service.
     */
    public class PubMQTTMsg {
    	  public final String topic;
    	  public final MqttMessage mqttMsg;
    	 
    	  public PubMQTTMsg(String topic, MqttMessage mMsg) {
    	    this.topic = topic;
    	    this.mqttMsg = mMsg;
    	  }
    	  
    	public String getTopic(){
    	  	return topic;
    	  	}
    	public MqttMessage getMqttMsg(){
    	  return mqttMsg;
    	  	}
    	}
    
    private boolean createConnection(ConnectionInfo connectionInfo, MqttCallback mqttCallback)  throws NoSuchAlgorithmException, KeyManagementException, MqttException, IOException {
    	    	
    	// Check basic connection fields
        checkConnectInfo(connectionInfo);  
        String serverIp = connectionInfo.getServerIp();
        String clientId = connectionInfo.getClientId();
        int port = connectionInfo.getPort();
        String username = connectionInfo.getUsername();
        String password = connectionInfo.getPassword();
        boolean mqtts = connectionInfo.isMqtts();
       
        
        // Declared outside the try so that the finally block can close the stream whether or not
        // the connection succeeds.
        InputStream certs = null;
        try {
        	String url;
            MqttConnectOptions options = new MqttConnectOptions();
        	// With MQTTS the URL uses the ssl scheme and a TLS socket factory; otherwise it is a
        	// plain tcp URL with the same host and port.
        	if(mqtts){	
        		
            	// Configure the SSL connection information            	
                url = "ssl://" + serverIp + ":" + port;              
        		
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // The trust manager and key manager are built separately; getKeyManager returns an
                // empty array when the keystore cannot be loaded, so the TLS context still
                // initialises without client keys.
                TrustManager trustManager[] = TlsCAManager.getTrustManager();
                // Retrieve JKS file from resources path				
                certs = getClass().getResourceAsStream("/cert/mqttclienttrust.jks");
                if (certs != null){log.error("asdf");}
                sslContext.init(TlsCAManager.getKeyManager(certs), trustManager, new SecureRandom());
                options.setSocketFactory(sslContext.getSocketFactory());
        	}
        	else{
                url = "tcp://" + serverIp + ":" + port;                       
        	}
        	
        	
        	log.error("url:{}", url);        	
            // Establish an MQTT connection
            options.setCleanSession(connectionInfo.isCleanSession());
            options.setKeepAliveInterval(connectionInfo.getKeepAlive());
            // Connection timeout is given to Paho in seconds.
            options.setConnectionTimeout(100);
            options.setUserName(username);
            // Throws NullPointerException when the password is null; checkConnectInfo rejects null
            // and empty passwords before this point.
            options.setPassword(password.toCharArray());
            // MemoryPersistence keeps in-flight QoS state in memory only, so it is lost when the
            // process exits.
            client = new MqttClient(url, clientId, new MemoryPersistence());
            client.connect(options);
            // The callback is set after connect returns, so events arriving before this call have
            // no callback to receive them.
            client.setCallback(mqttCallback);        	
        } finally {        	
            if (certs != null) {            	
                certs.close();
            }
        }

        log.info("Establish connection success.");
        return true;
    }
    
    
      
    /**
     * Check the connection information, including server, port, device ID and secret.
     * @param connectionInfo Connection information
     */
    private void checkConnectInfo(ConnectionInfo connectionInfo) {        
        // The server URL, port, username and password are each checked for null or empty; each
        // failure throws MqttOpException with its own message.
        if (StringUtils.isEmpty(connectionInfo.getUrl())) {
            throw new MqttOpException("Server can not be empty.");
        }
        if (StringUtils.isEmpty(connectionInfo.getPort())) {
            throw new MqttOpException("Port can not be empty.");
        }
        if (StringUtils.isEmpty(connectionInfo.getUsername())) {
            throw new MqttOpException("DeviceId can not be empty.");
        }
        if (StringUtils.isEmpty(connectionInfo.getPassword())) {
            throw new MqttOpException("DeviceSecret can not be empty.");
        }        
    }
    
    /**
     * Ensure the MQTT connection exists before performing operations.
     */
    private void checkConnection() {
        // Guards publish, subscribe and unsubscribe so they fail with a clear message instead of a
        // null client.
        if (!isConnected()) {
            throw new MqttOpException("The connection does not exist. Establish the connection first.");
        }
    }    
    
    
    
}
