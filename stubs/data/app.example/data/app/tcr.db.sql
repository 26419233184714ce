-- schema: sf.sql
-- Sample season for the stub server: built into tcr.db (sqlite3, schema src/main/sql/sf.sql).
-- Empty values are '' (never NULL).

-- Second category: two rounds, no active race, no result files on the result server.
INSERT INTO race VALUES (1, 'TCR ROUND 1', '2025/07/19', '2025/07/20', 'fsw', 'COURSE F', '0', '0');
INSERT INTO race VALUES (2, 'TCR ROUND 2', '2025/08/23', '2025/08/24', 'motegi', 'COURSE M', '0', '0');
INSERT INTO circuit VALUES ('fsw', 'COURSE F', '4.563km', '16', '3', 'Course F, Shizuoka', '000-0000-0004', '', '', '', '1:20.955', 'H.TANAKA', '1');
INSERT INTO circuit VALUES ('motegi', 'COURSE M', '4.801km', '14', '4', 'Course M, Tochigi', '000-0000-0005', '', '', '', '1:31.473', 'S.KATO', '0');
