/*
 * Holds the record-layer state of one DTLS session so that it can be kept apart from the session
 * itself, and MgrSessionCache declares methods to put, get and remove it under a SessionId. The
 * state is the read and write epochs, the receive window boundaries, a received-records bitmap, a
 * map of sequence numbers keyed by Integer, and the IV, encryption key and MAC key for each
 * direction. The constructor takes the key material from two ConnectionState objects. After that,
 * every field is read and replaced only through its plain getter and setter.
 */
package org.eclipse.californium.scandium.dtls;

import java.util.HashMap;
import java.util.Map;

public class RecordProcessable {
	private int readEpoch = 0;
	private int writeEpoch = 0;
	private long receiveWindowUpperBoundary = 0;
	private long receiveWindowLowerBoundary = 0;
	private long receivedRecordsVector = 0; // 64bit bitmap; a bit position in
	// the bitmap is set if the correspondig record has been received
	private Map<Integer,Long> sequenceNumbers = new HashMap<Integer,Long>();
	/**
	 * The three read-side and three write-side arrays stay null unless the constructor or a setter
	 * fills them.
	 */
	private byte[] readIv;
	private byte[] readEnckey;
	private byte[] readMacKey;

	private byte[] writeIv;
	private byte[] writeEnckey;
	private byte[] writeMacKey;
	
	
	public int getReadEpoch() {
		return readEpoch;
	}

	public void setReadEpoch(int readEpoch) {
		this.readEpoch = readEpoch;
	}

	public int getWriteEpoch() {
		return writeEpoch;
	}

	public void setWriteEpoch(int writeEpoch) {
		this.writeEpoch = writeEpoch;
	}

	public long getReceiveWindowUpperBoundary() {
		return receiveWindowUpperBoundary;
	}

	public void setReceiveWindowUpperBoundary(long receiveWindowUpperBoundary) {
		this.receiveWindowUpperBoundary = receiveWindowUpperBoundary;
	}

	public long getReceiveWindowLowerBoundary() {
		return receiveWindowLowerBoundary;
	}

	public void setReceiveWindowLowerBoundary(long receiveWindowLowerBoundary) {
		this.receiveWindowLowerBoundary = receiveWindowLowerBoundary;
	}

	public long getReceivedRecordsVector() {
		return receivedRecordsVector;
	}

	public void setReceivedRecordsVector(long receivedRecordsVector) {
		this.receivedRecordsVector = receivedRecordsVector;
	}

	/**
	 * Returns the map held in the field, not a copy, so changes made through it change this
	 * object's state.
	 */
	public Map<Integer,Long> getSequenceNumbers() {
		return sequenceNumbers;
	}

	public void setSequenceNumbers(Map<Integer,Long> sequenceNumbers) {
		this.sequenceNumbers = sequenceNumbers;
	}

	public byte[] getReadIv() {
		return readIv;
	}

	public void setReadIv(byte[] readIv) {
		this.readIv = readIv;
	}

	public byte[] getReadEnckey() {
		return readEnckey;
	}

	public void setReadEnckey(byte[] readEnckey) {
		this.readEnckey = readEnckey;
	}

	public byte[] getWriteIv() {
		return writeIv;
	}

	public void setWriteIv(byte[] writeIv) {
		this.writeIv = writeIv;
	}

	public byte[] getWriteEnckey() {
		return writeEnckey;
	}

	public void setWriteEnckey(byte[] writeEnckey) {
		this.writeEnckey = writeEnckey;
	}

	public byte[] getReadMacKey() {
		return readMacKey;
	}

	public void setReadMacKey(byte[] readMacKey) {
		this.readMacKey = readMacKey;
	}

	public byte[] getWriteMacKey() {
		return writeMacKey;
	}

	public void setWriteMacKey(byte[] writeMacKey) {
		this.writeMacKey = writeMacKey;
	}

	/**
	 * Both readState and writeState must be non-null because their getters are called here. The
	 * sequenceNumbers argument replaces the default empty map and is kept by reference.
	 */
	public RecordProcessable(int readEpoch, int writeEpoch,
			long receiveWindowUpperBoundary, long receiveWindowLowerBoundary,
			long receivedRecordsVector,
			ConnectionState readState,
			ConnectionState writeState,
			Map<Integer,Long> sequenceNumbers) {
		this.readEpoch = readEpoch;
		this.writeEpoch = writeEpoch;
		this.receiveWindowUpperBoundary = receiveWindowUpperBoundary;
		this.receiveWindowLowerBoundary = receiveWindowLowerBoundary;
		this.receivedRecordsVector = receivedRecordsVector;
		this.sequenceNumbers = sequenceNumbers;
		
		this.readIv = readState.getIv();
		this.readEnckey = readState.getEncKey();
		this.readMacKey = readState.getMacKey();

		this.writeIv = writeState.getIv();
		this.writeEnckey = writeState.getEncKey();
		this.writeMacKey = writeState.getMacKey();

	}

}
