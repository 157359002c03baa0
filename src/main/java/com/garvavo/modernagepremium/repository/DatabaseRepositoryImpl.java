/*
 * Base repository that holds one SQLiteDatabase handle and wraps reads, inserts, deletes and
 * batched updates in transactions for the table-specific subclasses. The handle is either passed
 * to the constructor or fetched lazily from the DatabaseHelper singleton on the first getDb call,
 * and every helper goes through getDb. Reads pair getCursor with closeCursor, because the
 * transaction that getCursor begins stays open until closeCursor ends it. The DatabaseRepository
 * lookup methods here return null or do nothing, so a subclass overrides the ones it supports.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DivisionType;
import com.garvavo.modernagepremium.enums.QueueItemType;
import com.garvavo.modernagepremium.interfaces.DatabaseRepository;
import com.garvavo.modernagepremium.interfaces.Savable;
import com.garvavo.modernagepremium.models.Division;
import com.garvavo.modernagepremium.models.QueueItem;
import com.garvavo.modernagepremium.utils.KievanLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseRepositoryImpl implements DatabaseRepository {

    /**
     * Database handle shared by every helper; it stays null until getDb fills it when the
     * no-argument constructor was used.
     */
    private SQLiteDatabase sqLiteDatabase;

    public DatabaseRepositoryImpl() {
        //this constructor is left empty on purpose, 
        //it's being used to create an instance of a DatabaseRepositoryImpl, and also provide access to getDb()
    }

    public DatabaseRepositoryImpl(SQLiteDatabase db) {
        sqLiteDatabase = db;
    }

    /**
     * Fetches the writable database from the DatabaseHelper singleton on first use and reuses it
     * afterwards.
     */
    public SQLiteDatabase getDb() {
        if (sqLiteDatabase == null) {
            final DatabaseHelper helper = DatabaseHelper.getInstance();
            sqLiteDatabase = helper.getWritableDatabase();
        }

        return sqLiteDatabase;
    }

    /**
     * Begins a transaction and runs the query. When the result has no rows, it closes the cursor,
     * commits and ends the transaction, and returns null, so callers test for null and skip
     * closeCursor in that case. For a non-empty result the transaction stays open until
     * closeCursor.
     */
    public Cursor getCursor(String query, String[] args) {
        getDb().beginTransaction();
        Cursor cursor = getDb().rawQuery(query, args);

        if (cursor.getCount() == 0) {
            cursor.close();

            getDb().setTransactionSuccessful();
            getDb().endTransaction();

            cursor = null;
        }

        return cursor;
    }

    /**
     * Closes the cursor and commits the transaction opened by getCursor; call it exactly once for
     * each non-null cursor.
     */
    public void closeCursor(Cursor cursor) {
        cursor.close();

        getDb().setTransactionSuccessful();
        getDb().endTransaction();
    }
    
    /**
     * Compiles the delete, binds the id to its first placeholder and runs it inside a transaction.
     * An SQLException is logged and the transaction ends without being marked successful, so the
     * delete is rolled back.
     */
    public void deleteInTransactionById(String delStatement, int id) {
        getDb().beginTransaction();
        try {
            try (SQLiteStatement statement = getDb().compileStatement(delStatement)) {
                statement.bindLong(1, id);
                statement.execute();
            }

            getDb().setTransactionSuccessful();

        } catch (SQLException e) {
            KievanLog.error("SQL: DatabaseRepositoryImpl -> deleteInTransactionById -> " + e.getMessage());
        } finally {
            getDb().endTransaction();
        }
    }

    /**
     * Same flow as deleteInTransactionById, but binds a string to the first placeholder.
     */
    public void deleteInTransactionByString(String delStatement, String tag) {
        getDb().beginTransaction();
        try {
            try (SQLiteStatement statement = getDb().compileStatement(delStatement)) {
                statement.bindString(1, tag);
                statement.execute();
            }

            getDb().setTransactionSuccessful();

        } catch (SQLException e) {
            KievanLog.error("SQL: DatabaseRepositoryImpl -> deleteInTransactionById -> " + e.getMessage());
        } finally {
            getDb().endTransaction();
        }
    }

    /**
     * Hands a non-null Savable to GameEngineController.addUpdateToDB instead of writing it here; a
     * null argument is logged and ignored.
     */
    @Override
    public void update(Savable o) {
        if (o == null) {
            KievanLog.main("SQL: DatabaseRepositoryImpl -> update(Savable): NULL savable");
            return;
        }
        
        GameEngineController.addUpdateToDB(o);
    }

    /**
     * Runs every SQL string in a single transaction so that they commit together. An SQLException
     * is logged and leaves the transaction unmarked, which rolls back the statements already run.
     * Strings met while the database is closed are skipped with a log line. endTransaction is
     * called only while the database is open and still in a transaction.
     */
    @Override
    public void update(List<String> updateList) {
        getDb().beginTransaction();
        try {
            for (String statement : updateList) {
                if (getDb().isOpen()) {
                    try (SQLiteStatement sqLiteStatement = getDb().compileStatement(statement)) {
                        sqLiteStatement.execute();
                    }
                }
                else {
                    KievanLog.main("SQL: DatabaseRepositoryImpl -> update(Strings): ERROR DB was closed while executing INSERT statement");
                }
            }

            getDb().setTransactionSuccessful();

        } catch (SQLException e) {
            KievanLog.error("SQL: DatabaseRepositoryImpl -> update(Strings): " + e.getMessage());
        } finally {
            if (getDb().isOpen() && getDb().inTransaction()) {
                getDb().endTransaction();
            }
        }
    }

    /**
     * Same single-transaction flow as update(List), taking each statement from the Savable's
     * getUpdateString; the map keys are not used.
     */
    public void update(HashMap<String, Savable> updateList) {
        getDb().beginTransaction();
        try {
            for (Map.Entry<String, Savable> entry : updateList.entrySet()) {
                if (getDb().isOpen()) {
                    try (SQLiteStatement sqLiteStatement = getDb().compileStatement(entry.getValue().getUpdateString())) {
                        sqLiteStatement.execute();
                    }
                }
                else {
                    KievanLog.error("SQL: DatabaseRepositoryImpl -> update(Strings): ERROR DB was closed while executing INSERT statement");
                }
            }

            getDb().setTransactionSuccessful();

        } catch (SQLException e) {
            KievanLog.error("SQL: DatabaseRepositoryImpl -> update(Strings): " + e.getMessage());
        } finally {
            if (getDb().isOpen() && getDb().inTransaction()) {
                getDb().endTransaction();
            }
        }
    }

    /**
     * Wraps one SQL string in a list so that it runs through the transactional update(List).
     */
    public void update(String sql) {
        List<String> updateList = new ArrayList<>();
        updateList.add(sql);
        update(updateList);
    }

    /**
     * Runs a compiled statement once and closes it.
     */
    protected void executeAndClose(SQLiteStatement statement) {
        try {
            statement.execute();
        } finally {
            statement.close();
        }
    }

    /**
     * Runs one insert in its own transaction and returns the new row id cast to int, or -1 when an
     * SQLException is logged. The statement is closed in finally, so it cannot be reused
     * afterwards.
     */
    public int save(SQLiteStatement sql) {
        int id = -1;
        getDb().beginTransaction();
        try {
            id = (int)sql.executeInsert();
            getDb().setTransactionSuccessful();
        } catch (SQLException e) {
            KievanLog.error("SQL: DatabaseRepositoryImpl -> save(SQLiteStatement): " + e.getMessage());
        } finally {
            getDb().endTransaction();
            sql.close();
        }
        return id;
    }

    /**
     * Runs every insert in one transaction so that they commit or roll back together. The finally
     * block then closes all statements, including any not executed after a failure.
     */
    void saveAllSQL(List<SQLiteStatement> list) {
        getDb().beginTransaction();
        try {
            for(SQLiteStatement sqLiteStatement : list) {
                sqLiteStatement.executeInsert();
            }
            getDb().setTransactionSuccessful();
        } catch (SQLException e) {
            KievanLog.error("SQL: DatabaseRepositoryImpl -> saveAllSQL(List<SQLiteStatement>): " + e.getMessage());
        } finally {
            getDb().endTransaction();
            for (SQLiteStatement sqLiteStatement : list) {
                sqLiteStatement.close();
            }
        }
    }

    /**
     * Default lookups and mutators for subclasses to override; here they return null or do
     * nothing.
     */
    @Override
    public Object findById(int id) {
        return null;
    }

    @Override
    public Object findById(int id, QueueItemType itemType) {
        return null;
    }

    @Override
    public List<?> listAll() {
        return null;
    }

    @Override
    public List<?> listAll(int countryId) {
        return null;
    }

    @Override
    public List<Division> listAll(DivisionType divisionType) {
        return null;
    }

    @Override
    public List<?> listAll(String type, int countryId) {
        return null;
    }

    @Override
    public List<? extends QueueItem> listAll(String category, int countryId, QueueItemType defenseTab) {
        return null;
    }

    @Override
    public void delete(int id) {

    }

    @Override
    public void deleteInTransaction(Object o) {

    }

    @Override
    public void dropTable() {

    }
}
