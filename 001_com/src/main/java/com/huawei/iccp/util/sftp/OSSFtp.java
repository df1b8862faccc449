/*
 * Loads the FTP user name and decrypted password once, when the singleton is built, from a JSON
 * file at the OSS_ROOT path followed by /var/agent/ftpuser/ftpuser.json. The file must hold
 * users.FTP.name and users.FTP.defaultPassword, and the password is decrypted with Endecryption. A
 * missing file or empty content is logged and leaves both values null; other failures are logged
 * and may leave either value null.
 */
package com.huawei.iccp.util.sftp;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.iccp.util.file.FileUtil;

import java.io.File;

import net.sf.json.JSONObject;

public class OSSFtp {

	private static final OssLog log = OssLogFactory.getLog(OSSFtp.class);
	private static final String FTPCONF = "/var/agent/ftpuser/ftpuser.json";

	// oss FTP
	private static final String KEY_USER = "users";
	private static final String KEY_FTP = "FTP";
	private static final String KEY_NAME = "name";
	private static final String KEY_PASSWD = "defaultPassword";

	/**
	 * Built eagerly when the class loads, so the file is read only once and later edits to it are
	 * not seen.
	 */
	private static final OSSFtp ossFtp = new OSSFtp();
	private String plainPassword = null;
	private String userName = null;

	public static OSSFtp getInstance() {
		return ossFtp;
	}

	private OSSFtp() {
		// Initialize
		parserFtpJson();
	}

	private String getFtpConfigpath() {
		String apppath = System.getenv("OSS_ROOT") + FTPCONF;
		return apppath;
	}

	private void parserFtpJson() {
		try {

			String filepath = getFtpConfigpath();
			// no file match

			File ftpfile = new File(filepath);
			if (!ftpfile.exists()) {
				log.error("The file " + filepath + " not exist.");
				return;
			}

			String content = FileUtil.readFile(filepath);
			if (content == null || content.isEmpty()) {
				log.error("content is nul!");
				return;
			}

			JSONObject contentjson = JSONObject.fromObject(content);
			JSONObject usersjson = contentjson.getJSONObject(KEY_USER);
			JSONObject ftpjson = usersjson.getJSONObject(KEY_FTP);
			String enpasswd = ftpjson.getString(KEY_PASSWD);
			Endecryption endecry = Endecryption.getInstance();
			// A failed decryption gives a null password while the name is still read; because the
			// name is read after the password, a missing name key leaves only the password set.
			this.plainPassword = endecry.getDecryption(enpasswd);
			this.userName = ftpjson.getString(KEY_NAME);
		} catch (Exception e) {
			log.error("parser ftp json error!", e);
		}

	}

	public String getPlainPassword() {
		return plainPassword;
	}

	public String getUsername() {
		return userName;
	}

}
