/*
 * Runnable demo of Employee on an in-memory H2 database in Oracle mode, with the schema loaded by
 * the connection's INIT script. It adds a domain and two accounts, logs alice in, looks bob up by
 * domain name, prints a failed login's message, then freezes bob and prints that alice is valid
 * and bob is not. Try-with-resources closes the connection, which drops the in-memory database.
 */
package com.cyveno.hrms.user;

import com.cyveno.pub.base.AppException;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * 示例：调用方打开连接（H2 Oracle 模式代替 Oracle），再调用 Employee
 */
public class EmployeeExample {

    private static Employee add(String acct, Connection conn) throws Exception {
        Employee emp = new Employee();
        emp.setEmpAcct(acct);
        emp.setName(acct);
        emp.setEmpPswd("secret");
        emp.setDomainNo("D1");
        emp.setStatus("T");
        // add returns the new employee number, which is printed.
        System.out.println("added " + acct + ": " + emp.add(conn));
        return emp;
    }

    public static void main(String[] args) throws Exception {
        try (Connection conn = DriverManager.getConnection(
                "jdbc:h2:mem:example;MODE=Oracle;INIT=RUNSCRIPT FROM 'classpath:/schema.sql'")) {
            // getEmpNo1 resolves the domain by name, so D1 needs a tab_domain row named acme.
            conn.createStatement().executeUpdate(
                "insert into tab_domain (domain_no, domain_name) values ('D1', 'acme')");

            Employee alice = add("alice", conn);
            Employee bob = add("bob", conn);
            System.out.println("login: " + Employee.checkLogin("alice", "secret", "D1", conn).getName());
            System.out.println("bob in acme: " + Employee.getEmpNo1("bob", "acme", conn));
            try {
                Employee.checkLogin("alice", "wrong", "D1", conn);
            } catch (AppException ex) {
                System.out.println("wrong password: " + ex.getMessage());
            }

            bob.setStatus("F");
            bob.updateEmpStatus(conn);
            System.out.println("alice valid: " + Employee.isValidEmp(alice.getNo(), conn));
            System.out.println("bob valid: " + Employee.isValidEmp(bob.getNo(), conn));
        }
    }
}
