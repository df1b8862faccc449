package com.huawei.iccp.util.sftp;

/**
 * Constants of the SFTP transfer: the states a TransferTask passes through.
 */
public class SFTPConstants {

	/**
	 * INIT when submitted, TRANSFERRING while connecting, then SUCCESS, FAIL or TIMEOUT.
	 */
	public enum STATUS {
		/**
		 * ordinal() follows this declaration order, so reordering changes any value stored by
		 * ordinal.
		 */
		INIT, TRANSFERRING, TIMEOUT, SUCCESS, FAIL
	}

}
