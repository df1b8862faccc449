-- Schema of mtdb (app mtservice): per-application log levels read by LogLevelInfo and m2m CmData.
-- MT_LOG_LEVEL_APP is keyed by the application name. Safe to run again.

CREATE TABLE IF NOT EXISTS MT_LOG_LEVEL_APP (
    APPNAME VARCHAR(256) PRIMARY KEY,
    LOGLEVEL VARCHAR(64),
    LOGENUM VARCHAR(256),
    ISRESTART BOOLEAN,
    ISOPENSOURCE BOOLEAN,
    LOGPATH VARCHAR(1024)
);
