/*
 * Static helpers for two jobs: file-system work (create, append, overwrite, copy, move, delete,
 * list and search) and running external commands to collect their output. Most methods report
 * failure by returning false, null, -1 or 0 and logging through SLF4J, not by throwing. The
 * command runners either read a Process's stdout directly or pass it to getRunCmdResult,
 * getRunCmdResultList or getRunResult. executeCmdsByProcess writes lines to a child's stdin while
 * a background thread drains its stdout, and a CyclicBarrier joins that thread with the caller.
 * getFileSystemAvailSpace screens its argument with isValidInput, runs df, and parses the rows
 * returned by getRunCmdResultList.
 */
package com.huawei.iccp.util.file;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil {
	private static Logger log = LoggerFactory.getLogger(FileUtil.class);
	/**
	 * The same literal is appended after every output line by getRunCmdResult, so callers can
	 * split that result on this flag.
	 */
	public static final String RUN_CMD_RESULT_LINE_FLAG = "@#@";
	/**
	 * getRunResult ends each line with this separator; executeCmdsByProcess and syncExecuteCommand
	 * append the same "\r\n" literal directly.
	 */
	public static final String RUN_CMD_RESULT_NEW_LINE = "\r\n";
	
    /**
     * Appends content to the file as UTF-8, creating the file first if it is absent. It returns
     * false only when createNewFile reports failure; an IOException raised while writing is logged
     * and the method still returns true.
     */
    public static boolean appendToFile( String filePathName,
    									String content ) {
		File dstFile = new File(filePathName);
		Writer writer = null;
		PrintWriter printWriter = null;
		FileOutputStream fos = null;
		try {
			// createNewFile returns false for a file that already exists, so without this check
			// appending to an existing file would be reported as a failure.
			if (false == dstFile.exists()) {
				if (false == dstFile.createNewFile())
				{
					log.error("Create file fail.");
					return false;
				}
			}

			// The true flag opens the stream in append mode, so existing bytes are kept and
			// content lands after them.
			fos = new FileOutputStream(dstFile, true);
			writer = new OutputStreamWriter(fos, "UTF-8");
			printWriter = new PrintWriter(writer);
			printWriter.write(content);

			// Closing the PrintWriter flushes its buffered text through the UTF-8 writer into the
			// file; the finally block repeats the closes for the path where opening or writing
			// threw.
			printWriter.close();
			fos.close();
			writer.close();
		} catch (IOException ex) {
			log.error("",ex);
		} finally {
			try {
				if ( null != writer ) {
					writer.close();
				}
				if ( null != printWriter ) {
					printWriter.close();
				}
				if ( null != fos ) {
					fos.close();
				}
			} catch (IOException ex) {
				log.error("",ex);
			}
		}
		return true;
	}
	
	/**
	 * Divisor that turns the megabyte figure parsed from df into gigabytes, e.g. 2048 / 1024.0 =
	 * 2.0.
	 */
	private static final double DISK_GB = 1024.0;
    /**
     * Delegates to Commons IO, which places a copy of srcFileName inside dstPath under the
     * source's own name; any IOException is logged and yields false.
     */
    public static boolean copyFileToDirectory( String srcFileName,
                                               String dstPath ) {
    	File srcFile = new File(srcFileName);
    	File dstFile = new File(dstPath);
        try {
			FileUtils.copyFileToDirectory(srcFile, dstFile);
		} catch (IOException e) {
			log.error("",e);
			return false;
		}

	    return true;
	}
    
    /**
     * Returns only the bare names of the immediate subdirectories, not their paths. It returns
     * null when the folder is missing or listFiles returns null (for example when the path is a
     * regular file), and an empty list when there are no subdirectories. Order follows listFiles.
     */
    public static List<String> getDirectoryNameList( String folderPath ) {
        File folder = new File(folderPath);
        List<String> directoryNameList = new ArrayList<String>();

        if ( false == folder.exists() ) {
            log.error(folderPath + " folder does not exists.");
            return null;
        }

        File[] directoryList = folder.listFiles();
        if ( null == directoryList ) {
			log.error("folder " + folderPath + " list files fail.");
            return null;
        }

        for ( int i = 0; i < directoryList.length; i ++ ) {
            if ( directoryList[i].isDirectory() ) {
               directoryNameList.add( directoryList[i].getName() );
            }
        }

        return directoryNameList;
    }

    /**
     * Returns the name of the first entry, file or directory alike, whose name contains Name as a
     * case-sensitive substring, scanning in listFiles order. It returns null when the folder is
     * missing, cannot be listed, or nothing matches.
     */
    public static String searchName( String folderPath,String Name ) {
    	File folder = new File(folderPath);
    	
    	if ( false == folder.exists() ) {
    		log.error(folderPath + " folder does not exists.");
    		return null;
    	}

    	File[] fileList = folder.listFiles();
    	if ( null != fileList ) {
    		for ( int i = 0; i < fileList.length; i ++ ) {
    			File file = fileList[i];
    			String fileNameString = file.getName();

    			if ( fileNameString.contains(Name)) {
    				return fileNameString;
    			}
    		}
    	}
    	
    	return null;
    }

    /**
     * Replaces dstFileName with a copy of a regular file and creates missing parent directories.
     * The content is copied as characters, decoded and re-encoded as UTF-8, rather than as raw
     * bytes. The method returns false on any validation, creation or I/O failure.
     */
    public static boolean copyFile( String srcFileName,
                                      String dstFileName ) {
        File srcFile = new File(srcFileName);
        if ( false == srcFile.exists() ) {
        	log.error("source file does not exists. source file name is " + srcFileName);
        	return false;
        }
        if ( false == srcFile.isFile() ) {
			log.error("source file is not a file. source file name is " + srcFileName);
            return false;
        }

		log.error("dstFileName = " + dstFileName);

        File dstFile = new File(dstFileName);
        // An existing destination is deleted so that createNewFile below can succeed. If the
        // delete fails it is only logged here, but createNewFile then returns false and the copy
        // ends with false.
        if ( dstFile.exists() ) {
			File tmpFile = new File(dstFileName);
			if (!tmpFile.delete())
			{
				log.error("Delete file fail. dest file is " + dstFileName);
			}
        } else {
            // getParentFile is null for a bare name such as "out.txt", which needs no directory
            // creation.
            if ( null != dstFile.getParentFile() && false == dstFile.getParentFile().exists() ) {
    	    	if ( false == dstFile.getParentFile().mkdirs() ) {
    	    		log.error("mkdir file failed.");
    	    		return false;
    	    	}
            }
        }

        InputStreamReader inStream = null;
        OutputStreamWriter outStream = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
			if (!dstFile.createNewFile())
			{
				log.error("Create file fail, file is ");
				return false;
			} 
			fis= new FileInputStream(srcFile);
			fos= new FileOutputStream(dstFile);
			inStream = new InputStreamReader(fis, "utf-8");
			outStream = new OutputStreamWriter(fos, "utf-8");
			// Each read returns the number of chars actually filled, or -1 at end of stream.
			// Writing only that count keeps stale chars out; a last read of 300 chars writes
			// buffer[0..299].
			char[] buffer = new char[1024];
			int byteread=0;
			while ((byteread = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, byteread);
			}
			inStream.close();
			outStream.close();
			fis.close();
			fos.close();
			return true;
        } catch (FileNotFoundException fe) {
			log.error("",fe);
            return false;
        } catch (IOException fio) {
			log.error("",fio);
            return false;
        } catch (Exception e ) {
			log.error("",e);
            return false;
        } finally {
            // The finally block closes the streams again so they are released when an exception
            // skips the closes inside the try.
            if (null != outStream) {
                try {
                	outStream.close();
				} catch (IOException e) {
					log.error("",e);
				}
            }

            if ( null != inStream ) {
            	try {
					inStream.close();
				} catch (IOException e) {
					log.error("",e);
				}
            }
            
            if ( null != fos ) {
            	try {
            		fos.close();
				} catch (IOException e) {
					log.error("",e);
				}	
            }
            if ( null != fis ) {
            	try {
                    fis.close();
				} catch (IOException e) {
					log.error("",e);
				}
            }
        }
	}

    /**
     * Works like appendToFile, but the stream opens without the append flag, so the file is
     * truncated and afterwards holds exactly content. The return rule is the same: only a failed
     * createNewFile gives false.
     */
    public static boolean coverToFile( String filePathName,
    									String content ) {
		File dstFile = new File(filePathName);
		Writer writer = null;
		PrintWriter printWriter = null;
		FileOutputStream fos = null;
		try {
			if (false == dstFile.exists()) {
				if (false == dstFile.createNewFile())
				{
					log.error("Create file fail.");
					return false;
				}
			}
			log.error("File creat success");
			fos = new FileOutputStream(dstFile);
			writer = new OutputStreamWriter(fos, "UTF-8");
			printWriter = new PrintWriter(writer);
			printWriter.write(content);
			printWriter.close();
			fos.close();
			writer.close();
		} catch (IOException ex) {
			log.error("",ex);
		} finally {
			try {
				if ( null != writer ) {
					writer.close();
				}
				if ( null != printWriter ) {
					printWriter.close();
				}
				if ( null != fos ) {
					fos.close();
				}
			} catch (IOException ex) {
				log.error("",ex);
			}
		}
		return true;
	}

    /**
     * Returns true when the file already existed or was just created. If createNewFile returns
     * false or throws, the result stays false; a missing parent directory is not created here and
     * makes createNewFile throw.
     */
    public static boolean createFile(File fileName){
    	boolean flag = false;
    	try{
    		if (!fileName.exists()){
    			flag = fileName.createNewFile();
    		}
    		else {
    			flag = true;
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return flag;
    }

    /**
     * Empties the directory and then removes it. A missing path counts as success. Subdirectories
     * are deleted recursively by Commons IO and the first failure among them returns false. A
     * plain file that cannot be deleted is only logged, and the loop goes on.
     */
    public static boolean delAllFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        File[] filelist=file.listFiles();
        if( filelist != null){
        	for (File tmp : filelist) {
               if (tmp.isDirectory()) {
            	   try {
            		   FileUtils.deleteDirectory(tmp);
		            } catch (IOException e) {
		            	e.printStackTrace();
		                
		                return false;
		            }
               } else { 
                   if (!tmp.delete()) {
                	   log.error("delete File failed");
                   }
               }
           }
        }
        // After the loop the directory should be empty; deleteDirectory removes it and whatever
        // the loop left behind.
        try {
            FileUtils.deleteDirectory(file);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            
            return false;
        }
    };

    /**
     * Runs one command string through Runtime.exec, which splits it on whitespace without a shell.
     * Its stdout is read to end of stream by getRunCmdResult and then logged. The method returns
     * true once reading finishes, whatever the exit code, and false only for an empty name or an
     * exec IOException. It does not call waitFor.
     */
    public static boolean executecmd(String cmdName){
        if (cmdName.isEmpty())
        {
        	log.error("cmdName is Empty");
            return false;
        }
        log.error("start to execute command: " + cmdName);

        try {
			Process process = Runtime.getRuntime().exec(cmdName);
			String result = getRunCmdResult(process);
			log.error("excute cmdName(" + cmdName + ") result:");
			log.error(result);
			return true;
		} catch (IOException e) {
			log.error("",e);
			return false;
		} 
    };

	/**
	 * Starts strCmd in the APP_ROOT directory, writes each operationList entry as a line to the
	 * child's stdin, and closes stdin so the child sees end of input. It then waits for the child
	 * to exit and returns its stdout with "\r\n" after each line. It returns null if start,
	 * writing or waiting fails.
	 */
	public static String executeCmdsByProcess(ArrayList<String> operationList, ArrayList<String> strCmd) {
		// The barrier has two parties, the stdout reader thread and the calling thread. The caller
		// passes its await only after the reader has finished draining.
		CyclicBarrier cb = new CyclicBarrier(2);

		// If APP_ROOT is unset, getenv returns null and new File(null) throws
		// NullPointerException; the catch below turns that into a null result.
		String pathname = System.getenv("APP_ROOT");
		ProcessBuilder builder = new ProcessBuilder(strCmd);
		Process proc = null;
		// StringBuffer is synchronized, because the reader thread appends to it while the caller
		// later reads it.
		final StringBuffer stdOutputBuffer = new StringBuffer();

		try {
			File f = new File(pathname);
			builder.directory(f);
			// Merging stderr into stdout sends all output to the buffer. The error stream then
			// ends at once, so the second thread below finishes immediately.
			builder.redirectErrorStream(true);
			proc = builder.start();
		} catch (Exception e1) {
			log.error("exception:{}",e1);
			return null;
			
		}

		final BufferedReader stdReader = new BufferedReader(
		                    new InputStreamReader(proc.getInputStream()));
		// Draining stdout on its own thread keeps the child from blocking on a full pipe while the
		// caller is still writing stdin or waiting for exit.
		new Thread(){
			public void run() {
				String line = "";
				try {
					while ((line = stdReader.readLine()) != null) {
						stdOutputBuffer.append(line);
						stdOutputBuffer.append("\r\n");
					}
					log.warn("std read finished");
				} catch (IOException e) {
					log.error("exception:[{}]",e.toString());
				}
				try {
					cb.await();
				} catch (InterruptedException | BrokenBarrierException e) {
					log.error("exception:[{}]",e.toString());
				}
				}
		}.start();

		final BufferedReader errReader = new BufferedReader(
	                    new InputStreamReader(proc.getErrorStream()));
		new Thread(){
			public void run() {
				String line = "";
				try {
					while ((line = errReader.readLine()) != null) {
						log.error("err:[{}]",line);
					}
					log.warn("err read finished");
				} catch (IOException e) {
					log.error("exception:{}",e);
				}
			}
		}.start();
		
		OutputStream writerStream = proc.getOutputStream();
		final BufferedWriter writer =  new BufferedWriter(new OutputStreamWriter(writerStream));
		try 
		{
			log.warn("oper do start");
			// Each operation becomes one stdin line. newLine uses the platform separator, and the
			// writer uses the platform default charset.
			for (int i = 0; i < operationList.size(); i++) {
				String oper = operationList.get(i);
	            writer.write(oper);
	            writer.newLine();
			}
            log.warn("oper do end");			
            // The flush pushes buffered lines to the child. The finally block then closes the
            // writer, which closes the child's stdin.
            writer.flush();
		} catch (IOException e1) {
			log.error("exception:{}",e1);
			// On a write failure the process is destroyed, and the caller still joins the barrier
			// so the reader thread's await is released before null is returned.
			proc.destroy();
			try {
				cb.await();
			} catch (InterruptedException | BrokenBarrierException e) {
				log.error("exception:[{}]",e.toString());
			}
			return null;
		}
		finally
		{
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try
		{
			log.warn("wait for executeCmdsByProcess begin");			
			// The caller waits for the process to exit first and then for the reader at the
			// barrier, so both the exit and the full output are in place before the buffer is
			// read.
			proc.waitFor();
			writerStream.flush();
			// wait until the stdout reader thread has collected all output
			try {
				cb.await();
			} catch (BrokenBarrierException e) {
				e.printStackTrace();
			}
			log.warn("wait for executeCmdsByProcess end");
			return stdOutputBuffer.toString();
		}
		catch (InterruptedException e)
		{
			log.error("exception:{}",e);
			return null;
		} catch (IOException e) {
			log.error("exception:{}",e);
			return null;
		}
		finally
		{
			try {
				writerStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				errReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				stdReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// destroy runs in finally on every path that got past start, including after a normal
			// exit.
			proc.destroy();
		}
	}
	/**
	 * Runs the argument array directly, without a shell, and appends each stdout line read as
	 * UTF-8, plus "\n", to the caller's outputStr. It returns 1 on success and 0 if exec or
	 * reading throws; lines read before an exception stay in outputStr. It neither waits for the
	 * exit code nor reads stderr.
	 */
	public static int executeCommand (String[] shellCommand, StringBuffer outputStr) {
		BufferedReader bufferedReader = null;

		try {

			// 执行外部命令，获取命令结果输出流
			Process pid = Runtime.getRuntime().exec(shellCommand);

			// 将执行结果输出流包装为BufferedReader
			bufferedReader = new BufferedReader(new InputStreamReader(
			        pid.getInputStream(), "utf-8"), 1024);
			String line = null;
			// 逐行读取输出到执行结果中
			while ((line = bufferedReader.readLine()) != null) {
				outputStr.append(line).append("\n");
			}
		} catch (IOException e) {
			log.error(" ", e);
			return 0;
		} finally {
			// 关闭资源
			if (null != bufferedReader) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					log.error(" ", e);
				}
			}
		}
		return 1;
	}

	/**
	 * Returns the length in bytes of a regular file, or -1 when the path is missing or is a
	 * directory, so an empty file (0) can be told apart from an absent one.
	 */
	public static long fileSize(String filePathName) {
		File file = new File(filePathName);
	   
		if (file.exists() && file.isFile()) { 
			return file.length(); 
		} else  
		{
			return -1;
		}
	}

    /**
     * Unlike getDirectoryNameList, this lists the names of all entries, files and directories
     * alike, with the same null results for a missing or unlistable folder.
     */
    public static List<String> getFileNameList( String folderPath ) {
        File folder = new File(folderPath);
        List<String> fileNameList = new ArrayList<String>();

        if ( false == folder.exists() ) {
        	log.error(folderPath + " folder does not exists.");
            return null;
        }

        File[] fileList = folder.listFiles();
        if ( null == fileList ) {
			log.error("folder " + folderPath + " list files fail.");
            return null;
        }

        for ( int i = 0; i < fileList.length; i ++ ) {
        	fileNameList.add( fileList[i].getName() );
        }

        return fileNameList;
    }

    /**
     * Concatenation turns an unset APP_ROOT into the string "null/".
     */
    public static String getRootPath(){
    	String RootPathString = System.getenv("APP_ROOT")+"/";
    	return RootPathString;
	}
    
    /**
     * Reads the process's stdout as UTF-8 into a list of lines without terminators, or returns
     * null on error. getFileSystemAvailSpace relies on index 1 being the first row after df's
     * header.
     */
    public static List<String> getRunCmdResultList(Process process)
	{
	    InputStream is = null;
	    BufferedReader reader = null;
	    InputStreamReader inputStreamReader = null;
	    List<String> resultList = new ArrayList<String>();
	    
	    try
	    {
	        is = process.getInputStream();
	        inputStreamReader = new InputStreamReader(is,"utf-8");
		    reader = new BufferedReader(inputStreamReader);
		    String lineStr = null;
		    while ((lineStr = reader.readLine()) != null)
		    {
		    	resultList.add(lineStr);
		    }

		    return resultList;
	    }
	    catch (IOException e)
	    {
	    	log.error("",e);
	        return null;
	    } 
	    catch (Exception e)
	    {
	    	log.error("",e);
	        return null;
	    }
	    finally
	    {
	    	try
		    {
		        if (reader != null)
		        {
		            reader.close();
		        }
		        if (inputStreamReader != null)
		        {
		        	inputStreamReader.close();
		        }
		        if (is != null)
		        {
		            is.close();
		        }
	    	}catch(IOException e)
		    {
	    		log.error("",e);
		    }
	    }
	}
    
    public static String getRunCmdResult(Process process)
	{
	    InputStream is = null;
	    BufferedReader reader = null;
	    InputStreamReader inputStreamReader = null;
	    StringBuffer resultStringBuffer = new StringBuffer();
	    
	    try
	    {
	        is = process.getInputStream();
	        inputStreamReader = new InputStreamReader(is);
		    reader = new BufferedReader(inputStreamReader);
		    String lineStr = null;
		    while ((lineStr = reader.readLine()) != null)
		    {
		        resultStringBuffer.append(lineStr + "@#@");
		    }

		    return resultStringBuffer.toString();
	    }
	    catch (IOException e)
	    {
	    	log.error("",e);
	        return null;
	    } 
	    catch (Exception e)
	    {
	    	log.error("",e);
	        return null;
	    }
	    finally
	    {
	    	try
		    {
		        if (reader != null)
		        {
		            reader.close();
		        }
		        if (inputStreamReader != null)
		        {
		        	inputStreamReader.close();
		        }
		        if (is != null)
		        {
		            is.close();
		        }
	    	}catch(IOException e)
		    {
	    		log.error("",e);
		    }
	    }
	}
    
    /**
     * Same as getRunCmdResult but decodes as UTF-8 and ends each line with
     * RUN_CMD_RESULT_NEW_LINE, so "a" and "b" become "a\r\nb\r\n".
     */
    public static String getRunResult(Process process)
	{
	    InputStream is = null;
	    BufferedReader reader = null;
	    InputStreamReader inputStreamReader = null;
	    StringBuffer resultStringBuffer = new StringBuffer();
	    
	    try
	    {
	        is = process.getInputStream();
	        inputStreamReader = new InputStreamReader(is, "utf-8");
		    reader = new BufferedReader(inputStreamReader);
		    String lineStr = null;
		    while ((lineStr = reader.readLine()) != null)
		    {
		        resultStringBuffer.append(lineStr + RUN_CMD_RESULT_NEW_LINE);
		    }

		    return resultStringBuffer.toString();
	    }
	    catch (IOException e)
	    {
	    	log.error("",e);
	        return null;
	    } 
	    catch (Exception e)
	    {
	    	log.error("",e);
	        return null;
	    }
	    finally
	    {
	    	try
		    {
		        if (reader != null)
		        {
		            reader.close();
		        }
		        if (inputStreamReader != null)
		        {
		        	inputStreamReader.close();
		        }
		        if (is != null)
		        {
		            is.close();
		        }
	    	}catch(IOException e)
		    {
	    		log.error("",e);
		    }
	    }
	}
    
     /**
      * exists is true for directories as well as files.
      */
     public static boolean isFileExists( String filePathName ) {
		File file = new File(filePathName);

		if ( file.exists() ) {
			return true;
		} else {
			return false;
		}
	}
    
    /**
     * Returns true when the path already exists, even as a regular file. Otherwise it creates any
     * missing ancestors with mkdirs and then the last component with mkdir, returning false if
     * either step fails.
     */
    public static boolean mkdir( String pathNameString ) {
    	File folderFile = new File(pathNameString);

    	if (folderFile.exists()) {
    		return true;
    	}
    	
    	if ( null != folderFile.getParentFile() && false == folderFile.getParentFile().exists() ) {
	    	if ( false == folderFile.getParentFile().mkdirs() ) {
	    		log.error("mkdir file failed.");
	    		return false;
	    	}
    	}
    	return folderFile.mkdir();
    }
    
    /**
     * Creates missing ancestors recursively instead of with mkdirs. For "a/b/c" with only "a"
     * present, the parent "a/b" is missing, so createDir("a/b") runs, finds "a" present and
     * creates "a/b"; control returns and "a/b/c" is created. The recursion stops at an existing
     * parent or where getParentFile is null.
     */
    public static boolean createDir( String path ) {
    	boolean result = true;
    	
    	File file = new File(path);
    	if ( null == file.getParentFile() || file.getParentFile().exists() ) {
    		if ( file.exists() ) {
    			return true;
    		}
    		
    		result = file.mkdir();
    	} else {
    		result = createDir(file.getParent());
    		if (false == result) {
 	    		log.error("create dir failed, " + path);
 	    		return result;
    		}
    		
    		result = file.mkdir();
    	}
    	
    	return result;
    }
    
    /**
     * A missing path counts as success; otherwise Commons IO deletes the directory recursively,
     * and an IOException gives false.
     */
    public static boolean rmdir( String path ) {
    	
    	File file = new File(path);
    	
    	if ( false == file.exists() ) {
    		return true;
    	}
    
    	try {
			FileUtils.deleteDirectory(file);
		} catch (IOException e1) {
			log.error("",e1);
			return false;
		}
    	
    	return true;
    }
    
    public static boolean move( String srcFileName, String destPath ) {
    	File srcFile = new File(srcFileName);
    	File desFile = new File(destPath);
    	try {
			// The true flag lets Commons IO create destPath if it is missing before moving the
			// file into it.
			FileUtils.moveFileToDirectory(srcFile, desFile, true);
		} catch (IOException e) {
			log.error("move, ",e);
			return false;
		}
		return true;
    }

    // reads the file as UTF-8 and joins its lines without line separators
    public static String readFile( String filePathName ) {
        // The result is null when the file cannot be opened or read.
        LineIterator lineIterator = null;
        StringBuffer lastStrBuf = new StringBuffer();
        try {
        	lineIterator = FileUtils.lineIterator(
        						new File(filePathName),
        						"UTF-8");

	        String tempString = "";
	        while (lineIterator.hasNext()) {
	            tempString = lineIterator.nextLine();
	            lastStrBuf.append(tempString);
	        }
        } catch (IOException e) {
			log.error("",e);
            return null;
        }finally{
        	// Closing in finally releases the file handle after an IOException partway through
        	// reading as well.
        	if (lineIterator != null) {
        		lineIterator.close();
			}
        }
					

		return lastStrBuf.toString();
    }
    
    // returns the first .json file in the folder whose name contains filePartName, ignoring case
    public static File searchFile(String folderPath, String filePartName) {
    	File folder = new File(folderPath);

    	if ( false == folder.exists() ) {
    		log.error(folderPath + " folder does not exists.");
    		return null;
    	}

    	File[] fileList = folder.listFiles();
    	if ( fileList == null )
    	{
    		log.error("fileList is null.");
			return null;
		}
    	for ( int i = 0; i < fileList.length; i++ ) {
    		File file = fileList[i];
    		String fileNameString = file.getName();

    		// Both names are lowercased with a fixed English locale, so matching does not depend
    		// on the default locale, and the ".json" check also accepts names like "DATA.JSON".
    		fileNameString = fileNameString.toLowerCase(new Locale("en"));
    		String filePartNameString = filePartName.toLowerCase(new Locale("en"));
    		if ( (file.isFile()) && (fileNameString.contains(filePartNameString)) && fileNameString.endsWith(".json")) {
    			return file;
    		}
    	}
    	
    	return null;
    }

	/**
	 * 递归查询文件
	 */
	public static List<String> searchFileRecursively(String path) throws IOException {
		List<String> fileList = new ArrayList<String>();
		log.info(path);
		File dir = new File(path);
		if (! dir.exists()) {
			log.info("dir not exits"+path);
			return fileList;
		}
		File[] files = dir.listFiles();
		if (files == null || files.length == 0) {
			log.info("path(" + path + ") is not dir");
			return fileList;
		}
		for (File file : files) {
			log.info(file.getCanonicalPath());
			if (file.isDirectory()) {
				List<String> tmplist = searchFileRecursively(file.getCanonicalPath());
				if (tmplist != null) {
					fileList.addAll(tmplist);
				}
			} else
				fileList.add(file.getCanonicalPath());
		}
		return fileList;
	}

	/**
	 * The return codes are the reverse of executeCommand: 0 means success and 1 means failure.
	 * waitFor comes after reading, so the output is drained before waiting for the child
	 * process to exit.
	 */
	public static int syncExecuteCommand(String shellCommand, StringBuffer stringBuffer) {
		BufferedReader bufferedReader = null;
		// exec(String) splits shellCommand on whitespace without a shell, and the exit code from
		// waitFor is not inspected, so only an exception yields 1.
		try {
			// 执行外部命令，获取命令结果输出流
			Process pid = Runtime.getRuntime().exec(shellCommand);
			// 将执行结果输出流包装为BufferedReader
			bufferedReader = new BufferedReader(new InputStreamReader(
					pid.getInputStream(), "utf-8"), 1024);

			String line = null;
			// 逐行读取输出到执行结果中
			while ((line = bufferedReader.readLine()) != null) {
				stringBuffer.append(line).append("\r\n");
			}
			pid.waitFor();

		} catch (IOException e) {
			log.error("Execute command [{}] exception.", shellCommand);
			String logMsg = e.getMessage() + e.getCause();
			log.error(logMsg);
			return 1;
		} catch (InterruptedException e) {
			log.error("Execute command [{}] exception.", shellCommand);
			e.printStackTrace();
			return 1;
		} finally {
			// 关闭资源
			if (null != bufferedReader) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					log.error(" ", e);
				}
			}
		}
		return 0;
	}


	//获取对应目录剩余空间
	public static double getFileSystemAvailSpace(String fileSystem) {
		String cmd = "df -h -BM " + fileSystem;
		Process process = null;
		List<String> result = null;
		double size = 0;

		try {
			// The path is screened before exec; a rejected value returns 0 without running df.
			if (!isValidInput(fileSystem)) {
				log.error("fileSystem " + fileSystem + " is not legal.");
				return size;
			}

			process = Runtime.getRuntime().exec(cmd);
			result = getRunCmdResultList(process);

			if (result != null && result.size() > 1) {
				// StringTokenizer treats a run of spaces as one delimiter, so df's column padding
				// does not produce empty tokens and the fourth token is the available size.
				StringTokenizer tokenizer = new StringTokenizer(result.get(1), " ");
				if (tokenizer.countTokens() >= 4) {
					tokenizer.nextToken();
					tokenizer.nextToken();
					tokenizer.nextToken();
					String availSize = tokenizer.nextToken();

					// The unit suffix is cut at the first "M", leaving "6144" from "6144M" for
					// parseDouble.
					int index = availSize.indexOf("M");

					if (index != -1) {
						String returnSize = availSize.substring(0, index);
						size = Double.parseDouble(returnSize) / DISK_GB;
					}
				}
			}

		} catch (IOException e) {
			log.error("df cmd exec failed");
		}


		return size;
	}

	/**
	 * Returns false when the string contains any of the characters > < ` | & $ ; # and true
	 * otherwise.
	 */
	private static boolean isValidInput(String cmd) {
		String format = "[><`|&$;#]";
		Pattern pat = Pattern.compile(format);
		Matcher mat = pat.matcher(cmd);
		if (mat.find()) {
			return false;
		}
		return true;
	}
}
