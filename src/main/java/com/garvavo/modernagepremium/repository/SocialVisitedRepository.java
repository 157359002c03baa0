/*
 * Records which social pages have been visited as a SOCIAL_VISITED row of four flags, one per
 * network. load maps the first row to a SocialVisited and createInsertStatement writes the
 * reverse, storing each boolean as 1 or 0, so a flag added on one side must be added on the other.
 * save appends a row through the inherited save, and dropTable deletes every row.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.SocialVisited;

public class SocialVisitedRepository extends DatabaseRepositoryImpl {

    /**
     * Returns null when no cursor was obtained; otherwise only the first row is read, and it must
     * exist because the result of moveToNext is not checked.
     */
    public SocialVisited load() {
        Cursor cursor = getCursor("SELECT * FROM SOCIAL_VISITED", null);
        if (cursor == null){
            return null;
        }
        final int facebookVisited = cursor.getColumnIndex("FACEBOOK_VISITED");
        final int vkontakteVisited = cursor.getColumnIndex("VKONTAKTE_VISITED");
        final int instagramVisited = cursor.getColumnIndex("INSTAGRAM_VISITED");
        final int twitterVisited = cursor.getColumnIndex("TWITTER_VISITED");
        cursor.moveToNext();

        SocialVisited socialVisitedReward = new SocialVisited();
        // Only a stored 1 counts as visited; 0 or any other number reads as false.
        socialVisitedReward.setFacebookVisited(cursor.getInt(facebookVisited)==1);
        socialVisitedReward.setVkontakteVisited(cursor.getInt(vkontakteVisited)==1);
        socialVisitedReward.setInstagramVisited(cursor.getInt(instagramVisited)==1);
        socialVisitedReward.setTwitterVisited(cursor.getInt(twitterVisited)==1);

        closeCursor(cursor);
        return socialVisitedReward;
    }

    public int save(SocialVisited socialVisited) {
        if (socialVisited == null) {
            return -1;
        }
        return save(createInsertStatement(socialVisited));
    }

    @Override
    public void dropTable() {
        SQLiteStatement statement = createDropStatement();
        executeAndClose(statement);
    }

    public SQLiteStatement createInsertStatement(SocialVisited value) {
        SQLiteStatement statement = getDb()
                .compileStatement(
                        "INSERT INTO SOCIAL_VISITED (FACEBOOK_VISITED,VKONTAKTE_VISITED,INSTAGRAM_VISITED,TWITTER_VISITED ) VALUES (?1, ?2, ?3, ?4)");
        // Flags are bound as the text "1" or "0", in the same order as the INSERT column list.
        statement.bindAllArgsAsStrings((new String[]{
                String.valueOf(value.getFacebookVisited() ? 1 : 0),
                String.valueOf(value.getVkontakteVisited() ? 1 : 0),
                String.valueOf(value.getInstagramVisited() ? 1 : 0),
                String.valueOf(value.getTwitterVisited() ? 1 : 0)
        }));
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM SOCIAL_VISITED");
    }

}
