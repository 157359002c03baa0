/*
 * Keeps the game's caravans in memory, creates and dispatches them, moves them along day by day,
 * and delivers their cargo to the player when they arrive. A single shared instance holds the
 * list, which is loaded from CaravanRepository when the instance is built. sendCaravan saves a
 * caravan, adds it to the list and registers its map movement. On each day change, dayChangedEvent
 * counts down the attack check and the travel days, runs attackCaravan or endZeroDay, and drops
 * caravans whose days have gone negative unless a message is still bound to them.
 * boundedMessageDeleted finishes that hand-off.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.messages.InfoMessage;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DomesticResources;
import com.garvavo.modernagepremium.models.FossilResources;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.models.MilitaryResources;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.TradeDeal;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.CaravanRepository;
import com.garvavo.modernagepremium.repository.DomesticResourcesRepository;
import com.garvavo.modernagepremium.repository.FossilResourcesRepository;
import com.garvavo.modernagepremium.repository.MilitaryResourcesRepository;
import com.garvavo.modernagepremium.repository.PlayerCountryRepository;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.TradeDealsUpdated;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CaravanController implements GameControllerObserver {

    /**
     * Lazily created in getInstance; reset nulls it so that the next getInstance builds a new
     * controller, which loads the list from the repository again.
     */
    private static CaravanController ourInstance;
    private CaravanRepository repository = new CaravanRepository();
    /**
     * Filled when the instance is built; the constructor swaps a null result for an empty list so
     * later loops need no null checks.
     */
    private List<Caravan> caravanList = repository.listAll();

    private CaravanController() {
        if (caravanList == null) {
            caravanList = new ArrayList<>();
        }
    }

    public static CaravanController getInstance() {
        if (ourInstance == null) {
            ourInstance = new CaravanController();
        }
        return ourInstance;
    }

    /**
     * Only clears the static reference; callers that still hold the old instance keep working on
     * its old list.
     */
    public void reset() {
        ourInstance = null;
    }

    public List<Caravan> getCaravanList() {
        return caravanList;
    }

    /**
     * Linear scan that returns the first caravan with that id, or null when none matches.
     */
    public Caravan getCaravanById(int caravanId) {
        Caravan caravan;
        for (int i = 0; i < caravanList.size(); i++) {
            caravan = caravanList.get(i);
            if (caravan.getCaravanId() == caravanId) {
                return caravan;
            }
        }
        return null;
    }

    /**
     * price is used as a zero-based position among this country's caravans. For example, price 1
     * skips the first matching caravan and returns the second; the result is null when the country
     * has fewer matches.
     */
    public Caravan getCaravan(int countryId, int price) {
        Caravan caravan;
        for (int i = 0; i < caravanList.size(); i++) {
            caravan = caravanList.get(i);
            if (caravan.getCountryId() == countryId) {
                if (price == 0) {
                    return caravan;
                } else {
                    price--;
                }
            }
        }
        return null;
    }

    /**
     * Only builds the caravan; nothing is saved or listed until the caller passes it to
     * sendCaravan.
     */
    public Caravan createTradeCaravan(String resType, BigDecimal resAmount, Country country,
                                      BigDecimal resPrice) {
        Caravan caravan = new Caravan();
        caravan.setCountryId(country.getId());
        // The travel time is a third of the country's summary travelling days, cut by 20% once the
        // trade-routes research is finished. For example, 15 days gives 5, or 4.0 with the
        // research.
        double summaryDays = country.getSummaryTravellingDays() / 3;
        if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_THREE_TRADE_ROUTES)) {
            summaryDays *= 0.8;
        }
        // Truncates to a whole number of days with a floor of one, so 0.8 becomes 1 and 4.9
        // becomes 4.
        int days = summaryDays >= 1 ? (int) summaryDays : 1;
        caravan.setDaysLeft(days);
        caravan.setTotalDays(days);
        caravan.setPriceForType(resPrice.doubleValue());

        MilitaryResources militaryResources = new MilitaryResources();
        FossilResources fossilResources = new FossilResources();
        fossilResources.dropResources();
        DomesticResources domesticResources = new DomesticResources();

        // Only the container that matches the resource's industry receives the amount. A type that
        // falls to the default branch leaves all three containers as constructed.
        switch (IndustryType.getInd(resType)) {
            case MILITARY:
                militaryResources.setAmountByType(IndustryType.getMilitary(resType), resAmount);
                break;
            case FOSSIL:
                fossilResources.setAmountByType(IndustryType.getFossil(resType), resAmount);
                break;
            case FOOD:
                domesticResources.setAmountByType(IndustryType.getFood(resType), resAmount);
                break;
            default:
                // do nothing
        }

        caravan.setMilitaryResources(militaryResources);
        caravan.setFossilResources(fossilResources);
        caravan.setDomesticResources(domesticResources);
        // Ambush roll: only draws below 8 mark the caravan with attack type 1 and pick the
        // countdown after which dayChangedEvent runs attackCaravan. All other caravans get type 0
        // and no countdown.
        int ours = RandomHelper.randomBetween(1, 1000);
        if (ours < 8) {
           caravan.setAttackType(1);
           int daysDest = RandomHelper.randomBetween(1, caravan.getDaysLeft() - 1);
           caravan.setDaysLeftToCheck(daysDest);
       } else {
            caravan.setAttackType(0);
            caravan.setDaysLeftToCheck(0);
        }
        return caravan;
    }

    public String getArrivalDate(int days) {
        return CalendarController.getInstance().getFormatTime(days);
    }

    public void sendCaravan(Caravan caravan) {
        // The id is assigned before saving, so the stored row and the list entry carry the same
        // id. Only caravans with a nonzero isTrade get a map movement.
        caravan.setCaravanId(generateUniqueId());
        repository.save(caravan);

        caravanList.add(caravan);
        if (caravan.getIsTrade() != 0) {
            GameEngineController.getInstance().getMapController().
                    addMovement(createMilitaryAction(caravan));
        }
    }

    /**
     * Draws from 1 to 1000 and retries for as long as any listed caravan already uses the drawn
     * id.
     */
    public int generateUniqueId() {
        int rand;
        do {
            rand = RandomHelper.randomBetween(1, 1000);
        } while (idNotUnique(rand));
        return rand;
    }

    private boolean idNotUnique(int id) {
        for (int i = 0; i < caravanList.size(); i++) {
            if (id == caravanList.get(i).getCaravanId())
                return true;
        }
        return false;
    }

    /**
     * Walks the list backwards and then reverses the result, so the actions come out in list
     * order. Only trade caravans that are still travelling or arriving today (daysLeft >= 0) are
     * included.
     */
    public List<MilitaryAction> getActions() {
        List<MilitaryAction> caravans = new ArrayList<>();
        for (int i = caravanList.size() - 1; i >= 0; i--) {
            Caravan caravan = caravanList.get(i);
            if (caravan.getIsTrade() != 0 && caravan.getDaysLeft() >= 0) {
                MilitaryAction action = createMilitaryAction(caravan);
                caravans.add(action);
            }
        }
        Collections.reverse(caravans);
        return caravans;
    }

    /**
     * An isTrade of 1 maps to CARAVAN and 3 to ROBBERY_CARAVAN; any other value leaves the type
     * unset. The name comes from the country's string resource, then the annexed country's name,
     * otherwise an empty string.
     */
    private MilitaryAction createMilitaryAction(Caravan caravan) {
        Country country = GameEngineController.getInstance().getCountriesController().getCountryById(caravan.getCountryId());
        AnnexedCountry annexedCountry = GameEngineController.getInstance().getAnnexationController().getAnnexedCountryById(caravan.getCountryId());
        MilitaryAction action = new MilitaryAction();
        if (caravan.getIsTrade() == 1) {
            action.setType(MilitaryActionType.CARAVAN);
        } else if (caravan.getIsTrade() == 3) {
            action.setType(MilitaryActionType.ROBBERY_CARAVAN);
        }
        String name = (country != null) ? ResByName.stringById(country.getId())
                : ((annexedCountry != null) ? annexedCountry.getName() : "");
        action.setCountryName(name);
        action.setCountryId(caravan.getCountryId());
        action.setDaysLeft(caravan.getDaysLeft());
        action.setTotalDays(caravan.getTotalDays());
        action.setFinishDate(CalendarController.getInstance().getFormatTime(caravan.getDaysLeft()));
        action.setUniqueId(caravan.getCaravanId());
        return action;
    }

    /**
     * Picks the cargo line to report. It scans military types from the last enum value to the
     * first, then fossil types, then domestic types, and stops at the first positive amount. If
     * nothing is found, resType stays empty and resAmount holds the amount of the first domestic
     * type.
     */
    private void attackCaravan(Caravan caravan, int type) {
        String resType = "";
        BigDecimal resAmount = BigDecimal.ZERO;
        boolean find = false;
        for (int i = MilitaryBuildingType.values().length - 1; i >= 0; i--) {
            resAmount = caravan.getMilitaryResources().getAmountByType(MilitaryBuildingType.values()[i]);
            if (resAmount.compareTo(BigDecimal.ZERO) > 0) {
                resType = MilitaryBuildingType.values()[i].toString();
                find = true;
                break;
            }
        }
        if (!find) {
            for (int i = FossilBuildingType.values().length - 1; i >= 0; i--) {
                resAmount = caravan.getFossilResources().getAmountByType(FossilBuildingType.values()[i]);
                if (resAmount.compareTo(BigDecimal.ZERO) > 0) {
                    resType = FossilBuildingType.values()[i].toString();
                    find = true;
                    break;
                }
            }
        }
        if (!find) {
            for (int i = DomesticBuildingType.values().length - 1; i >= 0; i--) {
                resAmount = caravan.getDomesticResources().getAmountByType(DomesticBuildingType.values()[i]);
                if (resAmount.compareTo(BigDecimal.ZERO) > 0) {
                    resType = DomesticBuildingType.values()[i].toString();
                    break;
                }
            }
        }

        // Only type 1 has an effect: the CARAVAN movement is deleted, the caravan leaves storage
        // and the list, trade views refresh, and a theft message is posted.
        if (type == 1) {
            //caravan stopped and goods stolen
            GameEngineController.getInstance().getMapController().deleteMovement(caravan.getCaravanId(), MilitaryActionType.CARAVAN);
            removeCaravan(caravan);
            UpdatesListener.update(TradeDealsUpdated.class);
            GameEngineController.getInstance().getMessagesController().addMessage(
                    new InfoMessage(resType, resAmount, true)
            );
        }
    }

    @Override
    public synchronized void dayChangedEvent(final Date date) {
        for (int i = caravanList.size() - 1; i >= 0; i--) {
            Caravan caravan = caravanList.get(i);
            // The attack fires when the check countdown has reached zero while the caravan is
            // still travelling. Until then, a positive countdown drops by one each day.
            if (caravan.getAttackType() != 0 && caravan.getDaysLeftToCheck() == 0
                    && caravan.getDaysLeft() >= 0) {
                int type = caravan.getAttackType();
                attackCaravan(caravan, type);
            } else if (caravan.getDaysLeftToCheck() > 0 && caravan.getDaysLeft() >= 0) {
                caravan.daysLeftToCheckDec();
            }

            KievanLog.log("CaravanController dayChangedEvent(): "
                        + "Caravan days left: " + caravan.getDaysLeft());

                // Zero days means arrival, handled by endZeroDay, which sets the days to -1.
                // Otherwise the days drop by one and the map movement is updated. For example, a
                // caravan sent with 3 days goes 3, 2, 1, 0 and is delivered on the following day
                // change.
                if (caravan.getDaysLeft() == 0) {
                    endZeroDay(caravan);
                } else if (caravan.getDaysLeft() > 0) {
                    caravan.daysDec();
                    GameEngineController.getInstance().getMapController().
                            updateMovement(caravan.getCaravanId(),
                                    caravan.getIsTrade() == 3 ?
                                            MilitaryActionType.ROBBERY_CARAVAN
                                            : MilitaryActionType.CARAVAN,
                                    caravan.getDaysLeft());
                }

            // A delivered caravan bound to a message stays in the list until boundedMessageDeleted
            // removes it.
            if (caravan.getDaysLeft() < 0 && !caravan.isBindToMessage()) {
                removeCaravan(caravan);
            }

        }

    }

    /**
     * Deletes the caravan from storage first, then from the in-memory list.
     */
    private void removeCaravan(Caravan caravan) {
        repository.deleteInTransaction(caravan);
        caravanList.remove(caravan);
    }

    /**
     * Public and tolerant of null. With null, delivery is skipped but the map dialog and the
     * listeners are still refreshed. Setting days to -1 marks the caravan as delivered, so
     * getActions and the day countdown skip it from then on.
     */
    public void endZeroDay(Caravan caravan) {
        if (caravan != null) {
            KievanLog.main("CaravanController -> caravan returned");
            caravan.setDaysLeft(-1);

            PlayerCountry pc = PlayerCountry.getInstance();

            // Each cargo group is added to the player's stock and saved through its own
            // repository.
            MilitaryResources militaryResources = pc.getMilitaryResources();
            militaryResources.addResources(caravan.getMilitaryResources());
            new MilitaryResourcesRepository().update(militaryResources);

            FossilResources fossilResources = pc.getFossilResources();
            fossilResources.addResources(caravan.getFossilResources());
            new FossilResourcesRepository().update(fossilResources);

            DomesticResources domesticResources = pc.getDomesticResources();
            domesticResources.addResources(caravan.getDomesticResources());
            new DomesticResourcesRepository().update(domesticResources);

            // Gems are added before the player is saved; gold is added to the same player instance
            // afterwards.
            BigDecimal gems = new BigDecimal(caravan.getGems());
            pc.addResourcesByType(IndustryType.GEMS, gems);
            new PlayerCountryRepository().update(pc);

            PlayerCountry.getInstance().addResourcesByType(OtherResourceType.GOLD, new BigDecimal(caravan.getGoldResources()));

            // Persists the -1 state, so a bound caravan is restored as delivered after reload.
            new CaravanRepository().update(caravan);

            GameEngineController.getInstance().getMapController().
                    deleteMovement(caravan.getCaravanId(),
                            caravan.getIsTrade() == 3 ?
                                    MilitaryActionType.ROBBERY_CARAVAN
                                    : MilitaryActionType.CARAVAN);
            // News is only posted when a trade deal is linked to this caravan. The image tag
            // embeds the resource entry name of the deal's trade icon.
            TradeDeal tr = TradeController.getInstance().
                    getTradeByCaravanId(caravan.getCaravanId());
            if (tr != null) {
                String pic = "[img src=" + GameEngineController.getContext().
                        getResources().getResourceEntryName(IconFactory.getResourceTrade(tr.getResType())) + "/]";
                GameEngineController.getInstance().getNewsController().
                        addNews(GameEngineController.getContext().getString(R.string.news_goods_arrived,
                                tr.getAmount().intValue()) + pic, 116, tr.getAmount().intValue());
            }
        }
        CalendarController.getInstance().updateMovementOnMapDialog();
        UpdatesListener.update(TradeDealsUpdated.class);
        UpdatesListener.update(MilitaryActionsUpdated.class);
    }

    /**
     * Called once the message bound to a caravan is deleted. A caravan that was already delivered
     * (-1) is removed now; otherwise the binding is cleared so that dayChangedEvent removes it
     * after delivery.
     */
    public void boundedMessageDeleted(int caravanId) {
        for (int i = 0; i < caravanList.size(); i++) {
            Caravan caravan = caravanList.get(i);
            if (caravan.getCaravanId() == caravanId) {
                if (caravan.getDaysLeft() == -1) {
                    removeCaravan(caravan);
                } else {
                    caravan.setBindToMessage(false);
                }
                break;
            }
        }
    }

    /**
     * Empties the current list and then adopts the given list as the controller's list.
     */
    public void resetCaravanList(List<Caravan> caravanList) {
        this.caravanList.clear();
        this.caravanList = caravanList;
    }
}
