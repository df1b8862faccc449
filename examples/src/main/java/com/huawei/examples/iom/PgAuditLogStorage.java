package com.huawei.examples.iom;

import com.huawei.iom.component.base.auditlog.AuditLog;
import com.huawei.iom.component.base.auditlog.AuditLogTypeEnum;
import com.huawei.iom.component.base.auditlog.IAuditLogStorage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The example's audit log storage: one row per record in the PostgreSQL table iom_example_audit
 * (created when missing). Failures are logged, never thrown, as IAuditLogStorage asks.
 */
public class PgAuditLogStorage implements IAuditLogStorage
{
    private static final Logger log = LoggerFactory.getLogger(PgAuditLogStorage.class);

    private final String url;

    private final String user;

    public PgAuditLogStorage(String url, String user)
    {
        this.url = url;
        this.user = user;
    }

    public void createTable() throws SQLException
    {
        try (Connection conn = DriverManager.getConnection(url, user, null); Statement st = conn.createStatement())
        {
            st.execute("CREATE TABLE IF NOT EXISTS iom_example_audit (id serial PRIMARY KEY, log_type varchar(64),"
                + " username varchar(128), operation_type varchar(128), target_object varchar(256), client_ip varchar(64),"
                + " server_ip varchar(64), operation_result varchar(32), detail varchar(1024), operation_time timestamp)");
        }
    }

    @Override
    public void save(AuditLogTypeEnum logType, AuditLog auditLog)
    {
        String sql = "INSERT INTO iom_example_audit (log_type, username, operation_type, target_object, client_ip,"
            + " server_ip, operation_result, detail, operation_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (Connection conn = DriverManager.getConnection(url, user, null); PreparedStatement ps = conn.prepareStatement(sql))
        {
            ps.setString(1, logType.getLogTypeDesc());
            ps.setString(2, auditLog.getUsername());
            ps.setString(3, auditLog.getOperationType());
            ps.setString(4, auditLog.getTargetObject());
            ps.setString(5, auditLog.getClientIp());
            ps.setString(6, auditLog.getServerIp());
            ps.setString(7, auditLog.getOperationResult());
            ps.setString(8, auditLog.getDetailinfo());
            ps.setTimestamp(9, new Timestamp(auditLog.getOperationTime().getMillis()));
            ps.executeUpdate();
        }
        catch (SQLException e)
        {
            log.error("save audit log failed: {}", e.getMessage());
        }
    }

    /**
     * The last rows, newest first, as "type|operation|target|client|result|detail".
     */
    public List<String> lastRows(int count) throws SQLException
    {
        List<String> rows = new ArrayList<>();
        String sql = "SELECT log_type, operation_type, target_object, client_ip, operation_result, detail"
            + " FROM iom_example_audit ORDER BY id DESC LIMIT ?";
        try (Connection conn = DriverManager.getConnection(url, user, null); PreparedStatement ps = conn.prepareStatement(sql))
        {
            ps.setInt(1, count);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    rows.add(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4) + "|"
                        + rs.getString(5) + "|" + rs.getString(6));
                }
            }
        }
        return rows;
    }
}
