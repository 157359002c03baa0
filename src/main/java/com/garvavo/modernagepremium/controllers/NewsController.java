package com.garvavo.modernagepremium.controllers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.repository.NewsRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Running news line of the frame. News wait in a short queue ordered by priority, the newest first
 * among equal priorities; the head of the queue is the top message shown by BaseActivity. Only
 * the top message and the locale it was written in are stored (table NEWS, one row).
 */
public class NewsController {

    /**
     * News beyond this many are dropped from the low end of the queue.
     */
    private static final int MAX_NEWS = 10;

    private static NewsController ourInstance;

    private final NewsRepository repository = new NewsRepository();
    private final List<NewsItem> newsList = new ArrayList<>();
    private String locale = "";

    private static class NewsItem {
        final String text;
        final int priority;

        NewsItem(String text, int priority) {
            this.text = text;
            this.priority = priority;
        }
    }

    public static NewsController getInstance() {
        if (ourInstance == null) {
            ourInstance = new NewsController();
        }
        return ourInstance;
    }

    /**
     * The next getInstance builds a new controller and reloads the stored top message.
     */
    public void reset() {
        ourInstance = null;
    }

    /**
     * A new game has no NEWS row yet: one empty row is written. A stored top message comes back
     * with the lowest priority, so any new news replaces it.
     */
    private NewsController() {
        HashMap<String, String> stored = hasStoredRow() ? repository.loadAll() : null;
        if (stored == null) {
            repository.init();
            return;
        }
        locale = stored.get("locale") == null ? "" : stored.get("locale");
        String message = stored.get("message");
        if (message != null && !message.isEmpty()) {
            newsList.add(new NewsItem(message, 0));
        }
    }

    private boolean hasStoredRow() {
        Cursor cursor = repository.getCursor("SELECT ID FROM NEWS", null);
        if (cursor == null) {
            return false;
        }
        boolean hasRow = cursor.getCount() > 0;
        repository.closeCursor(cursor);
        return hasRow;
    }

    /**
     * Queues text with its priority. It becomes the top message unless a news of higher priority
     * is shown. The same text is never queued twice.
     */
    public void addNews(String text, int priority) {
        if (text == null || text.isEmpty()) {
            return;
        }
        boolean topChanged;
        synchronized (this) {
            String oldTop = getTopMessage();
            removeText(text);
            int index = 0;
            while (index < newsList.size() && newsList.get(index).priority > priority) {
                index++;
            }
            newsList.add(index, new NewsItem(text, priority));
            while (newsList.size() > MAX_NEWS) {
                newsList.remove(newsList.size() - 1);
            }
            topChanged = !oldTop.equals(getTopMessage());
            if (topChanged) {
                save();
            }
        }
        if (topChanged) {
            notifyNewsUpdated();
        }
    }

    /**
     * News about an amount of something (goods arrived) are shown only when the amount is
     * positive.
     */
    public void addNews(String text, int priority, int amount) {
        if (amount <= 0) {
            return;
        }
        addNews(text, priority);
    }

    /**
     * Drops the shown news; the next one in the queue takes its place.
     */
    public void removeTopMessage() {
        synchronized (this) {
            if (newsList.isEmpty()) {
                return;
            }
            newsList.remove(0);
            save();
        }
        notifyNewsUpdated();
    }

    /**
     * Drops every news that mentions part, for example a country that no longer exists.
     */
    public void removeNewsWithString(String part) {
        if (part == null || part.isEmpty()) {
            return;
        }
        boolean topChanged;
        synchronized (this) {
            String oldTop = getTopMessage();
            for (int i = newsList.size() - 1; i >= 0; i--) {
                if (newsList.get(i).text.contains(part)) {
                    newsList.remove(i);
                }
            }
            topChanged = !oldTop.equals(getTopMessage());
            if (topChanged) {
                save();
            }
        }
        if (topChanged) {
            notifyNewsUpdated();
        }
    }

    /**
     * Never null; an empty string when there is no news.
     */
    public synchronized String getTopMessage() {
        return newsList.isEmpty() ? "" : newsList.get(0).text;
    }

    public synchronized String getLocale() {
        return locale;
    }

    /**
     * Stores the locale the news are written in; BaseActivity drops the top message when the
     * device locale changes.
     */
    public synchronized void setLocale(String locale) {
        this.locale = locale == null ? "" : locale;
        save();
    }

    private void removeText(String text) {
        for (int i = newsList.size() - 1; i >= 0; i--) {
            if (newsList.get(i).text.equals(text)) {
                newsList.remove(i);
            }
        }
    }

    private void save() {
        SQLiteStatement statement = repository.getDb().compileStatement(
                "UPDATE NEWS SET TOP_MESSAGE = ?1, LOCALE = ?2");
        try {
            statement.bindAllArgsAsStrings(new String[]{getTopMessage(), locale});
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private void notifyNewsUpdated() {
        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).onNewsUpdated();
        }
    }
}
