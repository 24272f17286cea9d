-- Stand-in for the e-cology host's own tables that this module reads (persons, organisation, punches, form-mode registry).
CREATE TABLE IF NOT EXISTS hrmresource (id INT PRIMARY KEY, lastname VARCHAR(100), workcode VARCHAR(50), departmentid INT, subcompanyid1 INT, seclevel INT);
CREATE TABLE IF NOT EXISTS hrmdepartment (id INT PRIMARY KEY, departmentname VARCHAR(100));
CREATE TABLE IF NOT EXISTS hrmsubcompany (id INT PRIMARY KEY, subcompanyname VARCHAR(100));
CREATE TABLE IF NOT EXISTS hrmschedulesign (id INT AUTO_INCREMENT PRIMARY KEY, userid INT, signdate VARCHAR(10), signtime VARCHAR(8), isincom INT);
CREATE TABLE IF NOT EXISTS cus_fielddata (id INT, scope VARCHAR(100), scopeid INT, field1 VARCHAR(200));
CREATE TABLE IF NOT EXISTS modeinfo (id INT PRIMARY KEY, formid INT, modename VARCHAR(100));
CREATE TABLE IF NOT EXISTS workflow_bill (id INT PRIMARY KEY, tablename VARCHAR(100));
