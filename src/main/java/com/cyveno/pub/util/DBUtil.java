/*
 * JDBC helpers: getNextVal reads the next value of a named database sequence, and its finally
 * block passes the statement and result set to freeResource, which closes whichever are non-null.
 */
package com.cyveno.pub.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBUtil {

    /**
     * 释放数据库资源，参数可为空
     */
    public static void freeResource(Statement st, ResultSet rs) {
        try {
            // The result set is closed before its statement; a close failure is printed, not
            // thrown.
            if (rs != null) rs.close();
            if (st != null) st.close();
        }
        catch(SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取序列的下一个值
     * @param seqName 序列名
     * @param conn 数据库连接
     */
    public static String getNextVal(String seqName, Connection conn) throws SQLException {
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // Oracle-style nextval from dual, which H2 also accepts in Oracle mode.
            st = conn.prepareStatement("select " + seqName + ".nextval from dual");
            rs = st.executeQuery();
            rs.next();
            return rs.getString(1);
        }
        finally {
            freeResource(st, rs);
        }
    }
}
