/*
 * Serves a single JS or CSS response built from several files named in the query string, and keeps
 * the concatenation as a cache file under the app temp directory. doGet asks createComboFileInfo
 * to validate the names, resolve each one to a file inside an allowed webapp root, and compute the
 * newest modification time and the cache path. Depending on the cache state, doGet then either
 * streams the sources and (re)builds the cache with combo, or streams the cached file. A
 * read-write lock held by the servlet instance keeps combo's rewrite of a cache file from
 * overlapping a read of it, and byte-order marks are removed from each source before copying.
 */
package com.huawei.bsp.roa.web;

import com.huawei.bsp.as.util.IOUtil;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.deploy.util.FileUtil;
import com.huawei.bsp.deploy.util.StringUtil;
import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.roa.common.WebappRegisterItem;
import com.huawei.bsp.roa.pool.ResourcePoolFactory;
import com.huawei.bsp.roa.pool.WebappPool;
import com.huawei.bsp.roa.skin.StaticResourceUrlManager;
import com.huawei.bsp.roa.util.ServletUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.PushbackInputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.FileWriterWithEncoding;
import org.apache.commons.lang.StringUtils;
import org.eclipse.jetty.util.resource.Resource;

/**
 * <根据请求参数进行js/css合并动作，并缓存合并结果>
 */
public class ComboServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    private static OssLog log = OssLogFactory.getLog(ComboServlet.class);

    /**
     * Each source is preceded by this separator in both the response and the cache file, so the
     * end of one file and the start of the next never share a line.
     */
    private static final String LINE_SEPARATOR = SystemUtil.getProperty("line.separator", "\n");

    /**
     * Four bytes cover the longest byte-order mark checked (UTF-32). deleteBom reads this many,
     * and the pushback buffer must be at least this large to take them back.
     */
    private static final int BOM_SIZE = 4;

    /**
     * Set in init to the app tmp dir plus "/pagecache"; each combo file lives below it, under
     * contextPath and pathInfo.
     */
    private String cacheDir;

    private String homeDir = DefaultEnvUtil.getAppRoot();

    /**
     * Shared by all requests to this instance. combo holds the write side while it truncates and
     * refills a cache file, and doGet holds the read side while it streams one.
     */
    private ReentrantReadWriteLock readWriteLock;

    /**
     * Defaults to 7 * 24 * 3600 = 604800, the number of seconds in a week, and is handed to the
     * Expires header.
     */
    private long pageCacheMaxAge;

    public ComboServlet() {
        readWriteLock = new ReentrantReadWriteLock();
        pageCacheMaxAge = 7 * 24 * 3600L;
    }

    @Override
    public void init() throws ServletException {
        // mkdir only logs a failure, so init carries on even if the cache root cannot be created.
        cacheDir = new StringBuilder(String.valueOf(DefaultEnvUtil.getAppTmpDir())).append("/pagecache").toString();
        mkdir(cacheDir);
        // A non-blank pagecache.maxage replaces the default, and a non-numeric value makes
        // Long.parseLong throw NumberFormatException out of init.
        String configAge = SystemUtil.getProperty("pagecache.maxage");
        if (StringUtils.isNotBlank(configAge)) {
            pageCacheMaxAge = Long.parseLong(StringUtils.trim(configAge));
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            // 得到名称
            String contextPath = request.getContextPath();
            String queryStr = request.getQueryString();
            // Without a query there is nothing to combine, so 400 is sent.
            if (queryStr == null) {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }

            // The query is decoded once here, and file names are then split on "&" from the
            // decoded text.
            queryStr = URLDecoder.decode(queryStr, "UTF-8");

            // A trailing slash is dropped, so "/js/" and "/js" map to the same directory and cache
            // path; a bare "/" is kept.
            String pathInfo = StringUtils.trimToEmpty(request.getPathInfo());
            if (!pathInfo.equals("/") && StringUtil.endWith(pathInfo, "/")) {
                pathInfo = StringUtil.subString(pathInfo, 0, pathInfo.length() - 1);
            }

            // Any bad name, an unsupported or mixed suffix, or a file outside its root surfaces as
            // an IOException and ends in 404 below.
            ComboFileInfo comboFileInfo = createComboFileInfo(contextPath, pathInfo, queryStr);

            String suffix = comboFileInfo.getSuffix();
            File[] files = comboFileInfo.getCombinedFiles();
            File comboFile = comboFileInfo.getComboFile();
            // The newest source time drives both the Last-Modified header and the staleness check
            // against the cache file.
            long maxLastModified = comboFileInfo.getLastModified();

            // The suffix is already limited to .js or .css, so anything else here is CSS.
            if (suffix.equals(".js")) {
                response.setContentType("application/x-javascript");
            }
            else {
                response.setContentType("text/css");
            }
            response.setCharacterEncoding("UTF-8");

            // 子文件最后一个修改时间set到返回头
            ServletUtils.setLastModifiedHeader(response, maxLastModified);
            ServletUtils.setExpiresHeader(response, pageCacheMaxAge);

            // There are three cases. A stale cache is rebuilt and the sources are streamed. A
            // current cache is served from disk unless the client check ends the request. A
            // missing cache is written only after the sources have been streamed.
            if (comboFile.exists()) {
                if (maxLastModified > comboFile.lastModified()) {
                    // 有更新
                    combo(comboFileInfo);
                    writeToResponse(response, files, suffix);
                }
                else {
                    // 没改变
                    if (!ServletUtils.checkIfModifiedSince(request, response, maxLastModified)) {
                        return;
                    }

                    // The read lock stops combo from truncating the cache file while it is being
                    // copied out.
                    Lock readLock = readWriteLock.readLock();
                    readLock.lock();
                    try {
                        writeToResponse(response, comboFile);
                    }
                    finally {
                        readLock.unlock();
                    }
                }
            }
            else {
                writeToResponse(response, files, suffix);
                combo(comboFileInfo);
            }
        }
        catch (IOException e) {
            // Every IOException, parameter validation failures included, becomes 404 after
            // logging.
            log.error("ComboServlet Exception :", e);
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    /**
     * Builds the cache path from all the names before checking them, then resolves each name in
     * order and stops at the first problem. For example, the query "a.js&b.js&_=123" has three
     * pieces, but the trailing "_=" piece is not a file name, which leaves fileNum 2. A query of
     * "_=1" alone gives 0 and is rejected. Only the last piece is tested for "_=".
     */
    private ComboFileInfo createComboFileInfo(String contextPath, String pathInfo, String queryStr) throws IOException {
        ComboFileInfo info = new ComboFileInfo();
        String comboFileDirPath = new StringBuilder(cacheDir).append(contextPath).append(pathInfo).toString();
        String[] names = queryStr.split("&");
        // 取最后一个参数
        int fileNum = names.length;
        if (names[names.length - 1].startsWith("_=")) {
            fileNum--;
        }

        if (fileNum <= 0) {
            throw new IOException("bad param : empty");
        }

        String comboFilePath = generateComboFilePath(comboFileDirPath, names, fileNum);

        File[] combinedFiles = new File[fileNum];
        // Relative names resolve against the webapp registered for the request's context path in
        // the "default" pool. If none is registered, rootPath stays null and every relative name
        // then fails as not found.
        WebappPool pool = ResourcePoolFactory.getWebappPool("default");
        String rootPath = null;
        WebappRegisterItem item = pool.getResource(contextPath);
        if (item != null) {
            rootPath = getWebAppPath(item);
        }

        // Starts at -1 so that the first file's time, even 0, replaces it.
        long max = -1l;
        File file = null;
        String suffix = null;
        for (int i = 0; i < fileNum; i++) {
            String tempName = names[i];
            // The suffix is taken from the last dot, so "lib.min.js" gives ".js".
            int dot = tempName.lastIndexOf(".");
            if (dot == -1) {
                throw new IOException(new StringBuilder("bad param. no prefix.").append(queryStr).toString());
            }
            String tempSuffix = tempName.substring(dot);
            if (i == 0) {
                suffix = tempSuffix;
                if (!suffix.equals(".js") && !suffix.equals(".css")) {
                    throw new IOException(new StringBuilder("bad param. prefix.").append(queryStr).toString());
                }
                info.setSuffix(suffix);
            }
            else {
                // Every later file must share the first file's suffix, so .js and .css cannot be
                // mixed.
                if (!tempSuffix.equals(suffix)) {
                    // 类型不同
                    throw new IOException(new StringBuilder("bad param. prefix.").append(queryStr).toString());
                }
            }

            file = getFileObjectByName(tempName, pathInfo, contextPath, rootPath, pool);
            // A null from resolution, a missing path or a directory all fail the request.
            if (file == null || !file.isFile()) {
                // 文件不存在
                throw new IOException(new StringBuilder("bad param. not found.").append(queryStr).toString());
            }
            long lastModified = file.lastModified();
            max = ComboServlet.this.getMaxModifyTime(max, lastModified);
            combinedFiles[i] = file;
        }
        // The cache directory is created only after every file has passed validation.
        mkdir(comboFileDirPath);
        // The suffix is appended here, giving for example cacheDir + ctx + pathInfo + "/" + hash +
        // "_ab.js".
        info.setComboFile(new File(new StringBuilder(comboFilePath).append(info.getSuffix()).toString()));
        info.setCombinedFiles(combinedFiles);
        info.setLastModified(max);

        return info;
    }

    /**
     * Names the cache file from a SHA-256 hex of the concatenated file names, plus "_" and the
     * first character of each file's base name. For example, "a/x.js" and "b/y.js" concatenate to
     * "a/x.jsb/y.js" and give the tail "_xy", so the path is dirPath + separator + 64 hex chars +
     * "_xy". A different order or list gives a different hash, so each combination gets its own
     * cache file.
     */
    private String generateComboFilePath(String dirPath, String[] combinedFileNames, int fileNum) {
        StringBuilder comboFilePathName = new StringBuilder(dirPath);
        StringBuilder fileName = new StringBuilder();
        StringBuilder lastName = new StringBuilder("_");
        // dir
        comboFilePathName.append(File.separator);
        // file
        for (int i = 0; i < fileNum; i++) {
            String newName = getFileNewName(combinedFileNames[i]);
            fileName.append(combinedFileNames[i]);
            lastName.append(newName.charAt(0));
        }

        if (log.isDebugEnabled()) {
            log.debug("concat file name : {}, hashValue : {}", fileName, hashHexCode(fileName.toString()));
        }

        comboFilePathName.append(hashHexCode(fileName.toString()));
        comboFilePathName.append(lastName);

        return comboFilePathName.toString();
    }

    /**
     * Encodes each digest byte as two uppercase hex digits, high nibble first, so a SHA-256 digest
     * yields 64 characters. If the algorithm is unavailable, the unhashed source string is
     * returned instead.
     */
    private String hashHexCode(String source) {
        char hexChar[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digestBytes = md.digest(source.getBytes());
            char[] digestChar = new char[2 * digestBytes.length];
            for (int i = 0; i < digestBytes.length; i++) {
                digestChar[2 * i] = hexChar[(digestBytes[i] >>> 4) & 0x0F];
                digestChar[2 * i + 1] = hexChar[digestBytes[i] & 0x0F];
            }
            return new String(digestChar);
        }
        catch (NoSuchAlgorithmException e) {
            log.error("", e);
        }
        return source;
    }

    /**
     * Both paths are made canonical first, so ".." segments and symbolic links are resolved before
     * the comparison. Anything starting with the root's WEB-INF directory is rejected. For
     * example, with root /srv/app, /srv/app/js/a.js passes, while /srv/app/WEB-INF/web.xml and
     * /srv/app/js/../../etc/x fail. A resolution error counts as outside.
     */
    private boolean isInSystem(String path, String webAppPath) {
        boolean flag = false;
        try {
            String calPath = new File(path).getCanonicalPath();
            String webPath = new File(webAppPath).getCanonicalPath();

            // The path must equal the root or lie below it, so a sibling such as "/app2" does not
            // match "/app".
            String webPrefix = webPath.endsWith(File.separator) ? webPath : webPath + File.separator;
            if ((calPath.equals(webPath) || calPath.startsWith(webPrefix))
                    && calPath.indexOf(new StringBuilder(webPath).append(File.separator).append("WEB-INF").toString()) != 0) {
                flag = true;
            }
        }
        catch (IOException e) {
            flag = false;
            log.error("", e);
        }
        return flag;
    }

    /**
     * Resolves a name without a leading slash under the request's webapp root and path info. The
     * containment check runs on the plain file path before any skin resource lookup, and the plain
     * file is the fallback when no resource matches. With a null root it returns null.
     */
    private File getRelativeFile(String tempName, String pathInfo, String contextPath, String rootPath)
            throws IOException {
        File file = null;
        if (rootPath != null) {
            String pathInContext =
                    new StringBuilder(rootPath).append(pathInfo).append(File.separator).append(tempName).toString();
            if (!isInSystem(pathInContext, rootPath)) {
                throw new IOException("path is illegal.");
            }
            // 可以根据requestpath+pattern/tempName判断是不是静态资源的一种，有则返回，无则继续
            file = getFileFromResource(new StringBuilder(pathInfo).append(File.separator).append(tempName).toString(),
                    contextPath);
            if (file == null) {
                file = new File(pathInContext);
            }
        }
        return file;
    }

    /**
     * Names starting with "/" carry their own context: "/ctx/js/a.js" is looked up in the webapp
     * registered as "/ctx", with path "/js/a.js". If "/ctx" is not registered, the whole name is
     * checked for containment under the root webapp "/" and looked up as a skin resource. Failing
     * that, and only when the request's own context is not "/", it is looked for in the root
     * webapp directory and finally in the child wars.
     */
    private File getFileObjectByName(String tempName, String pathInfo, String contextPath, String rootPath,
            WebappPool pool) throws IOException {
        File file = null;
        if (!tempName.startsWith("/")) {
            file = getRelativeFile(tempName, pathInfo, contextPath, rootPath);
        }
        else {
            WebappRegisterItem webappItem = null;
            String[] fileInfos = parseCtx(tempName);
            String ctxPath = fileInfos[0]; // 根库名称
            String filePath = fileInfos[1]; // 文件路径
            webappItem = pool.getResource(ctxPath);
            // For a null item getWebAppPath gives "", but in that case calPath and webAppPath are
            // recomputed just below.
            String webAppPath = getWebAppPath(webappItem);
            String calPath = new StringBuilder(webAppPath).append(File.separator).append(filePath).toString();
            if (webappItem == null) {
                // 归根库找，则写法不仅是/rootpath/text.txt，再拼上完整的文件路径以供重新寻址
                webAppPath = getWebAppPath(pool.getResource("/"));
                calPath = new StringBuilder(webAppPath).append(File.separator).append(tempName).toString();
            }
            if (!isInSystem(calPath, webAppPath)) {
                // 认为该路径是非法的
                throw new IOException("path is illegal.");
            }

            if (webappItem == null) {
                ctxPath = "";
                filePath = tempName;
            }
            // 先从resource里面寻址
            file = getFileFromResource(filePath, ctxPath);
            if (file == null) {
                // 归根库，非根库，但找不到
                if (webappItem == null && contextPath != null && !contextPath.equals("/")) {
                    ctxPath = "/";
                    filePath = tempName;
                    WebappRegisterItem rootWebapp = pool.getResource(ctxPath);
                    // 判断/根库/webapp/tempName是否存在(/rootpath/text.txt寻址)
                    file = new File(new StringBuilder(getWebAppPath(rootWebapp)).append(File.separator).append(
                            filePath).toString());
                    if (!file.exists()) {
                        // 根库下找不到，再到子war中查找
                        WebappRegisterItem childWebapp = pool.getResource("/childrenwar");
                        // Reached only when the root webapp has no such file. findInChildWars may
                        // return null, which createComboFileInfo reports as not found.
                        file = findInChildWars(childWebapp, filePath);
                    }
                }
                else {
                    file = new File(new StringBuilder(getWebAppPath(webappItem)).append(File.separator).append(filePath).toString());
                }
            }
        }
        return file;
    }

    /**
     * Only names that StaticResourceUrlManager recognises are looked up. Paths containing
     * "/themes/bigscreen" use the big-screen lookup, which receives the file path as both
     * arguments. Returns null when nothing matches, so callers fall back to the plain file.
     */
    private File getFileFromResource(String filePath, String ctxPath) throws IOException {
        File file = null;
        Resource resource = null;
        if (StaticResourceUrlManager.isStaticResource(filePath)) {
            if (filePath.indexOf("/themes/bigscreen") > -1) {
                resource = StaticResourceUrlManager.getRealResourceForBigScreenSkin(filePath, filePath);
            }
            else {
                resource = StaticResourceUrlManager.getRealResourceForSkin(filePath, ctxPath);
            }
        }

        if (resource != null) {
            file = resource.getFile();
        }
        return file;
    }

    /**
     * Returns the base name after the last "/", or the whole name when it has no slash or ends in
     * one ("a/" stays "a/"). generateComboFilePath uses only its first character.
     */
    private String getFileNewName(String tempName) {
        String newName = StringUtils.substringAfterLast(tempName, "/");
        if (StringUtils.isNotBlank(newName)) {
            return newName;
        }
        return tempName;
    }

    private long getMaxModifyTime(long max, long lastModified) {
        if (lastModified > max) {
            return lastModified;
        }

        return max;
    }

    /**
     * The webapp value of the child-war entry is a comma-separated list of roots. Each candidate
     * must pass the containment check for its own root, and the first existing file wins;
     * otherwise the result is null.
     */
    private File findInChildWars(WebappRegisterItem item, String fileName) {
        String rootPath = item.getWebapp();
        // 多个子war路径以逗号分隔
        String[] paths = rootPath.split(",");
        for (String path : paths) {
            String candidatePath = new StringBuilder(path).append(File.separator).append(fileName).toString();
            if (!isInSystem(candidatePath, path)) {
                continue;
            }
            File file = new File(candidatePath);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Relative webapp paths are resolved against the application root held in homeDir, absolute
     * ones are used as they are, and a null item yields "".
     */
    private String getWebAppPath(WebappRegisterItem item) {
        if (item == null) {
            return "";
        }
        String rootPath = item.getWebapp();
        File webAppDir = new File(item.getWebapp());
        if (!webAppDir.isAbsolute()) {
            File webapp = new File(homeDir, item.getWebapp());
            rootPath = IOUtil.getPath(webapp);
        }
        return rootPath;
    }

    private void mkdir(String path) {
        // 如果目录不存在，则创建
        File dir = new File(path);
        if (!dir.exists()) {
            try {
                FileUtils.forceMkdir(dir);
            }
            catch (IOException e) {
                log.error(new StringBuilder("create dir ").append(path).append(" fail ").toString(), e);
            }
        }
    }

    /**
     * <根据ctx参数的路径截取其根库路径和相对路径>
     * 
     * @param path path
     * @return String[] 其中0为根库，1为相对路劲
     */
    private String[] parseCtx(String path) {
        // Splits at the second slash, so "/ctx/js/a.js" gives {"/ctx", "/js/a.js"}. When there is
        // no second slash, as in "/a.js", or it comes right after the first, as in "//a.js", the
        // context is "/" and the whole path is kept.
        String[] infos = new String[] { "", "/" };
        int index = StringUtils.indexOf(path, "/", 1);
        if (index > 1) {
            infos[0] = path.substring(0, index);
            infos[1] = path.substring(index);
        }
        else {
            infos[0] = "/";
            infos[1] = path;
        }
        return infos;
    }

    /**
     * Streams the given sources straight to the response as UTF-8, each after a line separator and
     * with its BOM removed. Null entries are skipped and missing files are only logged, so a file
     * removed after validation leaves a gap instead of an error. No lock is taken here.
     */
    private void writeToResponse(HttpServletResponse response, File[] files, String suffix) throws ServletException,
            IOException {
        if (files == null) {
            log.error("writeToResponse File[] files is null,error");
            return;
        }
        for (File file : files) {
            if (file == null) {
                continue;
            }
            if (file.exists()) {
                // 解决文件Bom问题
                InputStream input = null;
                PushbackInputStream internalIn = null;
                try {
                    input = FileUtil.getFileInputStream(file);
                    internalIn = new PushbackInputStream(input, BOM_SIZE);
                    deleteBom(internalIn);
                    PrintWriter pw = response.getWriter();
                    if (pw != null) {
                        pw.append(LINE_SEPARATOR);
                        IOUtils.copy(internalIn, pw, "UTF-8");
                    }
                }
                finally {
                    // Closing the pushback stream also closes the file stream it wraps, so the
                    // direct close is needed only when the wrapper was never created.
                    IOUtil.closeIgnoringException(internalIn);
                    if (internalIn == null) {
                        IOUtil.closeIgnoringException(input);
                    }
                }
            }
            else {
                // 记录异常错误信息
                String filePath = IOUtil.getPath(file);
                String errorinfo = new StringBuilder("/**java.io.FileNotFoundException: ").append(filePath).append(
                        "**/").toString();
                log.error(errorinfo);
            }
        }
    }

    /**
     * Rewrites the cache file under the write lock. Opening the writer truncates the file, and
     * then each existing source is appended after a separator with its BOM removed. If the sources
     * had bytes but the cache file ends up empty, the finally block deletes it, so the next
     * request rebuilds it instead of serving it. The lock is released even when the file list is
     * null.
     */
    private void combo(ComboFileInfo info) throws ServletException, IOException {
        long start = System.currentTimeMillis();
        FileWriterWithEncoding writer = null;
        long inputFilesTotalSize = 0;
        long comboFileSize = 0;
        // 加写的时候需加锁
        Lock writeLock = readWriteLock.writeLock();
        try {
            writeLock.lock();
            writer = new FileWriterWithEncoding(info.getComboFile(), "UTF-8");// 清空文件
            File[] files = info.getCombinedFiles();
            if (files == null) {
                log.error("no file");
                return;
            }
            for (File file : files) {
                if (file == null) {
                    continue;
                }
                if (file.exists()) {
                    // 解决文件Bom问题
                    InputStream input = null;
                    PushbackInputStream internalIn = null;
                    try {
                        input = FileUtil.getFileInputStream(file);
                        internalIn = new PushbackInputStream(input, BOM_SIZE);
                        deleteBom(internalIn);
                        writer.append(LINE_SEPARATOR);
                        IOUtils.copy(internalIn, writer, "UTF-8");
                        // The source is closed here once it has been copied; the close in finally
                        // covers the failure paths.
                        internalIn.close();
                        // Source lengths on disk, BOM bytes included, are summed only to detect an
                        // empty result below.
                        inputFilesTotalSize += file.length();
                    }
                    finally {
                        IOUtil.closeIgnoringException(internalIn);
                        if (internalIn == null) {
                            IOUtil.closeIgnoringException(input);
                        }
                    }
                }
                else {
                    // 记录异常错误信息
                    String filePath = IOUtil.getPath(file);
                    String errorinfo =
                            new StringBuilder("/**java.io.FileNotFoundException: ").append(filePath).append(" !**/").toString();
                    log.error(errorinfo);
                }
            }
            writer.flush();
        }
        finally {
            // The size is measured before the writer is closed, and the earlier flush has already
            // pushed the text to the file.
            comboFileSize = info.getComboFile().length();
            IOUtil.closeIgnoringException(writer);
            if (info.getComboFile().exists()) {
                if (inputFilesTotalSize != 0 && comboFileSize == 0) {
                    // 输入文件流大小不为0，而该combofile大小为0，表明combofile有异常，需要清理掉这个文件
                    info.getComboFile().delete();
                }
            }
            writeLock.unlock();
        }
        log.debug(" cost {}", System.currentTimeMillis() - start);
    }

    // 删除BOM
    private void deleteBom(PushbackInputStream internalIn) throws IOException {
        // Reads up to four bytes and pushes back those that follow the detected BOM. UTF-32LE is
        // tested before UTF-16LE because FF FE 00 00 also begins with FF FE. For example, a UTF-8
        // file EF BB BF 'a' reads n=4, so unread=1 and only 'a' is pushed back. An empty file
        // gives n=-1, and nothing is pushed back.
        byte[] bom = new byte[BOM_SIZE];
        int n, unread = 0;
        n = internalIn.read(bom, 0, bom.length);
        if ((isUTF8(bom))) {
            unread = n - 3;
        }
        else if ((isUTF32BE(bom))) {
            unread = n - 4;
        }
        else if ((isUTF32LE(bom))) {
            unread = n - 4;
        }
        else if ((isUTF16BE(bom))) {
            unread = n - 2;
        }
        else if ((isUTF16LE(bom))) {
            unread = n - 2;
        }
        else {
            unread = n; // No Bom
        }
        if (unread > 0) {
            internalIn.unread(bom, (n - unread), unread);
        }
    }

    /**
     * Each test reads fixed slots of the four-byte buffer, and slots beyond what was read stay
     * zero.
     */
    private boolean isUTF8(byte[] bom) {
        // 0xEF, 0xBB, 0xBF
        if (bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF) {
            return true;
        }
        return false;
    }

    private boolean isUTF32LE(byte[] bom) {
        // FF FE 00 00
        if (bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE && bom[2] == (byte) 0x00 && bom[3] == (byte) 0x00) {
            return true;
        }
        return false;
    }

    private boolean isUTF32BE(byte[] bom) {
        // 00 00 FE FF
        if (bom[0] == (byte) 0x00 && bom[1] == (byte) 0x00 && bom[2] == (byte) 0xFE && bom[3] == (byte) 0xFF) {
            return true;
        }
        return false;
    }

    private boolean isUTF16LE(byte[] bom) {
        // FF FE
        if (bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
            return true;
        }
        return false;
    }

    private boolean isUTF16BE(byte[] bom) {
        // FE FF
        if (bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
            return true;
        }
        return false;
    }

    /**
     * Copies the cache file as it is, because combo already removed the BOMs and added the
     * separators when it wrote the file.
     */
    private void writeToResponse(HttpServletResponse response, File file) throws ServletException, IOException {
        InputStream reader = null;
        try {
            reader = FileUtil.getFileInputStream(file);
            IOUtils.copy(reader, response.getWriter(), "UTF-8");
        }
        finally {
            IOUtil.closeIgnoringException(reader);
        }
    }
}
