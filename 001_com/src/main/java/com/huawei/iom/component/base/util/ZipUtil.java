/*
 * Writes a set of files into a single zip archive. Each file is copied in 1024-byte chunks into
 * its own entry. The outer try turns any failure inside it into an IOException for the caller, and
 * the finally block ensures the archive stream is closed.
 */
package com.huawei.iom.component.base.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZipUtil {
	private static final Logger log = LoggerFactory.getLogger(ZipUtil.class);
	
	/**
	 * Entries are flat, named only by file name, so duplicate names cause putNextEntry to throw;
	 * that exception is logged, the archive is closed and the exception is passed to the caller.
	 */
	public static void filesToZip(File[] files, File zipFile) throws IOException {
		if(files == null){
			throw new NullPointerException("files is null");
		}
		if(zipFile == null){
			throw new NullPointerException("zipFile is null");
		}
		ZipOutputStream zipOut = null;
		try {
			zipOut = new ZipOutputStream(
					new BufferedOutputStream(
							new FileOutputStream(zipFile)));
			byte data[] = new byte[1024];
			for(File f : files){
				String fileName = f.getName();
				ZipEntry entry = new ZipEntry(fileName);
                zipOut.putNextEntry(entry);
                FileInputStream fis = null;
                try {
                	fis = new FileInputStream(f);
                	// read returns -1 at end of file, which ends the loop; an empty file produces
                	// an empty entry.
                	for(int i = fis.read(data); i > 0; i = fis.read(data)){
                		zipOut.write(data,0,i);
                	}
                	zipOut.flush();
                }catch(Exception e){
                	log.error("Exception {}", e);
                }finally {
                	if(fis != null){
                		fis.close();
                	}
                }
                zipOut.closeEntry();
			}
			zipOut.close();
		}catch (Exception e){
			log.error("Exception {}", e);
			// Other exceptions, such as a RuntimeException, are wrapped in an IOException.
			if(e instanceof IOException){
				throw (IOException) e;
			}
			throw new IOException(e);
		}finally {
			// This also runs after the normal close above; it matters when an exception skipped
			// that close.
			if(zipOut != null){
				try{
					zipOut.close();
				}catch (Exception e){
					log.error("Exception {}", e);
				}
			}
		}
	}
}
