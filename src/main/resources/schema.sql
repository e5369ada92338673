create table tab_domain (
    domain_no    varchar2(20) primary key,
    domain_name  varchar2(100)
);

create table tab_employee_account (
    emp_no        varchar2(20) primary key,
    domain_no     varchar2(20),
    emp_acct      varchar2(50),
    emp_code      varchar2(20),
    emp_name      varchar2(50),
    emp_pswd      varchar2(64),
    status        char(1),        -- T valid, F frozen
    mobile_phone  varchar2(20),
    session_time  varchar2(20),
    email         varchar2(100),
    acct_type     varchar2(10),
    remark        varchar2(200),
    create_time   date,
    delete_time   date,
    oper_time     date
);

create sequence HR_EMP_ACCT_SEQ start with 1 increment by 1;
