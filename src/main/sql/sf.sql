-- Schema of the app's main databases: the asset sf.db (and tcr.db, same schema) and the
-- sf.db / tcr.db files the app downloads. Column order is the DAOs' cursor order.
-- user_version stays 0: DatabaseHelper (version 30) stamps it after copying.
-- Empty TEXT values are stored as '' rather than NULL: several screens call length() on them.

-- News articles read from the RSS feed; newsid is the item's link.
CREATE TABLE NEWS (
    newsid    TEXT,
    newstype  INTEGER DEFAULT 0,
    title     TEXT,
    link      TEXT,
    newsdate  TEXT,
    newstext  TEXT,
    author    TEXT,
    imageurl  TEXT,
    thumbnail BLOB
);

-- Videos read from the video search answer.
CREATE TABLE youtube (
    vid       TEXT,
    title     TEXT,
    imageurl  TEXT,
    vdate     TEXT,
    vtext     TEXT,
    thumbnail BLOB
);

-- Timetable of the race weekends. classtype "1" and "9" are the series' own sessions
-- (own colours in the list); any other value is a support event.
CREATE TABLE SCHEDULE (
    raceid       INTEGER,
    scheduleid   INTEGER,
    scheduledate TEXT,
    fromtime     TEXT,
    totime       TEXT,
    descr        TEXT,
    classtype    TEXT,
    PRIMARY KEY (raceid, scheduleid)
);

-- Rounds of the season. active = '1' marks the current race (exactly one row);
-- version is the version of the downloaded result file <category>_<raceid>.db.
CREATE TABLE race (
    raceid      INTEGER PRIMARY KEY,
    racename    TEXT,
    fromdate    TEXT,
    todate      TEXT,
    circuitid   TEXT,
    circuitname TEXT,
    active      TEXT,
    version     TEXT
);

-- Circuits. sector is "3" or "4" (timing lines), speed "0" hides the speed trap.
CREATE TABLE circuit (
    circuitid     TEXT PRIMARY KEY,
    circuitname   TEXT,
    circuitlength TEXT,
    corner        TEXT,
    sector        TEXT,
    address       TEXT,
    tel           TEXT,
    twitter       TEXT,
    facebook      TEXT,
    url           TEXT,
    courserecord  TEXT,
    winner        TEXT,
    speed         TEXT
);

-- Track-map paths of each sector, drawn in seq order. ptype "0" moveTo(x,y), "1" lineTo(x,y),
-- "2" cubicTo(p1, p2, x,y). Pixels on the course art (1440 wide portrait, 810 high landscape).
CREATE TABLE sector (
    circuitid TEXT,
    sectorno  INTEGER,
    seq       INTEGER,
    ptype     TEXT,
    x         REAL,
    y         REAL,
    p1x       REAL DEFAULT 0,
    p1y       REAL DEFAULT 0,
    p2x       REAL DEFAULT 0,
    p2y       REAL DEFAULT 0,
    PRIMARY KEY (circuitid, sectorno, seq)
);

-- Championship tables: standingstype 0 drivers, 1 teams. An empty totalpoint hides the rank.
CREATE TABLE standings (
    standingstype INTEGER,
    carno         TEXT,
    rank          INTEGER,
    name          TEXT,
    totalpoint    TEXT,
    point1        TEXT,
    point2        TEXT,
    point3        TEXT,
    point4        TEXT,
    point5        TEXT,
    point6        TEXT,
    point7        TEXT
);

-- Driver profiles.
CREATE TABLE driver (
    driverid   INTEGER PRIMARY KEY,
    teamid     INTEGER,
    carno      TEXT,
    drivername TEXT,
    birthday   TEXT,
    origin     TEXT,
    height     TEXT,
    weight     TEXT,
    bloodtype  TEXT,
    twitter    TEXT,
    facebook   TEXT,
    url        TEXT,
    ranking    TEXT
);

-- Last update date per table.
CREATE TABLE download (
    tableid    TEXT,
    updatedate TEXT
);
