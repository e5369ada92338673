/*
 * Holds one account row of the employee account table as a mutable bean and exposes static and
 * instance entry points that hand persistence to EmployeeDAO, passing along the caller's
 * Connection. EmployeeDAO.getEmpInfo and checkLogin fill the fields from a row, and add, update
 * and updateEmpStatus read them back when writing. No method here opens, commits or closes the
 * connection, so transaction scope stays with the caller. Status is a string code, and
 * isValidStatus accepts only "T".
 */
package com.cyveno.hrms.user;

import com.cyveno.pub.base.FLException;
import com.cyveno.pub.base.SysException;

import java.sql.Connection;

public class Employee {

    /**
     * Key for every DAO lookup and update; add overwrites it with the next sequence value, so a
     * number set before add is discarded.
     */
    private String empNo;
    private String domainNo;
    private String empName;
    private String empAcct;     // 用户名
    private String empCode;
    /**
     * After getEmpInfo or checkLogin this holds the stored, already encrypted value; add instead
     * reads it as plain text and encrypts it before the insert, and update never writes it.
     */
    private String empPswd;
    /**
     * String code: "F" makes updateEmpStatus stamp delete_time, and only "T" passes isValidStatus
     * and isValidEmp.
     */
    private String status;
    private String mobilePhone;
    private String sessionTime;
    private String email;
    /**
     * Filled from oper_time formatted as yyyy-mm-dd hh24:mi:ss; add and update do not write it.
     */
    private String statusUpdateTime;
    /**
     * getEmpInfo sets this whenever delete_time is non-null, but checkLogin sets it only when
     * delete_time is already past, so its meaning depends on which loader built the object.
     */
    private boolean deleteFlag;
    private String type; //账号类型
    private String remark; // 备注

    public Employee () {
    }

    /**
     * Sets only the number; status must still be set before updateEmpStatus, which reads both.
     */
    public Employee(String no) {
        setNo(no);
    }

    public String getEmpAcct() {
        return empAcct;
    }

    public void setEmpAcct(String aEmpAcct) {
        empAcct = aEmpAcct;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String aEmpCode) {
        empCode = aEmpCode;
    }

    public String getEmpPswd() {
        return empPswd;
    }

    public void setEmpPswd(String aEmpPswd) {
        empPswd = aEmpPswd;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String aStatus) {
        status = aStatus;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String aMobilePhone) {
        mobilePhone = aMobilePhone;
    }

    public String getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(String aSessionTime) {
        sessionTime = aSessionTime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String aEmail) {
        email = aEmail;
    }

    public String getName() {
        return empName;
    }

    public void setName(String name) {
        empName = name;
    }


    public String getNo() {
        return empNo;
    }

    public void setNo(String ID) {
        empNo = ID;
    }

    public String getDomainNo() {
        return domainNo;
    }

    public void setDomainNo(String domainID) {
        domainNo = domainID;
    }

    public boolean getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public void setStatusUpdateTime(String time) {
        this.statusUpdateTime = time;
    }

    public String getStatusUpdateTime() {
        return this.statusUpdateTime;
    }
    
    /**
	 * 修改员工邮箱
	 * @param empNo 员工编号
	 * @param email 员工邮箱
	 * @param  conn 数据库连接
	 */
    public static void updateEmpEmail(String empNo, String email, Connection conn) 
    throws FLException {
    	EmployeeDAO.updateEmpEmail(empNo, email, conn);
    }
    
    /**
	 * 直接更新员工密码
	 * @param empNo 员工编号
	 * @param newPswd 员工新密码
	 * @param  conn 数据库连接
	 */
    public void updatePswd(String empNo, String newPswd, Connection conn) 
    throws FLException {
    	// Ignores this object's fields and writes the new password to the row named by empNo
    	// without checking the old one.
    	EmployeeDAO.updatePswd(empNo, newPswd, conn);
    }
    
    /**
	 * 获取员工信息
	 * @param empNo 员工编号
	 * @param conn  数据库连接
	 */
    public Employee load(String empNo, Connection conn)throws FLException {
        // Returns a new Employee built by the DAO; the receiver itself is left unchanged.
        return EmployeeDAO.getEmpInfo(empNo, conn);
    }
   
    /**
	 * 获取员工信息
	 * @param empNo 员工编号
	 * @param conn  数据库连接
	 */
    public static Employee getEmpInfo(String empNo, Connection conn) 
    throws FLException {
    	try {
        	return EmployeeDAO.getEmpInfo(empNo, conn);
    	} 
    	catch(FLException ex) {
    		// FLException from the DAO passes through untouched; only other exceptions are wrapped
    		// as SysException.
    		throw ex;
    	}
    	catch(Exception ex) {
    		throw new SysException("获取用户信息出错", ex);
    	}
    }
    
    /**
	 * 修改员工状态
	 * @param conn 数据库连接
	 */
    public void updateEmpStatus (Connection conn) 
    throws FLException {
    	try {
    		// Passes this object, so its number and status must both be set; a null status fails
    		// inside the DAO and comes back as a SysException.
    		EmployeeDAO.updateEmpStatus(this, conn);
    	}
    	catch(FLException ex) {
    		throw ex;
    	}
    	catch(Exception ex) {
    		throw new SysException("修改用户状态出错", ex);  
    	}
    }
    
    /**
	 * 判断用户有效性
	 * @param empNo 员工编号
	 * @param conn  数据库连接
	 */
    public static boolean isValidEmp (String empNo, Connection conn) 
    throws FLException {
        return EmployeeDAO.isValidEmp(empNo, conn);
    }

    /**
	 * 修改员工密码
	 * @param empNo 员工编号
	 * @param oldPswd 员工旧密码
	 * @param newPswd 员工新密码
	 * @param  conn 数据库连接
	 */
    public void updateSelfPswd(String empNo, String oldPswd, String newPswd, Connection conn) 
    throws FLException {
    	// Fails with an AppException when the old password does not match the stored one.
    	EmployeeDAO.updateSelfPswd(empNo, oldPswd, newPswd, conn);
    }
    
    /**
	 * 检查用户的状态是否有效
	 */
    public boolean isValidStatus() throws FLException {
	    // A null status throws NullPointerException here; the comparison is case-sensitive, so "t"
	    // is not valid.
	    if (status.equals("T"))	return true;
	    return false;
    }
    
    /**
	 * 获取员工编号
	 * @param empAcct 员工登录名
	 * @param domainNo 企业编号
	 * @param  conn 数据库连接
	 */
    public static String  getEmpNo(String empAcct, String domainNo, Connection conn) 
    throws FLException {
    	// Resolves the domain by number; getEmpNo1 below resolves it by name through the domain
    	// table.
    	return EmployeeDAO.getEmpNo(empAcct, domainNo, conn);
    }
    
     /**
	 * 获取员工编号
	 * @param empAcct 员工登录名
	 * @param domainName 企业名称
	 * @param  conn 数据库连接
	 */
    public static String  getEmpNo1(String empAcct, String domainName, Connection conn) 
    throws FLException {
    	return EmployeeDAO.getEmpNo1(empAcct, domainName, conn);
    }
    
     /**
	 * 检查登陆验证
	 * @param empAcct 员工登陆名
	 * @param empPasswd 员工登陆密码
	 * @param  domainNo 企业编号
	 * @param  conn 数据库连接
	 */
    public static Employee  checkLogin(String empAcct, 
                                       String empPasswd, 
                                       String domainNo, 
                                       Connection conn) 
    throws FLException {
    	// Returns the loaded Employee only after the status, deletion and password checks pass;
    	// each failed check is an AppException.
    	return EmployeeDAO.checkLogin(empAcct, empPasswd, domainNo, conn);
    }
    
    /**
	 * 增加用户登陆资料
	 * @param conn 数据库连接
	 * @return 用户编号
	 */
    public long add(Connection conn) throws FLException {
    	// The DAO also sets this object's number to the new sequence value, so the object can be
    	// used for further calls right after add.
    	return EmployeeDAO.add(this, conn);
    }
    
    /**
	 * 修改用户登陆资料
	 * @param conn 数据库连接
	 */
    public void update(Connection conn) throws FLException {
    	// The DAO writes every listed column from this object, so a field left null is written as
    	// null.
    	EmployeeDAO.update(this, conn);
    }

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return this.remark;
	}
}
