package com.huawei.iom.component.base.log4j;

import com.huawei.iom.component.base.util.AppDefUtil;
import com.huawei.iom.component.base.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.LoggingEvent;
import org.joda.time.DateTime;

/**
 * This class extends log4j's FileAppender and has several enhancements which we might need to use or
 * use properties set in log4j.properties file. Here is the method we added to FileAppender class and
 * a short description for what it does:
 * <ul>
 * <li>closeSystemErrCatch - This method restores the original System.err stream
 * <li>closeSystemOutCatch - This method restores the original System.out stream
 * <li>openSystemErrCatch - This method redirects System.err output to the log as error messages
 * <li>openSystemOutCatch - This method redirects System.out output to the log as debug messages
 * <li>setOpenSystemErrCatch - This method enables the System.err redirection from the configuration
 * <li>setOpenSystemOutCatch - This method enables the System.out redirection from the configuration
 * </ul>
 */
public class LogFileAppender extends FileAppender
{
	private static final Logger logger = Logger.getLogger(LogFileAppender.class);
	private static String separator = System.getProperty("line.separator");

	public static final String PROCESS_KEY = "PROCESS_KEY";

	/**
	 * Used to save System's Err PrintStream
	 */
	protected PrintStream origSystemErrPrintStream;
	/**
	 * Used to save System's Out PrintStream
	 */
	protected PrintStream origSystemOutPrintStream;
	/**
	 * Contains the log direcotry specified in the configuration file
	 */
	protected String logDirectory;

	/**
	 * The largest size that log file can get.
	 */
	protected long maxFileSize = 1024 * 1024 * 10;
	/**
	 * Used to determine if System.err should be catched
	 */
	protected boolean openSystemErrCatch = false;
	/**
	 * Used to determine if System's Out PrintStream should be catched
	 */
	protected boolean openSystemOutCatch = false;

	private String systemProperty;
	private boolean outSysInfo = true;
	private boolean outSysTarget = true;
	private int numFileToCompress = -1;
	private int logFileNum;
	private boolean completeCoutLogNum;
	private LogFileFilter logFileFilter = new LogFileFilter();
	private ZipFileFilter zipFileFilter = new ZipFileFilter();
	private int maxBackupIndex = 10;

	public LogFileAppender()
	{
		super();
		systemProperty = getSystemProperty();
		LogLog.setQuietMode(true);
	}

	/**
	 * This method write a log in a very similar manner to method writeOut() but in addition also calls to
	 * roll over method. This method is called by AppenderSkeleton's doAppend() method for every LogginEvent.
	 *
	 * @param event
	 *            log4j LoggingEvent which contains all the data which we are trying to appened to the log file
	 */
	@Override
	protected void subAppend(LoggingEvent event)
	{

		// outSysTarget is cleared before writing, so the environment and memory header goes only
		// into the first file written after start-up and never into rolled-over files.
		if (outSysInfo && outSysTarget)
		{
			outSysTarget = false;
			qw.write(systemProperty);
			qw.write(getMemoryInfo());
		}

		super.subAppend(event);

		// If a file is set and the current counter has reached the maximum size, go for a rollOver
		if (fileName != null && ((CountingQuietWriter) qw).getCount() >= maxFileSize)
		{
			rollOver();
		}
	}

	@Override
	protected void setQWForFiles(Writer writer)
	{
		this.qw = new CountingQuietWriter(writer, errorHandler);
	}

	/**
	 * Closes the current log file, compresses the existing log files when their number reaches the
	 * configured limit and opens a new log file.
	 */
	public void rollOver()
	{
		// The .log files already in the directory are counted only once, on the first roll-over;
		// after that logFileNum is kept up to date by incrementing on each new file and
		// decrementing on each deleted one.
		if (!this.completeCoutLogNum)
		{
			this.completeCoutLogNum ^= true;
			File logDir = new File(this.logDirectory);
			File[] afile = logDir.listFiles(this.logFileFilter);
			// listFiles returns null if logDirectory does not exist or is not a directory, so this
			// line throws NullPointerException in that case.
			logFileNum = afile.length;
		}
		if (this.qw != null)
		{
			LogLog.debug("rolling over count=" + ((CountingQuietWriter) this.qw).getCount());
		}

		// The current file is closed before compressing, so the file being replaced is complete on
		// disk when it is read into the zip archive.
		closeFile();
		String newFile = this.newFile();
		if (numFileToCompress > 0)
		{// log 数
			// With numFileToCompress = 5, compression starts once 5 log files exist, so the new
			// file is opened next to at most 4 older ones.
			if (logFileNum > numFileToCompress - 1)
			{
				compressLogFile();
			}
		}

		try
		{
			setFile(newFile, false, this.bufferedIO, bufferSize);
			logFileNum++;
		}
		catch (IOException e)
		{
			LogLog.error("setFile(" + newFile + ", false) call failed.", e);
		}
	}

	private String getZipFileName(File[] logFiles)
	{
		String name = null;
		if (logFiles != null && logFiles.length > 0)
		{
			name = logFiles[0].getName();
			int begin = 0;
			if (name.startsWith("R"))
			{
				begin = name.indexOf("_");
			}
			int end = name.indexOf(".");
			if (begin > 0 && end > 0)
			{
				name = name.substring(begin + 1, end);
			}
			else if (end > 0)
			{
				name = name.substring(0, end);
			}
		}
		else
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
			DateTime date = new DateTime();
			name = sdf.format(date.toDate());
		}
		return name;
	}

	private void compressLogFile()
	{
		File logDir = new File(this.logDirectory);
		File[] logFiles = logDir.listFiles(this.logFileFilter);
		File[] zipFiles = logDir.listFiles(this.zipFileFilter);
		// Old archives are pruned before the new one is written, so maxBackupIndex bounds the
		// number of archives that existed before this compression.
		if (zipFiles.length >= maxBackupIndex)
		{
			deleteZipFile(zipFiles);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
		DateTime date = new DateTime();
		String endTime = sdf.format(date.toDate());
		String zipFileName = getZipFileName(logFiles);
		StringBuffer zipFileNameBuffer = new StringBuffer(zipFileName);
		// getZipFileName returns the text after the "R..._" prefix, for example
		// "20240101-120000_proc". The end time goes before its first "_", giving
		// "20240101-120000-to-20240102-080000_proc". If the name has no "_", indexOf returns -1
		// and insert throws StringIndexOutOfBoundsException.
		zipFileNameBuffer.insert(zipFileNameBuffer.indexOf("_"), "-to-" + endTime);

		String zipFilePath = logDirectory + "/" + zipFileNameBuffer.toString() + ".zip";
		File zipFile = new File(zipFilePath);

		try
		{
			filesToZip(logFiles, zipFile);
			// An archive left empty is removed. If zipping fails, the log files are kept and not
			// deleted below.
			this.deleteEmptyFile(zipFile);
		}
		catch (IOException e)
		{
			LogLog.error("Failed to compress log files into " + zipFilePath, e);
			return;
		}
		for (File logFile : logFiles)
		{
			try
			{
				boolean deleteResult = logFile.delete();
				// logFileNum goes down only for files actually deleted, and it never goes below
				// zero.
				if (deleteResult && logFileNum > 0)
				{
					logFileNum--;
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	private void filesToZip(File[] files, File zipFile) throws IOException
	{
		if (files == null)
		{
			throw new NullPointerException("files is null");
		}
		if (zipFile == null)
		{
			throw new NullPointerException("zipFile is null");
		}

		ZipOutputStream zipOut = null;
		try
		{
			zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
			byte[] data = new byte[1024];
			for (File f : files)
			{
				String fileName = f.getName();
				ZipEntry entry = new ZipEntry(fileName);
				zipOut.putNextEntry(entry);
				FileInputStream fis = null;
				try
				{
					fis = new FileInputStream(f);
					int i = fis.read(data);
					while (i > 0)
					{
						zipOut.write(data, 0, i);
						i = fis.read(data);
					}
					zipOut.flush();
				}
				catch (Exception e)
				{
					throw new IOException("Failed to read " + fileName, e);
				}
				finally
				{
					if (fis != null)
					{
						fis.close();
					}
				}
				zipOut.closeEntry();
			}
			zipOut.close();
		}
		catch (Exception e)
		{
			throw new IOException("Failed to write " + zipFile.getName(), e);
		}
		finally
		{
			if (null != zipOut)
			{
				try
				{
					zipOut.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	@Override
	public synchronized void setFile(String fileName, boolean append, boolean bufferedIO, int bufferSize)
			throws IOException
	{
		// The bufferedIO and bufferSize arguments are ignored; the appender's own fields are used
		// instead.
		super.setFile(fileName, append, this.bufferedIO, this.bufferSize);
		// When appending, the counter starts at the existing file length, so a reopened file rolls
		// over at maxFileSize in total and not maxFileSize of new data.
		if (append)
		{
			File f = new File(fileName);
			((CountingQuietWriter) this.qw).setCount(f.length());
		}
	}

	private void deleteZipFile(File[] zipFiles)
	{
		int size = zipFiles.length;
		File tmpFile = null;
		for (int i = 0; i < size; i++)
		{
			// Sorting by lastModified, oldest first, means the loop below deletes the oldest
			// archives.
			for (int j = i + 1; j < size; j++)
			{
				if (zipFiles[i].lastModified() > zipFiles[j].lastModified())
				{
					tmpFile = zipFiles[i];
					zipFiles[i] = zipFiles[j];
					zipFiles[j] = tmpFile;
				}
			}
		}
		int index = 0;
		// Deletion stops once fewer than maxBackupIndex archives remain, or when every file has
		// been tried; a failed delete does not reduce size.
		while (size >= maxBackupIndex && index < zipFiles.length)
		{
			File logFile = zipFiles[index];
			try
			{
				boolean deleteResult = logFile.delete();
				if (deleteResult && size > 0)
				{
					size--;
				}
			}
			catch (Exception e)
			{
				logger.error("Delete file " + logFile.getName() + " failed!" + e.getMessage());
			}
			index++;
		}
	}

	private void deleteEmptyFile(File file)
	{
		boolean deleteResult;
		if ((null != file) && file.exists() && file.length() == 0)
		{
			deleteResult = file.delete();
			if (!deleteResult)
			{
				logger.debug("Failed to delete the file " + file.getName());
			}
		}
	}

	private String getAppLogFilePath(String logDirectory)
	{
		String logDirectoryTmp = AppDefUtil.getAppLogPath();
		// Falls back to /runlog when the application log path is not set; a non-empty logDirectory
		// becomes a subdirectory beneath it.
		if (StringUtil.strIsNull(logDirectoryTmp))
		{
			logDirectoryTmp = "/runlog";
		}

		if (StringUtil.strIsNullOrEmpty(logDirectory))
		{
			return logDirectoryTmp;
		}
		else
		{
			return logDirectoryTmp + "/" + logDirectory;
		}
	}

	/**
	 * Set the log directory. If one or more log files already in the log directory, the first one is
	 * renamed with an increased restart suffix and appended to; otherwise a new log file is created.
	 *
	 * @param logDirectory
	 *            the name of the log directory
	 * @throws IOException
	 *             from Log4j will occur if there are issues creating the rolling log file, no permission to
	 *             write to the directory location etc.
	 */
	public void setLogDirectory(String logDirectory) throws IOException
	{
		this.logDirectory = getAppLogFilePath(logDirectory);
		File logDir = new File(this.logDirectory);
		File[] logFiles = logDir.listFiles(this.logFileFilter);
		// Only logFiles[0] is reused, and listFiles gives no guaranteed order, so with several
		// .log files present the choice among them is arbitrary.
		if ((logFiles != null) && (logFiles.length > 0))
		{
			String fileName = logFiles[0].getName();
			// The check is for the "_R<n>" suffix itself, so a name such as
			// "20240101-120000_PROC.log" takes the else branch.
			if (fileName.matches(".*_R\\d+\\.log"))
			{
				Integer restartTimes = 1;
				// Get the restart times from the "_R<n>" suffix
				int lastUnderlineIndex = fileName.lastIndexOf("_");
				int lastDotIndex = fileName.lastIndexOf(".");
				// "x_R3.log" yields 3, which is incremented to 4 and gives "x_R4.log".
				restartTimes = Integer.valueOf(fileName.substring(lastUnderlineIndex + 2, lastDotIndex));
				restartTimes++;
				fileName = logFiles[0].getParent() + "/" + fileName.substring(0, lastUnderlineIndex) + "_R"
						+ restartTimes.toString() + fileName.substring(lastDotIndex);
			}
			else
			{
				int lastDotIndex = fileName.lastIndexOf(".");
				fileName = logFiles[0].getParent() + "/" + fileName.substring(0, lastDotIndex) + "_R1"
						+ fileName.substring(lastDotIndex);
			}

			File file = new File(fileName);
			// check the return value of the rename
			if (!logFiles[0].renameTo(file))
			{
				logger.error("logFiles[0].renameTo(file) Failing");
			}
			// The renamed file is opened in append mode so that logging continues in the same file
			// after a restart.
			setFile(file.toString(), true, false, bufferSize);
		}
		else
		{
			setFile(newFile(), false, false, bufferSize);
		}
	}

	/**
	 * Just a File name in the format yyyyMMdd-HHmmss_[process name].log
	 *
	 * @return String - just a file name with full path
	 */
	protected String newFile()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
		DateTime date = new DateTime();
		String dateStr = sdf.format(date.toDate());

		String newFile = logDirectory + "/" + dateStr + "_" + StringUtil.strNull(AppDefUtil.getCompleteProcessName())
				+ ".log";
		return newFile;
	}

	/**
	 * This method sets the maximum size that the output file is allowed to reach before being rolled over to
	 * backup files.
	 * <p/>
	 * This method is equivalent to {@link #setMaxFileSize} except that it is required for differentiating
	 * the setter taking a <code>long</code> argument from the setter taking a <code>String</code> argument by
	 * the JavaBeans {@link java.beans.Introspector Introspector}.
	 *
	 * @see #setMaxFileSize(String)
	 */
	public void setMaximumFileSize(long maxFileSize)
	{
		this.maxFileSize = maxFileSize;
	}

	/**
	 * Set the maximum size that the output file is allowed to reach before being rolled over to backup files.
	 * <p/>
	 * In configuration files, the <b>MaxFileSize</b> option takes an long integer in the range 0 - 2^63. You
	 * can specify the value with the suffixes "KB", "MB" or "GB" so that the integer is interpreted being
	 * expressed respectively in kilobytes, megabytes or gigabytes.
	 * <p/>
	 * For example, the value "10KB" will be interpreted as 10240.
	 *
	 * @param value
	 *            integer value  of the maximumSize to log4j.properties file
	 */
	public void setMaxFileSize(String value)
	{
		// On an unparsable value OptionConverter returns the default passed in, which is the
		// current size plus one byte.
		maxFileSize = OptionConverter.toFileSize(value, maxFileSize + 1);
	}

	/**
	 * This method restores the original System.err PrintStream saved when the catch was opened.
	 */
	public void closeSystemErrCatch()
	{
		// Throws if openSystemErrCatch has not been called, because there is no saved stream to
		// restore.
		if (origSystemErrPrintStream == null)
		{
			throw new RuntimeException("System error catch is not open");
		}

		System.setErr(origSystemErrPrintStream);
	}

	/**
	 * This method restores the original System.out PrintStream saved when the catch was opened.
	 */
	public void closeSystemOutCatch()
	{
		if (origSystemOutPrintStream == null)
		{
			throw new RuntimeException("System out catch is not open");
		}

		System.setOut(origSystemOutPrintStream);
	}

	/**
	 * Saves the System's Err PrintStream and replaces it so that printed strings are written to the log as
	 * error messages.
	 */
	public void openSystemErrCatch()
	{
		origSystemErrPrintStream = System.err;
		// Only print(String) and println(String) are sent to the log; every other write goes to a
		// stream that discards the bytes.
		System.setErr(new SystemErrPrinter(new NullOutputStream()));
	}

	/**
	 * Saves the System's Out PrintStream and replaces it so that printed strings are written to the log as
	 * debug messages.
	 */
	public void openSystemOutCatch()
	{
		origSystemOutPrintStream = System.out;
		System.setOut(new SystemOutPrinter(new NullOutputStream()));
	}

	/**
	 * Sets the flag for openning the catch for System Errors
	 *
	 * @param _openSystemErrCatch
	 *            value from log4j.properties, true - log System.err, false - leav regualr System Err
	 *            out Stream
	 */
	public void setOpenSystemErrCatch(String _openSystemErrCatch)
	{
		openSystemErrCatch = isTrue(_openSystemErrCatch);
		if (openSystemErrCatch)
		{
			openSystemErrCatch();
		}
	}

	/**
	 * Sets the flag for opening the catch for System Out
	 *
	 * @param _openSystemOutCatch
	 *            value from log4j.properties, true - log System.out, false - leave regular System out
	 *            Stream
	 */
	public void setOpenSystemOutCatch(String _openSystemOutCatch)
	{
		openSystemOutCatch = isTrue(_openSystemOutCatch);
		if (openSystemOutCatch)
		{
			openSystemOutCatch();
		}
	}

	private boolean isTrue(String str)
	{

		// Throws NullPointerException when str is null.
		return "true".equals(str.toLowerCase(Locale.US));
	}


	/**
	 * @param key
	 *            the system property key
	 */
	boolean isSensitiveMessage(String key)
	{
		// The match is case-sensitive; for example, "PASSWORD" is not filtered.
		return (key.contains("password") || key.contains("Password") || key.contains("pwd"));
	}


	private String getSystemProperty()
	{
		Properties properties = System.getProperties();
		Enumeration<?> keyEnums = properties.keys();

		StringBuffer sb = new StringBuffer();
		sb.append(separator);
		sb.append("environment:");
		sb.append(separator);

		while (keyEnums.hasMoreElements())
		{
			String key = (String) keyEnums.nextElement();
			// Properties whose keys look like passwords are left out of the header written to the
			// log file.
			if (isSensitiveMessage(key))
			{
				continue;
			}

			sb.append(key);
			sb.append(" = ");
			sb.append(properties.getProperty(key));
			sb.append(separator);
		}

		sb.append(separator);

		return sb.toString();
	}


	private String getMemoryInfo()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("current memory:");
		sb.append(separator);
		sb.append("max memory = ");
		sb.append(Runtime.getRuntime().maxMemory());
		sb.append(separator);
		sb.append("total memory = ");
		sb.append(Runtime.getRuntime().totalMemory());
		sb.append(separator);
		sb.append("free memory = ");
		sb.append(Runtime.getRuntime().freeMemory());
		sb.append(separator);

		return sb.toString();
	}

	public void setOutSysInfo(boolean _outSysInfo)
	{
		outSysInfo = _outSysInfo;
	}


	public void setNumFileToCompress(String numFileToCompressStr)
	{
		numFileToCompress = Integer.parseInt(numFileToCompressStr);
	}


	public void setMaxBackupIndex(String zipFileNumStr)
	{
		maxBackupIndex = Integer.parseInt(zipFileNumStr);
	}

	/**
	 * print and println both log one event per call, so print("a") followed by println("b")
	 * produces two separate error entries.
	 */
	static class SystemErrPrinter extends PrintStream
	{
		private static Logger logger = Logger.getLogger("System.err");

		public void println(String x)
		{
			logger.error(x);
		}

		public void print(String x)
		{
			logger.error(x);
		}

		public SystemErrPrinter(OutputStream out)
		{
			super(out);
		}
	}

	static class SystemOutPrinter extends PrintStream
	{
		private static Logger logger = Logger.getLogger("System.out");

		public void println(String x)
		{
			logger.debug(x);
		}

		public void print(String x)
		{
			logger.debug(x);
		}

		public SystemOutPrinter(OutputStream out)
		{
			super(out);
		}
	}

	/**
	 * Discards all bytes; used under the redirecting PrintStreams so that output they do not
	 * override is dropped.
	 */
	static class NullOutputStream extends OutputStream
	{
		public void write(int i) throws IOException
		{
		}
	}

	static class LogFileFilter implements FileFilter
	{
		@Override
		public boolean accept(File file)
		{
			if (null == file)
			{
				return false;
			}
			return file.getName().endsWith(".log");
		}
	}

	static class ZipFileFilter implements FileFilter
	{
		@Override
		public boolean accept(File file)
		{
			if (null == file)
			{
				return false;
			}
			return file.getName().endsWith(".zip");
		}
	}
}
