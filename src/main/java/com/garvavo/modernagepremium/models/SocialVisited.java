/*
 * Keeps four flags for social pages already opened and writes them back as one UPDATE of
 * SOCIAL_VISITED. The statement has no WHERE clause, so the whole table gets the same values. Each
 * flag has a plain getter and setter, and nothing here checks or resets them.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

/**
 * The single row of SOCIAL_VISITED: which social pages the player has already opened for a
 * reward.
 */
public class SocialVisited implements Savable {

    private boolean facebookVisited;
    private boolean vkontakteVisited;
    private boolean instagramVisited;
    private boolean twitterVisited;

    public boolean getFacebookVisited() {
        return facebookVisited;
    }

    public void setFacebookVisited(boolean facebookVisited) {
        this.facebookVisited = facebookVisited;
    }

    public boolean getVkontakteVisited() {
        return vkontakteVisited;
    }

    public void setVkontakteVisited(boolean vkontakteVisited) {
        this.vkontakteVisited = vkontakteVisited;
    }

    public boolean getInstagramVisited() {
        return instagramVisited;
    }

    public void setInstagramVisited(boolean instagramVisited) {
        this.instagramVisited = instagramVisited;
    }

    public boolean getTwitterVisited() {
        return twitterVisited;
    }

    public void setTwitterVisited(boolean twitterVisited) {
        this.twitterVisited = twitterVisited;
    }

    @Override
    public String getUpdateString() {
        // Each boolean goes out as 1 for true and 0 for false, in the column order of the
        // statement. Adding a network means adding a field, a column and a matching %d argument.
        return String.format(Locale.US,
                "UPDATE SOCIAL_VISITED SET FACEBOOK_VISITED = %d, VKONTAKTE_VISITED = %d, INSTAGRAM_VISITED = %d, TWITTER_VISITED = %d",
                facebookVisited ? 1 : 0, vkontakteVisited ? 1 : 0, instagramVisited ? 1 : 0, twitterVisited ? 1 : 0);
    }
}
