/*
 * Shows the details of one bandit group on the map, robbers or one of the two pirate types, and
 * lets the player start an attack on it. onCreateView reads the type and group id from the
 * arguments, builds the base dialog with a matching image and labels the two buttons.
 * configureViewsWithType then fills the name, influence lines, reward icons, emblems and strength
 * bar, and wires the attack button. The yes button is a field this class never declares, so
 * configureViewsWithType only works after the base dialog has been built.
 */
package com.garvavo.modernagepremium.dialogs;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.models.Bandits;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigInteger;

public class MapBanditsDialog extends BaseCloseableDialog{

    /**
     * Bandit kind taken from the arguments; it drives every branch that chooses text, icons and
     * attack rules.
     */
    private BanditType mType;
    /**
     * Id used for each BanditsController lookup: the group, its emblem and its potential.
     */
    private int mBanditsId;

    /**
     * ROBBERS gets the robbers image, and both pirate types get the pirates image.
     */
    private DialogImageType dialogImageType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Enum.valueOf throws IllegalArgumentException if the stored string matches no
            // BanditType constant.
            mType = BanditType.valueOf(BundleUtil.getType(arguments));
            // The group id is read with getCountyId, so callers must store it under that same key.
            mBanditsId = BundleUtil.getCountyId(arguments);

            if (mType.equals(BanditType.ROBBERS)) {
                dialogImageType = DialogImageType.ROBBERS;
            } else {
                dialogImageType = DialogImageType.PIRATES;
            }
        } else {
            // Without arguments there is no type to build from, so the dialog closes and returns
            // no view.
            dismiss();
            return null;
        }

        View view = super.onCreateView(inflater, dialogImageType, R.layout.dialog_map_bandits, true);

        if (view != null) {
            // Tapping outside the dialog also closes it.
            getDialog().setCanceledOnTouchOutside(true);
        } else {
            dismiss();
            return null;
        }

        // Must run after super.onCreateView, because it sets the listener on the inherited
        // yesButton.
        configureViewsWithType(view);

        view.findViewById(R.id.hideView).setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });

        // The negative button is labelled "dismiss" and the positive button "attack".
        setTextButton(R.string.war_end_dialog_btn_title_dismiss, R.string.attack_dialog_btn_title_attack);

        return view;
    }

    /**
     * Fills every part of the dialog from mType and mBanditsId and attaches the attack action to
     * yesButton.
     */
    public void configureViewsWithType(final View view) {
        // name of bandits
        OpenSansTextView name = view.findViewById(R.id.tvBanditsName);
        name.setText(BanditsController.getInstance().getBanditsNameByType(mType));
        ViewGroup.MarginLayoutParams paramsName = (ViewGroup.MarginLayoutParams) name.getLayoutParams();
        DisplayMetricsHelper displayMetrics = GameEngineController.getDisplayMetrics();
        if (mType.equals(BanditType.ROBBERS)) {
            // Robbers get a slightly taller name row. On a 1920 px screen that is 1920/16 = 120
            // px, against (int)(1920/17.5) = 109 px for pirates, and the bottom margin is 1920/75
            // = 25 px.
            paramsName.height = DisplayMetricsHelper.getScreenHeight() / 16;
        } else {
            paramsName.height = (int) (DisplayMetricsHelper.getScreenHeight() / 17.5);
        }
        paramsName.bottomMargin = DisplayMetricsHelper.getScreenHeight() / 75;

        // effect
        OpenSansTextView influenceOneTextView = view.findViewById(R.id.tvInfluenceOne);

        // Pirates show the two red penalties only while this group has influence. Robbers always
        // show them, and any other type shows "none" with a thumbs-up icon and the second line
        // hidden.
        if (mType.equals(BanditType.PIRATES_NEAR) || mType.equals(BanditType.PIRATES_FAR)) {
            Bandits bandits = BanditsController.getInstance().getBanditsById(mBanditsId);
            if (BanditsController.getInstance().checkIfSpecificBanditsHaveInfluence(bandits)) {
                OpenSansTextView influenceTwoTextView = view.findViewById(R.id.tvInfluenceTwo);

                // set to TextViews
                String textOne = GameEngineController.getContext().getString(R.string.bandits_title_downgrade_budget_growth);
                influenceOneTextView.setTextColor(Color.RED);
                influenceOneTextView.setText(textOne);
                String textTwo = GameEngineController.getContext().getString(R.string.bandits_title_downgrade_rating);
                influenceTwoTextView.setTextColor(Color.RED);
                influenceTwoTextView.setText(textTwo);
            } else {
                ImageView influenceOneImageView = view.findViewById(R.id.ivInfluenceOne);
                String textOne = GameEngineController.getContext().getString(R.string.bandits_title_none);
                influenceOneTextView.setText(textOne);
                influenceOneImageView.setImageResource(R.drawable.ic_thumb_up_circle);
                view.findViewById(R.id.tvInfluenceTwo).setVisibility(View.GONE);
                view.findViewById(R.id.ivInfluenceTwo).setVisibility(View.GONE);
            }
        } else if (mType.equals(BanditType.ROBBERS)) {
            OpenSansTextView influenceTwoTextView = view.findViewById(R.id.tvInfluenceTwo);

            // set to TextViews
            String textOne = GameEngineController.getContext().getString(R.string.bandits_title_downgrade_budget_growth);
            influenceOneTextView.setTextColor(Color.RED);
            influenceOneTextView.setText(textOne);

            String textTwo = GameEngineController.getContext().getString(R.string.bandits_title_downgrade_rating);
            influenceTwoTextView.setTextColor(Color.RED);
            influenceTwoTextView.setText(textTwo);
        } else {
            ImageView influenceOneImageView = view.findViewById(R.id.ivInfluenceOne);
            String textOne = GameEngineController.getContext().getString(R.string.bandits_title_none);
            influenceOneTextView.setText(textOne);
            influenceOneImageView.setImageResource(R.drawable.ic_thumb_up_circle);
            view.findViewById(R.id.tvInfluenceTwo).setVisibility(View.GONE);
            view.findViewById(R.id.ivInfluenceTwo).setVisibility(View.GONE);
        }

        // rewards
        ImageView rewardOne = view.findViewById(R.id.ivRewardTwo);
        ImageView rewardTwo = view.findViewById(R.id.ivRewardThree);
        ImageView rewardThree = view.findViewById(R.id.ivRewardFour);

        ImageView circleOne = view.findViewById(R.id.icRewardCircleTwo);
        ImageView circleTwo = view.findViewById(R.id.icRewardCircleThree);
        ImageView circleThree = view.findViewById(R.id.icRewardCircleFour);

        // Robbers set all three icons, with check marks on the first two and a cube on the third.
        // Pirates hide the third slot and keep the layout's images for the rest.
        switch (mType) {
            case ROBBERS:
                rewardOne.setImageResource(R.drawable.ic_report_helmet);
                rewardTwo.setImageResource(R.drawable.ic_report_gold);
                rewardThree.setImageResource(R.drawable.ic_report_gems);
                circleOne.setImageResource(R.drawable.ic_circle_check_mark);
                circleTwo.setImageResource(R.drawable.ic_circle_check_mark);
                circleThree.setImageResource(R.drawable.ic_circle_cube);
                break;
            case PIRATES_NEAR:
            case PIRATES_FAR:
                rewardThree.setVisibility(View.GONE);
                view.findViewById(R.id.icRewardCircleFour).setVisibility(View.GONE);
                break;
        }

        // team emblems fill
        ImageView country = view.findViewById(R.id.countryEmblemBackground);
        // Both emblem backgrounds use the same "icMapEmblem" bitmap, but each view gets its own
        // BitmapDrawable.
        Drawable icMapEmblem = new BitmapDrawable(getResources(),
                displayMetrics.getBitmap("icMapEmblem"));
        country.setBackground(icMapEmblem);
        ImageView enemy = view.findViewById(R.id.enemyEmblemBackground);
        enemy.setBackground(new BitmapDrawable(getResources(), displayMetrics.getBitmap("icMapEmblem")));
        ImageView countryEmblem = view.findViewById(R.id.countryEmblem);
        int playerRessId = ResByName.mipmapIdByCountryId(PlayerCountry.getInstance().getId());
        countryEmblem.setImageResource(playerRessId);
        ImageView enemyEmblem = view.findViewById(R.id.enemyEmblem);
        int banditsEmblem = BanditsController.getInstance().getBanditsEmblemById(mBanditsId);
        enemyEmblem.setImageResource(banditsEmblem);
        // force ratio
        TextView tvForcesRatio = (TextView) view
                .findViewById(R.id.mapCountryDialogForcesRatio);
        // Pirates relabel the ratio as warships, and robbers keep the layout's default text.
        switch (mType) {
            case PIRATES_FAR:
            case PIRATES_NEAR:
                tvForcesRatio.setText(R.string.bandits_title_ratio_warships);
                break;
            case ROBBERS:
                break;
        }

        // fill progress bar
        // choose the value of progress
        BigInteger myPotential = PlayerCountry.getInstance()
                .getMilitaryPotential(false, mType).divide(BigInteger.TEN);
        BigInteger hisPotential = BanditsController.getInstance()
                .getBanditsPotential(mBanditsId).divide((BigInteger.TEN));

        ProgressBar forcesProgressBar = (ProgressBar) view
                .findViewById(R.id.mapCountryDialogForcesProgressBar);
        View underProgressBar = view.findViewById(R.id.backgroundUnder);
        ViewGroup.LayoutParams param = underProgressBar.getLayoutParams();
        double height = 0.07;
        height *= DisplayMetricsHelper.getScreenHeight();
        param.height = (int) height;

        // With no known bandit strength, the ratio bar is replaced by the group emblem and an
        // "unknown power" marker.
        if (hisPotential.compareTo(BigInteger.ZERO) == 0) {
            view.findViewById(R.id.forcesRatioContainer).setVisibility(View.GONE);
            ImageView emblem = view.findViewById((R.id.emblem));
            emblem.setImageResource(BanditsController.getInstance().getBanditsEmblemById(mBanditsId));
            view.findViewById(R.id.unknownPower).setVisibility(View.VISIBLE);
        } else {
            forcesProgressBar.setMax(100);
            // Equal strengths put the bar at the middle, 50 of 100.
            if (hisPotential.compareTo(myPotential) == 0) {
                forcesProgressBar.setProgress(50);
            } else if (hisPotential.equals(BigInteger.ZERO)) {
                forcesProgressBar.setProgress(100);
            } else if (myPotential.equals(BigInteger.ZERO)) {
                forcesProgressBar.setProgress(0);
            } else {
                // The bar shows the player's share, rounded down. For example, 30 against 70 gives
                // 3000/100 = 30, and 1 against 2 gives 100/3 = 33.
                BigInteger bothPotential = myPotential.add(hisPotential);
                BigInteger myPercent = myPotential.multiply(new BigInteger("100"))
                        .divide(bothPotential);
                forcesProgressBar.setProgress(myPercent.intValue());
            }
        }


        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                delayedReset();
                // Attacking pirates needs sea access; without it only an info message is posted.
                if (!mType.equals(BanditType.ROBBERS) && !PlayerCountry.getInstance().isSeaAccess()) {
                    GameEngineController.onEvent(EventType.BASE_INFO,
                            new BundleUtil().mes(R.string.countries_sea_access).get());
                } else {
                    // The attack is sent only if the group still exists and its status is
                    // BANDITS_ACTIVE; otherwise the click just closes the dialog.
                    if (BanditsController.getInstance().getBanditsById(mBanditsId) == null ||
                            BanditsController.getInstance().getBanditsById(mBanditsId).getStatus() != BanditsController.BANDITS_ACTIVE) {

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("banditsId", mBanditsId);
                        // messageId -1 is passed because this attack does not come from a message.
                        bundle.putInt("messageId", -1);
                        if (mType.equals(BanditType.ROBBERS)) {
                            // The army type is passed as a plain string: "robbers", or "pirates"
                            // for both pirate types.
                            bundle.putString("armyType", "robbers");
                        } else {
                            bundle.putString("armyType", "pirates");
                        }
                        GameEngineController.onEvent(EventType.ATTACK_BANDITS, bundle);
                    }

                }
                // The dialog closes on every path, whether or not an event was sent.
                dismiss();
            }
        });
    }
}
