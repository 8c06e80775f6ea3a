CREATE TABLE discount_cards_kkms(Id INTEGER PRIMARY KEY, DiscountCardJson TEXT NOT NULL, AztecCode TEXT)
CREATE TABLE NativeTSDiscountCard(Id TEXT PRIMARY KEY, DiscountCardJson TEXT NOT NULL, UserDataImage TEXT)
