package com.huawei.bsp.roa.web;

import java.io.File;

/**
 * Holds one combo request's result: the shared suffix, the source files in request order, the
 * cache file and the newest source modification time.
 */
class ComboFileInfo {
    private String suffix;

    private File[] combinedFiles;

    private File comboFile;

    /**
     * Largest lastModified of the source files, or -1 if none; compared against the cache file's
     * own timestamp to decide whether to rebuild.
     */
    private long lastModified;

    /**
     * 获取suffix
     * 
     * @return 返回 suffix
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * 设置suffix
     * 
     * @param suffix 对suffix进行赋值
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * 获取combinedFiles
     * 
     * @return 返回 combinedFiles
     */
    public File[] getCombinedFiles() {
        return combinedFiles;
    }

    /**
     * 设置combinedFiles
     * 
     * @param combinedFiles 对combinedFiles进行赋值
     */
    public void setCombinedFiles(File[] combinedFiles) {
        this.combinedFiles = combinedFiles;
    }

    /**
     * 获取comboFile
     * 
     * @return 返回 comboFile
     */
    public File getComboFile() {
        return comboFile;
    }

    /**
     * 设置comboFile
     * 
     * @param comboFile 对comboFile进行赋值
     */
    public void setComboFile(File comboFile) {
        this.comboFile = comboFile;
    }

    /**
     * 获取lastModified
     * 
     * @return 返回 lastModified
     */
    public long getLastModified() {
        return lastModified;
    }

    /**
     * 设置lastModified
     * 
     * @param lastModified 对lastModified进行赋值
     */
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

}
