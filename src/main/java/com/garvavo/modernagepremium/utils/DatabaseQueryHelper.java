/*
 * Batches prepared SQLite statements and runs them inside one transaction on the writable database
 * from DatabaseHelper. Callers fill statementList and, if needed, insertStatementList, then call
 * one of the two execute methods, which clear the lists they ran once the transaction has ended.
 */
package com.garvavo.modernagepremium.utils;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.repository.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseQueryHelper {

    private List<SQLiteStatement> statementList;
    private List<SQLiteStatement> insertStatementList;

    public DatabaseQueryHelper() {
        this.statementList = new ArrayList<>();
        this.insertStatementList = new ArrayList<>();
    }

    public void addToStatementList(SQLiteStatement statement) {
        statementList.add(statement);
    }

    public void addToInsertStatementList(SQLiteStatement statement) {
        this.insertStatementList.add(statement);
    }

    public void executeInTransaction() {
        SQLiteDatabase database = DatabaseHelper.getInstance().getWritableDatabase();
        database.beginTransaction();
        try {
            for (int i = 0; i < statementList.size(); i++) {
                statementList.get(i).execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Reached only if no statement threw; on a failure endTransaction rolls everything back,
        // the exception propagates and the queued statements stay in the list.
        statementList.clear();
    }

    public void loadGameStateInTransaction() {
        SQLiteDatabase database = DatabaseHelper.getInstance().getWritableDatabase();
        database.beginTransaction();
        try {
            for (int i = 0; i < statementList.size(); i++) {
                statementList.get(i).execute();
            }
            for (int i = 0; i < insertStatementList.size(); i++) {
                // Inserts run after every statement in statementList, inside the same transaction,
                // and the row ids they return are discarded.
                insertStatementList.get(i).executeInsert();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        statementList.clear();
        insertStatementList.clear();
    }
}
