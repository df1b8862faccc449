/*
 * Prepares a transfer task and runs it in a TransferThread, either on the calling thread when sync
 * is true or on the shared temporary thread service.
 */
package com.huawei.iccp.util.sftp;

import com.huawei.iccp.monitor.thread.temporary.TemporaryThreadService;

public class FileTransferAgent {

	public static boolean submitTransferTask(TransferTask tranferTask,
			boolean sync) {
		tranferTask.initFtp();
		tranferTask.setStatus(SFTPConstants.STATUS.INIT);
		TransferThread transferAction = new TransferThread(tranferTask);

		if (sync) {
			transferAction.run();
		} else {
			TemporaryThreadService tasktemp = TemporaryThreadService
					.getInstance();
			tasktemp.submit(transferAction);
		}
		return true;
	}

}
