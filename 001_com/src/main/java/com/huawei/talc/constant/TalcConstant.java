/*
 * Shared constants for the tracing library: save modes as separate bit values (none 0x00, HTTP
 * 0x01, file 0x02), client and server mode numbers, the header names that carry trace propagation
 * data, configuration keys with their defaults, fragments for file names, and the string values
 * accepted by the module enable switch.
 */
package com.huawei.talc.constant;

/**
 * TALC常量类
 *
 */
public final class TalcConstant
{
    /** SAVE_MODE_NO */
    public static final int SAVE_MODE_NO = 0x00;
    
    /** SAVE_MODE_HTTP */
    public static final int SAVE_MODE_HTTP = 0x01;
    
    /** SAVE_MODE_FILE */
    public static final int SAVE_MODE_FILE = 0x02;
    
    /** CLIENT_MODE */
    public static final int CLIENT_MODE = 0;
    
    /** SERVER_MODE */
    public static final int SERVER_MODE = 1;
    
    /** TRACE_ID */
    public static final String TRACE_ID = "x-trace-id";
    
    /** PARENT_ID */
    public static final String PARENT_ID = "x-parent-id";
    
    /** SPAN_ID */
    public static final String SPAN_ID = "x-span-id";
    
    /** IS_SAMPLING */
    public static final String IS_SAMPLING = "x-sampling";
    
    /**
     * Configuration key for the application name.
     */
    public static final String APP_NAME_KEY = "APP_NAME";
    
    /**
     * Configuration key for the directory where log and data files go.
     */
    public static final String APP_LOG_PATH_KEY = "APP_LOG_PATH";
    
    /**
     * Key for the per-file size limit; its default below is a size string with a unit, "2MB", not
     * a plain byte count.
     */
    public static final String FILE_MAX_SZIE_KEY = "max_file_size";
    
    public static final String FILE_DEFAULT_SIZE = "2MB";
    
    /**
     * Key for how many rolled files are kept; the default is held as the string "30", not as an
     * int.
     */
    public static final String FILE_MAX_BACKUP_KEY = "max_file_count";
    
    public static final String FILE_DEFAULT_BACKUP = "30";
    
    /**
     * Name fragments for output files: the .dat suffix, an underscore separator, and the talc,
     * metrics and cbb name parts.
     */
    public static final String FILE_POSTFIX = ".dat";
    
    public static final String FILE_UNDERLINE = "_";
    
    public static final String FILE_TALC = "talc";
    
    public static final String FILE_METRICS = "metrics";
    
    public static final String FILE_CBBLOG = "cbb";
    
	public static final String FILE_CBBLOG_POSTFIX = ".log";
    
    public static final String DIR_TALCMON = "talcmon";
    
    /**
     * Date pattern giving 14 digits, year through seconds, with no separators.
     */
    public static final String TIME_FORMAT = "yyyyMMddHHmmss";
    
    public static final String TALCMON_SAVE_MODE_KEY = "talcmon_save_mode";

    /**
     * Keys for the blacklist and the sample rate settings.
     */
    public static final String TALC_BLACK_LIST_KEY = "talc_black_list";

    public static final String TALC_SAMPLE_RATE_KEY = "talc_sample_rate";
    
    /**
     * Key for the module switch whose allowed values are the TALCMON_* strings below.
     */
    public static final String TALCMON_ENABLE_KEY = "talcmon_enable";    

    /**
     * talc,sla,tln 模块都不开启
     */
    public static final String TALCMON_ALL_DISABLE = "0";

    /**
     * talc,sla,tln 模块都开启
     */
    public static final String TALCMON_ALL_ENABLE = "1";

    /**
     * 仅开启talc模块
     */
    public static final String TALCMON_TALC_ENABLE = "2";

    /**
     * 仅开启sla模块
     */
    public static final String TALCMON_SLA_ENABLE = "3";
    
    /**
     * Key and default for the file permission setting; the default is in symbolic form, owner read
     * and write, group read, others nothing.
     */
    public static final String TALCMON_FILE_PERMISION_KEY = "talc_perm_key";
    
    public static final String TALCMON_FILE_PERMISION_DEFALT = "rw-r-----";

}
