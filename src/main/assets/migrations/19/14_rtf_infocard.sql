CREATE TABLE rtf_infocard(
    Id  TEXT PRIMARY KEY,
    FilterJson TEXT NOT NULL,
    ViasJson TEXT,
    EntryPointID TEXT,
    ShowDuration INTEGER NOT NULL CONSTRAINT CK_Boolean_ShowDuration CHECK(ShowDuration = 0 OR ShowDuration = 1),
    ShowOnlyNearby INTEGER NOT NULL CONSTRAINT CK_Boolean_ShowOnlyNearby CHECK(ShowOnlyNearby = 0 OR ShowOnlyNearby = 1),
    WeekdayMonday INTEGER,
    WeekdayTuesday INTEGER,
    WeekdayWednesday INTEGER,
    WeekdayThursday INTEGER,
    WeekdayFriday INTEGER,
    WeekdaySaturday INTEGER,
    WeekdaySunday INTEGER,
    ConnectionUpdateTimestamp INTEGER,
    IsReversed INTEGER,
    ConnectionCount INTEGER CONSTRAINT CK_Positive_ConnectionCount CHECK(ConnectionCount > 0),
    CONSTRAINT CK_All_weekdays_are_zero_or_one CHECK
    (
        WeekdayMonday IS NOT NULL AND (WeekdayMonday = 0 OR WeekdayMonday = 1) AND
        WeekdayTuesday IS NOT NULL AND (WeekdayTuesday = 0 OR WeekdayTuesday = 1) AND
        WeekdayWednesday IS NOT NULL AND (WeekdayWednesday = 0 OR WeekdayWednesday = 1) AND
        WeekdayThursday IS NOT NULL AND (WeekdayThursday = 0 OR WeekdayThursday = 1) AND
        WeekdayFriday IS NOT NULL AND (WeekdayFriday = 0 OR WeekdayFriday = 1) AND
        WeekdaySaturday IS NOT NULL AND (WeekdaySaturday = 0 OR WeekdaySaturday = 1) AND
        WeekdaySunday IS NOT NULL AND (WeekdaySunday = 0 OR WeekdaySunday = 1)
    )
)
