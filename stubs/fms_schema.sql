-- Stand-in for the SQL Server database that holds Build_FMS_Report, for MariaDB: procedure
-- Build_FMS_Report in database dbo returns the header rows, then the detail rows, of its tables,
-- and the login fms runs it. Load it as root: mariadb -h127.0.0.1 -uroot < stubs/fms_schema.sql
CREATE DATABASE IF NOT EXISTS dbo;
USE dbo;

CREATE TABLE IF NOT EXISTS FMS_Header (
	Id INT AUTO_INCREMENT PRIMARY KEY,
	RecordType CHAR(3) NOT NULL,
	Station CHAR(3),
	BatchDate CHAR(8)
);

CREATE TABLE IF NOT EXISTS FMS_Detail (
	Id INT AUTO_INCREMENT PRIMARY KEY,
	RecordType CHAR(3) NOT NULL,
	Account VARCHAR(10),
	Amount VARCHAR(12),
	Description VARCHAR(30)
);

DROP PROCEDURE IF EXISTS Build_FMS_Report;
DELIMITER //
CREATE PROCEDURE Build_FMS_Report()
BEGIN
	SELECT RecordType, Station, BatchDate FROM FMS_Header ORDER BY Id;
	SELECT RecordType, Account, Amount, Description FROM FMS_Detail ORDER BY Id;
END //
DELIMITER ;

CREATE USER IF NOT EXISTS 'fms'@'127.0.0.1' IDENTIFIED BY 'fms';
GRANT SELECT, EXECUTE ON dbo.* TO 'fms'@'127.0.0.1';
