-- schema: sf.sql
-- Sample season for the stub server: built into sf.db (sqlite3, schema src/main/sql/sf.sql).
-- Empty values are '' (never NULL).

-- Rounds; exactly one active race (ROUND 3). version '0' differs from the served result versions,
-- so the app downloads sf_<raceid>.db where the result server has one (rounds 1 and 2).
INSERT INTO race VALUES (1, 'ROUND 1', '2025/04/05', '2025/04/06', 'suzuka', 'COURSE S', '0', '0');
INSERT INTO race VALUES (2, 'ROUND 2', '2025/05/17', '2025/05/18', 'autopolis', 'COURSE A', '0', '0');
INSERT INTO race VALUES (3, 'ROUND 3', '2025/06/21', '2025/06/22', 'sugo', 'COURSE G', '1', '0');
INSERT INTO race VALUES (4, 'ROUND 4', '2025/07/19', '2025/07/20', 'fsw', 'COURSE F', '0', '0');
INSERT INTO race VALUES (5, 'ROUND 5', '2025/08/23', '2025/08/24', 'motegi', 'COURSE M', '0', '0');
INSERT INTO race VALUES (6, 'ROUND 6', '2025/09/27', '2025/09/28', 'okayama', 'COURSE O', '0', '0');
INSERT INTO race VALUES (7, 'ROUND 7', '2025/10/25', '2025/10/26', 'suzuka', 'COURSE S', '0', '0');

-- Circuits; sector and speed agree with LiveFragment.getCircuitImage. twitter, facebook and url
-- show their buttons on the circuit list only where they are set.
INSERT INTO circuit VALUES ('suzuka', 'COURSE S', '5.807km', '18', '4', 'Course S, Mie', '000-0000-0001', 'https://twitter.com/course_s_sample', 'https://www.facebook.com/course_s_sample', 'http://news.example/circuit/index.html#suzuka', '1:35.907', 'T.YAMADA', '0');
INSERT INTO circuit VALUES ('autopolis', 'COURSE A', '4.674km', '18', '3', 'Course A, Oita', '000-0000-0002', 'https://twitter.com/course_a_sample', 'https://www.facebook.com/course_a_sample', 'http://news.example/circuit/index.html#autopolis', '1:24.562', 'R.ITO', '0');
INSERT INTO circuit VALUES ('sugo', 'COURSE G', '3.586km', '11', '4', 'Course G, Miyagi', '000-0000-0003', '', '', 'http://news.example/circuit/index.html#sugo', '1:04.691', 'K.SATO', '1');
INSERT INTO circuit VALUES ('fsw', 'COURSE F', '4.563km', '16', '3', 'Course F, Shizuoka', '000-0000-0004', 'https://twitter.com/course_f_sample', '', 'http://news.example/circuit/index.html#fsw', '1:20.955', 'H.TANAKA', '1');
INSERT INTO circuit VALUES ('motegi', 'COURSE M', '4.801km', '14', '4', 'Course M, Tochigi', '000-0000-0005', '', '', 'http://news.example/circuit/index.html#motegi', '1:31.473', 'S.KATO', '0');
INSERT INTO circuit VALUES ('okayama', 'COURSE O', '3.703km', '13', '3', 'Course O, Okayama', '000-0000-0006', '', '', 'http://news.example/circuit/index.html#okayama', '1:12.429', 'M.WATANABE', '0');

-- Track-map paths: (circuitid, sectorno, seq, ptype, x, y, p1x, p1y, p2x, p2y); ptype 0 moveTo, 2 cubicTo.
-- Points in pixels of the course art scaled to 1440x810; they follow the centre line of the
-- drawn track (an ellipse, centre 720,404, radii 560x300), start line at the bottom, clockwise.
-- suzuka: 4 sectors
INSERT INTO sector VALUES ('suzuka', 1, 1, '0', 720, 704, 0, 0, 0, 0);
INSERT INTO sector VALUES ('suzuka', 1, 2, '2', 324, 616, 571, 704, 429, 672);
INSERT INTO sector VALUES ('suzuka', 1, 3, '2', 160, 404, 219, 560, 160, 484);
INSERT INTO sector VALUES ('suzuka', 2, 1, '0', 160, 404, 0, 0, 0, 0);
INSERT INTO sector VALUES ('suzuka', 2, 2, '2', 324, 192, 160, 324, 219, 248);
INSERT INTO sector VALUES ('suzuka', 2, 3, '2', 720, 104, 429, 136, 571, 104);
INSERT INTO sector VALUES ('suzuka', 3, 1, '0', 720, 104, 0, 0, 0, 0);
INSERT INTO sector VALUES ('suzuka', 3, 2, '2', 1116, 192, 869, 104, 1011, 136);
INSERT INTO sector VALUES ('suzuka', 3, 3, '2', 1280, 404, 1221, 248, 1280, 324);
INSERT INTO sector VALUES ('suzuka', 4, 1, '0', 1280, 404, 0, 0, 0, 0);
INSERT INTO sector VALUES ('suzuka', 4, 2, '2', 1116, 616, 1280, 484, 1221, 560);
INSERT INTO sector VALUES ('suzuka', 4, 3, '2', 720, 704, 1011, 672, 869, 704);
-- autopolis: 3 sectors
INSERT INTO sector VALUES ('autopolis', 1, 1, '0', 720, 704, 0, 0, 0, 0);
INSERT INTO sector VALUES ('autopolis', 1, 2, '2', 235, 554, 520, 704, 335, 647);
INSERT INTO sector VALUES ('autopolis', 1, 3, '2', 235, 254, 135, 461, 135, 347);
INSERT INTO sector VALUES ('autopolis', 2, 1, '0', 235, 254, 0, 0, 0, 0);
INSERT INTO sector VALUES ('autopolis', 2, 2, '2', 720, 104, 335, 161, 520, 104);
INSERT INTO sector VALUES ('autopolis', 2, 3, '2', 1205, 254, 920, 104, 1105, 161);
INSERT INTO sector VALUES ('autopolis', 3, 1, '0', 1205, 254, 0, 0, 0, 0);
INSERT INTO sector VALUES ('autopolis', 3, 2, '2', 1205, 554, 1305, 347, 1305, 461);
INSERT INTO sector VALUES ('autopolis', 3, 3, '2', 720, 704, 1105, 647, 920, 704);
-- sugo: 4 sectors
INSERT INTO sector VALUES ('sugo', 1, 1, '0', 720, 704, 0, 0, 0, 0);
INSERT INTO sector VALUES ('sugo', 1, 2, '2', 324, 616, 571, 704, 429, 672);
INSERT INTO sector VALUES ('sugo', 1, 3, '2', 160, 404, 219, 560, 160, 484);
INSERT INTO sector VALUES ('sugo', 2, 1, '0', 160, 404, 0, 0, 0, 0);
INSERT INTO sector VALUES ('sugo', 2, 2, '2', 324, 192, 160, 324, 219, 248);
INSERT INTO sector VALUES ('sugo', 2, 3, '2', 720, 104, 429, 136, 571, 104);
INSERT INTO sector VALUES ('sugo', 3, 1, '0', 720, 104, 0, 0, 0, 0);
INSERT INTO sector VALUES ('sugo', 3, 2, '2', 1116, 192, 869, 104, 1011, 136);
INSERT INTO sector VALUES ('sugo', 3, 3, '2', 1280, 404, 1221, 248, 1280, 324);
INSERT INTO sector VALUES ('sugo', 4, 1, '0', 1280, 404, 0, 0, 0, 0);
INSERT INTO sector VALUES ('sugo', 4, 2, '2', 1116, 616, 1280, 484, 1221, 560);
INSERT INTO sector VALUES ('sugo', 4, 3, '2', 720, 704, 1011, 672, 869, 704);
-- fsw: 3 sectors
INSERT INTO sector VALUES ('fsw', 1, 1, '0', 720, 704, 0, 0, 0, 0);
INSERT INTO sector VALUES ('fsw', 1, 2, '2', 235, 554, 520, 704, 335, 647);
INSERT INTO sector VALUES ('fsw', 1, 3, '2', 235, 254, 135, 461, 135, 347);
INSERT INTO sector VALUES ('fsw', 2, 1, '0', 235, 254, 0, 0, 0, 0);
INSERT INTO sector VALUES ('fsw', 2, 2, '2', 720, 104, 335, 161, 520, 104);
INSERT INTO sector VALUES ('fsw', 2, 3, '2', 1205, 254, 920, 104, 1105, 161);
INSERT INTO sector VALUES ('fsw', 3, 1, '0', 1205, 254, 0, 0, 0, 0);
INSERT INTO sector VALUES ('fsw', 3, 2, '2', 1205, 554, 1305, 347, 1305, 461);
INSERT INTO sector VALUES ('fsw', 3, 3, '2', 720, 704, 1105, 647, 920, 704);
-- motegi: 4 sectors
INSERT INTO sector VALUES ('motegi', 1, 1, '0', 720, 704, 0, 0, 0, 0);
INSERT INTO sector VALUES ('motegi', 1, 2, '2', 324, 616, 571, 704, 429, 672);
INSERT INTO sector VALUES ('motegi', 1, 3, '2', 160, 404, 219, 560, 160, 484);
INSERT INTO sector VALUES ('motegi', 2, 1, '0', 160, 404, 0, 0, 0, 0);
INSERT INTO sector VALUES ('motegi', 2, 2, '2', 324, 192, 160, 324, 219, 248);
INSERT INTO sector VALUES ('motegi', 2, 3, '2', 720, 104, 429, 136, 571, 104);
INSERT INTO sector VALUES ('motegi', 3, 1, '0', 720, 104, 0, 0, 0, 0);
INSERT INTO sector VALUES ('motegi', 3, 2, '2', 1116, 192, 869, 104, 1011, 136);
INSERT INTO sector VALUES ('motegi', 3, 3, '2', 1280, 404, 1221, 248, 1280, 324);
INSERT INTO sector VALUES ('motegi', 4, 1, '0', 1280, 404, 0, 0, 0, 0);
INSERT INTO sector VALUES ('motegi', 4, 2, '2', 1116, 616, 1280, 484, 1221, 560);
INSERT INTO sector VALUES ('motegi', 4, 3, '2', 720, 704, 1011, 672, 869, 704);
-- okayama: 3 sectors
INSERT INTO sector VALUES ('okayama', 1, 1, '0', 720, 704, 0, 0, 0, 0);
INSERT INTO sector VALUES ('okayama', 1, 2, '2', 235, 554, 520, 704, 335, 647);
INSERT INTO sector VALUES ('okayama', 1, 3, '2', 235, 254, 135, 461, 135, 347);
INSERT INTO sector VALUES ('okayama', 2, 1, '0', 235, 254, 0, 0, 0, 0);
INSERT INTO sector VALUES ('okayama', 2, 2, '2', 720, 104, 335, 161, 520, 104);
INSERT INTO sector VALUES ('okayama', 2, 3, '2', 1205, 254, 920, 104, 1105, 161);
INSERT INTO sector VALUES ('okayama', 3, 1, '0', 1205, 254, 0, 0, 0, 0);
INSERT INTO sector VALUES ('okayama', 3, 2, '2', 1205, 554, 1305, 347, 1305, 461);
INSERT INTO sector VALUES ('okayama', 3, 3, '2', 720, 704, 1105, 647, 920, 704);

-- Timetable of the active weekend (raceid 3); classtype 1 = series session, 9 = series event, others = support.
INSERT INTO SCHEDULE VALUES (3, 1, '2025/06/20 (FRI)', '09:00', '09:40', 'SUPPORT RACE 1 PRACTICE', '2');
INSERT INTO SCHEDULE VALUES (3, 2, '2025/06/20 (FRI)', '13:00', '14:30', 'TEST SESSION', '1');
INSERT INTO SCHEDULE VALUES (3, 3, '2025/06/20 (FRI)', '15:10', '15:50', 'SUPPORT RACE 2 PRACTICE', '3');
INSERT INTO SCHEDULE VALUES (3, 4, '2025/06/21 (SAT)', '09:15', '10:45', 'FREE PRACTICE', '1');
INSERT INTO SCHEDULE VALUES (3, 5, '2025/06/21 (SAT)', '11:30', '12:00', 'SUPPORT RACE 1 QUALIFYING', '2');
INSERT INTO SCHEDULE VALUES (3, 6, '2025/06/21 (SAT)', '14:00', '14:50', 'QUALIFYING', '1');
INSERT INTO SCHEDULE VALUES (3, 7, '2025/06/21 (SAT)', '16:00', '16:30', 'PIT WALK', '9');
INSERT INTO SCHEDULE VALUES (3, 8, '2025/06/22 (SUN)', '09:00', '09:30', 'WARM UP', '1');
INSERT INTO SCHEDULE VALUES (3, 9, '2025/06/22 (SUN)', '10:30', '11:15', 'SUPPORT RACE 1 FINAL', '2');
INSERT INTO SCHEDULE VALUES (3, 10, '2025/06/22 (SUN)', '12:30', '13:00', 'DRIVER TALK SHOW', '9');
INSERT INTO SCHEDULE VALUES (3, 11, '2025/06/22 (SUN)', '14:30', '16:00', 'RACE (5 LAPS)', '1');

-- Standings after rounds 1 and 2: standingstype 0 drivers, 1 teams.
INSERT INTO standings VALUES (0, '1', 1, 'T.YAMADA', '35', '15', '20', '', '', '', '', '');
INSERT INTO standings VALUES (0, '2', 2, 'K.SATO', '26', '20', '6', '', '', '', '', '');
INSERT INTO standings VALUES (0, '8', 3, 'M.WATANABE', '23', '8', '15', '', '', '', '', '');
INSERT INTO standings VALUES (0, '7', 4, 'S.KATO', '17', '6', '11', '', '', '', '', '');
INSERT INTO standings VALUES (0, '5', 5, 'H.TANAKA', '16', '11', '5', '', '', '', '', '');
INSERT INTO standings VALUES (0, '3', 6, 'R.ITO', '13', '5', '8', '', '', '', '', '');
INSERT INTO standings VALUES (1, '', 1, 'TEAM A', '61', '35', '26', '', '', '', '', '');
INSERT INTO standings VALUES (1, '', 2, 'TEAM C', '40', '14', '26', '', '', '', '', '');
INSERT INTO standings VALUES (1, '', 3, 'TEAM B', '29', '16', '13', '', '', '', '', '');

-- Drivers.
INSERT INTO driver VALUES (1, 1, '1', 'T.YAMADA', '1994/03/12', 'Aichi', '172cm', '64kg', 'A', '', '', '', '');
INSERT INTO driver VALUES (2, 1, '2', 'K.SATO', '1998/07/01', 'Tokyo', '176cm', '67kg', 'O', '', '', '', '');
INSERT INTO driver VALUES (3, 2, '3', 'R.ITO', '1996/11/23', 'Osaka', '170cm', '62kg', 'B', '', '', '', '');
INSERT INTO driver VALUES (4, 2, '5', 'H.TANAKA', '1991/05/30', 'Shizuoka', '168cm', '60kg', 'AB', '', '', '', '');
INSERT INTO driver VALUES (5, 3, '7', 'S.KATO', '2000/01/15', 'Hyogo', '174cm', '66kg', 'A', '', '', '', '');
INSERT INTO driver VALUES (6, 3, '8', 'M.WATANABE', '1993/09/09', 'Miyagi', '180cm', '70kg', 'O', '', '', '', '');

-- Last update of each table.
INSERT INTO download VALUES ('race', '2025/06/18 12:00');
INSERT INTO download VALUES ('circuit', '2025/06/18 12:00');
INSERT INTO download VALUES ('sector', '2025/06/18 12:00');
INSERT INTO download VALUES ('SCHEDULE', '2025/06/18 12:00');
INSERT INTO download VALUES ('standings', '2025/06/18 12:00');
INSERT INTO download VALUES ('driver', '2025/06/18 12:00');
