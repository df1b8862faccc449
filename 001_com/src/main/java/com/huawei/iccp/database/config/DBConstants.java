/*
 * Table and sequence names for the platform's database, held as string constants and grouped by
 * prefix: FM for alarm tables, CM for configuration tables, MT for monitoring and maintenance
 * tables, TS for timer tables. Most CM and MT tables come as a pair, the table name and a sequence
 * named after it with the suffix _ID_SEQ, for example VIDEOQOS and VIDEOQOS_ID_SEQ. Every member
 * is a static final String set from a literal, so it is a compile-time constant that Java copies
 * into each class that reads it, and changing a value means recompiling those callers too.
 */
package com.huawei.iccp.database.config;

/**
 * All members are static and the only constructor is the implicit public one, so the class serves
 * purely as a namespace for these names.
 */
public class DBConstants {

    // 该表用于记录告警信息
    public static final String FM_TBL_IOM_ALARMINFO = "TBL_IOM_ALARMINFO";

    // 该表用于记录告警sn相关信息
    public static final String FM_TBL_IOM_ALARM_SN = "TBL_IOM_ALARM_SN";

    /**
     * The FM tables in this group have no sequence constants in this class, unlike the CM and MT
     * pairs below.
     */
    public static final String FM_TBL_IOM_ENGINEBOOT = "TBL_IOM_ENGINEBOOT";

    public static final String FM_TBL_IOM_SUBSCRIBER = "TBL_IOM_SUBSCRIBER";
    
    // 该表用于记录历史告警信息
    public static final String FM_TBL_HISTORY_ALARM_INFO = "HISTORY_ALARM_INFO";
    
    // 该表用于记录历史告警配置信息
    public static final String FM_TBL_HISTORY_ALARM_CFG = "HISTORY_ALARM_CFG";

    /* CM相关表名。 */

    public static final String CM_TBL_APIGWMGR = "APIGWMGR";

    /**
     * Sequence names follow the pattern table name plus _ID_SEQ; here APIGWMGR gives
     * APIGWMGR_ID_SEQ, and the same rule holds for every CM table and sequence pair in this block.
     */
    public static final String CM_SEQ_APIGWMGR = "APIGWMGR_ID_SEQ";

    // API网关节点信息
    public static final String CM_TBL_APIGWNODE = "APIGWNODE";

    public static final String CM_SEQ_APIGWNODE = "APIGWNODE_ID_SEQ";

    // API网关配置信息
    public static final String CM_TBL_APISERVERGW = "APISERVERGW";

    public static final String CM_SEQ_APISERVERGW = "APISERVERGW_ID_SEQ";

    // 内部API网关配置信息
    public static final String CM_TBL_APISERVERINNER = "APISERVERINNER";

    public static final String CM_SEQ_APISERVERINNER = "APISERVERINNER_ID_SEQ";

    public static final String CM_TBL_APNS = "APNS";

    public static final String CM_SEQ_APNS = "APNS_ID_SEQ";
    
    public static final String CM_TBL_DEVICEDOMAIN = "DEVICEDOMAIN";

    public static final String CM_SEQ_DEVICEDOMAIN = "DEVICEDOMAIN_ID_SEQ";
    
    public static final String CM_TBL_DNSSERVER = "DNSSERVER";

    public static final String CM_SEQ_DNSSERVER = "DNSSERVER_ID_SEQ";

    public static final String CM_TBL_GATEWAY = "GATEWAY";

    public static final String CM_SEQ_GATEWAY = "GATEWAY_ID_SEQ";

    public static final String CM_TBL_GCM = "GCM";

    public static final String CM_SEQ_GCM = "GCM_ID_SEQ";

    /**
     * 寻呼服务器表
     */
    public static final String CM_TBL_UPSERVER = "TBL_UPSERVER";

    /**
     * When the table name carries a TBL_ prefix the sequence keeps it, so TBL_UPSERVER gives
     * TBL_UPSERVER_ID_SEQ, even though the constant names leave TBL out.
     */
    public static final String CM_SEQ_UPSERVER = "TBL_UPSERVER_ID_SEQ";

    /**
     * 设备请求寻呼表
     */
    public static final String CM_TBL_CALLFORHELPINFO = "TBL_CALLFORHELPINFO";

    public static final String CM_SEQ_CALLFORHELPINFO = "TBL_CALLFORHELPINFO_ID_SEQ";

    public static final String CM_TBL_IOMFIREWALL = "IOMFIREWALL";

    public static final String CM_SEQ_IOMFIREWALL = "IOMFIREWALL_ID_SEQ";

    public static final String CM_TBL_IOTSERVER = "IOTSERVER";

    public static final String CM_SEQ_IOTSERVER = "IOTSERVER_ID_SEQ";

    public static final String CM_TBL_IPCSERVER = "IPCSERVER";

    public static final String CM_SEQ_IPCSERVER = "IPCSERVER_ID_SEQ";

    public static final String CM_TBL_LBINSTANCE = "LBINSTANCE";

    public static final String CM_SEQ_LBINSTANCE = "LBINSTANCE_ID_SEQ";

    // 该表用于记录登录超时时长
    public static final String CM_TBL_LOGINTIMEOUT = "LOGINTIMEOUT";

    public static final String CM_SEQ_LOGINTIMEOUT = "LOGINTIMEOUT_ID_SEQ";

    // 该表用于设置日志级别
    public static final String CM_TBL_LOGLEVEL = "LOGLEVEL";

    public static final String CM_SEQ_LOGLEVEL = "LOGLEVEL_ID_SEQ";

    public static final String CM_TBL_MAILSERVER = "MAILSERVER";

    public static final String CM_SEQ_MAILSERVER = "MAILSERVER_ID_SEQ";

    public static final String CM_TBL_NAGLOBALCFG = "NAGLOBALCFG";

    public static final String CM_SEQ_NAGLOBALCFG = "NAGLOBALCFG_ID_SEQ";

    public static final String CM_TBL_RESERVEDPARAS = "RESERVEDPARAS";

    /**
     * The table string RESERVEDPARAS is also declared as TS_TBL_RESERVEDPARAS in the timer group;
     * the two constants are separate, so changing one leaves the other as it was.
     */
    public static final String CM_SEQ_RESERVEDPARAS = "RESERVEDPARAS_ID_SEQ";

    public static final String CM_TBL_SERVICECONFIGFORBID = "SERVICECONFIGFORBID";

    public static final String CM_SEQ_SERVICECONFIGFORBID = "SERVICECONFIGFORBID_ID_SEQ";

    public static final String CM_TBL_SMSC = "SMSC";

    public static final String CM_SEQ_SMSC = "SMSC_ID_SEQ";

    public static final String CM_TBL_SPGSERVER = "SPGSERVER";

    public static final String CM_SEQ_SPGSERVER = "SPGSERVER_ID_SEQ";

    public static final String CM_TBL_LBTLSINFO = "TBL_LBTLSINFO";

    public static final String CM_SEQ_LBTLSINFO = "TBL_LBTLSINFO_ID_SEQ";

    // 接口IP信息
    public static final String CM_TBL_INTERFACE_IP = "TBL_INTERFACE_IP";

    public static final String CM_SEQ_INTERFACE_IP = "TBL_INTERFACE_IP_ID_SEQ";

    public static final String CM_TBL_IPCOLLECTION = "TBL_IPCOLLECTION";

    public static final String CM_SEQ_IPCOLLECTION = "TBL_IPCOLLECTION_ID_SEQ";

    public static final String CM_TBL_NETOPEN = "TBL_NETOPEN";

    public static final String CM_SEQ_NETOPEN = "TBL_NETOPEN_ID_SEQ";

    public static final String CM_TBL_TROPO = "TROPO";

    public static final String CM_SEQ_TROPO = "TROPO_ID_SEQ";

    public static final String CM_TBL_TURNINFO = "TURNINFO";

    public static final String CM_SEQ_TURNINFO = "TURNINFO_ID_SEQ";

    /**
     * 该表用于本地向远离文件服务器传递管理信息
     */
    public static final String CM_TBL_UDSMNGINFO = "UDSMNGINFO";

    public static final String CM_SEQ_UDSMNGINFO = "UDSMNGINFO_ID_SEQ";

    /**
     * 该表用于本地向远离文件服务器传递信息
     */
    public static final String CM_TBL_UDSSRVINFO = "UDSSRVINFO";

    public static final String CM_SEQ_UDSSRVINFO = "UDSSRVINFO_ID_SEQ";

    /**
     * 该表用于本地记录向远离文件服务器传递管理信息表
     */
    public static final String CM_TBL_UDSSRVDMINFO = "UDSSRVDMINFO";

    public static final String CM_SEQ_UDSSRVDMINFO = "UDSSRVDMINFO_ID_SEQ";

    /**
     * 该表用于存储固定和移动部署的存储位置
     */
    public static final String CM_TBL_UDSSTORAGE = "UDSSTORAGE";

    public static final String CM_SEQ_UDSSTORAGE = "UDSSTORAGE_ID_SEQ";

    // 该表用于记录视频QoS信息
    public static final String CM_TBL_VIDEOQOS = "VIDEOQOS";

    public static final String CM_SEQ_VIDEOQOS = "VIDEOQOS_ID_SEQ";

    /**
     * 录像实例
     */
    public static final String CM_TBL_VIDEORECORD = "VIDEORECORD";

    public static final String CM_SEQ_VIDEORECORD = "VIDEORECORD_ID_SEQ";
    
    // 该表用于记录邮件模板信息
    public static final String CM_TBL_MAILTEMPLATE = "MAILTEMPLATE";
    
    public static final String CM_SEQ_MAILTEMPLATE = "MAILTEMPLATE_ID_SEQ";

    // Route信息
    public static final String CM_TBL_ROUTEINFO = "TBL_ROUTEINFO";

    /**
     * The constant name keeps the TBL_ part here, CM_SEQ_TBL_ROUTEINFO, while the matching table
     * constant is CM_TBL_ROUTEINFO.
     */
    public static final String CM_SEQ_TBL_ROUTEINFO = "TBL_ROUTEINFO_ID_SEQ";

    // APP下载url
    public static final String CM_TBL_APPDOWNLOADURL = "APPDOWNLOADURL";

    public static final String CM_SEQ_APPDOWNLOADURL = "APPDOWNLOADURL_ID_SEQ";

    // 激活码表
    public static final String CM_TBL_ACTIVATIONCODE = "ACTIVATIONCODE";

    public static final String CM_SEQ_ACTIVATIONCODE = "ACTIVATIONCODE_ID_SEQ";

    // 注册开关表
    public static final String CM_TBL_REGISTERSWITCH = "REGISTERSWITCH";

    public static final String CM_SEQ_REGISTERSWITCH = "REGISTERSWITCH_ID_SEQ";

    // 域名校验表
    public static final String CM_TBL_DOMAINNAMECHECK = "TBL_DOMAINNAMECHECK";

    public static final String CM_SEQ_DOMAINNAMECHECK = "TBL_DOMAINNAMECHECK_ID_SEQ";

    public static final String CM_TBL_TURNCOUNTER = "TBL_TURNCOUNTER";

    public static final String CM_SEQ_TURNCOUNTER = "TBL_TURNCOUNTER_ID_SEQ";

    /* MT相关表名。 */

    // MongoDB备份信息
    public static final String MT_TBL_MONGODBAUTOBACKUPPERIODINFO = "MONGODBAUTOBACKUPPERIODINFO";

    /**
     * The MongoDB backup and collection tables, like the message-trace, log-level and NTP tables
     * nearby, have no sequence constant in this class.
     */
    public static final String MT_TBL_MONGODBBACKUPTASKINFO = "MONGODBBACKUPTASKINFO";

    public static final String MT_TBL_MONGODBCOLLECTSFTP = "MONGODBCOLLECTSFTP";

    // OM消息跟踪任务
    public static final String MT_TBL_MSGCAPTASK = "MSGCAPTASK";

    // OM日志等级配置
    public static final String MT_TBL_MT_LOG_LEVEL_APP = "MT_LOG_LEVEL_APP";

    public static final String MT_TBL_MT_LOG_LEVEL_NODE = "MT_LOG_LEVEL_NODE";

    // Mongo备份配置信息
    public static final String MT_TBL_MT_MONGO_BACKUP_TASKINFO = "MT_MONGO_BACKUP_TASKINFO";

    // NTP服务器
    public static final String MT_TBL_NTPSERVERIP = "NTPSERVERIP";

    // 节点资源监控信息
    public static final String MT_TBL_CORE_CPU_USAGE = "TBL_CORE_CPU_USAGE";

    /**
     * From here the MT resource-monitoring tables are paired with sequences, again named as the
     * table name plus _ID_SEQ.
     */
    public static final String MT_SEQ_TBL_CORE_CPU_USAGE = "TBL_CORE_CPU_USAGE_ID_SEQ";

    public static final String MT_TBL_DISK_USAGE = "TBL_DISK_USAGE";

    public static final String MT_SEQ_TBL_DISK_USAGE = "TBL_DISK_USAGE_ID_SEQ";

    public static final String MT_TBL_HAPROXY_STAT = "TBL_HAPROXY_STAT";

    public static final String MT_SEQ_TBL_HAPROXY_STAT = "TBL_HAPROXY_STAT_ID_SEQ";

    public static final String MT_TBL_LVS_STAT = "TBL_LVS_STAT";

    public static final String MT_SEQ_TBL_LVS_STAT = "TBL_LVS_STAT_ID_SEQ";

    public static final String MT_TBL_MEMORY_USAGE = "TBL_MEMORY_USAGE";

    public static final String MT_SEQ_TBL_MEMORY_USAGE = "TBL_MEMORY_USAGE_ID_SEQ";

    public static final String MT_TBL_NETWORK_USAGE = "TBL_NETWORK_USAGE";

    public static final String MT_SEQ_TBL_NETWORK_USAGE = "TBL_NETWORK_USAGE_ID_SEQ";

    public static final String MT_TBL_PROCESS_CPU_USAGE = "TBL_PROCESS_CPU_USAGE";

    public static final String MT_SEQ_TBL_PROCESS_CPU_USAGE = "TBL_PROCESS_CPU_USAGE_ID_SEQ";

    // GAUSS备份恢复相关表
    public static final String MT_TBL_GAUSS_BACKUP_TASK = "TBL_GAUSS_BACKUP_TASK";

    /**
     * The three GAUSS backup, restore and policy tables are declared without sequence constants.
     */
    public static final String MT_TBL_GAUSS_RESTORE_TASK = "TBL_GAUSS_RESTORE_TASK";

    public static final String MT_TBL_GAUSS_BACKUP_POLICY = "TBL_GAUSS_BACKUP_POLICY";
    
    // RABBITMQ状态
    public static final String MT_TBL_RABBITMQ_STAT = "TBL_RABBITMQ_STAT";
    public static final String MT_SEQ_TBL_RABBITMQ_STAT = "TBL_RABBITMQ_STAT_ID_SEQ";
    
    public static final String MT_TBL_RABBITMQ_CONN = "TBL_RABBITMQ_CONN";
    public static final String MT_SEQ_TBL_RABBITMQ_CONN = "TBL_RABBITMQ_CONN_ID_SEQ";
    
    // kafka状态
    public static final String MT_TBL_KAFKA_STAT = "TBL_KAFKA_STAT";

    public static final String MT_SEQ_TBL_KAFKA_STAT = "TBL_KAFKA_STAT_ID_SEQ";
    
    // MONGODB状态
    public static final String MT_TBL_MONGODB_STAT = "TBL_MONGODB_STAT";
    public static final String MT_SEQ_TBL_MONGODB_STAT = "TBL_MONGODB_STAT_ID_SEQ";

    /**
     * 旁路鉴权配置表
     */
    public static final String CM_SEQ_BYPASS_API_GATEWAY = "PASSBYAPISERVER_ID_SEQ";

    /**
     * The HTTP switch, open-HTTP IP, callback-URL switch and callback-list tables use an IOM_
     * prefix for the table constant but CM_SEQ_ for their sequence constants.
     */
    public static final String IOM_HTTP_SWITCH = "TBL_HTTPSWITCH";

    public static final String CM_SEQ_HTTP_SWITCH = "TBL_HTTPSWITCH_ID_SEQ";
    
    public static final String IOM_OPEN_HTTP_IP ="TBL_OPENHTTPIP";
    
    public static final String CM_SEQ_IOM_OPEN_HTTP_IP ="TBL_OPENHTTPIP_ID_SEQ";
    
    public static final String IOM_CALLBACK_URL_SWTICH ="TBL_CALLBACKURLSWITCH";
    
    public static final String CM_SEQ_IOM_CALLBACK_URL_SWTICH ="TBL_CALLBACKURLSWITCH_ID_SEQ";
    
    public static final String IOM_TBL_CALLBACKLSIT ="TBL_CALLBACKLSIT";
    
    public static final String CM_SEQ_TBL_CALLBACKLSIT ="TBL_CALLBACKLSIT_ID_SEQ";
    
    public static final String MT_TBL_KAFKA_EXPAND_INFO = "TBL_KAFKA_EXPAND_INFO";

    public static final String MT_SEQ_TBL_KAFKA_EXPAND_INFO = "TBL_KAFKA_EXPAND_INFO_ID_SEQ";

    /**
     * timerservice用户相关表
     */
    public static final String TS_TBL_RESERVEDPARAS = "RESERVEDPARAS";
    
    /**
     * The timer-service tables are declared without sequence constants.
     */
    public static final String TS_TBL_TS_APPSERVICE = "TBL_TS_APPSERVICE";
    
    public static final String TS_TBL_TS_CRONTIMER = "TBL_TS_CRONTIMER";
    
    public static final String TS_TBL_TS_INTERVALTIMER = "TBL_TS_INTERVALTIMER";
    
    public static final String TS_TBL_TS_SIMPLETIMER = "TBL_TS_SIMPLETIMER";
    
    /**
     * NA服务器表
     */
    public static final String CM_TBL_NASERVER = "TBL_NASERVER";

    /**
     * Pairs with CM_TBL_NASERVER above using the usual _ID_SEQ suffix.
     */
    public static final String CM_SEQ_TBL_NASERVER = "TBL_NASERVER_ID_SEQ";

}
