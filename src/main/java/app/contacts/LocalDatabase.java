/*
 * Keeps the app's local SQLite data behind one shared object: seen property ids, recent searches,
 * contact interests, call records for known and unknown callers, rejection reasons, visit
 * schedules and queued notification events. Callers run initDatabase once, then getInstance, then
 * openReadDatabase or openWriteDatabase, the data methods, and finally a matching closeDatabase,
 * because every data method works on the static connection that the open calls set. Most data
 * methods first re-run a create-if-missing statement from DatabaseHelper, then query or write
 * inside a try that logs failures through CrashLogger and returns a fallback instead of throwing.
 * DatabaseHelper builds the full schema on a new file and replays numbered upgrade steps on older
 * ones. The two call tables pair each read with a later sync or clear through a remembered highest
 * row id.
 */
package app.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.selrezo.app.models.CallerIDInfo;
import com.selrezo.app.models.CallerIDInfoUnknown;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.NotificationHookData;
import com.selrezo.app.models.PropertyScheduleData;
import com.selrezo.app.models.RMCustomerRejectionReason;
import com.selrezo.app.models.RecentSearchItem;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppUtilities2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The instance methods share three static fields with the class: the instance itself, the helper
 * and the open connection. Instance state is only the open counter and the two remembered row ids,
 * so all callers see one connection and one sync boundary.
 */
public class LocalDatabase {
    /**
     * Tag passed to CrashLogger by the data methods and, through getTag, by DatabaseHelper, so
     * both parts of the class log under the same tag.
     */
    private final static String logTag = "a";

    /**
     * Created by initDatabase; getInstance throws IllegalStateException until it exists.
     */
    private static LocalDatabase instance;
    /**
     * Built once in initDatabase from the first context it is given; later initDatabase calls keep
     * it. The open methods ask it for the connection, and the data methods call its public create
     * methods before they touch a table.
     */
    private static DatabaseHelper dbHelper;
    /**
     * The connection every data method uses. It is assigned only when openCount goes from 0 to 1.
     * Before the first open it is null, and after the last closeDatabase it still points at the
     * closed connection until a new first open replaces it.
     */
    private static SQLiteDatabase database;
    /**
     * Counts open calls not yet matched by closeDatabase, read and write opens alike. Only the
     * steps from 0 to 1 and from 1 to 0 touch the connection. Example: openWrite, openRead, close,
     * close gives counts 1, 2, 1, 0, so the connection is fetched on the first call and closed on
     * the last.
     */
    private int openCount = 0;
    /**
     * Highest caller row _id returned by the last getUnsyncedCallerIdInfo read. Until a read
     * returns rows, markAllDataSynced covers every row.
     */
    private long lastReadCallerRowId = Long.MAX_VALUE;
    /**
     * Highest unknown caller row _id returned by the last getUnknownCallerIdInfo read. Until a
     * read returns rows, clearUnknownCallerInfo covers every row.
     */
    private long lastReadUnknownCallerRowId = Long.MAX_VALUE;

    /**
     * Synchronized on the class like initDatabase, so a thread calling it after another thread's
     * initDatabase has returned sees the built instance.
     */
    public static synchronized LocalDatabase getInstance() {
        if (instance == null) {
            throw new IllegalStateException(LocalDatabase.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Builds the instance and its helper only when none exists, so a repeat call does nothing and
     * the first context is the one kept. Building the helper does not open the file; that happens
     * at the first open call.
     */
    public static synchronized void initDatabase(Context context) {
        CrashLogger.logInfo("PropertyApp", "PropertyApp-Testing initDB start");
        if (instance == null) {
            instance = new LocalDatabase();
            dbHelper = new DatabaseHelper(context);
            CrashLogger.logInfo("PropertyApp", "PropertyApp-Testing initDB end");
        }
    }

    /**
     * Records a property id at most once. The lookup on property_id decides between inserting and
     * logging a skip, and the unique index built in createSeenTable enforces the same rule inside
     * SQLite. A second call with an id already stored leaves the table unchanged.
     */
    public void insertSeenProperty(String propertyId) {
        try {
            // The create-if-missing statements run on every call, so the table and its index exist
            // even if the file lacks them. If they fail, the error is logged and the query below
            // is still tried; the other data methods follow the same pattern.
            dbHelper.createSeenTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            Cursor cursor = database.query("seen", null, TableSeen.C_PROPERTY_ID_FLD + "=?", new String[]{propertyId}, null, null, null);

            if (cursor.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put(TableSeen.C_PROPERTY_ID_FLD, propertyId);
                database.insert("seen", null, values);
            } else {
                CrashLogger.logInfo(logTag, "Skipping duplicate property entry entry:" + propertyId);
            }
            cursor.close();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Removes every reason whose reason_type equals the given type's enum name and leaves the
     * other types alone. This method neither creates the table first nor catches exceptions, so a
     * missing table or an unopened connection reaches the caller as an exception.
     */
    public void deleteRejectionReasons(RMCustomerRejectionReason.RejectionReasonType type) {
        database.delete("rm_customer_rejection_reasons", TableRMRejectionReasons.C_REASON_TYPE_FLD + "=?", new String[]{type.name()});
    }

    /**
     * Returns the single newest recent search across all cities and product types, or null when
     * the table is empty or the read fails. The sort is on timestamp, a TEXT column, so the stored
     * millisecond values compare as text. That gives numeric order as long as every stamp has the
     * same number of digits.
     */
    public RecentSearchItem getLastRecentSearch() {
        CrashLogger.logInfo("PropertyApp", "PropertyApp-Testing getLastRecentSearchData start");
        try {
            dbHelper.createRecentSearchTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        try {
            RecentSearchItem item = null;
            // Descending order with a limit of 1 means the loop below runs at most once, so item
            // ends up as the newest row.
            Cursor cursor = database.query(LocalDatabase.TableRecentSearch.C_TABLE_NAME,
                    null, null, null, null, null, TableRecentSearch.C_TIMESTAMP_FLD + " DESC", "1");
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    item = new RecentSearchItem(
                            cursor.getString(cursor.getColumnIndex("place_id")),
                            cursor.getString(cursor.getColumnIndex("bhk_types")),
                            cursor.getString(cursor.getColumnIndex("search_string")),
                            cursor.getDouble(cursor.getColumnIndex("latitude")),
                            cursor.getDouble(cursor.getColumnIndex("longitude")),
                            cursor.getString(cursor.getColumnIndex("city")),
                            cursor.getString(cursor.getColumnIndex("product_type")),
                            cursor.getString(cursor.getColumnIndex(TableRecentSearch.C_WEB_URL_FLD)),
                            cursor.getString(cursor.getColumnIndex(TableRecentSearch.C_IS_METRO)),
                            cursor.getString(cursor.getColumnIndex(TableRecentSearch.C_GROUP_CODE)),
                            cursor.getString(cursor.getColumnIndex(TableRecentSearch.C_POSITION))
                    );
                    // The constructor has no time argument, so the stored timestamp is set
                    // afterwards; getRecentSearches leaves this field unset on the items it
                    // builds.
                    item.setSearchedOn(cursor.getLong(cursor.getColumnIndex(TableRecentSearch.C_TIMESTAMP_FLD)));
                }
                cursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            return item;
        } catch (Exception e) {
            CrashLogger.logException(e);
            return null;
        }
    }


    /**
     * Inserts each reason with its identifier, display name and type name. The UNIQUE constraint
     * on reason_identifier uses ON CONFLICT REPLACE, so an identifier already stored under any
     * type is replaced by the new row rather than duplicated. No transaction wraps the loop, so a
     * failure partway through keeps the rows already written.
     */
    public void insertRejectionReasons(ArrayList<RMCustomerRejectionReason> reasons) {
        try {
            dbHelper.createRejectionReasonsTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        try {
            for (RMCustomerRejectionReason reason : reasons) {
                ContentValues values = new ContentValues();
                values.put(TableRMRejectionReasons.C_REASON_IDENTIFIER_FLD, reason.getIdentifier());
                values.put(TableRMRejectionReasons.C_REASON_DISPLAY_NAME_FLD, reason.getDisplayName());
                values.put(TableRMRejectionReasons.C_REASON_TYPE_FLD, reason.getReasonType().name());

                database.insert(TableRMRejectionReasons.C_TABLE_NAME, null, values);
                CrashLogger.logInfo(logTag, "inserted reason" + reason.toString());
            }

        } catch (Exception exception) {
            CrashLogger.logException(exception);
        }
    }

    /**
     * Returns the reasons of one type in the table's scan order, setting the requested type on
     * each instead of reading it back. Rows whose reason_type is null do not equal the bound name
     * and are not returned. An empty match and a failed read both return an empty list.
     */
    public ArrayList<RMCustomerRejectionReason> getRejectionReasons(RMCustomerRejectionReason.RejectionReasonType type) {

        try {
            dbHelper.createRejectionReasonsTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            ArrayList<RMCustomerRejectionReason> reasons = new ArrayList<>();
            Cursor cursor = database.query(TableRMRejectionReasons.C_TABLE_NAME,
                    null, TableRMRejectionReasons.C_REASON_TYPE_FLD + "=?", new String[]{type.name()}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    reasons.add(new RMCustomerRejectionReason(
                            cursor.getString(cursor.getColumnIndex(TableRMRejectionReasons.C_REASON_IDENTIFIER_FLD)),
                            cursor.getString(cursor.getColumnIndex(TableRMRejectionReasons.C_REASON_DISPLAY_NAME_FLD)),
                            type
                    ));
                }
            }
            cursor.close();
            return reasons;

        } catch (Exception e) {
            CrashLogger.logException(e);
            return new ArrayList<>();
        }
    }

    /**
     * Collects every stored property id into a set. An empty table returns null rather than an
     * empty set, and so does a failure, so callers must check for null.
     */
    public Set<String> getSeenPropertyIds() {
        try {
            dbHelper.createSeenTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            Set<String> propertyIds = new HashSet<>();
            Cursor cursor = database.query(TableSeen.C_TABLE_NAME,
                    null, null, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    propertyIds.add(cursor.getString(cursor.getColumnIndex(TableSeen.C_PROPERTY_ID_FLD)));
                }
                cursor.close();
                return propertyIds;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Exception e) {
            CrashLogger.logException(e);
            return null;
        }
    }


    /**
     * Upserts a recent search keyed on place id, city and product type together. A new key inserts
     * every field with the current time. An existing key refreshes only the timestamp, bhk types
     * and web url, so the stored name and coordinates stay as first saved. The fresh timestamp
     * moves the entry to the front for getRecentSearches and getLastRecentSearch.
     */
    public void saveRecentSearch(String id, String bhkList, String name, double lat, double longitude, String city, String productType, String webUrl, String isMetro, String groupCode, String position) {
        try {
            dbHelper.createRecentSearchTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        try {

            Cursor cursor = database.query(TableRecentSearch.C_TABLE_NAME, null, TableRecentSearch.C_PLACE_ID_FLD + "=? AND " + TableRecentSearch.C_CITY_FLD + "=? AND " + TableRecentSearch.C_PRODUCT_TYPE_FLD + "=?", new String[]{id, city, productType}, null, null, null);
            // An empty webUrl is replaced by a search link built from the untrimmed name, and that
            // value is used on both insert and update. webUrl must not be null: isEmpty on null
            // throws into the catch, and nothing is saved.
            String webUrlValue = webUrl;
            if (webUrlValue.isEmpty()) {
                webUrlValue = "https://www.propertyapp.example?searchParam=" + name;
            } else {
                webUrlValue = webUrl;
            }
            if (cursor.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put(TableRecentSearch.C_PLACE_ID_FLD, id);
                values.put(TableRecentSearch.C_BHK_TYPES_FLD, bhkList);
                // Only the stored name is trimmed; getRecentSearches later skips rows whose name
                // is blank after trimming.
                values.put(TableRecentSearch.C_RECENT_FLD, name.trim());
                values.put(TableRecentSearch.C_LATITUDE_FLD, lat);
                values.put(TableRecentSearch.C_LONGITUDE_FLD, longitude);
                values.put(TableRecentSearch.C_CITY_FLD, city);
                values.put(TableRecentSearch.C_PRODUCT_TYPE_FLD, productType);
                values.put(TableRecentSearch.C_TIMESTAMP_FLD, AppUtilities2.getCurrentTimeMillis());
                values.put(TableRecentSearch.C_WEB_URL_FLD, webUrlValue);
                values.put(TableRecentSearch.C_IS_METRO, isMetro);
                values.put(TableRecentSearch.C_GROUP_CODE, groupCode);
                values.put(TableRecentSearch.C_POSITION, position);
                database.insert(TableRecentSearch.C_TABLE_NAME, null, values);
            } else {
                // If several rows share the key, only the first one returned is refreshed. Rows
                // written through this method stay one per key, because it inserts only when no
                // match exists.
                cursor.moveToFirst();
                ContentValues values = new ContentValues();
                values.put(TableRecentSearch.C_TIMESTAMP_FLD, AppUtilities2.getCurrentTimeMillis());
                values.put(TableRecentSearch.C_BHK_TYPES_FLD, bhkList);
                values.put(TableRecentSearch.C_WEB_URL_FLD, webUrlValue);
                // The row is addressed by the _id read from the matched row, so only that record
                // changes, even if other rows match the key.
                database.update(TableRecentSearch.C_TABLE_NAME, values, "_id=" + cursor.getLong(cursor.getColumnIndex("_id")), null);
                CrashLogger.logDebug(logTag, "resident updating record:" + name.trim());
            }
            cursor.close();

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Returns up to five of the newest searches for one city and product type. The limit is
     * applied in SQL before blank names are dropped, so the result can hold fewer than five while
     * more rows match. Example: six rows whose newest name is blank give four items. An empty
     * match and a failure both return an empty list.
     */
    public ArrayList<RecentSearchItem> getRecentSearches(String city, String purpose) {
        try {
            dbHelper.createRecentSearchTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            // Condition for "City" and "Purpose"
            String whereClause = TableRecentSearch.C_CITY_FLD + "=? AND " + TableRecentSearch.C_PRODUCT_TYPE_FLD + "=?";
            String[] whereArgs = new String[]{city, purpose};

            ArrayList<RecentSearchItem> recentSearchItems = new ArrayList<>();
            Cursor cursor = database.query(LocalDatabase.TableRecentSearch.C_TABLE_NAME,
                    null, whereClause, whereArgs, null, null, TableRecentSearch.C_TIMESTAMP_FLD + " DESC", "5");
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String searchedString = cursor.getString(cursor.getColumnIndex(TableRecentSearch.C_RECENT_FLD));
                    // A blank row still uses up one of the five places taken by the query, because
                    // this filter runs after the limit.
                    if (!searchedString.trim().isEmpty()) {
                        recentSearchItems.add(new RecentSearchItem(
                                cursor.getString(cursor.getColumnIndex("place_id")),
                                cursor.getString(cursor.getColumnIndex(TableRecentSearch.C_BHK_TYPES_FLD)),
                                cursor.getString(cursor.getColumnIndex(TableRecentSearch.C_RECENT_FLD)),
                                cursor.getDouble(cursor.getColumnIndex(TableRecentSearch.C_LATITUDE_FLD)),
                                cursor.getDouble(cursor.getColumnIndex(TableRecentSearch.C_LONGITUDE_FLD)),
                                cursor.getString(cursor.getColumnIndex(TableRecentSearch.C_CITY_FLD)),
                                cursor.getString(cursor.getColumnIndex(TableRecentSearch.C_PRODUCT_TYPE_FLD)),
                                cursor.getString(cursor.getColumnIndex(TableRecentSearch.C_WEB_URL_FLD)),
                                cursor.getString(cursor.getColumnIndex(TableRecentSearch.C_IS_METRO)),
                                cursor.getString(cursor.getColumnIndex(TableRecentSearch.C_GROUP_CODE)),
                                cursor.getString(cursor.getColumnIndex(TableRecentSearch.C_POSITION))
                        ));
                    }
                }
                cursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            return recentSearchItems;

        } catch (Exception e) {
            CrashLogger.logException(e);
            return new ArrayList<>();
        }
    }

//  SAVE CALLER ID INFO...
    public void insertCallerIdInfo(CallerIDInfo callLogInfo) {
        try {
            // Stores one call record. data_sync_status is not set here, so the column default of 0
            // marks each new row unsynced until a markAllDataSynced call covers its _id.
            dbHelper.createCallerIdInfoTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            ContentValues values = new ContentValues();
            values.put(TableCallerIDInfo.C_CALLER_ID_FLD, callLogInfo.getCallerID());
            values.put(TableCallerIDInfo.C_CALLER_TYPE_FLD, callLogInfo.getCallerType());
            values.put(TableCallerIDInfo.C_RECEIVER_ID_FLD, callLogInfo.getReceiverID());
            values.put(TableCallerIDInfo.C_RECEIVER_TYPE_FLD, callLogInfo.getReceiverType());
            values.put(TableCallerIDInfo.C_TIMESTAMP_FLD, callLogInfo.getTimeStamp());
            // Logger info, call status and feedback are stored as enum names.
            // getUnsyncedCallerIdInfo maps them back and reads any logger or status text it does
            // not recognise as RECEIVER or NOT_PICKED.
            values.put(TableCallerIDInfo.C_LOGGER_INFO_FLD, callLogInfo.getLoggerInfo().name());
            values.put(TableCallerIDInfo.C_CALL_STATUS_FLD, callLogInfo.getCallStatus().name());
            values.put(TableCallerIDInfo.C_CALL_DAURATION_FLD, callLogInfo.getCallDuration());
            values.put(TableCallerIDInfo.C_CALL_FEEDBACK_FLD, callLogInfo.getFeedBack().name());
            database.insert(TableCallerIDInfo.C_TABLE_NAME, null, values);
            CrashLogger.logInfo(logTag, "inserted caller ID info: " + callLogInfo.toString());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Reads every row whose sync flag is still 0 and remembers the highest _id among them for
     * markAllDataSynced. With no such rows it returns null and leaves the remembered id as it was.
     * A failed read also returns null.
     */
    public ArrayList<CallerIDInfo> getUnsyncedCallerIdInfo() {
        try {
            dbHelper.createCallerIdInfoTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            ArrayList<CallerIDInfo> callerIDInfo = new ArrayList<>();
            Cursor cursor = database.query(TableCallerIDInfo.C_TABLE_NAME,
                    null, TableCallerIDInfo.C_DATA_SYNC_STATUS_FLD + "=0", null, null, null, null);

            // Example: unsynced rows with _id 3, 7 and 9 leave maxRowId at 9, so a row inserted
            // after this read, say _id 10, stays outside the later update.
            long maxRowId = 0;
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    maxRowId = Math.max(maxRowId, cursor.getLong(cursor.getColumnIndex(TableCallerIDInfo.C_ID_FLD)));
                    // Only the exact DIALER name maps to DIALER. Any other text, including the
                    // null held by rows that predate this column, reads as RECEIVER. Call status
                    // follows the same rule with PICKED.
                    CallerIDInfo.LoggerInfo loggerInfo = CallerIDInfo.LoggerInfo.RECEIVER;
                    String logInfoString = cursor.getString(cursor.getColumnIndex(TableCallerIDInfo.C_LOGGER_INFO_FLD));
                    if (CallerIDInfo.LoggerInfo.DIALER.name().equals(logInfoString)) {
                        loggerInfo = CallerIDInfo.LoggerInfo.DIALER;
                    }
                    CallerIDInfo.CallStatus callStatus = CallerIDInfo.CallStatus.NOT_PICKED;
                    String callStatusString = cursor.getString(cursor.getColumnIndex(TableCallerIDInfo.C_CALL_STATUS_FLD));
                    if (CallerIDInfo.CallStatus.PICKED.name().equals(callStatusString)) {
                        callStatus = CallerIDInfo.CallStatus.PICKED;
                    }
                    CallerIDInfo.FeedBack feedback = CallerIDInfo.FeedBack.NA;
                    String feedbackString = cursor.getString(cursor.getColumnIndex(TableCallerIDInfo.C_CALL_FEEDBACK_FLD));
                    // Empty or null feedback reads as NA. A non-empty value goes through valueOf,
                    // which throws for a name that is not in the enum, ending the whole read in
                    // the catch with a null result.
                    if (!TextUtils.isEmpty(feedbackString) && CallerIDInfo.FeedBack.valueOf(feedbackString) != null) {
                        feedback = CallerIDInfo.FeedBack.valueOf(feedbackString);
                    }
                    callerIDInfo.add(new CallerIDInfo(
                            cursor.getString(cursor.getColumnIndex(TableCallerIDInfo.C_CALLER_ID_FLD)),
                            cursor.getString(cursor.getColumnIndex(TableCallerIDInfo.C_CALLER_TYPE_FLD)),
                            cursor.getString(cursor.getColumnIndex(TableCallerIDInfo.C_RECEIVER_ID_FLD)),
                            cursor.getString(cursor.getColumnIndex(TableCallerIDInfo.C_RECEIVER_TYPE_FLD)),
                            cursor.getLong(cursor.getColumnIndex(TableCallerIDInfo.C_TIMESTAMP_FLD)),
                            loggerInfo,
                            callStatus,
                            cursor.getInt(cursor.getColumnIndex(TableCallerIDInfo.C_CALL_DAURATION_FLD)),
                            feedback
                    ));
                }
                cursor.close();
                // The boundary is stored only after every row has been built, so a read that fails
                // partway never moves it.
                lastReadCallerRowId = maxRowId;
                return callerIDInfo;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;

        } catch (Exception e) {
            CrashLogger.logException(e);
            return null;
        }
    }

    /**
     * Sets rows up to the last row returned by getUnsyncedCallerIdInfo to synced. Rows inserted
     * after that read stay unsynced.
     */
    public void markAllDataSynced() {
        try {
            dbHelper.createCallerIdInfoTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            ContentValues values = new ContentValues();
            values.put(TableCallerIDInfo.C_DATA_SYNC_STATUS_FLD, 1);
            // The id is bound as text, but SQLite applies _id's integer affinity in the
            // comparison, so "9" compares as the number 9. Rows already at 1 are written with 1
            // again, which changes nothing.
            database.update(TableCallerIDInfo.C_TABLE_NAME, values, TableCallerIDInfo.C_ID_FLD + "<=?", new String[]{String.valueOf(lastReadCallerRowId)});
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Keeps one row per phone number and person type while rows arrive through this method. A new
     * pair is inserted, a repeated OWNER pair is skipped, and a repeated TENANT pair triggers the
     * replacement below.
     */
    public void insertContactInterest(ContactInterest contactInterest) {
        try {
            dbHelper.createContactInterestsTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            Cursor cursor = database.query(TableContactInterests.C_TABLE_NAME,
                    null,
                    TableContactInterests.C_PHONE_NUMBER_FLD + "=? AND " + TableContactInterests.C_PERSON_TYPE_FLD + "=?",
                    new String[]{contactInterest.getPhoneNumber(), contactInterest.getPersonType().name()},
                    null, null, null);

            // The duplicate check uses only phone number and person type. A known owner who
            // contacts about a different property is therefore skipped, and the stored property
            // stays the old one.
            if (cursor.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put(TableContactInterests.C_PROPERTY_ID_FLD, contactInterest.getPropertyID());
                values.put(TableContactInterests.C_PERSON_ID_FLD, contactInterest.getPersonID());
                values.put(TableContactInterests.C_EMAIL_FLD, contactInterest.getEmail());
                values.put(TableContactInterests.C_PHONE_NUMBER_FLD, contactInterest.getPhoneNumber());
                values.put(TableContactInterests.C_PERSON_NAME_FLD, contactInterest.getPersonName());
                values.put(TableContactInterests.C_PROPERTY_TITLE_FLD, contactInterest.getPropertyTitle());
                values.put(TableContactInterests.C_PERSON_TYPE_FLD, contactInterest.getPersonType().name());
                values.put(TableContactInterests.C_CONTACTED_ON_FLD, contactInterest.getContactedOn());

                database.insert(TableContactInterests.C_TABLE_NAME, null, values);
                CrashLogger.logInfo(logTag, "inserted contact interest: " + values.toString());
            } else {
                if(contactInterest.getPersonType().equals(ContactInterest.PersonType.TENANT)) { // A tenant replaces the existing tenant record for the same phone number
                    cursor.moveToFirst();
                    // Deleting and then inserting gives the replacement a new _id instead of
                    // keeping the old one.
                    database.delete(TableContactInterests.C_TABLE_NAME, "_id=" + cursor.getLong(cursor.getColumnIndex("_id")), null);

                    ContentValues values = new ContentValues();
                    values.put(TableContactInterests.C_PROPERTY_ID_FLD, contactInterest.getPropertyID());
                    values.put(TableContactInterests.C_PERSON_ID_FLD, contactInterest.getPersonID());
                    values.put(TableContactInterests.C_EMAIL_FLD, contactInterest.getEmail());
                    values.put(TableContactInterests.C_PHONE_NUMBER_FLD, contactInterest.getPhoneNumber());
                    values.put(TableContactInterests.C_PERSON_NAME_FLD, contactInterest.getPersonName());
                    values.put(TableContactInterests.C_PROPERTY_TITLE_FLD, contactInterest.getPropertyTitle());
                    values.put(TableContactInterests.C_PERSON_TYPE_FLD, contactInterest.getPersonType().name());
                    values.put(TableContactInterests.C_CONTACTED_ON_FLD, contactInterest.getContactedOn());

                    database.insert(TableContactInterests.C_TABLE_NAME, null, values);
                    CrashLogger.logInfo(logTag, "inserted contact interest on Priority as a tenant: " + values.toString());

                } else {
                    CrashLogger.logInfo(logTag, "skipping duplicate contact interest: " + contactInterest.toString());
                }
            }

            cursor.close();

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Returns the first row for the number, whatever its person type, or null when there is none
     * or the read fails. If a number has both an OWNER and a TENANT row, which one comes back
     * depends on scan order, because the query does not sort.
     */
    public ContactInterest getContactInterestByPhone(String phoneNumber) {
        try {
            dbHelper.createContactInterestsTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            ContactInterest contactInterest = null;
            Cursor cursor = database.query(TableContactInterests.C_TABLE_NAME, null,
                    TableContactInterests.C_PHONE_NUMBER_FLD + "=?", new String[]{phoneNumber},
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Any person_type other than the exact OWNER name is read back as TENANT.
                contactInterest = new ContactInterest(
                        cursor.getString(cursor.getColumnIndex(TableContactInterests.C_PROPERTY_ID_FLD)),
                        cursor.getString(cursor.getColumnIndex(TableContactInterests.C_PROPERTY_TITLE_FLD)),
                        cursor.getString(cursor.getColumnIndex(TableContactInterests.C_PERSON_ID_FLD)),
                        cursor.getString(cursor.getColumnIndex(TableContactInterests.C_PERSON_NAME_FLD)),
                        cursor.getString(cursor.getColumnIndex(TableContactInterests.C_PHONE_NUMBER_FLD)),
                        cursor.getString(cursor.getColumnIndex(TableContactInterests.C_EMAIL_FLD)),
                        !cursor.getString(cursor.getColumnIndex(TableContactInterests.C_PERSON_TYPE_FLD)).equals(ContactInterest.PersonType.OWNER.name()) ? ContactInterest.PersonType.TENANT : ContactInterest.PersonType.OWNER,
                        cursor.getString(cursor.getColumnIndex(TableContactInterests.C_CONTACTED_ON_FLD))
                );
            }
            if (cursor != null) {
                cursor.close();
            }
            return contactInterest;
        } catch (Exception e) {
            CrashLogger.logException(e);
            return null;
        }
    }

    /**
     * Returns the first OWNER row for a property, or null. Rows are not deduplicated per property,
     * so when several owners are stored for one property the first in scan order is returned.
     */
    public ContactInterest getOwnerInterest(String propertyID) {
        try {
            dbHelper.createContactInterestsTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            ContactInterest contactInterest = null;
            Cursor cursor = database.query(TableContactInterests.C_TABLE_NAME, null,
                    TableContactInterests.C_PROPERTY_ID_FLD + "=? AND " + TableContactInterests.C_PERSON_TYPE_FLD + " =?", new String[]{propertyID, ContactInterest.PersonType.OWNER.name()},
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                contactInterest = new ContactInterest(
                        cursor.getString(cursor.getColumnIndex(TableContactInterests.C_PROPERTY_ID_FLD)),
                        cursor.getString(cursor.getColumnIndex(TableContactInterests.C_PROPERTY_TITLE_FLD)),
                        cursor.getString(cursor.getColumnIndex(TableContactInterests.C_PERSON_ID_FLD)),
                        cursor.getString(cursor.getColumnIndex(TableContactInterests.C_PERSON_NAME_FLD)),
                        cursor.getString(cursor.getColumnIndex(TableContactInterests.C_PHONE_NUMBER_FLD)),
                        cursor.getString(cursor.getColumnIndex(TableContactInterests.C_EMAIL_FLD)),
                        ContactInterest.PersonType.OWNER, cursor.getString(cursor.getColumnIndex(TableContactInterests.C_CONTACTED_ON_FLD)));
            }
            cursor.close();
            return contactInterest;
        } catch (Exception e) {
            CrashLogger.logException(e);
            return null;
        }
    }

    /**
     * Deletes every contact interest without first creating the table; a missing table is only
     * logged by the catch.
     */
    public void clearContactInterests(){
        try {
            database.delete(TableContactInterests.C_TABLE_NAME, null, null);
        } catch (Exception e){
            CrashLogger.logException(e);
        }
    }

    /**
     * Stores one notification event. Rows stay until deleteNotificationData removes them by _id.
     * The event enum is stored by its name.
     */
    public void insertNotificationData(NotificationHookData notificationHookData) {
        try {
            dbHelper.createNotificationDataTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            ContentValues values = new ContentValues();
            values.put(TableNotificationData.C_UNIQUE_ID_FLD, notificationHookData.getId());
            values.put(TableNotificationData.C_GCM_ID_FLD, notificationHookData.getGcm_id());
            values.put(TableNotificationData.C_USER_ID_FLD, notificationHookData.getUser_id());
            values.put(TableNotificationData.C_MESSAGE_TYPE_FLD, notificationHookData.getType());
            values.put(TableNotificationData.C_HOOK_EVENT_NAME_FLD, "" + notificationHookData.getEvent().name());
            values.put(TableNotificationData.C_HOOK_EVENT_EXTRA_ACTION_NAME_FLD, notificationHookData.getAction_name());
            // insert returns the new row id, or -1 when SQLite rejects the row; the value is only
            // logged.
            long insertedId = database.insert(TableNotificationData.C_TABLE_NAME, null, values);
            CrashLogger.logInfo(logTag, "inserted notification data" + notificationHookData);
            CrashLogger.logInfo(logTag, "@Row: " + insertedId);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Stores a visit schedule. property_id is UNIQUE with ON CONFLICT REPLACE, so inserting for a
     * property that already has a schedule removes the old row, and each property keeps at most
     * one schedule. The booked flag is a boolean in ContentValues and is stored as 1 or 0.
     */
    public void insertPropertySchedule(PropertyScheduleData data) {
        try {
            dbHelper.createPropertySchedulesTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            ContentValues values = new ContentValues();
            values.put(TableSchedules.C_VISIT_ID_FLD, data.getVisitID());
            values.put(TableSchedules.C_VISIT_DATE_FLD, data.getDate());
            values.put(TableSchedules.C_VISIT_TIME_FLD, data.getTime());
            values.put(TableSchedules.C_VISIT_DAY_FILED, data.getDay());
            values.put(TableSchedules.C_SLOT_STATUS_FLD, data.getSlotStatus().name());
            values.put(TableSchedules.C_MESSAGE_FLD, data.getMessage());
            values.put(TableSchedules.C_PROPERTY_ID_FLD, data.getPropertyID());
            values.put(TableSchedules.C_IS_SLOT_BOOKED_FLD, data.isSlotBooked());
            database.insert(TableSchedules.C_TABLE_NAME, null, values);
            CrashLogger.logInfo(logTag, "inserted schedule data" + data.toString());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Returns the single schedule stored for a property, or null when there is none or the read
     * fails.
     */
    public PropertyScheduleData getPropertySchedule(String propertyID) {
        try {
            dbHelper.createPropertySchedulesTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            PropertyScheduleData scheduleData = null;
            Cursor cursor = null;
            String whereClause = LocalDatabase.TableSchedules.C_PROPERTY_ID_FLD + "=?";
            cursor = database.query(LocalDatabase.TableSchedules.C_TABLE_NAME, null, whereClause, new String[]{propertyID}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                // visit_state holds the SlotStatus name, while the constructor reads "true" and
                // "false" as the owner's answer, so the two answers are turned back into those.
                String state = cursor.getString(cursor.getColumnIndex(TableSchedules.C_SLOT_STATUS_FLD));
                // The booked flag is true only for a stored 1, which matches how
                // insertPropertySchedule writes true.
                scheduleData = new PropertyScheduleData(
                        cursor.getString(cursor.getColumnIndex(TableSchedules.C_VISIT_ID_FLD)),
                        cursor.getString(cursor.getColumnIndex(TableSchedules.C_VISIT_DATE_FLD)),
                        cursor.getString(cursor.getColumnIndex(TableSchedules.C_VISIT_TIME_FLD)),
                        cursor.getString(cursor.getColumnIndex(TableSchedules.C_VISIT_DAY_FILED)),
                        cursor.getString(cursor.getColumnIndex(TableSchedules.C_MESSAGE_FLD)),
                        cursor.getString(cursor.getColumnIndex(TableSchedules.C_PROPERTY_ID_FLD)),
                        PropertyScheduleData.SlotStatus.OWNER_ACCEPTED.name().equals(state) ? "true"
                                : PropertyScheduleData.SlotStatus.OWNER_REJECTED.name().equals(state) ? "false" : state,
                        (cursor.getInt(cursor.getColumnIndex(TableSchedules.C_IS_SLOT_BOOKED_FLD)) == 1)
                );

            }
            cursor.close();
            return scheduleData;
        } catch (Exception e) {
            CrashLogger.logException(e);
            return null;
        }
    }

    /**
     * Returns all queued notification rows in scan order, each carrying its _id through setRowID.
     * deleteNotificationData needs those ids to remove exactly the rows that were handled. An
     * empty table or a failed read returns null, not an empty list.
     */
    public ArrayList<NotificationHookData> getNotificationData() {
        try {
            dbHelper.createNotificationDataTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            ArrayList<NotificationHookData> notificationHookDataArrayList = new ArrayList<>();
            Cursor cursor = database.query(LocalDatabase.TableNotificationData.C_TABLE_NAME,
                    null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    NotificationHookData.HookEventName hookEventName;
                    try {
                        // A stored event name that matches no enum constant falls back to
                        // RECEIVED, so one such row does not stop the whole read.
                        hookEventName = NotificationHookData.HookEventName.valueOf(cursor.getString(cursor.getColumnIndex(TableNotificationData.C_HOOK_EVENT_NAME_FLD)));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        hookEventName = NotificationHookData.HookEventName.RECEIVED;
                    }
                    NotificationHookData notificationHookData = new NotificationHookData(
                            cursor.getString(cursor.getColumnIndex(TableNotificationData.C_UNIQUE_ID_FLD)),
                            cursor.getString(cursor.getColumnIndex(TableNotificationData.C_GCM_ID_FLD)),
                            cursor.getString(cursor.getColumnIndex(TableNotificationData.C_USER_ID_FLD)),
                            cursor.getString(cursor.getColumnIndex(TableNotificationData.C_MESSAGE_TYPE_FLD)),
                            hookEventName,
                            cursor.getString(cursor.getColumnIndex(TableNotificationData.C_HOOK_EVENT_EXTRA_ACTION_NAME_FLD)));
                    notificationHookData.setRowID(cursor.getLong(cursor.getColumnIndex("_id")));
                    notificationHookDataArrayList.add(notificationHookData);
                }
                cursor.close();
                return notificationHookDataArrayList;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Exception e) {
            CrashLogger.logException(e);
            return null;
        }
    }

    /**
     * Deletes the rows whose _id is in the list, joining the ids with commas into the IN clause.
     * Example: ids 4 and 9 give "_id in (4,9)". Rows inserted after the read are not in the list
     * and stay queued.
     */
    public void deleteNotificationData(ArrayList<Long> rowIds){
        try {
            int delCount = database.delete(TableNotificationData.C_TABLE_NAME, "_id in ("+ TextUtils.join(",", rowIds) +")", null);
            CrashLogger.logVerbose(logTag, delCount + " removed: " + TextUtils.join(",", rowIds));
        } catch(Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Stores one call whose other party is unknown, including three phone numbers that the
     * known-caller table does not have. Logger info and call status are stored as enum names and
     * mapped back by getUnknownCallerIdInfo.
     */
    public void insertUnknownCallerInfo(CallerIDInfoUnknown unknownCallerInfo) {
        try {
            dbHelper.createUnknownCallerIdInfoTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            ContentValues values = new ContentValues();
            values.put(TableUnknownCallerIDInfo.C_CALLER_ID_FLD, unknownCallerInfo.getCallerID());
            values.put(TableUnknownCallerIDInfo.C_RECEIVER_ID_FLD, unknownCallerInfo.getReceiverID());
            values.put(TableUnknownCallerIDInfo.C_TIMESTAMP_FLD, unknownCallerInfo.getTimeStamp());
            values.put(TableUnknownCallerIDInfo.C_LOGGER_INFO_FLD, unknownCallerInfo.getLoggerInfo().name());
            values.put(TableUnknownCallerIDInfo.C_CALL_STATUS_FLD, unknownCallerInfo.getCallStatus().name());
            // The receiver's number goes into the column named phone_number. The caller and device
            // numbers use the two columns added by upgrade step 17.
            values.put(TableUnknownCallerIDInfo.C_RECEIVER_PHONE_NUMBER_FLD, unknownCallerInfo.getReceiverPhoneNumber());
            values.put(TableUnknownCallerIDInfo.C_CALLER_PHONE_NUMBER_FLD, unknownCallerInfo.getCallerPhoneNumber());
            values.put(TableUnknownCallerIDInfo.C_DEVICE_PHONE_NUMBER_FLD, unknownCallerInfo.getDevicePhoneNumber());
            values.put(TableUnknownCallerIDInfo.C_CALL_DAURATION_FLD, unknownCallerInfo.getCallDuration());
            database.insert(TableUnknownCallerIDInfo.C_TABLE_NAME, null, values);
            CrashLogger.logInfo(logTag, "inserted unknown caller ID info: " + unknownCallerInfo.toString());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Returns whether the two ids have a call record in either direction whose feedback is
     * something other than NA. Example: a row with caller B and receiver A matches
     * hasCallerIdInfo(A, B) through the second branch. Rows whose feedback column is null never
     * match, because a != comparison with NULL is not true in SQL.
     */
    public boolean hasCallerIdInfo(String firstId, String secondId) {
        try {
            dbHelper.createCallerIdInfoTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            Cursor cursor = database.query(TableCallerIDInfo.C_TABLE_NAME, null,
                    "((" + TableCallerIDInfo.C_CALLER_ID_FLD + "=? AND " + TableCallerIDInfo.C_RECEIVER_ID_FLD + "=?) OR (" + TableCallerIDInfo.C_RECEIVER_ID_FLD + "=? AND " + TableCallerIDInfo.C_CALLER_ID_FLD + "=?)) AND " + TableCallerIDInfo.C_CALL_FEEDBACK_FLD + "!=?",
                    new String[]{firstId, secondId, firstId, secondId, CallerIDInfo.FeedBack.NA.name()},
                    null, null, null);

            if(cursor != null && cursor.getCount() > 0){
                cursor.close();
                return true;
            }

            if(cursor != null){
                cursor.close();
            }

        } catch(Exception e) {
            CrashLogger.logException(e);
        }
        // A failed query also ends here, so false means either no match or an error.
        return false;
    }

    /**
     * Deletes unknown-caller rows up to the boundary saved by the last getUnknownCallerIdInfo that
     * returned rows. Example: after a read of _id 2, 5 and 8, rows up to 8 go and a row added
     * later as 9 stays. The boundary is not reset after deleting, so clearing again without a new
     * read removes only rows at or below 8.
     */
    public void clearUnknownCallerInfo(){
        try {
            database.delete(TableUnknownCallerIDInfo.C_TABLE_NAME, TableUnknownCallerIDInfo.C_ID_FLD + "<=?", new String[]{String.valueOf(lastReadUnknownCallerRowId)});
        } catch (Exception e){
            CrashLogger.logException(e);
        }
    }

    /**
     * Reads every unknown-caller row, since this table has no sync flag, and records the highest
     * _id for clearUnknownCallerInfo. An empty table or a failure returns null and leaves the
     * recorded id unchanged. Logger info and status are mapped back with the same rules as in
     * getUnsyncedCallerIdInfo.
     */
    public ArrayList<CallerIDInfoUnknown> getUnknownCallerIdInfo() {
        try {
            dbHelper.createUnknownCallerIdInfoTable(database);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        try {
            ArrayList<CallerIDInfoUnknown> callerIDInfoUnknowns = new ArrayList<>();
            Cursor cursor = database.query(TableUnknownCallerIDInfo.C_TABLE_NAME, null, null, null, null, null, null);

            long maxRowId = 0;
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    maxRowId = Math.max(maxRowId, cursor.getLong(cursor.getColumnIndex(TableUnknownCallerIDInfo.C_ID_FLD)));
                    CallerIDInfo.LoggerInfo loggerInfo = CallerIDInfo.LoggerInfo.RECEIVER;
                    String logInfoString = cursor.getString(cursor.getColumnIndex(TableUnknownCallerIDInfo.C_LOGGER_INFO_FLD));
                    if (CallerIDInfo.LoggerInfo.DIALER.name().equals(logInfoString)) {
                        loggerInfo = CallerIDInfo.LoggerInfo.DIALER;
                    }
                    CallerIDInfo.CallStatus callStatus = CallerIDInfo.CallStatus.NOT_PICKED;
                    String callStatusString = cursor.getString(cursor.getColumnIndex(TableUnknownCallerIDInfo.C_CALL_STATUS_FLD));
                    if (CallerIDInfo.CallStatus.PICKED.name().equals(callStatusString)) {
                        callStatus = CallerIDInfo.CallStatus.PICKED;
                    }

                    callerIDInfoUnknowns.add(new CallerIDInfoUnknown(
                            cursor.getString(cursor.getColumnIndex(TableUnknownCallerIDInfo.C_CALLER_ID_FLD)),
                            cursor.getString(cursor.getColumnIndex(TableUnknownCallerIDInfo.C_RECEIVER_ID_FLD)),
                            cursor.getString(cursor.getColumnIndex(TableUnknownCallerIDInfo.C_CALLER_PHONE_NUMBER_FLD)),
                            cursor.getString(cursor.getColumnIndex(TableUnknownCallerIDInfo.C_RECEIVER_PHONE_NUMBER_FLD)),
                            cursor.getString(cursor.getColumnIndex(TableUnknownCallerIDInfo.C_DEVICE_PHONE_NUMBER_FLD)),
                            cursor.getLong(cursor.getColumnIndex(TableUnknownCallerIDInfo.C_TIMESTAMP_FLD)),
                            loggerInfo,
                            callStatus,
                            cursor.getInt(cursor.getColumnIndex(TableUnknownCallerIDInfo.C_CALL_DAURATION_FLD))
                    ));
                }
                cursor.close();
                // The boundary is set only after all rows have been built, matching the rule in
                // the known-caller read.
                lastReadUnknownCallerRowId = maxRowId;
                return callerIDInfoUnknowns;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;

        } catch (Exception e) {
            CrashLogger.logException(e);
            return null;
        }
    }

    /**
     * Only the open that finds openCount at 0 fetches a connection. Whichever open method makes
     * that call decides whether the shared connection is readable or writable; a later
     * openWriteDatabase in the same cycle reuses it.
     */
    public synchronized LocalDatabase openReadDatabase() {
        openCount++;
        if (openCount == 1) {
            CrashLogger.logInfo(logTag, "new read open");
            // The first get call on the helper is where SQLiteOpenHelper runs onCreate for a new
            // file or onUpgrade for an older version.
            database = dbHelper.getReadableDatabase();
        } else {
            CrashLogger.logInfo(logTag, "old read open");
        }
        return this;
    }

    /**
     * Same counting as openReadDatabase, except that a first open asks the helper for a writable
     * connection.
     */
    public synchronized LocalDatabase openWriteDatabase() {
        openCount++;
        if (openCount == 1) {
            CrashLogger.logInfo(logTag, "new write open");
            database = dbHelper.getWritableDatabase();
        } else {
            CrashLogger.logInfo(logTag, "old write open");
        }
        return this;
    }

    /**
     * Each open must be matched by exactly one close: the connection closes only when the count
     * returns to 0. An extra close pushes the count below zero, and the next open then does not
     * see the step from 0 to 1, so it fetches no connection.
     */
    public synchronized void closeDatabase() {
        openCount--;
        if (openCount == 0) {
            CrashLogger.logInfo(logTag, "closing db");
            database.close();
        } else {
            CrashLogger.logInfo(logTag, "not closing db. Open connections: " + openCount);
        }
    }

    /**
     * Gives DatabaseHelper the outer log tag for its schema logging.
     */
    static String getTag() {
        return logTag;
    }

    /**
     * Column names for recent searches. Every column except _id is created as TEXT, including
     * latitude, longitude and timestamp, so those numbers are stored as text and getDouble and
     * getLong convert them back on read.
     */
    private static class TableRecentSearch {
        static final String C_TABLE_NAME = "recent_search";
        private static final String C_ID_FLD = "_id";
        private static final String C_RECENT_FLD = "search_string";
        private static final String C_BHK_TYPES_FLD = "bhk_types";
        private static final String C_PLACE_ID_FLD = "place_id";
        private static final String C_LATITUDE_FLD = "latitude";
        private static final String C_LONGITUDE_FLD = "longitude";
        private static final String C_CITY_FLD = "city";
        private static final String C_PRODUCT_TYPE_FLD = "product_type";
        private static final String C_TIMESTAMP_FLD = "timestamp";
        private static final String C_WEB_URL_FLD = "web_url";
        private static final String C_IS_METRO = "is_metro";
        private static final String C_GROUP_CODE = "group_code";
        private static final String C_POSITION = "position";
    }

    /**
     * Column names for seen properties; property_id is covered by the unique index
     * index_seen_property_id, built in createSeenTable and in upgrade step 18.
     */
    private static class TableSeen {
        static final String C_TABLE_NAME = "seen";
        private static final String C_ID_FLD = "_id";
        private static final String C_PROPERTY_ID_FLD = "property_id";
    }

    /**
     * Column names for known-caller records. data_sync_status separates rows that a
     * markAllDataSynced call has covered from rows not yet covered.
     */
    private static class TableCallerIDInfo {
        static final String C_TABLE_NAME = "caller_id_info";
        private static final String C_ID_FLD = "_id";
        private static final String C_CALLER_ID_FLD = "caller_id";
        private static final String C_CALLER_TYPE_FLD = "caller_type";
        private static final String C_RECEIVER_ID_FLD = "receiver_id";
        private static final String C_RECEIVER_TYPE_FLD = "receiver_type";
        private static final String C_TIMESTAMP_FLD = "timestamp";
        private static final String C_LOGGER_INFO_FLD = "logger_info";
        private static final String C_CALL_STATUS_FLD = "call_status";
        private static final String C_CALL_DAURATION_FLD = "call_duration";
        private static final String C_CALL_FEEDBACK_FLD = "call_feedback";
        private static final String C_DATA_SYNC_STATUS_FLD = "data_sync_status"; // 0 means not synced, 1 means synced
    }

    /**
     * Column names for calls with an unknown party. Unlike the known-caller table there are no
     * feedback or sync columns, so every read takes all rows and clearing deletes by row id.
     */
    private static class TableUnknownCallerIDInfo {
        static final String C_TABLE_NAME = "unknown_caller_id_info";
        private static final String C_ID_FLD = "_id";
        private static final String C_CALLER_ID_FLD = "caller_id";
        private static final String C_RECEIVER_ID_FLD = "receiver_id";
        private static final String C_RECEIVER_PHONE_NUMBER_FLD = "phone_number";
        private static final String C_CALLER_PHONE_NUMBER_FLD = "caller_phone_number";
        private static final String C_DEVICE_PHONE_NUMBER_FLD = "device_phone_number";
        private static final String C_TIMESTAMP_FLD = "timestamp";
        private static final String C_LOGGER_INFO_FLD = "logger_info";
        private static final String C_CALL_STATUS_FLD = "call_status";
        private static final String C_CALL_DAURATION_FLD = "call_duration";
    }

    /**
     * Column names for contact interests; person_type holds an enum name, and
     * getContactInterestByPhone reads it back as OWNER or TENANT.
     */
    private static class TableContactInterests {
        static final String C_TABLE_NAME = "contact_interests";
        private static final String C_ID_FLD = "_id";
        private static final String C_PROPERTY_ID_FLD = "property_id";
        private static final String C_PROPERTY_TITLE_FLD = "property_title";
        private static final String C_PERSON_ID_FLD = "person_id";
        private static final String C_PERSON_NAME_FLD = "person_name";
        private static final String C_EMAIL_FLD = "email";
        private static final String C_PHONE_NUMBER_FLD = "phone_number";
        private static final String C_PERSON_TYPE_FLD = "person_type";
        private static final String C_CONTACTED_ON_FLD = "contacted_on";
    }

    /**
     * Column names for queued notification events; hook_event_name holds an enum name that
     * getNotificationData parses, falling back to RECEIVED.
     */
    private static class TableNotificationData {
        static final String C_TABLE_NAME = "notification_data";
        private static final String C_ID_FLD = "_id";
        private static final String C_UNIQUE_ID_FLD = "unique_id";
        private static final String C_GCM_ID_FLD = "gcm_id";
        private static final String C_USER_ID_FLD = "user_id";
        private static final String C_MESSAGE_TYPE_FLD = "message_type";
        private static final String C_HOOK_EVENT_NAME_FLD = "hook_event_name";
        private static final String C_HOOK_EVENT_EXTRA_ACTION_NAME_FLD = "hook_event_extra_action_name";

    }

    /**
     * Column names for rejection reasons. reason_identifier is unique and reason_type holds the
     * enum name that the read and delete methods filter on.
     */
    private static class TableRMRejectionReasons {
        static final String C_TABLE_NAME = "rm_customer_rejection_reasons";
        private static final String C_ID_FLD = "_id";
        private static final String C_REASON_IDENTIFIER_FLD = "reason_identifier";
        private static final String C_REASON_DISPLAY_NAME_FLD = "reason_display_name";
        private static final String C_REASON_TYPE_FLD = "reason_type";
    }

    /**
     * Column names for visit schedules; visit_state holds the slot status enum name, and
     * property_id is unique, giving one schedule per property.
     */
    private static class TableSchedules {
        static final String C_TABLE_NAME = "property_schedules";
        private static final String C_ID_FLD = "_id";
        private static final String C_VISIT_ID_FLD = "visit_id";
        private static final String C_PROPERTY_ID_FLD = "property_id";
        private static final String C_VISIT_DATE_FLD = "visit_date";
        private static final String C_VISIT_TIME_FLD = "visit_time";
        private static final String C_VISIT_DAY_FILED = "visit_day";
        private static final String C_SLOT_STATUS_FLD = "visit_state";
        private static final String C_MESSAGE_FLD = "visit_message";
        private static final String C_IS_SLOT_BOOKED_FLD = "is_slot_booked";
    }

    /**
     * Owns schema creation and migration. onCreate calls all eight create methods, and onUpgrade
     * replays numbered steps. The create methods are public so LocalDatabase can re-run them
     * before each access, which changes nothing on an existing table because each statement uses
     * IF NOT EXISTS.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // Version 21 is the number that onUpgrade's step arithmetic counts back from. Raising
            // it to 22 needs a new branch for step 21, matched by i == newVersion - 21.
            super(context, "af2c627ae93add8c960ad1e5c25c2c68", null, 21);
        }

        /**
         * A new file gets every table in its current full form, and onUpgrade does not run for it.
         * The column order therefore differs between new and upgraded files; this works because
         * reads look columns up by name.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            createSeenTable(db);
            createRecentSearchTable(db);
            createContactInterestsTable(db);
            createCallerIdInfoTable(db);
            createRejectionReasonsTable(db);
            createPropertySchedulesTable(db);
            createNotificationDataTable(db);
            createUnknownCallerIdInfoTable(db);
        }

        /**
         * With the unique index in place, a second insert of the same property_id fails inside
         * SQLite; insertSeenProperty avoids that by checking first.
         */
        public void createSeenTable(SQLiteDatabase db) {
            String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT)",
                    TableSeen.C_TABLE_NAME,
                    TableSeen.C_ID_FLD,
                    TableSeen.C_PROPERTY_ID_FLD);
            String indexSql = String.format("CREATE UNIQUE INDEX IF NOT EXISTS index_seen_property_id ON %s(%s)", TableSeen.C_TABLE_NAME, TableSeen.C_PROPERTY_ID_FLD);
            CrashLogger.logVerbose(getTag(), "onCreate sql: " + sql);
            db.execSQL(sql);
            db.execSQL(indexSql);
        }

        /**
         * Six TEXT columns after _id, with no unique constraint, so the same notification can be
         * queued twice.
         */
        public void createNotificationDataTable(SQLiteDatabase db) {
            String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                    TableNotificationData.C_TABLE_NAME,
                    TableNotificationData.C_ID_FLD,
                    TableNotificationData.C_UNIQUE_ID_FLD,
                    TableNotificationData.C_GCM_ID_FLD,
                    TableNotificationData.C_USER_ID_FLD,
                    TableNotificationData.C_MESSAGE_TYPE_FLD,
                    TableNotificationData.C_HOOK_EVENT_NAME_FLD,
                    TableNotificationData.C_HOOK_EVENT_EXTRA_ACTION_NAME_FLD);
            CrashLogger.logVerbose(getTag(), "onCreate sql: " + sql);
            db.execSQL(sql);
        }

        /**
         * The full current layout, with twelve TEXT columns after _id. Upgrade step 20 also calls
         * this method, and it does nothing where the table already exists.
         */
        public void createRecentSearchTable(SQLiteDatabase db) {
            String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                    TableRecentSearch.C_TABLE_NAME,
                    TableRecentSearch.C_ID_FLD,
                    TableRecentSearch.C_RECENT_FLD,
                    TableRecentSearch.C_BHK_TYPES_FLD,
                    TableRecentSearch.C_PLACE_ID_FLD,
                    TableRecentSearch.C_LATITUDE_FLD,
                    TableRecentSearch.C_LONGITUDE_FLD,
                    TableRecentSearch.C_PRODUCT_TYPE_FLD,
                    TableRecentSearch.C_CITY_FLD,
                    TableRecentSearch.C_TIMESTAMP_FLD,
                    TableRecentSearch.C_WEB_URL_FLD,
                    TableRecentSearch.C_IS_METRO,
                    TableRecentSearch.C_GROUP_CODE,
                    TableRecentSearch.C_POSITION
            );
            CrashLogger.logVerbose(getTag(), "onCreate sql: " + sql);
            db.execSQL(sql);
        }

        /**
         * No unique constraint here; duplicate phone and type pairs are kept out only by the check
         * in insertContactInterest.
         */
        public void createContactInterestsTable(SQLiteDatabase db) {
            String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                    TableContactInterests.C_TABLE_NAME,
                    TableContactInterests.C_ID_FLD,
                    TableContactInterests.C_PROPERTY_ID_FLD,
                    TableContactInterests.C_PERSON_ID_FLD,
                    TableContactInterests.C_PERSON_NAME_FLD,
                    TableContactInterests.C_EMAIL_FLD,
                    TableContactInterests.C_PHONE_NUMBER_FLD,
                    TableContactInterests.C_PERSON_TYPE_FLD,
                    TableContactInterests.C_PROPERTY_TITLE_FLD,
                    TableContactInterests.C_CONTACTED_ON_FLD);
            CrashLogger.logVerbose(getTag(), "onCreate sql: " + sql);
            db.execSQL(sql);
        }

        public void createRejectionReasonsTable(SQLiteDatabase db) {
            // The table-level UNIQUE on reason_identifier with ON CONFLICT REPLACE lets
            // insertRejectionReasons rewrite a reason just by inserting it again. SQLite removes
            // the old row and adds the new one within that single insert.
            String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, UNIQUE (%s) ON CONFLICT REPLACE)",
                    TableRMRejectionReasons.C_TABLE_NAME,
                    TableRMRejectionReasons.C_ID_FLD,
                    TableRMRejectionReasons.C_REASON_DISPLAY_NAME_FLD,
                    TableRMRejectionReasons.C_REASON_IDENTIFIER_FLD,
                    TableRMRejectionReasons.C_REASON_TYPE_FLD,
                    TableRMRejectionReasons.C_REASON_IDENTIFIER_FLD);
            CrashLogger.logVerbose(getTag(), "onCreate sql: " + sql);
            db.execSQL(sql);
        }

        public void createCallerIdInfoTable(SQLiteDatabase db) {
            // call_duration and the sync flag are the only INTEGER columns. The flag's DEFAULT 0
            // is what marks each new row unsynced. timestamp is TEXT and is read back with
            // getLong.
            String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER DEFAULT 0)",
                    TableCallerIDInfo.C_TABLE_NAME,
                    TableCallerIDInfo.C_ID_FLD,
                    TableCallerIDInfo.C_CALLER_ID_FLD,
                    TableCallerIDInfo.C_CALLER_TYPE_FLD,
                    TableCallerIDInfo.C_RECEIVER_ID_FLD,
                    TableCallerIDInfo.C_RECEIVER_TYPE_FLD,
                    TableCallerIDInfo.C_TIMESTAMP_FLD,
                    TableCallerIDInfo.C_LOGGER_INFO_FLD,
                    TableCallerIDInfo.C_CALL_STATUS_FLD,
                    TableCallerIDInfo.C_CALL_DAURATION_FLD,
                    TableCallerIDInfo.C_CALL_FEEDBACK_FLD,
                    TableCallerIDInfo.C_DATA_SYNC_STATUS_FLD
            );
            CrashLogger.logVerbose(getTag(), "onCreate sql: " + sql);
            db.execSQL(sql);
        }

        public void createUnknownCallerIdInfoTable(SQLiteDatabase db) {
            // Every data column here is TEXT, including call_duration and timestamp, which
            // getUnknownCallerIdInfo converts with getInt and getLong.
            String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                    TableUnknownCallerIDInfo.C_TABLE_NAME,
                    TableUnknownCallerIDInfo.C_ID_FLD,
                    TableUnknownCallerIDInfo.C_CALLER_ID_FLD,
                    TableUnknownCallerIDInfo.C_RECEIVER_ID_FLD,
                    TableUnknownCallerIDInfo.C_RECEIVER_PHONE_NUMBER_FLD,
                    TableUnknownCallerIDInfo.C_CALLER_PHONE_NUMBER_FLD,
                    TableUnknownCallerIDInfo.C_DEVICE_PHONE_NUMBER_FLD,
                    TableUnknownCallerIDInfo.C_TIMESTAMP_FLD,
                    TableUnknownCallerIDInfo.C_LOGGER_INFO_FLD,
                    TableUnknownCallerIDInfo.C_CALL_STATUS_FLD,
                    TableUnknownCallerIDInfo.C_CALL_DAURATION_FLD
            );
            CrashLogger.logVerbose(getTag(), "onCreate sql: " + sql);
            db.execSQL(sql);
        }

        public void createPropertySchedulesTable(SQLiteDatabase db) {
            // UNIQUE on property_id with ON CONFLICT REPLACE keeps one schedule per property.
            // is_slot_booked defaults to 0, which reads as not booked.
            String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0, UNIQUE (%s) ON CONFLICT REPLACE)",
                    TableSchedules.C_TABLE_NAME,
                    TableSchedules.C_ID_FLD,
                    TableSchedules.C_VISIT_ID_FLD,
                    TableSchedules.C_VISIT_DATE_FLD,
                    TableSchedules.C_VISIT_DAY_FILED,
                    TableSchedules.C_VISIT_TIME_FLD,
                    TableSchedules.C_PROPERTY_ID_FLD,
                    TableSchedules.C_SLOT_STATUS_FLD,
                    TableSchedules.C_MESSAGE_FLD,
                    TableSchedules.C_IS_SLOT_BOOKED_FLD,
                    TableSchedules.C_PROPERTY_ID_FLD
            );
            CrashLogger.logVerbose(getTag(), "onCreate sql: " + sql);
            db.execSQL(sql);
        }

        /**
         * Runs every step from the file's old version up to the current one, in ascending order.
         * The counter i falls from newVersion - oldVersion to 1, and the branch matching i ==
         * newVersion - k is step k, which moves the schema from version k to k + 1. Example: a
         * file at version 19 opened at version 21 gets i = 2 and then 1, running steps 19 and 20.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            CrashLogger.logInfo(getTag(), "old version " + oldVersion + " new version:" + newVersion);
            // Each pass matches at most one branch, since their k values differ. SQLiteOpenHelper
            // runs this method in a transaction, so a step that throws rolls back the whole
            // upgrade and the stored version stays unchanged.
            for (int i = newVersion - oldVersion; i > 0; i--) {

                // Step 1 creates recent_search in its early seven-column form. Later steps add
                // timestamp, bhk_types, web_url and the final three columns.
                if (i == newVersion - 1) {
                    String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)", TableRecentSearch.C_TABLE_NAME,
                            TableRecentSearch.C_ID_FLD,
                            TableRecentSearch.C_RECENT_FLD,
                            TableRecentSearch.C_PLACE_ID_FLD,
                            TableRecentSearch.C_LATITUDE_FLD,
                            TableRecentSearch.C_LONGITUDE_FLD,
                            TableRecentSearch.C_PRODUCT_TYPE_FLD,
                            TableRecentSearch.C_CITY_FLD);
                    CrashLogger.logVerbose(getTag(), "onCreate sql: " + sql);
                    db.execSQL(sql);
                }
                if (i == newVersion - 2) {
                    // timestamp is added as TEXT with default 0, so rows saved before this step
                    // sort as the oldest in the text ordering.
                    String sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT 0", TableRecentSearch.C_TABLE_NAME, TableRecentSearch.C_TIMESTAMP_FLD);
                    CrashLogger.logVerbose(getTag(), "sql: " + sql);
                    db.execSQL(sql);
                }
                // Step 3 creates contact_interests without person_id and contacted_on; steps 5 and
                // 9 add them.
                if (i == newVersion - 3) {
                    String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                            TableContactInterests.C_TABLE_NAME,
                            TableContactInterests.C_ID_FLD,
                            TableContactInterests.C_PROPERTY_ID_FLD,
                            TableContactInterests.C_PERSON_NAME_FLD,
                            TableContactInterests.C_EMAIL_FLD,
                            TableContactInterests.C_PHONE_NUMBER_FLD,
                            TableContactInterests.C_PERSON_TYPE_FLD,
                            TableContactInterests.C_PROPERTY_TITLE_FLD);
                    CrashLogger.logVerbose(getTag(), "onCreate sql: " + sql);
                    db.execSQL(sql);
                }
                // Step 4 empties recent_search but keeps its layout.
                if (i == newVersion - 4) {
                    CrashLogger.logVerbose(getTag(), "Cleared recent search");
                    db.delete(TableRecentSearch.C_TABLE_NAME, null, null);
                }
                // Step 5 empties contact_interests before adding person_id, so no old row is left
                // without a person id. It also creates caller_id_info in its first five-column
                // form.
                if (i == newVersion - 5) {
                    db.delete(TableContactInterests.C_TABLE_NAME, null, null);
                    String sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TableContactInterests.C_TABLE_NAME, TableContactInterests.C_PERSON_ID_FLD);
                    CrashLogger.logVerbose(getTag(), "sql: " + sql);
                    db.execSQL(sql);
                    String sql1 = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                            TableCallerIDInfo.C_TABLE_NAME,
                            TableCallerIDInfo.C_ID_FLD,
                            TableCallerIDInfo.C_CALLER_ID_FLD,
                            TableCallerIDInfo.C_CALLER_TYPE_FLD,
                            TableCallerIDInfo.C_RECEIVER_ID_FLD,
                            TableCallerIDInfo.C_RECEIVER_TYPE_FLD,
                            TableCallerIDInfo.C_TIMESTAMP_FLD);
                    CrashLogger.logVerbose(getTag(), "onCreate sql: " + sql1);
                    db.execSQL(sql1);
                }
                // Step 6 adds logger info, call status and duration. Rows that existed before get
                // null in these columns and read back as RECEIVER and NOT_PICKED.
                if (i == newVersion - 6) {
                    String sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TableCallerIDInfo.C_TABLE_NAME, TableCallerIDInfo.C_LOGGER_INFO_FLD);
                    CrashLogger.logVerbose(getTag(), "sql: " + sql);
                    db.execSQL(sql);

                    String sql1 = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TableCallerIDInfo.C_TABLE_NAME, TableCallerIDInfo.C_CALL_STATUS_FLD);
                    CrashLogger.logVerbose(getTag(), "sql: " + sql1);
                    db.execSQL(sql1);

                    String sql2 = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", TableCallerIDInfo.C_TABLE_NAME, TableCallerIDInfo.C_CALL_DAURATION_FLD);
                    CrashLogger.logVerbose(getTag(), "sql: " + sql2);
                    db.execSQL(sql2);
                }
                // Step 7 adds call_feedback. Older rows hold null there, which hasCallerIdInfo
                // never matches and the unsynced read treats as NA.
                if (i == newVersion - 7) {
                    String sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TableCallerIDInfo.C_TABLE_NAME, TableCallerIDInfo.C_CALL_FEEDBACK_FLD);
                    CrashLogger.logVerbose(getTag(), "sql: " + sql);
                    db.execSQL(sql);
                }
                // Step 8 adds the sync flag with default 0, so every call row present at upgrade
                // time counts as unsynced.
                if (i == newVersion - 8) {
                    String sql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", TableCallerIDInfo.C_TABLE_NAME, TableCallerIDInfo.C_DATA_SYNC_STATUS_FLD);
                    CrashLogger.logVerbose(getTag(), "sql: " + sql);
                    db.execSQL(sql);
                }
                // Step 9 adds contacted_on; earlier rows return null for it.
                if (i == newVersion - 9) {
                    String sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TableContactInterests.C_TABLE_NAME, TableContactInterests.C_CONTACTED_ON_FLD);
                    CrashLogger.logVerbose(getTag(), "sql: " + sql);
                    db.execSQL(sql);
                }
                // Step 10 creates rejection reasons without reason_type. Rows stored before step
                // 11 have a null type and are not returned by getRejectionReasons.
                if (i == newVersion - 10) {
                    String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, UNIQUE (%s) ON CONFLICT REPLACE)",
                            TableRMRejectionReasons.C_TABLE_NAME,
                            TableRMRejectionReasons.C_ID_FLD,
                            TableRMRejectionReasons.C_REASON_DISPLAY_NAME_FLD,
                            TableRMRejectionReasons.C_REASON_IDENTIFIER_FLD,
                            TableRMRejectionReasons.C_REASON_IDENTIFIER_FLD);
                    CrashLogger.logVerbose(getTag(), "onCreate sql: " + sql);
                    db.execSQL(sql);
                }
                // Step 11 adds reason_type, which the read and delete methods filter on.
                if (i == newVersion - 11) {
                    String sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TableRMRejectionReasons.C_TABLE_NAME, TableRMRejectionReasons.C_REASON_TYPE_FLD);
                    CrashLogger.logVerbose(getTag(), "sql: " + sql);
                    db.execSQL(sql);
                }
                // Step 12 creates property_schedules without visit_id, keeping the unique
                // property_id rule.
                if (i == newVersion - 12) {
                    String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0, UNIQUE (%s) ON CONFLICT REPLACE)",
                            TableSchedules.C_TABLE_NAME,
                            TableSchedules.C_ID_FLD,
                            TableSchedules.C_VISIT_DATE_FLD,
                            TableSchedules.C_VISIT_DAY_FILED,
                            TableSchedules.C_VISIT_TIME_FLD,
                            TableSchedules.C_PROPERTY_ID_FLD,
                            TableSchedules.C_SLOT_STATUS_FLD,
                            TableSchedules.C_MESSAGE_FLD,
                            TableSchedules.C_IS_SLOT_BOOKED_FLD,
                            TableSchedules.C_PROPERTY_ID_FLD);
                    CrashLogger.logVerbose(getTag(), "onCreate sql: " + sql);
                    db.execSQL(sql);
                }
                // Step 13 adds visit_id at the end of the table, after the columns step 12
                // created.
                if (i == newVersion - 13) {
                    String sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TableSchedules.C_TABLE_NAME, TableSchedules.C_VISIT_ID_FLD);
                    CrashLogger.logVerbose(getTag(), "sql: " + sql);
                    db.execSQL(sql);
                }
                // Step 14 creates the notification table in the same form that
                // createNotificationDataTable uses now.
                if (i == newVersion - 14) {
                    String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                            TableNotificationData.C_TABLE_NAME,
                            TableNotificationData.C_ID_FLD,
                            TableNotificationData.C_UNIQUE_ID_FLD,
                            TableNotificationData.C_GCM_ID_FLD,
                            TableNotificationData.C_USER_ID_FLD,
                            TableNotificationData.C_MESSAGE_TYPE_FLD,
                            TableNotificationData.C_HOOK_EVENT_NAME_FLD,
                            TableNotificationData.C_HOOK_EVENT_EXTRA_ACTION_NAME_FLD);
                    CrashLogger.logVerbose(getTag(), "onCreate sql: " + sql);
                    db.execSQL(sql);
                }

                // Step 15 creates unknown_caller_id_info without the caller and device number
                // columns, which step 17 adds.
                if (i == newVersion - 15) {
                    String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                            TableUnknownCallerIDInfo.C_TABLE_NAME,
                            TableUnknownCallerIDInfo.C_ID_FLD,
                            TableUnknownCallerIDInfo.C_CALLER_ID_FLD,
                            TableUnknownCallerIDInfo.C_RECEIVER_ID_FLD,
                            TableUnknownCallerIDInfo.C_RECEIVER_PHONE_NUMBER_FLD,
                            TableUnknownCallerIDInfo.C_TIMESTAMP_FLD,
                            TableUnknownCallerIDInfo.C_LOGGER_INFO_FLD,
                            TableUnknownCallerIDInfo.C_CALL_STATUS_FLD,
                            TableUnknownCallerIDInfo.C_CALL_DAURATION_FLD
                    );
                    CrashLogger.logVerbose(getTag(), "onCreate sql: " + sql);
                    db.execSQL(sql);
                }

                // Step 16 adds bhk_types to recent_search.
                if (i == newVersion - 16) {
                    final String C_BHK_TYPES_FLD = "bhk_types";
                    String sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TableRecentSearch.C_TABLE_NAME, C_BHK_TYPES_FLD);
                    CrashLogger.logVerbose(getTag(), "sql: " + sql);
                    db.execSQL(sql);
                }
                // Step 17 adds the caller and device numbers; earlier unknown-caller rows read
                // them as null.
                if (i == newVersion - 17) {
                    String sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TableUnknownCallerIDInfo.C_TABLE_NAME, TableUnknownCallerIDInfo.C_CALLER_PHONE_NUMBER_FLD);
                    CrashLogger.logVerbose(getTag(), "sql: " + sql);
                    db.execSQL(sql);
                    String sql1 = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TableUnknownCallerIDInfo.C_TABLE_NAME, TableUnknownCallerIDInfo.C_DEVICE_PHONE_NUMBER_FLD);
                    CrashLogger.logVerbose(getTag(), "sql: " + sql1);
                    db.execSQL(sql1);
                }
                if (i == newVersion - 18) {// rebuild the seen table through a temp copy and add a unique index on property_id
                    String tempSql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT)",
                            TableSeen.C_TABLE_NAME + "_temp",
                            TableSeen.C_ID_FLD,
                            TableSeen.C_PROPERTY_ID_FLD);
                    db.execSQL(tempSql);

                    // SELECT * copies by column position, which lines up because the old table and
                    // the temp table both have exactly _id then property_id. The unique index is
                    // created only after the rename, on the final table.
                    String transferTemp = "INSERT INTO " + TableSeen.C_TABLE_NAME + "_temp" + " SELECT * FROM " + TableSeen.C_TABLE_NAME;
                    db.execSQL(transferTemp);

                    String deleteStr = "DROP TABLE " + TableSeen.C_TABLE_NAME;
                    db.execSQL(deleteStr);

                    String renameStr = "ALTER TABLE " + TableSeen.C_TABLE_NAME + "_temp" + " RENAME TO " + TableSeen.C_TABLE_NAME;
                    db.execSQL(renameStr);

                    String indexSql = String.format("CREATE UNIQUE INDEX IF NOT EXISTS index_seen_property_id ON %s(%s)", TableSeen.C_TABLE_NAME, TableSeen.C_PROPERTY_ID_FLD);
                    db.execSQL(indexSql);

                }
                // Step 19 adds web_url. Rows from before hold null until saveRecentSearch
                // refreshes them.
                if (i == newVersion - 19) {
                    String sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TableRecentSearch.C_TABLE_NAME, TableRecentSearch.C_WEB_URL_FLD);
                    CrashLogger.logVerbose(getTag(), "sql: " + sql);
                    db.execSQL(sql);
                }
                // Step 20 first creates recent_search in full form if it is absent, then adds
                // is_metro, group_code and position.
                if (i == newVersion - 20) {
                    createRecentSearchTable(db);
                    db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TableRecentSearch.C_TABLE_NAME, TableRecentSearch.C_IS_METRO));
                    db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TableRecentSearch.C_TABLE_NAME, TableRecentSearch.C_GROUP_CODE));
                    db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TableRecentSearch.C_TABLE_NAME, TableRecentSearch.C_POSITION));
                }
            }
        }
    }
}
