package com.huawei.iccp.util.sftp;

/**
 * One file to upload: the SFTP server (host, port), the local source file, the remote directory
 * and the remote file name, the connection built for it and the state of the transfer.
 */
public class TransferTask {

	private String host = null;
	private String port = null;
	private String source = null;
	private String targetPath = null;
	private String target = null;
	private FtpServer ftp = null;
	/**
	 * volatile makes a status written on one thread visible to readers on others without locking.
	 * The status is null until setStatus is first called.
	 */
	private volatile SFTPConstants.STATUS status = null;

	/**
	 * @param host
	 *            SFTP server
	 * @param port
	 *            SFTP port
	 * @param source
	 *            local file
	 * @param targetPath
	 *            remote directory, created when missing
	 * @param target
	 *            remote file, relative to targetPath or absolute
	 */
	public TransferTask(String host, String port, String source,
			String targetPath, String target) {
		this.host = host;
		this.port = port;
		this.source = source;
		this.targetPath = targetPath;
		this.target = target;
	}

	/**
	 * Builds the SFTP server access with the OSS FTP user of ftpuser.json.
	 */
	public void initFtp() {
		// getFtp returns null until this has run. Each call builds a new FtpServer from the
		// current user and password.
		OSSFtp ossFtp = OSSFtp.getInstance();
		// The port is passed on as the string given to the constructor; it is not parsed here.
		this.ftp = new FtpServer(host, port, ossFtp.getUsername(),
				ossFtp.getPlainPassword());
	}

	public FtpServer getFtp() {
		return ftp;
	}

	public SFTPConstants.STATUS getStatus() {
		return status;
	}

	public void setStatus(SFTPConstants.STATUS status) {
		this.status = status;
	}

	public String getSource() {
		return source;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public String getTarget() {
		return target;
	}

}
