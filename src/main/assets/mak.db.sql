-- Builds mak.db.sqlite: sqlite3 mak.db.sqlite < mak.db.sql
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE setting (id INTEGER PRIMARY KEY, second TEXT);
INSERT INTO setting VALUES (1, '0');
CREATE TABLE books (BookID INTEGER, Title TEXT, Abstract TEXT, Comment TEXT, TotalPage TEXT, TotalVolumes TEXT,
  YearPublication TEXT, TypePiece TEXT, TypePieceName TEXT, Circulation TEXT, CountVisit TEXT, MinLike TEXT,
  MaxLike TEXT, CreateDate TEXT, UpdateDate TEXT, LogoID TEXT, Logo TEXT, Jeld TEXT, Pdf TEXT, ISBN TEXT,
  Rate TEXT, LanguageID TEXT, Hidden TEXT, Deleted TEXT);
CREATE TABLE authors (AuthorsID INTEGER, AuthorName TEXT, AuthorType TEXT, Comment TEXT, AttachedID TEXT,
  CreateDate TEXT, UpdateDate TEXT, Hidden TEXT, Deleted TEXT, Latinname TEXT);
CREATE TABLE groups (CategoryID INTEGER, Title TEXT, Comment TEXT, Hidden TEXT, TypeInfo TEXT, CreateDate TEXT,
  UpdateDate TEXT, OwnerID TEXT, OrderView TEXT, ParentID TEXT, CountVisite TEXT, CountChild TEXT,
  LanguageID TEXT, Rating TEXT, UniqueTitle TEXT);
CREATE TABLE related (ReleatedID INTEGER, Item1ID TEXT, Item2ID TEXT, RelatedType TEXT, CreateDate TEXT,
  AdminID TEXT, Limited TEXT);
CREATE TABLE indexes (BookID INTEGER, LocalCatID INTEGER, Title TEXT, ParentID INTEGER, CountChild INTEGER,
  OrderView TEXT);
CREATE TABLE content (id INTEGER PRIMARY KEY, BookID INTEGER, PageID TEXT, CategoryID INTEGER,
  LocalCatID INTEGER, Comment TEXT);
CREATE TABLE Note (id INTEGER PRIMARY KEY, BookID INTEGER, LocalID INTEGER, Title TEXT);

INSERT INTO indexes VALUES
  (1, 1, 'فصل 1: آغاز', 0, 2, '1'),
  (1, 2, 'درس 1', 1, 0, '1'),
  (1, 3, 'درس 2', 1, 0, '2'),
  (1, 4, 'فصل 2: پایان', 0, 0, '2'),
  (2, 1, 'بخش 1', 0, 2, '1'),
  (2, 2, 'گفتار 1', 1, 0, '1'),
  (2, 3, 'گفتار 2', 1, 0, '2');
INSERT INTO content VALUES
  (1, 1, 1, 2, 2, 'متن صفحه 1 از درس 1.'),
  (2, 1, 2, 3, 3, 'آغاز درس 2 در صفحه 2.'),
  (3, 1, 2, 2, 2, 'پایان درس 1 در صفحه 2.'),
  (4, 1, 3, 4, 4, 'متن فصل 2 با پانوشت <A href="notes.htm#1">(1)</A> در صفحه 3.<BR>سطر دوم.'),
  (5, 2, 1, 2, 2, 'متن گفتار 1.'),
  (6, 2, 2, 3, 3, 'متن گفتار 2.');
INSERT INTO Note VALUES (1, 1, 1, 'پانوشت 1: توضیح متن فصل 2.');
