/*
 * Carries out one TransferTask by retrying FtpServer.setup until it succeeds or the retry count
 * passes MAXTIME. It then uploads the task's source file to its target over SFTP and records the
 * outcome in the task status. The status moves from TRANSFERRING during connection attempts to
 * SUCCESS, FAIL or TIMEOUT. The upload changes into the target directory, creating it and any
 * missing parents when the server reports no such file, then writes the file in overwrite mode and
 * closes the connection.
 */
package com.huawei.iccp.util.sftp;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.iccp.util.file.FileUtil;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;

class TransferThread implements Runnable {

	private final static OssLog log = OssLogFactory
			.getLog(TransferThread.class);
	private final static int MAXTIME = 240;

	private int currentNum = 0;
	private TransferTask transferTask = null;

	public TransferThread(TransferTask transferTask) {
		this.transferTask = transferTask;
	}

	@Override
	public void run() {

		boolean bret = false;
		// Each pass sleeps 5000 ms, even after a successful setup, and increments currentNum; once
		// currentNum exceeds 240, TIMEOUT is set after 241 sleeps, about 20 minutes.
		while (!bret) {
			bret = transferTask.getFtp().setup();
			transferTask.setStatus(SFTPConstants.STATUS.TRANSFERRING);
			if (currentNum <= MAXTIME) {
				try {
					Thread.sleep(5000);
					currentNum++;
				} catch (InterruptedException e) {
					log.error("transfer file sleep InterruptedException", e);
				}
			} else {
				transferTask.setStatus(SFTPConstants.STATUS.TIMEOUT);
				break;
			}
		}

		if (bret) {
			log.warn("ftp setup success");

			boolean ftptag = false;
			try {
				ftptag = transfer();
			} catch (Exception e) {
				log.error("Exception", e);
			} finally {
				// FAIL is also reported when transfer threw. In that case bye is called here to
				// close the connection.
				if (ftptag) {
					log.warn("file transfer by ftp success");
					transferTask.setStatus(SFTPConstants.STATUS.SUCCESS);

				} else {
					log.warn("file transfer by ftp fail");
					transferTask.setStatus(SFTPConstants.STATUS.FAIL);
					try {
						transferTask.getFtp().bye();
					} catch (Exception e2) {
						log.error("ftp bye Exception", e2);
					}
				}
			}
		} else {
			log.error("ftp setup failure");
			transferTask.setStatus(SFTPConstants.STATUS.FAIL);
			return;
		}
	}

	private boolean transfer() throws SftpException {
		if (!FileUtil.isFileExists(transferTask.getSource())) {
			log.error("the source file not exist, file:{}",
					transferTask.getSource());
			return false;
		}
		String TargetPath = transferTask.getTargetPath();
		log.warn("TargetPath[{}]", TargetPath);
		try {
			// cd doubles as an existence check; SSH_FX_NO_SUCH_FILE leads to creating the
			// directory, and any other SFTP error propagates to run, which sets FAIL and calls
			// bye.
			transferTask.getFtp().getChannel().cd(TargetPath); // 判断远端路径是否存在
		} catch (SftpException e) {
			if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) { // 如果没有该路径,创建
				sftpmkdirs(transferTask.getFtp().getChannel(), TargetPath);
				transferTask.getFtp().getChannel().cd(TargetPath);
			} else {
				throw e;
			}

		}

		transferTask.getFtp()
				.getChannel()
				.put(transferTask.getSource(), transferTask.getTarget(),
						ChannelSftp.OVERWRITE);

		log.warn("source path+file : " + transferTask.getSource()
				+ "|target path+file: " + transferTask.getTarget());
		// bye is called here on success; on failure, run calls it instead.
		transferTask.getFtp().bye();
		log.warn("ftp copy to tmp success");
		return true;
	}

	private void sftpmkdirs(ChannelSftp channelSftp, String path) {
		// Doubled slashes are collapsed and a trailing slash is dropped, so /data//up/ becomes
		// /data/up. If mkdir fails, the parent up to the last slash is created recursively and
		// mkdir is retried; a second failure is only logged.
		while (path.indexOf("//") != -1) {
			path = path.replace("//", "/");
		}

		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}

		try {
			channelSftp.mkdir(path);
		} catch (SftpException e) {
			// create the missing parent first, then retry
			String parentPath = path.substring(0, path.lastIndexOf("/"));
			sftpmkdirs(channelSftp, parentPath);

			try {
				channelSftp.mkdir(path);
			} catch (SftpException e1) {
				log.error("", e1);
			}
		}
	}
}
