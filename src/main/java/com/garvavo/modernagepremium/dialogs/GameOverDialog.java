/*
 * Presents the defeat screen, for either a population loss or a rating loss, and lets the player
 * pay to continue or restart. On creation it pauses the calendar, and setTextResources picks the
 * price for continuing. It tries 300 gems, then 150000 gold, then the first domestic, non-gold
 * fossil or military resource the player holds enough of to match 150000 gold at its buy price. If
 * none qualifies, the price becomes the whole budget plus all military, domestic and fossil stock.
 * Continuing clears the defeated flag, charges the price and restores population or rating, while
 * restarting submits the high score. onDestroyView resumes the calendar.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.TradeRatesFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.DomesticResourcesRepository;
import com.garvavo.modernagepremium.repository.FossilResourcesRepository;
import com.garvavo.modernagepremium.repository.GameTimeRepository;
import com.garvavo.modernagepremium.repository.MainResourcesRepository;
import com.garvavo.modernagepremium.repository.MilitaryResourcesRepository;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.NewsTextView;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class GameOverDialog extends BaseDialog {

    /**
     * The resource chosen as the cost of continuing; IndustryType.NOTHING marks the case where no
     * single resource covers it.
     */
    private Enum price;
    /**
     * Amount of price to deduct; it stays zero in the NOTHING case, where
     * updateResourcesAfterDefeated does not use it.
     */
    private BigDecimal resourceCount = BigDecimal.ZERO;
    private OpenSansTextView tipString;
    private ImageView resourceIcon;
    private NewsTextView priceContinue;
    /**
     * Read from the arguments: true selects the population message and reward, false the rating
     * ones.
     */
    private Boolean defeatedPopulation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle arguments = getArguments();

        final View v = super.onCreateView(inflater,
                DialogImageType.LARGE_62, R.layout.dialog_game_over, false);
        if (v == null || arguments == null) {
            this.dismiss();
            return null;
        }

        // Not cancelable, so the player must pick continue or restart.
        this.setCancelable(false);

        tipString = v.findViewById(R.id.tipString);
        priceContinue = v.findViewById(R.id.priceContinue);
        resourceIcon = v.findViewById(R.id.resourceIcon);

        CalendarController.getInstance().stopGame();

        defeatedPopulation = BundleUtil.isBool(arguments);
        // Must run after the views above are bound, since it writes into resourceIcon and
        // priceContinue.
        setTextResources();
        if (defeatedPopulation) {
            // The figure shown is one fifteenth of the country's base population, e.g. 3,000,000
            // gives 200,000.
            double population = CountryConstants.populations[PlayerCountry.getInstance().getId()] / 15d;
            BigDecimal populationDB = new BigDecimal(population);

            tipString.setText(GameEngineController.getString(R.string.game_over_dialog_message_population,
                    NumberHelp.get(populationDB)));
        } else {
            tipString.setText(R.string.game_over_dialog_message_rating);
        }

       v.findViewById(R.id.continueButton).setOnClickListener(v1 -> {
           GameEngineController.enableClicks();
           // Clears the defeated flag and persists it, so onResume dismisses this dialog if it
           // returns to the foreground.
           CalendarController.getInstance().getGameTime().setIsDefeated(0);
           new GameTimeRepository().update(CalendarController.getInstance().getGameTime());
           // Charges the price picked in setTextResources before anything is restored.
           updateResourcesAfterDefeated();
           PlayerCountry playerCountry = PlayerCountry.getInstance();
           if (defeatedPopulation) {
               double population = CountryConstants.populations[PlayerCountry.getInstance().getId()] / 15d;
               // Grants 10% more than the figure shown, split 70/30: a base of 3,000,000 gives
               // 200,000 × 1.1 = 220,000, about 154,000 peasants and 66,000 artisans.
               BigDecimal populationDB = new BigDecimal(population * 1.1d);
               playerCountry.addResourcesByType(PopulationSegmentType.PEASANTS, populationDB.multiply(new BigDecimal(0.7d)));
               playerCountry.addResourcesByType(PopulationSegmentType.ARTISANS, populationDB.multiply(new BigDecimal(0.3d)));
               UpdatesListener.update(PopulationUpdated.class);
           } else {
               // The rating is reset to 5 and saved; the on-screen rating refreshes only when the
               // context is a BaseActivity.
               playerCountry.getMainResources().setRating(5.0d);

               new MainResourcesRepository().update(playerCountry.getMainResources());
               Context context = GameEngineController.getContext();
               if (context instanceof BaseActivity) {
                   ((BaseActivity) context).updateRatingUI();
               }
           }

           GameOverDialog.this.dismiss();
       });

        v.findViewById(R.id.restartButton).setOnClickListener(v1 -> {
            Context context = GameEngineController.getContext();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).submitHighScore();
            }
            // Outside MainActivity, and only while the fragment is attached, this relaunches
            // MainActivity with a Restart extra, clears the activities above it and records
            // RestartLoadingStatus. Otherwise the current BaseActivity restarts the game itself.
            if (!(context instanceof MainActivity) && isAdded()) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("Restart", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                GameEngineController.getShared().edit().putBoolean("RestartLoadingStatus", true).apply();
            } else if (context instanceof BaseActivity) {
                ((BaseActivity) context).restartGame(true);
            }
            GameOverDialog.this.dismiss();
        });

        return v;
    }

    private void setTextResources() {
        boolean isEnough = false;
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        // The gold value that every fallback resource amount is measured against.
        BigDecimal neededAmountOfGold = new BigDecimal(150000);

        // Gems are tried first and gold second; the branch below runs only when the player has
        // neither 300 gems nor 150000 gold.
        if (playerCountry.getHaveResourcesByType(IndustryType.GEMS, new BigDecimal(300))) {
            isEnough = true;
            price = IndustryType.GEMS;
            resourceCount = new BigDecimal(300);
        } else if (playerCountry.getHaveResourcesByType(OtherResourceType.GOLD, neededAmountOfGold)) {
            isEnough = true;
            price = OtherResourceType.GOLD;
            resourceCount = neededAmountOfGold;
        } else {
            TradeRatesFactory factory = new TradeRatesFactory();

            // Each enum is walked from its last value back. neededAmountOfRes is 150000 divided by
            // the buy price, rounded half-even to a whole number: a price of 40 needs 3750, and a
            // price of 7 needs 21429 (from 21428.57).
            for (int i = DomesticBuildingType.values().length - 1; i >= 0; i--) {
                BigDecimal neededAmountOfRes = neededAmountOfGold.divide(factory.getBuyPriceForType(String.valueOf(DomesticBuildingType.values()[i])), 0, RoundingMode.HALF_EVEN);
                if (playerCountry.getHaveResourcesByType(DomesticBuildingType.values()[i], neededAmountOfRes)) {
                    isEnough = true;
                    price = DomesticBuildingType.values()[i];
                    resourceCount = neededAmountOfRes;
                    break;
                }
            }
            // The later loops still run after a match, but the !isEnough test keeps the earlier
            // choice, so domestic beats fossil and fossil beats military.
            for (int i = FossilBuildingType.getResButGold().length - 1; i >= 0; i--) {
                BigDecimal neededAmountOfRes = neededAmountOfGold.divide(factory.getBuyPriceForType(String.valueOf(FossilBuildingType.getResButGold()[i])), 0, RoundingMode.HALF_EVEN);
                if (!isEnough && playerCountry.getHaveResourcesByType(FossilBuildingType.getResButGold()[i], neededAmountOfRes)) {
                    isEnough = true;
                    price = FossilBuildingType.getResButGold()[i];
                    resourceCount = neededAmountOfRes;
                    break;
                }
            }
            for (int i = MilitaryBuildingType.values().length - 1; i >= 0; i--) {
                BigDecimal neededAmountOfRes = neededAmountOfGold.divide(factory.getBuyPriceForType(String.valueOf(MilitaryBuildingType.values()[i])), 0, RoundingMode.HALF_EVEN);
                if (!isEnough && playerCountry.getHaveResourcesByType(MilitaryBuildingType.values()[i], neededAmountOfRes)) {
                    isEnough = true;
                    price = MilitaryBuildingType.values()[i];
                    resourceCount = neededAmountOfRes;
                    break;
                }
            }
        }

        if (isEnough) {
            resourceIcon.setImageResource(IconFactory.getResourceTrade(String.valueOf(price)));
            // Gems and gold show a bare count, while other resources get a leading minus sign.
            if (price.equals(OtherResourceType.GOLD) || price.equals(IndustryType.GEMS)) {
                priceContinue.setText(String.valueOf(resourceCount));
            } else {
                priceContinue.setText(String.format("-%s", String.valueOf(resourceCount)));
            }
        } else {
            // Nothing affordable: the icon is hidden and the text shows three trade icons with the
            // plunder message, matching the full loss applied in updateResourcesAfterDefeated.
            price = IndustryType.NOTHING;
            resourceIcon.setVisibility(View.GONE);
            priceContinue.setText(String.format("[img src=ic_trade_equipment/] [img src=ic_trade_food/] [img src=ic_trade_resources/]%s",
                    GameEngineController.getContext().getString(R.string.war_against_player_end_plunder)));
        }
    }

    private void updateResourcesAfterDefeated() {
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        if (price.equals(IndustryType.NOTHING)) {
            // Budget goes to 0 and the military, domestic and fossil stocks are dropped, each then
            // written back through its repository.
            playerCountry.getMainResources().setBudget(0d);
            playerCountry.getMilitaryResources().dropResources();
            playerCountry.getDomesticResources().dropResources();
            playerCountry.getFossilResources().dropResources();
            new MainResourcesRepository().update(playerCountry.getMainResources());
            new MilitaryResourcesRepository().update(playerCountry.getMilitaryResources());
            new DomesticResourcesRepository().update(playerCountry.getDomesticResources());
            new FossilResourcesRepository().update(playerCountry.getFossilResources());
        } else {
            // Otherwise only the chosen resource is reduced, by resourceCount.
            playerCountry.decResourcesByType(price, resourceCount);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes if the game time is no longer marked defeated (value 1).
        if (CalendarController.getInstance().getGameTime().getIsDefeated() != 1) {
            this.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with stopGame in onCreateView and runs whether the player continued or restarted.
        CalendarController.getInstance().resumeGame();
        super.onDestroyView();
    }

}
