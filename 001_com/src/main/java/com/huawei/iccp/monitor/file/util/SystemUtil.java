/*
 * Runs an external command given as an argument array and returns its standard output as one
 * string, or "failed" when the command cannot start, the wait is interrupted, or it exits with a
 * non-zero code. Output is read to end of stream before the exit code is awaited, and the readers
 * are closed in a finally block on every path.
 */
package com.huawei.iccp.monitor.file.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.apache.log4j.Logger;

/**
 * 
 * 系统工具类.
 *
 */
public class SystemUtil {
    
    private static Logger logger = Logger.getLogger(SystemUtil.class);
    
    private static final String CHAR_NEW_LINE = "\n";
    
    private static final String CHARACTER_SET_UTF8 = "UTF-8";
    
    private static final String RET_FAILED = "failed";
    
    /**
     * 执行系统命令，输入参数，得到返回神符串
     * @param input 命令及参数
     * @param allowshowInput 是否打印输入参数
     * @param allowShowOutput 是否打印输出结果
     * @return 命令输出，失败时返回failed
     */
    public static String executeCommand(String[] input, boolean allowshowInput,
        boolean allowShowOutput) {
        if (allowshowInput) {
            // This runs before the try block, so a null array or null element throws here instead
            // of yielding "failed".
            for (int i = 0; i < input.length; i++)
            {
                logger.error("Command " + i + " input: " + input[i].toString());
            }
        }
        
        Process process = null;
        
        StringBuffer outputBuffer = new StringBuffer();
        
        InputStream inputStream = null;
        InputStreamReader inputStringReader = null;
        LineNumberReader bufferedReader = null;
        
        try
        {
            // Each array element is passed as a separate argument, with no shell parsing.
            process = Runtime.getRuntime().exec(input);
            
            inputStream = process.getInputStream();
            inputStringReader = new InputStreamReader(inputStream,
                    CHARACTER_SET_UTF8);
            bufferedReader = new LineNumberReader(inputStringReader);
            
            String outputLine = bufferedReader.readLine();
            while (null != outputLine)
            {
                // Every line gets a trailing newline, so lines "a" and "b" give "a\nb\n", and a
                // silent command gives an empty string.
                outputBuffer.append(outputLine).append(CHAR_NEW_LINE);
                outputLine = bufferedReader.readLine();
            }
            // waitFor runs after the output is read, so a command whose output fills the pipe
            // buffer does not block here.
            int exitCode = process.waitFor();
            // A non-zero exit discards the output already read and returns the failure marker; the
            // finally block still closes the readers first.
            if (0 != exitCode)
            {
                StringBuffer buffer = new StringBuffer("Call Runtime.getRuntime().exec() fail. command is: ");
                for (int i = 0; i < input.length; i++)
                {
                    buffer.append(input[i].toString());
                }
                logger.error(buffer.toString());
                
                return RET_FAILED;
            }
        }
        catch (Exception e)
        {
            // Start-up errors, read errors and an interrupted wait all end here alike; the cause
            // is only logged.
            logger.error(e.toString());
            return RET_FAILED;
        }
        finally
        {
            // 关闭IO流
            try
            {
                if (null != bufferedReader)
                {
                    bufferedReader.close();
                }
                if (null != inputStringReader)
                {
                    inputStringReader.close();
                }
            }
            catch (IOException e)
            {
                logger.error(" ", e);
            }
        }
        
        // Reached only on success, since every failure path has already returned.
        if (allowShowOutput) {
            logger.error("Command output : " + outputBuffer.toString());
        }
        return new String(outputBuffer);
    }
}
