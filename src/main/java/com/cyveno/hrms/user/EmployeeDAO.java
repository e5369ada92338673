/*
 * Reads and writes rows of tab_employee_account over JDBC with prepared statements, using a
 * Connection supplied by the caller. Each public method builds its SQL, binds the values as
 * strings through prepare, runs it and maps columns onto Employee. In the lookup methods, business
 * failures such as a missing row or wrong password are thrown as AppException and rethrown
 * unchanged, while any other exception is wrapped as SysException. Passwords are stored and
 * compared only in the form returned by Crypt.generateEncryptPassword, so login, both password
 * changes and add all go through it.
 */
package com.cyveno.hrms.user;

import com.cyveno.pub.base.AppException;
import com.cyveno.pub.base.FLException;
import com.cyveno.pub.base.SysException;
import com.cyveno.pub.util.Crypt;
import com.cyveno.pub.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class EmployeeDAO {
    /**
     * Table names are concatenated into each statement; only values go through placeholders.
     */
    private static final String BSM_EMPLOYEE = "tab_employee_account";
    private static final String BSM_DOMAIN = "tab_domain";

    /**
     * 预编译SQL并按顺序绑定参数
     */
    private static PreparedStatement prepare(String sql, Connection conn, String... params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            // JDBC parameters are 1-based, so params[0] binds to the first placeholder; the
            // varargs order must match the order of the ? marks in sql.
            ps.setString(i + 1, params[i]);
        }
        return ps;
    }

    /**
     * 执行带参数的更新语句
     */
    private static void executeUpdate(String sql, Connection conn, String... params) throws SQLException {
        PreparedStatement ps = prepare(sql, conn, params);
        try {
            // The row count is discarded, so an emp_no that matches no row changes nothing and
            // raises no error.
            ps.executeUpdate();
        } finally {
            // Closed in finally so the statement is released even when the update throws.
            ps.close();
        }
    }

	/**
	 * 获取员工信息
	 * @param empNo 员工编号
	 * @param conn  数据库连接
	 */
    public static Employee getEmpInfo(String empNo, Connection conn) 
    throws FLException {
	    PreparedStatement st = null;
	    ResultSet rs = null;
	    try {
		    // Dates come back as formatted strings; delete_time is fetched only to test it for
		    // null.
		    String sql = "select domain_no, emp_acct, emp_code, emp_pswd, " +
			        "status," +
					"to_char(create_time,'yyyy-mm-dd hh24:mi:ss') as create_time," +
					"to_char(delete_time,'yyyy-mm-dd hh24:mi:ss') as delete_time," +
					"mobile_phone, session_time, emp_name, " +
                    "to_char(oper_time,'yyyy-mm-dd hh24:mi:ss') as oper_time," +
                    "email,acct_type from " + BSM_EMPLOYEE + " " +
					    "where emp_no = ?";
		    st = prepare(sql, conn, empNo);
		    rs = st.executeQuery();
		    // Only the first row is read; an unknown number raises AppException, which the next
		    // catch rethrows rather than wraps.
		    if (!rs.next()) 	throw new AppException("用户不存在");
            Employee emp = new Employee();
		    emp.setDomainNo(rs.getString("domain_no"));
		    emp.setEmpAcct(rs.getString("emp_acct"));
		    emp.setEmpCode(rs.getString("emp_code"));
		    emp.setEmpPswd(rs.getString("emp_pswd"));
		    emp.setStatus(rs.getString("status"));
		    emp.setMobilePhone(rs.getString("mobile_phone"));
		    emp.setSessionTime(rs.getString("session_time"));
		    emp.setName(rs.getString("emp_name"));
            emp.setStatusUpdateTime(rs.getString("oper_time"));
            emp.setEmail(rs.getString("email"));
		    // Taken from the argument because the query does not select emp_no.
		    emp.setNo(empNo);
            // Any delete_time, past or future, marks the account deleted here, unlike checkLogin,
            // which compares it with the current time.
            emp.setDeleteFlag(rs.getString("delete_time") != null);
            emp.setType(rs.getString("acct_type"));
			return emp;
	    }
	    catch(AppException ex) {
	    	throw ex;
	    }
	    catch(Exception ex) {
	    	throw new SysException("获取用户资料出错", ex);
    	}
	    finally {
		    DBUtil.freeResource(st, rs);
	    }
    }
    
    /**
	 * 修改员工状态
	 * @param employee 员工对象
	 * @param conn 数据库连接
	 */
    public static void updateEmpStatus(Employee employee, Connection conn) throws FLException {
	    try {
			String status = employee.getStatus();
			String  empNo = employee.getNo();
			String sql = "";
			
			// A null status throws NullPointerException here, which becomes a SysException. For
			// "F" the row gets the database's current time as delete_time; any other code sets it
			// to an empty string, which Oracle stores as null.
			if (status.equals("F"))
				sql = "update " + BSM_EMPLOYEE + " set delete_time=sysdate, status =? where emp_no=?";
			else
				sql = "update " + BSM_EMPLOYEE + " set delete_time='', status =? where emp_no=?";
			// The status binds to the first placeholder and empNo to the WHERE clause.
			executeUpdate(sql, conn, status, empNo);
		}
		catch(Exception ex) {
	    	    throw new SysException("修改用户状态出错", ex);  
	    }
    }

	/**
     * 修改员工邮箱
     * @param empNo 员工编号
     * @param email 员工邮箱
     * @param conn 数据库连接
     */
    public static void updateEmpEmail(String empNo, String email, Connection conn) throws FLException {
        try {
            String sql = "update " + BSM_EMPLOYEE + " set email =? where emp_no=?";
            executeUpdate(sql, conn, email, empNo);
        }
        catch(Exception ex) {
            throw new SysException("修改用户状态出错", ex);
        }
    }
    
    /**
     * 修改员工密码
     * @param empNo 员工编号
     * @param newPswd 员工新密码
     * @param conn 数据库连接
     */
    public static void updatePswd(String empNo, String newPswd, Connection conn) throws FLException {
    	try {		   
			// Encrypted before storage so that checkLogin and updateSelfPswd, which encrypt their
			// input the same way, can match it.
			String empPswd = Crypt.generateEncryptPassword(newPswd);
			String sql = "update " + BSM_EMPLOYEE + " set emp_pswd =? where emp_no=?";
			executeUpdate(sql, conn, empPswd, empNo);
		}
		catch(Exception e) { throw new SysException("修改用户密码出错", e); }
	}
    
   /**
	 * 修改员工密码
	 * @param empNo 员工编号
	 * @param oldPswd 员工旧密码
	 * @param newPswd 员工新密码
	 * @param  conn 数据库连接
	 */
    public static void updateSelfPswd(String empNo, String oldPswd, String newPswd, Connection conn) throws FLException {
	    PreparedStatement sm = null;
	    ResultSet rs = null;
	    try {
			// The old password is encrypted the same way so the comparison with the stored column
			// can happen in SQL.
			oldPswd = Crypt.generateEncryptPassword(oldPswd);
			String sql = "select count(*) from " + BSM_EMPLOYEE + " where emp_no=? and emp_pswd=?";
			sm = prepare(sql, conn, empNo, oldPswd);
			rs = sm.executeQuery();
			// count(*) always yields exactly one row, so next() needs no check; a count of 0 means
			// no row has this number and password.
			rs.next();
			if (rs.getInt(1) == 0) 	throw new AppException("旧密码错误");
			String empPswd = Crypt.generateEncryptPassword(newPswd);
			sql = "update " + BSM_EMPLOYEE + " set emp_pswd =? where emp_no=?";
			// Reached only after the old password matched; the check and the update are separate
			// statements on the same connection.
			executeUpdate(sql, conn, empPswd, empNo);
		}
	    catch(AppException ex) {
	    	throw ex;
	    }
	    catch(Exception ex) {
	    	throw new SysException("修改用户密码出错", ex);
    	}
	    finally {
			DBUtil.freeResource(sm, rs);
		}
    }

    
    /**
	 * 获取员工编号
	 * @param empAcct 员工登录名
	 * @param domainNo 企业编号
	 * @param  conn 数据库连接
	 */
    public static String getEmpNo(String empAcct, String domainNo, Connection conn) 
    throws FLException {
	    PreparedStatement sm = null;
		ResultSet rs = null;
	    try {
		    String sql = "select emp_no from " + BSM_EMPLOYEE + " where  " +
			    "domain_no = ? " +
			    "and emp_Acct = lower(?)";
		    sm = prepare(sql, conn, domainNo, empAcct);
		    rs = sm.executeQuery();
		    if (!rs.next()) 	throw new AppException("用户身份不合法");
            // If several rows match, only the first is returned.
            return 	rs.getString("emp_no");
	    }
	    catch(AppException ex) { 
	    	throw ex; 
	    }
	    catch(Exception ex) { 
	    	throw new SysException("获取用户资料出错", ex); 
	    }
	    finally {
		    DBUtil.freeResource(sm, rs);
	    }
    }
    
    /**
	 * 获取员工编号
	 * @param empAcct 员工登录名
	 * @param domainName 企业名称
	 * @param  conn 数据库连接
	 */
    public static String getEmpNo1(String empAcct, String domainName, Connection conn) 
    throws FLException {
	    PreparedStatement sm = null;
		ResultSet rs = null;
	    try {
		    // Joins to the domain table to resolve the domain by name; both arguments are
		    // lower-cased, and the bind order is empAcct, then domainName.
		    String sql = "select emp_no from " + BSM_EMPLOYEE + " a, " + BSM_DOMAIN + " b " +
		    	"where emp_Acct = lower(?) " +
		    	"and b.domain_name = lower(?) " +
		    	"and a.domain_no = b.domain_no ";
		    sm = prepare(sql, conn, empAcct, domainName);
		    rs = sm.executeQuery();
		    if (!rs.next()) 	throw new AppException("用户身份不合法");
            return 	rs.getString("emp_no");
	    }
	    catch(AppException ex) { 
	    	throw ex; 
	    }
	    catch(Exception ex) { 
	    	throw new SysException("获取用户资料出错", ex); 
	    }
	    finally {
		    DBUtil.freeResource(sm, rs);
	    }
    }

    /**
	 * 判断用户有效性
	 * @param empNo 员工编号
	 * @param conn  数据库连接
	 */
    public static boolean isValidEmp (String empNo, Connection conn) 
    throws FLException{
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    try {
		    boolean isValid = false;
		    // An account counts as valid when its status is "T" and delete_time is either null or
		    // still in the future by the database clock.
		    String sql = "select * from " + BSM_EMPLOYEE + " " +
			    "where (delete_time is null or delete_time>sysdate) " +
			    "and status = 'T' " +
                "and emp_no = ?";
		    System.out.println(sql);
		    stmt = prepare(sql, conn, empNo);
		    rs = stmt.executeQuery();
		    // One matching row is enough; no row yields false rather than an exception.
		    if (rs.next())    isValid = true;
			return isValid;
	    }
	    catch(Exception e) {
	    	throw new SysException("获取用户是否有效出错", e);
    	}
	    finally {
		    DBUtil.freeResource(stmt, rs);	
            }
    }

    /**
	 * 检查登陆验证
	 * @param empAcct 员工登陆名
	 * @param empPswd 员工登陆密码
	 * @param  domainNo 企业编号
	 * @param  conn 数据库连接
	 */
    public static Employee  checkLogin(String empAcct,
                                       String empPswd,
                                       String domainNo,
                                       Connection conn)
    throws FLException {
	    PreparedStatement st = null;
	    ResultSet rs = null;

	    try {
			String sql =
                "select emp_no,domain_no, emp_acct, emp_code, emp_pswd, " +
                "status," +
  				"to_char(create_time,'yyyy-mm-dd hh24:mi:ss') as create_time," +
                " delete_time," +
				"mobile_phone, session_time, emp_name, " +
				"to_char(oper_time,'yyyy-mm-dd hh24:mi:ss') as oper_time," +
                "email,acct_type from "+ BSM_EMPLOYEE +" "+
					"where emp_acct=? and domain_no=?";
			// Looked up by account and domain number; unlike getEmpNo, the account is not
			// lower-cased here.
			st = prepare(sql, conn, empAcct, domainNo);
		    rs = st.executeQuery();
		    if(!rs.next()) {
		    	throw new AppException("用户不存在");
            }
            Employee emp = new Employee();
		    emp.setDomainNo(rs.getString("domain_no"));
		    emp.setEmpAcct(rs.getString("emp_acct"));
		    emp.setEmpCode(rs.getString("emp_code"));
		    emp.setEmpPswd(rs.getString("emp_pswd"));
		    emp.setStatus(rs.getString("status"));
		    emp.setMobilePhone(rs.getString("mobile_phone"));
		    emp.setSessionTime(rs.getString("session_time"));
		    emp.setName(rs.getString("emp_name"));
            emp.setStatusUpdateTime(rs.getString("oper_time"));
            emp.setEmail(rs.getString("email"));
		    emp.setNo(rs.getString("emp_no"));
            emp.setType(rs.getString("acct_type"));
            // Only a delete_time already past marks the account deleted, so a delete_time set for
            // tomorrow still lets the user log in.
            Date deleteTime = rs.getDate("delete_time");
            emp.setDeleteFlag(deleteTime != null && deleteTime.before(new Date()));

            // Checks run in the order status, deletion, password, so a frozen account is reported
            // as frozen even when the password is also wrong.
            if (!emp.isValidStatus()) {
	            throw new AppException("该用户已被冻结");
            } else if (emp.getDeleteFlag()) {
	            throw new AppException("该用户已被删除");
            }
		    // The stored value is trimmed before it is compared with the encrypted input; a null
		    // stored password throws NullPointerException, which becomes a SysException.
		    if (!emp.getEmpPswd().trim().equals(Crypt.generateEncryptPassword(empPswd)))
			    throw new AppException("密码错误");
			return emp;
	}
	catch(AppException ex) {
		throw ex;
	}
	catch(Exception ex) {
	    throw new SysException("检查用户登录出错", ex);
	}
	finally {
		DBUtil.freeResource (st, rs);
	}
    }
    
    /**
	 * 增加用户登陆资料
	 * @param emp 用户对象
	 * @param conn 数据库连接
	 * @return 用户编号
	 */
    public static long add(Employee emp, Connection conn) throws FLException {
	    try {
		    // The sequence value becomes both emp_no and the returned long, which Long.parseLong
		    // requires to be all digits.
		    String empNo =  DBUtil.getNextVal("HR_EMP_ACCT_SEQ", conn);
		    // Reads the plain-text password from the object and stores only its encrypted form;
		    // the object's own field keeps the plain text.
		    String empPswd = Crypt.generateEncryptPassword(emp.getEmpPswd());
            String sql = "insert into " + BSM_EMPLOYEE +
			    " (emp_no,emp_acct,emp_name,emp_pswd," +
                "domain_no,session_time,email,mobile_phone," +
                "remark,acct_type,status,create_time) values ( " +
                "?,?,?,?,?,?,?,?,?,?,?," +
                "sysdate)";
		    // Set on the caller's object before the insert runs, so the object keeps the number
		    // even if the insert then fails.
		    emp.setNo(empNo);
            System.out.println(sql);
			executeUpdate(sql, conn, empNo, emp.getEmpAcct(), emp.getName(), empPswd,
                emp.getDomainNo(), emp.getSessionTime(), emp.getEmail(), emp.getMobilePhone(),
                emp.getRemark(), emp.getType(), emp.getStatus());
			return Long.parseLong(empNo);
	    }
	    catch(Exception e) {
	    	e.printStackTrace();
	    	// Any failure, including a sequence or parse error, is reported as the same
	    	// SysException.
	    	throw new SysException("添加帐号出错");
	    }
    }
    
    /**
	 * 修改用户登陆资料
	 * @param emp 用户对象
	 * @param conn 数据库连接
	 */
    public static void update(Employee emp, Connection conn) throws FLException {
	    try {
		    // Password, domain, type and delete_time are not in the SET list, so they keep their
		    // stored values.
		    String sql = "update " + BSM_EMPLOYEE + " set " +
			    "emp_acct=?," +
			    "emp_name=?," +
			    "status=?," +
			    "email=?," +
			    "mobile_phone=?," +
			    "session_time=?," +
                "remark=? "+
			    "where emp_no=?";
		    System.out.println(sql);
		    // The seven SET values come first and emp_no last for the WHERE clause, matching the
		    // placeholder order.
		    executeUpdate(sql, conn, emp.getEmpAcct(), emp.getName(), emp.getStatus(), emp.getEmail(),
                emp.getMobilePhone(), emp.getSessionTime(), emp.getRemark(), emp.getNo());
	    }
	    catch(Exception e) {
	    	e.printStackTrace();
	    	throw new SysException("修改帐号出错");
        }
    }
}
