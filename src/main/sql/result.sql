-- Schema of the per-race result databases <category>_<raceid>.db (e.g. sf_1.db) that the app
-- downloads from the result server. Column order is the DAOs' cursor order. user_version 0.

-- Sessions of the race weekend; the last row (by sessionid) is shown first.
-- sessiontype "0" = timed session layout (best time first), any other number = race layout.
CREATE TABLE sessioninfo (
    raceid        INTEGER,
    sessionid     INTEGER,
    sessionname   TEXT,
    sessiontype   TEXT,
    fromtime      TEXT,
    totime        TEXT,
    fastestno     TEXT,
    fastestdriver TEXT,
    fastesttime   TEXT,
    fastestlap    TEXT,
    sec1no        TEXT,
    sec1driver    TEXT,
    sec1time      TEXT,
    sec1lap       TEXT,
    sec2no        TEXT,
    sec2driver    TEXT,
    sec2time      TEXT,
    sec2lap       TEXT,
    sec3no        TEXT,
    sec3driver    TEXT,
    sec3time      TEXT,
    sec3lap       TEXT,
    sec4no        TEXT,
    sec4driver    TEXT,
    sec4time      TEXT,
    sec4lap       TEXT,
    loadflag      TEXT,
    PRIMARY KEY (raceid, sessionid)
);

-- Classification of each session. bestlap is integer text ("0" when no lap was timed).
CREATE TABLE result (
    raceid    INTEGER,
    sessionid INTEGER,
    pos       INTEGER,
    carno     INTEGER,
    driver    TEXT,
    team      TEXT,
    laps      INTEGER,
    gap       TEXT,
    diff      TEXT,
    besttime  TEXT,
    bestlap   TEXT,
    totaltime TEXT,
    ave       TEXT,
    pit       TEXT,
    PRIMARY KEY (raceid, sessionid, carno)
);

-- Lap by lap times of each car: totaltime is the running total in seconds, times are plain
-- seconds ("83.456").
CREATE TABLE personal (
    raceid    INTEGER,
    sessionid INTEGER,
    carno     INTEGER,
    totaltime REAL,
    laps      INTEGER,
    laptime   TEXT,
    sec1time  TEXT,
    sec2time  TEXT,
    sec3time  TEXT,
    sec4time  TEXT,
    tire      TEXT,
    speed     TEXT,
    pit       TEXT,
    PRIMARY KEY (raceid, sessionid, carno, laps)
);
