package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.models.NewspaperNews;
import com.garvavo.modernagepremium.repository.NewspaperRepository;
import com.garvavo.modernagepremium.updated.NewspaperUpdated;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The weekly newspaper. News are added inactive (ACTIVE 0) and come out with the next edition
 * (EventController calls makeNewNewspaperEdition every 7 days). Each edition ages the news already
 * out by 7 days and drops those older than NEWS_LIFETIME_DAYS. CATEGORY: 0 military, 1 diplomacy,
 * 2 party.
 */
public class NewspaperController {

    private static final int EDITION_DAYS = 7;
    private static final int NEWS_LIFETIME_DAYS = 28;

    private static NewspaperController ourInstance;

    private final NewspaperRepository repository = new NewspaperRepository();
    private final List<NewspaperNews> newsList;

    public static NewspaperController getInstance() {
        if (ourInstance == null) {
            ourInstance = new NewspaperController();
        }
        return ourInstance;
    }

    /**
     * The next getInstance builds a new controller and reloads the news from the repository.
     */
    public void reset() {
        ourInstance = null;
    }

    private NewspaperController() {
        newsList = new ArrayList<>(repository.listAll());
    }

    /**
     * One more than the highest id in use, so ids stay unique and grow with time.
     */
    public synchronized int generateNewNewsId() {
        int max = 0;
        for (NewspaperNews news : newsList) {
            max = Math.max(max, news.getNewsId());
        }
        return max + 1;
    }

    /**
     * Keeps and saves the news; it waits for the next edition unless it is already active.
     */
    public synchronized void addNewspaperNews(NewspaperNews news) {
        if (news == null) {
            return;
        }
        newsList.add(news);
        repository.save(news);
    }

    /**
     * News of the editions out, newest first.
     */
    public synchronized List<NewspaperNews> getNewspaperActiveNewsList() {
        List<NewspaperNews> active = new ArrayList<>();
        for (int i = newsList.size() - 1; i >= 0; i--) {
            if (newsList.get(i).getActive() == 1) {
                active.add(newsList.get(i));
            }
        }
        return active;
    }

    /**
     * Active news narrowed to the given categories; with none given, all active news.
     */
    public synchronized List<NewspaperNews> getNewspaperNewsFilteredList(Integer... categories) {
        List<NewspaperNews> active = getNewspaperActiveNewsList();
        if (categories == null || categories.length == 0) {
            return active;
        }
        List<Integer> wanted = Arrays.asList(categories);
        List<NewspaperNews> filtered = new ArrayList<>();
        for (NewspaperNews news : active) {
            if (wanted.contains(news.getCategory())) {
                filtered.add(news);
            }
        }
        return filtered;
    }

    /**
     * Ages and retires the news already out, then brings out every waiting one. Listeners are told
     * only when the newspaper changed.
     */
    public void makeNewNewspaperEdition() {
        boolean changed = false;
        synchronized (this) {
            for (int i = newsList.size() - 1; i >= 0; i--) {
                NewspaperNews news = newsList.get(i);
                if (news.getActive() == 1) {
                    news.setDays(news.getDays() + EDITION_DAYS);
                    if (news.getDays() >= NEWS_LIFETIME_DAYS) {
                        repository.deleteInTransaction(news);
                        newsList.remove(i);
                    } else {
                        repository.update(news);
                    }
                } else {
                    news.setActive(1);
                    repository.update(news);
                }
                changed = true;
            }
        }
        if (changed) {
            UpdatesListener.update(NewspaperUpdated.class);
        }
    }
}
