/*
 * Exercises Employee against an in-memory H2 database in Oracle mode. Each test opens a new
 * connection whose INIT script runs schema.sql. Closing it afterwards drops the database, so
 * employee numbers start at 1 in every test. Helpers add accounts with password secret, read
 * single columns back with plain SQL, and run raw updates that set up domains or past delete
 * times. They also assert that a call throws AppException with an exact message.
 */
package com.cyveno.hrms.user;

import com.cyveno.pub.base.AppException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import static org.junit.jupiter.api.Assertions.*;

class EmployeeTest {

    /**
     * Opened before each test and closed after it; every helper uses it.
     */
    private Connection conn;

    @BeforeEach
    void open() throws Exception {
        conn = DriverManager.getConnection(
            "jdbc:h2:mem:hrms;MODE=Oracle;INIT=RUNSCRIPT FROM 'classpath:/schema.sql'");
    }

    @AfterEach
    void close() throws Exception {
        conn.close();
    }

    /**
     * Adds an employee in the given domain with password secret, status T and remark new; add also
     * gives the object its number.
     */
    private Employee add(String acct, String domainNo) throws Exception {
        Employee emp = new Employee();
        emp.setEmpAcct(acct);
        emp.setName(acct + " name");
        emp.setEmpPswd("secret");
        emp.setDomainNo(domainNo);
        emp.setStatus("T");
        emp.setRemark("new");
        emp.add(conn);
        return emp;
    }

    /**
     * Reads one column of the row with the given emp_no straight from tab_employee_account,
     * bypassing Employee, so tests can check stored values such as the password or delete_time;
     * the column name goes into the SQL text while the number is bound.
     */
    private String column(String column, String empNo) throws Exception {
        try (PreparedStatement ps = conn.prepareStatement(
                "select " + column + " from tab_employee_account where emp_no = ?")) {
            ps.setString(1, empNo);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getString(1);
        }
    }

    /**
     * Runs raw DML, used to create domains or back-date delete_time.
     */
    private void sql(String sql) throws Exception {
        conn.createStatement().executeUpdate(sql);
    }

    /**
     * Passes only when the call throws AppException whose message equals the given text exactly.
     */
    private static void fails(String message, Executable call) {
        assertEquals(message, assertThrows(AppException.class, call).getMessage());
    }

    /**
     * The second employee sets only account and password, yet add succeeds and returns the new
     * number as a long matching getNo as a string.
     */
    @Test
    void addTakesNumberFromSequenceAndStoresDigest() throws Exception {
        Employee first = add("alice", "D1");
        Employee second = new Employee();
        second.setEmpAcct("bob");
        second.setEmpPswd("secret");
        long no = second.add(conn);

        assertEquals("1", first.getNo());
        assertEquals(2L, no);
        assertEquals("2", second.getNo());
        // The stored password column holds a 32-character hex digest rather than secret itself.
        assertEquals("5ebe2294ecd0e0f08eab7690d2a6ee69", column("emp_pswd", "2"));
        assertNotNull(column("create_time", "2"));
    }

    @Test
    void updateChangesAccountFieldsAndRemark() throws Exception {
        Employee emp = add("alice", "D1");
        // Bob is added so the last assertion can show update touched only alice's row.
        add("bob", "D1");
        emp.setEmpAcct("alice2");
        emp.setName("Alice");
        emp.setStatus("F");
        emp.setEmail("a@example.com");
        emp.setMobilePhone("123");
        emp.setSessionTime("30");
        emp.setRemark("changed");
        emp.update(conn);

        Employee read = Employee.getEmpInfo(emp.getNo(), conn);
        assertEquals("alice2", read.getEmpAcct());
        assertEquals("Alice", read.getName());
        assertEquals("F", read.getStatus());
        assertEquals("a@example.com", read.getEmail());
        assertEquals("123", read.getMobilePhone());
        assertEquals("30", read.getSessionTime());
        // Remark is checked through a direct column read.
        assertEquals("changed", column("remark", emp.getNo()));
        assertEquals("bob", Employee.getEmpInfo("2", conn).getEmpAcct());
    }

    @Test
    void getEmpInfoAndLoadReadAccount() throws Exception {
        // Alice takes number 1, so reading bob's number 2 must return bob's own row and domain.
        add("alice", "D1");
        Employee bob = add("bob", "D2");

        Employee read = Employee.getEmpInfo(bob.getNo(), conn);
        assertEquals("bob", read.getEmpAcct());
        assertEquals("D2", read.getDomainNo());
        assertEquals("T", read.getStatus());
        assertFalse(read.getDeleteFlag());
        assertEquals("bob name", new Employee().load(bob.getNo(), conn).getName());
        // Unknown numbers make both getEmpInfo and load throw with the message 用户不存在.
        fails("用户不存在", () -> Employee.getEmpInfo("99", conn));
        fails("用户不存在", () -> new Employee().load("99", conn));
    }

    @Test
    void updateEmpStatusFreezesAndRestores() throws Exception {
        Employee emp = add("alice", "D1");
        emp.setStatus("F");
        // Freezing with status F also stamps delete_time; restoring with T below clears it to
        // null.
        emp.updateEmpStatus(conn);
        assertEquals("F", column("status", emp.getNo()));
        assertNotNull(column("delete_time", emp.getNo()));

        emp.setStatus("T");
        emp.updateEmpStatus(conn);
        assertEquals("T", column("status", emp.getNo()));
        assertNull(column("delete_time", emp.getNo()));
    }

    @Test
    void updateEmpEmailSetsEmail() throws Exception {
        Employee emp = add("alice", "D1");
        Employee.updateEmpEmail(emp.getNo(), "alice@example.com", conn);
        assertEquals("alice@example.com", Employee.getEmpInfo(emp.getNo(), conn).getEmail());
    }

    @Test
    void updatePswdSetsNewPassword() throws Exception {
        Employee emp = add("alice", "D1");
        // updatePswd replaces the password without the old one; afterwards logging in with secret
        // fails with 密码错误.
        emp.updatePswd(emp.getNo(), "changed", conn);
        assertEquals(emp.getNo(), Employee.checkLogin("alice", "changed", "D1", conn).getNo());
        fails("密码错误", () -> Employee.checkLogin("alice", "secret", "D1", conn));
    }

    @Test
    void updateSelfPswdNeedsOldPassword() throws Exception {
        Employee emp = add("alice", "D1");
        // The wrong old password is rejected and secret still logs in, so nothing was changed.
        fails("旧密码错误", () -> emp.updateSelfPswd(emp.getNo(), "wrong", "changed", conn));
        Employee.checkLogin("alice", "secret", "D1", conn);

        emp.updateSelfPswd(emp.getNo(), "secret", "changed", conn);
        Employee.checkLogin("alice", "changed", "D1", conn);
    }

    @Test
    void isValidEmpOnlyForValidStatusAndNoPassedDeleteTime() throws Exception {
        Employee valid = add("alice", "D1");
        Employee frozen = add("bob", "D1");
        Employee deleted = add("carol", "D1");
        frozen.setStatus("F");
        frozen.updateEmpStatus(conn);
        // Carol keeps status T but gets a delete_time in the past, so the date alone makes her
        // invalid.
        sql("update tab_employee_account set delete_time = date '2020-01-01' where emp_acct = 'carol'");

        assertTrue(Employee.isValidEmp(valid.getNo(), conn));
        assertFalse(Employee.isValidEmp(frozen.getNo(), conn));
        assertFalse(Employee.isValidEmp(deleted.getNo(), conn));
    }

    @Test
    void getEmpNoFindsAccountInDomain() throws Exception {
        add("alice", "D1");
        Employee bob = add("bob", "D1");
        // A second bob in D2 makes the domain part of the match; uppercase BOB shows the account
        // comparison ignores case.
        add("bob", "D2");
        assertEquals(bob.getNo(), Employee.getEmpNo("BOB", "D1", conn));
        fails("用户身份不合法", () -> Employee.getEmpNo("carol", "D1", conn));
    }

    @Test
    void getEmpNo1FindsAccountByDomainName() throws Exception {
        // Only D2 is named acme, so ACME resolves to the bob in D2, not the one in D1.
        sql("insert into tab_domain (domain_no, domain_name) values ('D2', 'acme')");
        add("bob", "D1");
        add("alice", "D2");
        Employee bob = add("bob", "D2");
        assertEquals(bob.getNo(), Employee.getEmpNo1("Bob", "ACME", conn));
        fails("用户身份不合法", () -> Employee.getEmpNo1("bob", "other", conn));
    }

    @Test
    void checkLoginReturnsEmployeeOrSaysWhy() throws Exception {
        add("alice", "D1");
        Employee bob = add("bob", "D1");
        Employee frozen = add("carol", "D1");
        add("dave", "D1");
        frozen.setStatus("F");
        frozen.updateEmpStatus(conn);
        // Dave has status T and only a past delete_time; carol, frozen, has both status F and a
        // delete_time, yet expects the frozen message.
        sql("update tab_employee_account set delete_time = date '2020-01-01' where emp_acct = 'dave'");

        Employee emp = Employee.checkLogin("bob", "secret", "D1", conn);
        assertEquals(bob.getNo(), emp.getNo());
        assertEquals("bob name", emp.getName());
        // Bob exists only in D1, so logging in under D2 reports 用户不存在, not a password error.
        fails("用户不存在", () -> Employee.checkLogin("bob", "secret", "D2", conn));
        fails("该用户已被冻结", () -> Employee.checkLogin("carol", "secret", "D1", conn));
        fails("该用户已被删除", () -> Employee.checkLogin("dave", "secret", "D1", conn));
        fails("密码错误", () -> Employee.checkLogin("bob", "wrong", "D1", conn));
    }
}
