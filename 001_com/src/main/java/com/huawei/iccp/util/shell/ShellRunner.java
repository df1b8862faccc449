/*
 * Runs external commands and scripts as child processes, started directly from an argument array
 * rather than through a shell. runShell and runShellWithParameters start a script with its
 * parameters and return its exit code, or 500 when the path is empty or the process cannot be
 * started or waited for. The three-argument executeShell hands a ShellCallable to its own
 * single-thread executor and waits at most the given milliseconds. It then appends the command's
 * standard output, or TIME_OUT on timeout or failure, to the caller's buffer. The one-argument
 * executeShell runs a command with no output capture and no time limit.
 */
package com.huawei.iccp.util.shell;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ProcessBuilder.Redirect;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ShellRunner
{
    private static final Logger LOG = LoggerFactory.getLogger(ShellRunner.class);
    
    /**
     * Sentinel that takes the place of output whenever a command fails, is interrupted or runs
     * past its time.
     */
    private static String TIME_OUT = "timeout";
    
    /**
     * 命令执行时间 最大等待时间(单位ms)
     */
    private static int STOP_TIME = 7000;
    
    /**
     * Runs one command on the executor thread and returns its standard output with the line breaks
     * removed. For example, output "a\nb\n" yields "ab". Any exception while starting, waiting or
     * reading yields TIME_OUT instead.
     */
    private static class ShellCallable implements Callable<String>
    {
        private String cmd;
        
        public ShellCallable(String cmd)
        {
            this.cmd = cmd;
        }
        
        /**
         * Computes a result, or throws an exception if unable to do so.
         */
        @Override
        public String call()
            throws Exception
        {
            StringBuffer outputStr = new StringBuffer();
            Process pid = null;
            File output = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            
            try
            {
                // The output goes to a file and the error output is discarded, so that no pipe
                // buffer can fill and block the command.
                output = File.createTempFile("shell", ".out");
                pid = new ProcessBuilder(splitCommand(cmd)).redirectOutput(output)
                    .redirectError(Redirect.DISCARD).start();
                // When the caller cancels the future with interruption, this wait throws
                // InterruptedException, which the catch below turns into TIME_OUT. The finally
                // block then kills the still-running process.
                pid.waitFor();
                // The captured output is decoded as UTF-8 from the temporary file, which is
                // complete because the process has already exited.
                inputStreamReader = new InputStreamReader(new FileInputStream(output), "utf-8");
                
                bufferedReader = new BufferedReader(inputStreamReader, 1024);
                
                String line = null;
                // Lines are read only if the command wrote output.
                if (bufferedReader.ready())
                {
                    // Lines are appended with no separator between them.
                    while ((line = bufferedReader.readLine()) != null)
                    {
                        outputStr.append(line);
                    }
                }
            }
            catch (RuntimeException e)
            {
                return TIME_OUT;
            }
            catch (Exception e)
            {
                return TIME_OUT;
            }
            finally
            {
                if (null != pid)
                {
                    // After a normal exit this has no effect; after an interrupted wait it stops
                    // the command.
                    pid.destroy();
                }
                
                try
                {
                    if (null != inputStreamReader)
                    {
                        inputStreamReader.close();
                    }
                }
                catch (Exception e)
                {
                    LOG.error("Stream Close Exception!");
                }
                
                if (null != bufferedReader)
                {
                    bufferedReader.close();
                }
                if (null != output)
                {
                    // Removes the temporary file so that repeated calls do not leave output files
                    // behind.
                    output.delete();
                }
            }
            return outputStr.toString();
        }
    }
    
    /**
     * Splits a command string at white space into its arguments, as Runtime.exec does.
     */
    private static String[] splitCommand(String cmd)
    {
        return cmd.trim().split("\\s+");
    }
    
    /**
     * 从指定的目录中读取并执行Shell脚本
     * 
     * @param shellPath Shell脚本的路径
     * @return 执行结果返回码
     */
    public static int runShell(String shellPath)
    {
        // Passing null parameters makes the argument array hold only the script path.
        return runShellWithParameters(shellPath, null);
    }
    
    /**
     * 从指定的目录中读取并执行Shell脚本。 加入了执行命令的参数。
     * 
     * @param shellPath Shell脚本的路径
     * @param parameters Shell脚本的参数,参数顺序为:数组下标由小到大
     * @return 执行结果返回码
     */
    public static int runShellWithParameters(String shellPath, String[] parameters)
    {
        // Returned unchanged when the path is null or empty, when the process fails to start, or
        // when the wait is interrupted.
        int ret = 500;
        boolean bRet = null != shellPath && shellPath.length() != 0;
        if (!bRet)
        {
            LOG.error("Shell Path is Invalid![shellPath]:{}", shellPath);
            return ret;
        }
        
        String[] cmd = null;
        if (null != parameters)
        {
            // The path comes first, followed by the parameters in order; for example, {"a", "b"}
            // gives {shellPath, "a", "b"}. An empty array gives just {shellPath}.
            cmd = new String[parameters.length + 1];
            // 需要执行的脚本文件
            cmd[0] = shellPath;
            if (parameters.length != 0)
            {
                // 复制脚本执行参数
                System.arraycopy(parameters, 0, cmd, 1, parameters.length);
            }
        }
        else
        {
            cmd = new String[1];
            // 需要执行的脚本文件
            cmd[0] = shellPath;
        }
        
        // The path is started as a program in its own right, so it must be executable without an
        // interpreter being named.
        try
        {
            // The output streams are discarded, so that the script cannot block on a full pipe.
            Process process = new ProcessBuilder(cmd).redirectOutput(Redirect.DISCARD)
                .redirectError(Redirect.DISCARD).start();
            // This waits with no time limit.
            ret = process.waitFor();
        }
        catch (IOException e)
        {
            LOG.error(e.toString());
        }
        catch (InterruptedException e)
        {
            LOG.error(e.toString());
        }
        
        return ret;
    }
    
    /**
     * Description: 使用默认的超时时间(STOP_TIME),得到操作系统执行命令的结果,executeShell
     * @param cmd 待执行的命令
     * @param outputStr 执行返回的结果
     * @return 命令为空时返回false,否则返回true
     */
    public static boolean executeShell(String cmd, StringBuffer outputStr)
    {
        // Uses the default limit of 7000 ms.
        return executeShell(cmd, outputStr, STOP_TIME);
    }
    
    /**
     * Returns true as soon as the process exits, whatever its exit code, and false on a null
     * command or when starting or waiting throws.
     */
    public static boolean executeShell(String cmd)
    {
        if (null == cmd)
        {
            LOG.error("The cmd is null when executeShell.");
            return false;
        }
        try
        {
            Process pid = new ProcessBuilder(splitCommand(cmd)).redirectOutput(Redirect.DISCARD)
                .redirectError(Redirect.DISCARD).start();
            pid.waitFor();
        }
        catch (Exception e)
        {
            LOG.error("Execute command [{}] exception.", cmd, e);
            return false;
        }
        return true;
    }
    
    /**
     * Description: 使用自定义的超时时间,在指定时间内得到操作系统执行命令的结果,executeShell
     * @param cmd 待执行的命令
     * @param outputStr 执行返回的结果,超时或异常时为timeout
     * @param time 允许的执行时间(单位ms)
     * @return 命令为空时返回false,否则返回true
     */
    public static boolean executeShell(String cmd, StringBuffer outputStr, int time)
    {
        if (null == cmd)
        {
            LOG.error("The cmd is null when executeShell.");
            return false;
        }
        
        // Without a buffer to fill, the command runs uncaptured and with no time limit.
        if (null == outputStr)
        {
            return executeShell(cmd);
        }
        // 执行命令的线程池
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // 执行命令的实例
        Callable<String> callable = new ShellCallable(cmd);
        // Wrapping the callable in a FutureTask lets this thread wait with a time limit and cancel
        // the work.
        FutureTask<String> future = new FutureTask<String>(callable);
        
        executor.execute(future);
        
        String result = "";
        
        // 获取执行命令的结果
        try
        {
            // If the task has not finished within time ms, this throws TimeoutException; with time
            // at 0 or below that happens at once.
            result = future.get(time, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e)
        {
            LOG.warn("The command:{} execution was interrupted!", cmd);
            future.cancel(true);
            result = TIME_OUT;
        }
        catch (ExecutionException e)
        {
            // Raised only when call() itself throws out of its body.
            LOG.warn("The command:{} execution occur ExecutionException! {}", cmd, e);
            future.cancel(true);
            result = TIME_OUT;
        }
        catch (TimeoutException e)
        {
            // cancel(true) interrupts the worker, which ends its wait and destroys the process in
            // ShellCallable's finally block.
            future.cancel(true);
            result = TIME_OUT;
        }
        finally
        {
            // A new executor is made for each call, so it is shut down here to let its thread end
            // once the task finishes.
            executor.shutdown();
        }
        outputStr.append(result);
        // True for any non-null command, even after a timeout, so callers must check the buffer
        // for TIME_OUT.
        return true;
    }
    
}
