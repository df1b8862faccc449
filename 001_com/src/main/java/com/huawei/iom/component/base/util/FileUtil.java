/*
 * Loads a text file as a set of lines, as one joined string, as a JSON object or array, or as
 * Properties. Each path goes through Spring's ResourceUtils.getFile, so classpath: and file:
 * locations resolve as well as plain paths. The JSON loaders build on loadWholeFile. Every loader
 * closes its reader in a finally block and reports an I/O or parse failure by returning null.
 */
package com.huawei.iom.component.base.util;

import com.huawei.iom.component.base.exception.ExceptionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ResourceUtils;

public class FileUtil {

    private static final Logger log = LoggerFactory.getLogger(FileUtil.class);

    /**
     * Duplicate lines collapse into one, and the HashSet keeps no line order; the result is null
     * on any IOException.
     */
    public static Set<String> loadContentByLine(String filePath) {
        Set<String> contentSet = new HashSet<String>();
        BufferedReader reader = null;
        try {             
            File file = ResourceUtils.getFile(filePath);
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                contentSet.add(tempString);
            }
        } catch (IOException e) {
            log.error("IOException: " + e.getMessage());
            return null;
        } finally {
            StreamUtil.closeStream((reader));
        }
        return contentSet;
    }
    
    /**
     * readLine strips line terminators and lines are appended with no separator, so a file with
     * lines a and b yields ab.
     */
    public static String loadWholeFile(String filePath) {
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            File file = ResourceUtils.getFile(filePath);
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                stringBuffer.append(tempString);
            }
        } catch (IOException e) {
            ExceptionUtil.getBriefExceptionStackTrace(e);
            return null;
        } finally {
            StreamUtil.closeStream((reader));
        }
        return stringBuffer.toString();
    }
    
    /**
     * Returns null for a missing, unreadable or empty file and for text that JSONObject cannot
     * parse.
     */
    public static JSONObject loadJSONObjectFile(String filePath){
        String jsonString = loadWholeFile(filePath);
        if ( (null == jsonString )||(jsonString.isEmpty())){
        	log.info("load JSONObjectFile failed,file path: {}", filePath);
        	return null;
        }
        JSONObject jsonObject = null;
        try {
        	jsonObject = JSONObject.fromObject(jsonString);
        } catch (Exception e) {
            log.error("Json format error, file path : {}", filePath);
        }
        return jsonObject;
    }
    
    /**
     * Handles failure the same way as loadJSONObjectFile, but the text must form a JSON array.
     */
    public static JSONArray loadJSONArrayFile(String filePath){
    	JSONArray jsonArray = null;
    	String jsonString = loadWholeFile(filePath);
        if ( (null == jsonString )||(jsonString.isEmpty())){
        	log.info("load JSONArryFile failed,file path: {}", filePath);
        	return null;
        }
        try {
            jsonArray = JSONArray.fromObject(jsonString);
        } catch (Exception e) {
            log.error("Json format error, file path : {}", filePath);
        }
        return jsonArray;
    }
    
    /**
     * Any exception while opening or loading yields null; the finally block still closes the
     * reader after the return value is chosen.
     */
    public static Properties loadFileByPath(String filePath) throws IOException {
        BufferedReader reader = null;
        try {
            File file = ResourceUtils.getFile(filePath);
             reader = new BufferedReader(new FileReader(file));
            Properties properties = new Properties();
            properties.load(reader);

           return properties;
        } catch (Exception e ) {
            ExceptionUtil.getBriefExceptionStackTrace(e);
            return null;
        } finally {
            StreamUtil.closeStream(reader);
        }
    }
}
