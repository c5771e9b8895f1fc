-- Schema and seed rows of src/main/assets/main1.sqlite, the app database the splash screen copies
-- (helpers/DatabaseHelper.copyDatabaseFromAssets). Rebuild the asset from this file with:
--   rm -f src/main/assets/main1.sqlite && python3 -c "import sqlite3; sqlite3.connect('src/main/assets/main1.sqlite').executescript(open('src/main/sqlite/main1.sql', encoding='utf-8').read())"
-- Columns with numbers are INTEGER/REAL so that values bound as strings by the sync compare and
-- sort as numbers (count > 0, isShow = 1, ORDER BY sort). The PRIMARY KEYs are what the sync's
-- and the basket's "INSERT or replace" replace on.

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE content (
    contentTag TEXT PRIMARY KEY,
    contentValue TEXT,
    contentType INTEGER,
    contentTitle TEXT
);

CREATE TABLE cotactus (
    contactUsID INTEGER PRIMARY KEY,
    contactUsDescription TEXT,
    contactUsType TEXT,
    contactUsTellTitle TEXT,
    contactUsTellNumber TEXT,
    contactUsTellCode TEXT,
    contactUsFaxTitle TEXT,
    contactUsFaxNumber TEXT,
    contactUsFaxCode TEXT,
    contactUsMobileTitle TEXT,
    contactUsMobileNumber TEXT,
    contactUsSmsTitle TEXT,
    contactUsSmsNumber TEXT,
    contactUsAddressTitle TEXT,
    contactUsAddressDescription TEXT,
    contactUsAddressGeoTagOne REAL,
    contactUsAddressGeoTagTwo REAL,
    contactUsSiteTitle TEXT,
    contactUsSiteAddress TEXT,
    contactUsEmailTitle TEXT,
    contactUsEmailAddress TEXT,
    sort INTEGER,
    isShow INTEGER
);

CREATE TABLE productCategories (
    prCatId INTEGER PRIMARY KEY,
    prCatTitle TEXT,
    prCatParentId INTEGER,
    prCatAppPictureThumb TEXT,
    prCatAppPictureThumbSelect TEXT,
    selectColor TEXT,
    basicColor TEXT,
    gardiantStartColor TEXT,
    gardiantEndColor TEXT,
    isShow INTEGER,
    sort INTEGER
);

CREATE TABLE basket (
    priceId INTEGER PRIMARY KEY,
    productId INTEGER,
    count INTEGER,
    productType INTEGER,
    haveForcedChange INTEGER DEFAULT 0,
    productStatus INTEGER,
    productStock INTEGER,
    ProductReservedPercent INTEGER,
    priceCountStep INTEGER,
    productStockUnitFactor REAL,
    priceUnitFactor REAL,
    priceAmount INTEGER,
    priceDiscountAmount INTEGER,
    productMaxPurchaseLimit INTEGER
);

CREATE TABLE notifications (
    notificationID INTEGER PRIMARY KEY,
    notificationOneSignalID TEXT,
    notificationTitle TEXT,
    notificationBody TEXT,
    notificationDate TEXT,
    notificationExpiredDate TEXT,
    notificationLink TEXT
);

-- Guided tour (help/HelperHelp.mainHelp): rows of a screen tag (G.currentHelpTag), shown in
-- helpSort DESC order; helpClassName is the id name of a view that must be in that screen's layout.
-- Only "mainPage" is ever played (first start of MainActivity and the drawer's guide row, which
-- shows on MainActivity alone), so only activity_main ids are used.
CREATE TABLE help (
    helpID INTEGER PRIMARY KEY,
    helpTag TEXT,
    helpIsShow INTEGER,
    helpSort INTEGER,
    helpClassName TEXT,
    helpTitle TEXT,
    helpDescription TEXT,
    helpRadius INTEGER
);
INSERT INTO help VALUES (1, 'mainPage', 1, 4, 'imgHomeToolbar', 'منو', 'برای دیدن بخش های برنامه مانند حساب کاربری، پشتیبانی و تماس با ما روی این دکمه بزنید.', 40);
INSERT INTO help VALUES (2, 'mainPage', 1, 3, 'linLayMainPageSearch', 'جستجو', 'نام کالای مورد نظر خود را اینجا جستجو کنید.', 60);
INSERT INTO help VALUES (3, 'mainPage', 1, 2, 'fabMainMenu', 'سبد خرید', 'کالاهای انتخابی شما در سبد خرید جمع می شوند. برای دیدن سبد خرید و ثبت سفارش روی این دکمه بزنید.', 40);
INSERT INTO help VALUES (4, 'mainPage', 1, 1, 'fabChat', 'پشتیبانی', 'برای گفتگو با پشتیبانی روی این دکمه بزنید.', 40);

-- Provinces (ostan) and their cities, read by helpers/HelperCityState.
CREATE TABLE city (
    ostan TEXT,
    city TEXT
);
INSERT INTO city VALUES ('اصفهان', 'اصفهان');
INSERT INTO city VALUES ('اصفهان', 'کاشان');
INSERT INTO city VALUES ('اصفهان', 'نجف آباد');
INSERT INTO city VALUES ('تهران', 'تهران');
INSERT INTO city VALUES ('تهران', 'شهریار');
INSERT INTO city VALUES ('تهران', 'ورامین');
INSERT INTO city VALUES ('فارس', 'شیراز');
INSERT INTO city VALUES ('فارس', 'مرودشت');
INSERT INTO city VALUES ('خراسان رضوی', 'مشهد');
INSERT INTO city VALUES ('خراسان رضوی', 'نیشابور');
INSERT INTO city VALUES ('آذربایجان شرقی', 'تبریز');
INSERT INTO city VALUES ('آذربایجان شرقی', 'مراغه');
