/*
 * Holds one randomly chosen in-app purchase offer and the 60-minute window in which it runs,
 * stored through SellOutInfoRepository. On startup the constructor decides whether the saved
 * window is still running, has just ended, or belongs to an earlier day and needs a fresh offer.
 * createFirstStartDate and removeFirstStartDate start and end a delayed first-run window.
 * lastDate, the end of the window, is kept only in memory.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.models.SellOutInfo;
import com.garvavo.modernagepremium.repository.SellOutInfoRepository;
import com.garvavo.modernagepremium.utils.DateFormatHelper;
import com.garvavo.modernagepremium.utils.RandomHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SellOutInfoController {

    private static SellOutInfoController ourInstance;
    private SellOutInfo sellOutInfo;
    private boolean firtsStart = false;
    private boolean firstStartGifImage = false;
    private Date lastDate;

    public static SellOutInfoController getInstance() {
        if (ourInstance == null) {
            ourInstance = new SellOutInfoController();
        }
        return ourInstance;
    }

    private SellOutInfoController() {
        SellOutInfoRepository repository = new SellOutInfoRepository();
        sellOutInfo = repository.load();
        if (sellOutInfo == null) {
            createSellOutInfo();
            repository.save(sellOutInfo);
        } else {
            // For an unvisited offer, the window ends 60 minutes after lastDayVisited. Once that
            // moment has passed, the offer is marked visited and saved; otherwise firtsStart is
            // set while the delayed first-run start still lies ahead.
            if (sellOutInfo.isCurentDayVisited() == false) {
                lastDate = sellOutInfo.getLastDayVisited();
                Calendar c = Calendar.getInstance();
                c.setTime(lastDate);
                c.add(Calendar.MINUTE, 60);
                lastDate = c.getTime();
                if (lastDate.before(new Date())) {
                    sellOutInfo.setCurentDayVisited(true);
                    SellOutInfoRepository sellOutInfoRepo = new SellOutInfoRepository();
                    sellOutInfoRepo.update(sellOutInfo);
                } else {
                    if (isFirstStartEnd() == false)
                        firtsStart = true;
                }
            }
            if (sellOutInfo.isCurentDayVisited() == true) {
                Calendar c = Calendar.getInstance();
                c.setTime(sellOutInfo.getLastDayVisited());
                int DAY_OF_MONTHold = c.get(Calendar.DAY_OF_MONTH);
                c.setTime(new Date());
                int DAY_OF_MONTHcur = c.get(Calendar.DAY_OF_MONTH);
                // Only the day-of-month numbers are compared, so a visited offer from the 14th is
                // replaced on the 15th by a new offer, which is saved.
                if (DAY_OF_MONTHold != DAY_OF_MONTHcur) {
                    createSellOutInfo();
                    SellOutInfoRepository sellOutInfoRepository = new SellOutInfoRepository();
                    sellOutInfoRepository.update(sellOutInfo);
                }
            }
        }
    }

    /**
     * Builds a new unvisited offer whose window ends 60 minutes from now. It is not saved here, so
     * callers update the repository afterwards.
     */
    public void createSellOutInfo() {
        sellOutInfo = new SellOutInfo();
        sellOutInfo.setPurchaseType(getNewSellOut());
        sellOutInfo.setCurentDayVisited(false);
        sellOutInfo.setLastDayVisited(new Date());
        lastDate = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(lastDate);
        c.add(Calendar.MINUTE, 60);
        lastDate = c.getTime();
        sellOutInfo.setAccelerationCount(0);
    }

    public SellOutInfo getSellOutInfo() {
        return sellOutInfo;
    }

    /**
     * Formats the time left until lastDate as minutes, followed by a line break.
     */
    public String getLastTimeSell() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(lastDate.getTime() - new Date().getTime());
        return DateFormatHelper.formatMinute(c.getTime()) + "\n";
    }

    /**
     * Returns the milliseconds left until lastDate; 30 minutes left gives 1,800,000.
     */
    public long getLastTimeSellMilliseconds() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(lastDate.getTime() - new Date().getTime());
        return c.getTime().getTime();
    }


    /**
     * Starts a first-run offer whose visit time lies 25 minutes ahead, so isFirstStartEnd stays
     * false until then. Its window ends 60 minutes after that, 85 minutes from now.
     */
    public void createFirstStartDate() {
        firtsStart = true;
        createSellOutInfo();
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.MINUTE, 25);
        sellOutInfo.setLastDayVisited(c.getTime());
        c.add(Calendar.MINUTE, 60);
        lastDate = c.getTime();
        SellOutInfoRepository sellOutInfoRepository = new SellOutInfoRepository();
        sellOutInfoRepository.update(sellOutInfo);
    }

    public boolean isFirstStartEnd() {
        return sellOutInfo.getLastDayVisited().before(new Date());
    }

    public void removeFirstStartDate() {
        createSellOutInfo();
        firtsStart = false;
        SellOutInfoRepository sellOutInfoRepository = new SellOutInfoRepository();
        sellOutInfoRepository.update(sellOutInfo);
    }

    /**
     * False once the offer has been visited; otherwise true while lastDate is still in the future.
     */
    public boolean isTimeContinue() {
        if (sellOutInfo.isCurentDayVisited()) {
            return false;
        } else {
            return lastDate.after(new Date());
        }
    }

    public boolean isFirstStartGifImage() {
        return firstStartGifImage;
    }

    public boolean isFirtsStart() {
        return firtsStart;
    }

    public void setFirstStartGifImage(boolean firstStartGifImage) {
        this.firstStartGifImage = firstStartGifImage;
    }

    /**
     * Picks one of the six listed purchase types using a random index from 0 to size minus 1.
     */
    public InAppPurchaseType getNewSellOut() {
        List<InAppPurchaseType> sels = new ArrayList<InAppPurchaseType>();
        sels.add(InAppPurchaseType.ONE_TIME_50M);
        sels.add(InAppPurchaseType.ONE_TIME_100M);
        sels.add(InAppPurchaseType.DAILY_500K);
        sels.add(InAppPurchaseType.DAILY_1M);
        sels.add(InAppPurchaseType.GEMS_45000);
        sels.add(InAppPurchaseType.GEMS_93750);
        return sels.get(RandomHelper.randomBetween(0, sels.size() - 1));
    }
}
