/*
 * Supplies localized text by key from a classpath properties file chosen by a language name.
 * getInstance keeps one shared instance and replaces it whenever it is called with a language
 * different from the one last used, so callers can pass the current language on every lookup. Each
 * new instance reads its file once in the constructor, and getValue reads from the loaded
 * Properties.
 */
package com.huawei.cloud.iot.simulator.language;

import com.huawei.iom.component.base.exception.ExceptionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigureRes {
    /**
     * Logger
     */
    private static final Logger log = LoggerFactory.getLogger(ConfigureRes.class);
    /**
     * Shared instance; a language change replaces it rather than updating it.
     */
    private static ConfigureRes configRes = null;

    /**
     * Properties
     */
    private Properties properties = null;

    /**
     * ConfigureFile
     */
    private static final String CONFIGUREFILE_EN = "i18n/language_en.properties";
    private static final String CONFIGUREFILE_CN = "i18n/language_zh.properties";

    /**
     * Language the shared instance was built for; getConfigurefilePath reads it, so getInstance
     * sets it before running the constructor.
     */
    private static String languageStatus;

    /**
     * Get instance, reloading the resources when the language changes.
     * @return
     */
    public static ConfigureRes getInstance(String language) {
        if (null == configRes) {
            languageStatus = language;
            configRes = new ConfigureRes();
        } else if (!language.equals(languageStatus)) {
            languageStatus = language;
            configRes = new ConfigureRes();
        }
        return configRes;
    }

    private String getConfigurefilePath(){
        switch (languageStatus) {
            case "Chinese":
                return ConfigureRes.CONFIGUREFILE_CN;
            case "English":
                return ConfigureRes.CONFIGUREFILE_EN;
            // Any other name yields null, and the constructor then returns without loading.
            default:
                return null;
        }
    }

    /**
     * Construction
     */
    public ConfigureRes() {
        ClassLoader cl = this.getClass().getClassLoader();
        if (null == cl) {
            log.error("getClassLoader() return null");
            return;
        }
        String CONFIGUREFILE = this.getConfigurefilePath();
        if (CONFIGUREFILE == null){
            return;
        }
        InputStream inputStream = cl.getResourceAsStream(CONFIGUREFILE);

        try {
            properties = new Properties();
            properties.load(inputStream);
            log.info("Load {} success.", CONFIGUREFILE);
        } catch (IOException ex) {
            log.error("Load {} failed: {}", CONFIGUREFILE,
                    ExceptionUtil.getBriefExceptionStackTrace(ex));
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                log.error("InputStream closes failed: {}", ExceptionUtil.getBriefExceptionStackTrace(e));
            }
        }
    }

    public String getValue(String key) {
        return properties.getProperty(key);
    }

}
