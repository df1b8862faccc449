/*
 * Loads properties and finds file paths in the pub resource tree under pubRoot, where each entry
 * is treated as an application directory named AppName or AppName-version. An application's own
 * resources sit in its directory under pub/ or pub/i18n/language/, while other application
 * directories may override them under pub/customized_pub/AppName/pub/. The public methods walk the
 * entries of pubRoot and split them with the same prefix test into the target application's own
 * directories and all others. They build paths with getJoinPath and either return the paths or
 * hand the found files to loadFilesList. Base files are placed before customizations, and later
 * loads overwrite keys, so customized values win. pubRoot is read once, when the class loads.
 */
package com.huawei.bsp.util;

import com.huawei.bsp.as.util.IOUtil;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.deploy.util.FileUtil;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Read all application pub resource file:Properties File\xslt file\xml file
 * 
 */
public final class FileResourceUtil {
    private static final OssLog LOGGER = OssLogFactory.getLogger(FileResourceUtil.class);

    /**
     * Folder name, inside another application's pub folder, that holds customizations for a named
     * application.
     */
    private static final String CUSTOMED_PUB_KEY = "customized_pub";

    private static final String I18N_KEY = "i18n";

    /**
     * Separates application name from version in directory names, so Portal-2.0 is treated as
     * application Portal.
     */
    private static final String VERSION_SEPAR = "-";

    private static String ossRoot = "";

    /**
     * Folder holding one entry per application; every lookup starts here, and it is set once by
     * the static block.
     */
    private static String pubRoot = "";

    // 在加载该类时获取ossRoot
    static {
        // Runs once at class load; a missing OSS root is only logged, and pubRoot is still read on
        // its own.
        ossRoot = DefaultEnvUtil.getOssRoot();
        if (ossRoot == null || ossRoot.isEmpty()) {
            LOGGER.error("get OSS_ROOT failed.OSS_ROOT is empty");
        }
        pubRoot = DefaultEnvUtil.getOssPubRoot();
    }

    /**
     * Relative path of an application's own i18n file, which callers join after pubRoot and the
     * application directory.
     */
    private static String getI18nPropertiesPath(String fileName, String language) {
        // firstly : core/pub/i18n/language/fileName
        return getJoinPath("pub", I18N_KEY, language, fileName);
    }

    /**
     * Relative path of a customization of appName that is stored inside some other application's
     * directory.
     */
    private static String getI18nPropertiesPathExtend(String appName, String fileName, String language) {
        // secondly : core/pub/customized_pub/AppName/pub/i18n/language/fileName

        return getJoinPath("pub", CUSTOMED_PUB_KEY, appName, "pub", I18N_KEY, language, fileName);
    }

    private static String getPubFilePath(String fileName) {
        // firstly : core/pub/fileName
        return getJoinPath("pub", fileName);
    }

    private static String getPubFilePathExtend(String appName, String fileName) {
        // secondly : core/pub/customized_pub/AppName/pub/fileName
        return getJoinPath("pub", CUSTOMED_PUB_KEY, appName, "pub", fileName);
    }

    /**
     * Adds the platform separator only once the result is non-empty, so ("a","b","c") gives a/b/c
     * on Unix and a leading empty part adds nothing.
     */
    private static String getJoinPath(String... args) {
        String retStr = "";
        for (String arg : args) {
            if (!retStr.isEmpty()) {
                retStr += File.separator;
            }
            retStr += arg;
        }
        return retStr;
    }

    /**
     * Keeps the text before the first '-': Portal-2.0-1 gives Portal, Portal stays Portal, and a
     * name starting with '-' gives an empty string, which callers skip.
     */
    private static String getAppNameFromDirName(String fileName) {
        int index = fileName.indexOf(VERSION_SEPAR);
        if (index >= 0) {
            return fileName.substring(0, index);
        }
        return fileName;
    }

    /**
     * load current application i18n language properties file
     * 
     * @param appName
     * @param fileName
     * @param language
     * @return Properties
     */
    public static Properties getAppI18nProperties(String appName, String fileName, String language) {
        File pubPathFile = new File(pubRoot);
        File file = null;
        List<File> fileList = new LinkedList<>();
        if (pubPathFile.exists() && pubPathFile.isDirectory()) {
            String[] allAppsName = pubPathFile.list();
            for (int i = 0; i < allAppsName.length; i++) {
                // A directory is the application's own only if it equals appName or starts with
                // appName plus '-'; for appName Portal, Portal-2.0 is its own, but
                // PortalWebsite-1.0 counts as another application whose customized_pub may
                // override it.
                if (allAppsName[i].indexOf(appName + VERSION_SEPAR) != 0 && !allAppsName[i].equals(appName)) {
                    // 加载customed_pub下资源
                    String filePath = getJoinPath(pubRoot, allAppsName[i],
                            getI18nPropertiesPathExtend(appName, fileName, language));
                    File tmpFile = new File(filePath);
                    if (tmpFile.exists() && tmpFile.isFile()) {
                        // Customizations keep the order File.list returns, which the platform does
                        // not define; a key customized in two places ends with whichever file is
                        // loaded last.
                        fileList.add(tmpFile);
                    }
                } else {
                    String filePath = getJoinPath(pubRoot, allAppsName[i], getI18nPropertiesPath(fileName, language));
                    File tmpFile = new File(filePath);
                    if (tmpFile.exists() && tmpFile.isFile()) {
                        // If several version directories hold the file, the last one listed is
                        // kept as the single base file.
                        file = tmpFile;
                    }
                }
            }

            if (file != null) {
                // The base file goes first so that every customization loaded after it overrides
                // its keys.
                fileList.add(0, file);
            }
        }
        // With no files found, or no pubRoot directory, this yields an empty Properties.
        return loadFilesList(fileList);
    }

    /**
     * all i18n language properties from all application can be used here
     * 
     * @param fileName
     *            properties file name
     * @param language
     *            needed locale language
     * @return Properties
     */
    public static Properties getAllI18nProperties(String fileName, String language) {
        List<File> fileList = new LinkedList<>();
        // Kept apart so that all customizations can be appended after all base files.
        List<File> fileExtendList = new LinkedList<>();
        File pubPathFile = new File(pubRoot);
        if (pubPathFile.exists() && pubPathFile.isDirectory()) {
            String[] allAppName = pubPathFile.list();
            for (int j = 0; j < allAppName.length; j++) {
                // Every directory name is turned into an application name, and each name is
                // checked against every directory, so n entries cost n*n existence checks; a name
                // shared by several version directories is processed once per directory.
                String appName = getAppNameFromDirName(allAppName[j]);
                if (!appName.isEmpty()) {
                    for (int i = 0; i < allAppName.length; i++) {
                        if (allAppName[i].indexOf(appName + VERSION_SEPAR) != 0 && !allAppName[i].equals(appName)) {
                            String filePath = getJoinPath(pubRoot, allAppName[i],
                                    getI18nPropertiesPathExtend(appName, fileName, language));

                            File tmpFile = new File(filePath);
                            if (tmpFile.exists() && tmpFile.isFile()) {
                                fileExtendList.add(tmpFile);
                            }
                        } else {
                            String filePath = getJoinPath(pubRoot, allAppName[i],
                                    getI18nPropertiesPath(fileName, language));
                            File tmpFile = new File(filePath);
                            if (tmpFile.exists() && tmpFile.isFile()) {
                                fileList.add(tmpFile);
                            }
                        }
                    }
                }
            }
            // All base files come before all customizations, so a customized key overrides the
            // base value from every application, not only its own.
            fileList.addAll(fileExtendList);
        }
        return loadFilesList(fileList);
    }

    /**
     * get current app pub properties files properties
     * 
     * @param appName
     * @param fileName
     * @return Properties
     */
    public static Properties getAppPubProperties(String appName, String fileName) {
        // Same split and ordering as getAppI18nProperties, but it reads pub/fileName and
        // customized_pub/appName/pub/fileName with no language folder.
        File pubPathFile = new File(pubRoot);
        File file = null;
        List<File> fileList = new LinkedList<>();
        if (pubPathFile.exists() && pubPathFile.isDirectory()) {
            String[] allAppsName = pubPathFile.list();
            // 加载customed_pub下应用资源
            for (int i = 0; i < allAppsName.length; i++) {
                if (allAppsName[i].indexOf(appName + VERSION_SEPAR) != 0 && !allAppsName[i].equals(appName)) {
                    String filePath = getJoinPath(pubRoot, allAppsName[i], getPubFilePathExtend(appName, fileName));
                    File tmpFile = new File(filePath);
                    if (tmpFile.exists() && tmpFile.isFile()) {
                        fileList.add(tmpFile);
                    }
                } else {
                    String filePath = getJoinPath(pubRoot, allAppsName[i], getPubFilePath(fileName));
                    File tmpFile = new File(filePath);
                    if (tmpFile.exists() && tmpFile.isFile()) {
                        file = tmpFile;
                    }
                }
            }
            if (file != null) {
                fileList.add(0, file);
            }
        }
        return loadFilesList(fileList);
    }

    /**
     * Like getAppPubProperties, except that the base file comes from PortalWebsite directories
     * whatever appName is, and customizations of appName are read from every other directory,
     * appName's own included.
     */
    public static Properties getAppPubPropertiesOnlyForPortal(String appName, String fileName) {
        File pubPathFile = new File(pubRoot);
        File file = null;
        List<File> fileList = new LinkedList<>();
        if (pubPathFile.exists() && pubPathFile.isDirectory()) {
            String[] allAppsName = pubPathFile.list();
            // 加载customed_pub下应用资源
            for (int i = 0; i < allAppsName.length; i++) {
                if (allAppsName[i].indexOf("PortalWebsite" + VERSION_SEPAR) != 0
                        && !allAppsName[i].equals("PortalWebsite")) {
                    String filePath = getJoinPath(pubRoot, allAppsName[i], getPubFilePathExtend(appName, fileName));
                    File tmpFile = new File(filePath);
                    if (tmpFile.exists() && tmpFile.isFile()) {
                        fileList.add(tmpFile);
                    }
                } else {
                    String filePath = getJoinPath(pubRoot, allAppsName[i], getPubFilePath(fileName));
                    File tmpFile = new File(filePath);
                    if (tmpFile.exists() && tmpFile.isFile()) {
                        file = tmpFile;
                    }
                }
            }

            if (file != null) {
                fileList.add(0, file);
            }
        }
        return loadFilesList(fileList);
    }

    /**
     * 获取所有资源的唯一PUB配置
     * @param fileName
     * @return Properties
     */
    public static Properties getAllPubProperties(String fileName) {
        List<File> fileList = new LinkedList<>();
        List<File> fileExtendList = new LinkedList<>();
        File pubPathFile = new File(pubRoot);
        if (pubPathFile.exists() && pubPathFile.isDirectory()) {
            String[] allAppNames = pubPathFile.list();
            for (int j = 0; j < allAppNames.length; j++) {
                // Same double loop as getAllI18nProperties over pub/fileName: base files from all
                // applications first, then every customization.
                String appName = getAppNameFromDirName(allAppNames[j]);
                if (!appName.isEmpty()) {
                    for (int i = 0; i < allAppNames.length; i++) {
                        if (allAppNames[i].indexOf(appName + VERSION_SEPAR) != 0 && !allAppNames[i].equals(appName)) {
                            String filePath = getJoinPath(pubRoot, allAppNames[i],
                                    getPubFilePathExtend(appName, fileName));
                            File tmpFile = new File(filePath);
                            if (tmpFile.exists() && tmpFile.isFile()) {
                                fileExtendList.add(tmpFile);
                            }
                        } else {
                            String filePath = getJoinPath(pubRoot, allAppNames[i], getPubFilePath(fileName));
                            File tmpFile = new File(filePath);
                            if (tmpFile.exists() && tmpFile.isFile()) {
                                fileList.add(tmpFile);
                            }
                        }
                    }
                }
            }
            fileList.addAll(fileExtendList);
        }
        return loadFilesList(fileList);
    }

    /**
     * get file path of the application's own pub file
     * 
     * @param appName
     * @param fileName
     * @return path of the file, or an empty string if it is not found
     */
    public static String getAppPubFilePath(String appName, String fileName) {
        // Returns what IOUtil.getPath gives for pub/fileName in the application's own directory;
        // with several version directories the last listed match wins, and an empty string means
        // none was found.
        String retStr = "";
        File pubPathFile = new File(pubRoot);
        if (pubPathFile.exists() && pubPathFile.isDirectory()) {
            String[] allAppsName = pubPathFile.list();
            for (int i = 0; i < allAppsName.length; i++) {
                if (allAppsName[i].indexOf(appName + VERSION_SEPAR) == 0 || allAppsName[i].equals(appName)) {
                    String filePath = getJoinPath(pubRoot, allAppsName[i], getPubFilePath(fileName));
                    File tmpFile = new File(filePath);
                    if (tmpFile.exists() && tmpFile.isFile()) {
                        retStr = IOUtil.getPath(tmpFile);
                    }
                }
            }
        }
        return retStr;

    }

    /**
     * 获取所有子目录的某个文件
     * 
     * @param appName
     * @param fileName
     * @return paths of the customized files
     */
    public static List<String> getAppPubFilePathExtend(String appName, String fileName) {
        // Collects the paths of customizations of fileName for appName held by other application
        // directories; the application's own directories are skipped, and an empty list means
        // none.
        List<String> fileExtendList = new ArrayList<>();
        File pubPathFile = new File(pubRoot);
        if (pubPathFile.exists() && pubPathFile.isDirectory()) {
            String[] allAppsName = pubPathFile.list();
            // 加载customed_pub下应用资源
            for (int i = 0; i < allAppsName.length; i++) {
                if (allAppsName[i].indexOf(appName + VERSION_SEPAR) != 0 && !allAppsName[i].equals(appName)) {
                    String filePath = getJoinPath(pubRoot, allAppsName[i], getPubFilePathExtend(appName, fileName));

                    File tmpFile = new File(filePath);
                    if (tmpFile.exists() && tmpFile.isFile()) {
                        fileExtendList.add(IOUtil.getPath(tmpFile));
                    }
                }
            }
        }
        return fileExtendList;

    }

    /**
     * get file paths of pub files of all applications in the server.
     * 
     * @param fileName
     *            name of file only
     * @param filePathList
     *            out:list which should deploy
     * @param filePathListExtend
     *            out:list of file which should cover pub list, may be
     *            customized files
     * @return false if one of the output lists is null, otherwise true
     */
    public static boolean getAllPubFilePath(String fileName, List<String> filePathList, List<String> filePathListExtend) {
        // Null output lists give false; otherwise true is returned even when pubRoot is missing or
        // nothing matches, and found paths are appended to whatever the lists already hold.
        if (filePathList == null || filePathListExtend == null) {
            return false;
        }
        File pubPathFile = new File(pubRoot);
        if (pubPathFile.exists() && pubPathFile.isDirectory()) {
            String[] allAppsName = pubPathFile.list();
            // first level
            for (int j = 0; j < allAppsName.length; j++) {
                String appName = getAppNameFromDirName(allAppsName[j]);
                if (!appName.isEmpty()) {
                    for (int i = 0; i < allAppsName.length; i++) {
                        // Each pair of derived application name and directory entry is handed
                        // over, so every directory is tested as owner or customizer of every
                        // application.
                        listAllPubFilePath(fileName, filePathList, filePathListExtend, appName, allAppsName[i]);
                    }
                }
            }
        }
        return true;
    }

    /**
     * collect the pub files of appName found in one application directory
     * 
     * @param fileName
     * @param filePathList
     * @param filePathListExtend
     * @param appName
     * @param allAppsName
     */
    private static void listAllPubFilePath(String fileName, List<String> filePathList, List<String> filePathListExtend,
            String appName, String allAppsName) {
        // The last parameter is a single directory name; a directory not owned by appName
        // contributes only the exact customization path.
        if (allAppsName.indexOf(appName + VERSION_SEPAR) != 0 && !allAppsName.equals(appName)) {
            // customized by other applications: app/pub/customized_pub/AppName/pub/..
            String filePath = getJoinPath(pubRoot, allAppsName, getPubFilePathExtend(appName, fileName));
            File tmpFile = new File(filePath);
            if (tmpFile.exists() && tmpFile.isFile()) {
                filePathListExtend.add(IOUtil.getPath(tmpFile));
            }
        } else {
            // Versionable only by: app-version/pub/..
            String filePath = getJoinPath(pubRoot, allAppsName, "pub");
            // The trailing separator lets each listed entry name be appended directly to form a
            // full path.
            filePath += File.separator;
            // The anonymous filter reads this final copy of the name.
            final String tmp = fileName;
            String[] fl = new File(filePath).list(new FilenameFilter() {
                @Override
                public boolean accept(File f, String fname) {
                    // Suffix match, so for fileName menu.xml both menu.xml and portal_menu.xml in
                    // pub are taken, unlike the exact name used for customizations.
                    return fname.endsWith(tmp);
                }
            });
            // list returns null when the pub folder is missing or cannot be read, and then nothing
            // is added.
            if (fl != null) {
                for (String file : fl) {
                    String fullpath = filePath + file;
                    File tmpFile = new File(fullpath);
                    if (tmpFile.exists() && tmpFile.isFile()) {
                        filePathList.add(IOUtil.getPath(tmpFile));
                    }
                }
            }
        }
    }

    /**
     * get all application names for current server
     * 
     * @return application names
     */
    public static String[] getAllAppsList() {

        // Starts empty so a missing pubRoot yields a zero-length array.
        String[] allAppsName = new String[] {};
        File pubPathFile = new File(pubRoot);
        if (pubPathFile.exists() && pubPathFile.isDirectory()) {
            allAppsName = pubPathFile.list();
        }

        // Names are rewritten in place and repeats are kept, so Portal-1.0 and Portal-2.0 both
        // yield Portal; plain file entries in pubRoot are included too.
        for (int i = 0; i < allAppsName.length; i++) {
            allAppsName[i] = getAppNameFromDirName(allAppsName[i]);
        }

        return allAppsName;
    }

    /**
     * get language set of current application in this server
     * 
     * @param appName
     * @return language directory names
     */
    public static String[] getLanguageFromApps(String appName) {
        String[] allLanguage = new String[] {};
        File pubPathFile = new File(pubRoot);
        if (pubPathFile.exists() && pubPathFile.isDirectory()) {

            String[] allAppsName = pubPathFile.list();
            for (int i = 0; i < allAppsName.length; i++) {
                // Only the first matching directory in list order is used: the loop stops there
                // even when it has no pub/i18n folder, and then the empty array is returned;
                // results are entry names in that folder, whether files or folders.
                if (allAppsName[i].indexOf(appName + VERSION_SEPAR) == 0 || allAppsName[i].equals(appName)) {

                    String filePath = getJoinPath(pubRoot, allAppsName[i], "pub", I18N_KEY);

                    File tmpFile = new File(filePath);
                    if (tmpFile.exists() && tmpFile.isDirectory()) {
                        allLanguage = tmpFile.list();
                    }
                    break;
                }

            }
        }

        return allLanguage;
    }

    /**
     * get language properties files from current application in this server
     * 
     * @param appName
     * @param language
     * @return Properties
     */
    public static Properties getAppI18nResourceLanguage(String appName, String language) {
        File pubPathFile = new File(pubRoot);
        String appFilePath = "";
        List<File> fileList = new LinkedList<>();
        List<File> customFileList = new LinkedList<>();
        if (pubPathFile.isDirectory()) {
            String[] allAppsName = pubPathFile.list();
            for (int i = 0; i < allAppsName.length; i++) {
                // Set for every directory, because customizations below are searched in all of
                // them, the application's own included.
                appFilePath = getJoinPath(pubRoot, allAppsName[i]);
                if (allAppsName[i].indexOf(appName + VERSION_SEPAR) == 0 || allAppsName[i].equals(appName)) {
                    String filePath = getJoinPath(pubRoot, allAppsName[i], getJoinPath("pub", I18N_KEY, language));
                    File tmpFile = new File(filePath);
                    if (tmpFile.exists() && tmpFile.isDirectory()) {
                        // Every entry of the language folder is taken, whatever its name;
                        // loadFilesList logs and skips any entry it cannot load.
                        File[] appProps = tmpFile.listFiles();
                        fileList.addAll(Arrays.asList(appProps));
                    }
                }

                String appCustomPath = getJoinPath(appFilePath, "pub", CUSTOMED_PUB_KEY);
                File appCustomFile = new File(appCustomPath);
                if (appCustomFile.isDirectory()) {
                    String[] allCustomedAppsName = new File(appCustomPath).list();
                    for (int j = 0; j < allCustomedAppsName.length; j++) {
                        String customAppName = allCustomedAppsName[j];
                        // Here the customized entry may itself carry a version, so both Portal and
                        // Portal-2.0 under customized_pub match appName Portal.
                        if (customAppName.indexOf(appName + VERSION_SEPAR) == 0 || customAppName.equals(appName)) {
                            String resDir = getJoinPath(appCustomPath, customAppName,
                                    getJoinPath("pub", I18N_KEY, language));
                            File resFileDir = new File(resDir);
                            if (resFileDir.exists() && resFileDir.isDirectory()) {
                                File[] appProps = resFileDir.listFiles();
                                customFileList.addAll(Arrays.asList(appProps));
                            }
                        }
                    }
                }
            }
        }
        Properties props = loadFilesList(fileList);
        // Customized keys overwrite base keys of the same language, whatever order the directories
        // were listed in.
        props.putAll(loadFilesList(customFileList));
        return props;
    }

    private static Properties loadFilesList(List<File> fileList) {
        Properties retPropt = new Properties();
        // A null list yields an empty Properties rather than an error.
        if (fileList == null) {
            return retPropt;
        }
        Iterator<File> itr = fileList.iterator();
        // Files are loaded into one Properties in list order, so a key in a later file replaces
        // the same key from an earlier one.
        while (itr.hasNext()) {
            Object nextObj = itr.next();
            FileInputStream instream = null;
            try {
                instream = FileUtil.getFileInputStream((File) nextObj);
                retPropt.load(instream);
            } catch (Exception e) {
                LOGGER.error("Loading properties file met some error." + ((File) nextObj).getName());
            } finally {
                // The stream is closed in finally whether or not loading succeeded; a failed close
                // is only logged.
                if (instream != null) {
                    try {
                        instream.close();
                    } catch (IOException e) {
                        LOGGER.error("close file failed.");
                    }
                }
            }
        }
        return retPropt;
    }

}
