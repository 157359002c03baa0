/*
 * Shows a full-screen dialog about one foreign country and turns the player's taps on its action
 * menu into diplomatic, military, religious and trade dialogs or events. onCreateView pauses the
 * game calendar, reads the country id from the arguments, refreshes that country's army and
 * resources, then fills the header views, builds the tabbed action grid, starts the auto-scrolling
 * strip of available fossil resources and lists past war enemies. Each grid tap is routed through
 * createAdapter's callback to one show*Dialog method, which usually checks DiplomacyAssets or
 * controller state and then raises a GameEngineController event, often with a confirm action
 * stored through StorageListener. The RelationsUpdated and CountryDeleted callbacks, plus
 * countryInfoUpdated, repaint parts of the dialog on the UI thread. onDestroyView stops the scroll
 * loop and resumes the calendar.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.DraftActivity;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.adapters.CountryDialogMenuAdapter;
import com.garvavo.modernagepremium.adapters.CountryEmblemsAdapter;
import com.garvavo.modernagepremium.adapters.CountryResourcesAdapter;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.AlliedArmyController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.controllers.MercenariesController;
import com.garvavo.modernagepremium.controllers.NuclearProgramController;
import com.garvavo.modernagepremium.controllers.PlayerCountryController;
import com.garvavo.modernagepremium.controllers.ReligionController;
import com.garvavo.modernagepremium.controllers.WarHistoryController;
import com.garvavo.modernagepremium.enums.CountryMenuItemType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.NuclearDialogType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.AlliedArmy;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.models.Meeting;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.CountryDeleted;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.RelationsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.CustomGridLayoutManager;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.ShowDialogs;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Set;

import static com.garvavo.modernagepremium.enums.EventType.ANNEXED_DATA;
import static com.garvavo.modernagepremium.enums.EventType.ASK_ATTACK;
import static com.garvavo.modernagepremium.enums.EventType.BASE_CONFIRM_MILITARY;
import static com.garvavo.modernagepremium.enums.EventType.BASE_INFO;
import static com.garvavo.modernagepremium.enums.EventType.COUNTRY_MESSAGE;
import static com.garvavo.modernagepremium.enums.EventType.DIPLOMACY_CONFIRM_DIALOG;
import static com.garvavo.modernagepremium.enums.EventType.INSTANT_BUILD;
import static com.garvavo.modernagepremium.enums.EventType.SEND_HELP;

/**
 * Implements CountryDeleted and RelationsUpdated so that game-wide update broadcasts can refresh
 * or close this dialog while it is open.
 */
public class CountryInfoAllDialog extends BaseFullScreenDialog implements CountryDeleted, RelationsUpdated {

    /**
     * Header text views, all bound in configureViews before any update callback can touch them.
     */
    private OpenSansTextView tvRelation;
    private OpenSansTextView tvVotes;
    private OpenSansTextView tvSquare;
    private OpenSansTextView tvPopulation;
    private OpenSansTextView tvOther;
    private OpenSansTextView textCapital;
    private OpenSansTextView tvCountryName;
    private OpenSansTextView tvReligion;

    /**
     * Relation, religion, help-request and header icons; ivRelation is redrawn whenever relations
     * change.
     */
    private ImageView ivRelation;
    private ImageView iconCountry;
    private ImageView imgReligion;
    private ImageView iconParley;
    private ImageView iconResource;

    /**
     * The three wooden tab buttons; exactly one shows the selected drawable, matching selectMenu.
     */
    private ImageView firstTabMenu;
    private ImageView twoTabMenu;
    private ImageView threeTabMenu;
    /**
     * Player emblem on one side and this country's emblem on the other, each drawn over the shared
     * icMapEmblem bitmap.
     */
    private ImageView countryEmblem;
    private ImageView enemyEmblem;
    private ImageView countryEmblemBackground;
    private ImageView enemyEmblemBackground;

    private OpenSansTextView textResource;

    /**
     * Grid of action items, rebuilt by createAdapter each time the tab changes.
     */
    private RecyclerView rvMenu;
    /**
     * Shows the player's share of the combined military potential, from 0 to 100, set in
     * configurePotentialView.
     */
    private ProgressBar progressBar;

    /**
     * Visible only while this country has an open request with a non-zero product type and amount.
     */
    private OpenSansButton btnHelp;

    /**
     * Id of the displayed country, read once from the arguments and used as the key for every
     * controller lookup.
     */
    private int countryId;
    /**
     * Set to true to end the resource auto-scroll loop; the running Runnable checks it at the
     * start of every tick.
     */
    private boolean stopScroll;
    /**
     * True while the auto-scroll has passed the last resource and is still moving towards the
     * repeat of the first one.
     */
    private boolean betweenLastAndFirst;
    /**
     * Makes the first auto-scroll tick test whether all resources already fit on screen.
     */
    private boolean firstRun;
    /**
     * Selected tab code passed to the menu adapter: 3 for the first tab, 4 for the second, 5 for
     * the third. It starts at 3, matching the first tab.
     */
    private int selectMenu = 3;
    /**
     * Height in pixels for menu items, computed in configureViews before createAdapter reads it;
     * -1 until then.
     */
    private int height = -1;

    private Country country;
    private CountryDialogMenuAdapter menuAdapter;

    /**
     * Taken from GameEngineController, not from the fragment, and also cast to BaseActivity in
     * showHireArmyDialog.
     */
    private Context context;

    /**
     * Closes the dialog on return if the country no longer exists, for example after it was
     * annexed while another screen was on top.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (CountriesController.getInstance().getCountryById(countryId) == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title and makes the window transparent so the layout's own background image
        // fills the screen.
        if (getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        }

        View view = inflater.inflate(R.layout.dialog_country_info_all, null, false);

        Bundle args = getArguments();
        // Without a view or arguments there is no country id to show, so the dialog closes itself
        // and returns no view.
        if (view == null || args == null) {
            dismiss();
            return null;
        }
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        setCancelable(true);

        // Pauses the game calendar while the dialog is open; onDestroyView resumes it.
        CalendarController.getInstance().stopGame();

        countryId = BundleUtil.getCountyId(args);
        country = CountriesController.getInstance().getCountryById(countryId);

        // The country can be gone by the time the dialog is created, so a missing country also
        // closes it.
        if (country == null) {
            dismiss();
            return null;
        }

        // Must be set before createAdapter and configureResources, which pass it to their layout
        // managers and adapters.
        context = GameEngineController.getContext();

        // Refreshes army and resources first so the potential, population and resource strip
        // reflect the current state.
        CountriesController.getInstance().updateCountryArmy(country);
        CountriesController.getInstance().updateCountryResources(country);

        // Order matters: configureViews sets height and the tab state that createAdapter reads,
        // and it binds rvMenu.
        configureViews(view);
        createAdapter();
        configureResources(view);
        configureLastWars(view);

        return view;
    }

    /**
     * Binds every view, fills the header from the country and the player, wires the close, tab and
     * help buttons, and sizes the menu background from the screen height. The menu background
     * height is the screen height divided by 2.852 and the item height is 85 percent of that; a
     * 2000 px screen gives 701 px and 596 px.
     */
    private void configureViews (View view) {
        tvRelation = view.findViewById(R.id.tvRelation);
        rvMenu = view.findViewById(R.id.rvMenuContainer);
        tvVotes = view.findViewById(R.id.tvVotes);
        tvSquare = view.findViewById(R.id.tvSquare);
        tvPopulation = view.findViewById(R.id.tvPopulation);
        tvOther = view.findViewById(R.id.tvOther);
        iconCountry = view.findViewById(R.id.iconCountry);
        tvReligion = view.findViewById(R.id.tvReligion);
        imgReligion = view.findViewById(R.id.imgReligion);
        textCapital = view.findViewById(R.id.textCapital);
        tvCountryName = view.findViewById(R.id.tvCountryName);
        countryEmblemBackground = view.findViewById(R.id.countryEmblemBackground);
        enemyEmblemBackground = view.findViewById(R.id.enemyEmblemBackground);
        countryEmblem = view.findViewById(R.id.countryEmblem);
        enemyEmblem = view.findViewById(R.id.enemyEmblem);
        firstTabMenu = view.findViewById(R.id.firstTabMenu);
        twoTabMenu = view.findViewById(R.id.twoTabMenu);
        threeTabMenu = view.findViewById(R.id.threeTabMenu);
        iconResource = view.findViewById(R.id.iconResource);
        textResource = view.findViewById(R.id.textResource);
        iconParley = view.findViewById(R.id.iconParley);
        ivRelation = view.findViewById(R.id.imgRelation);
        btnHelp = view.findViewById(R.id.btnHelp);

        // getRoundedRelationship is truncated to int to pick the tension icon.
        ivRelation.setImageResource(IconFactory.getTensityIconDiplomacy((int) country.getRoundedRelationship()));
        iconParley.setImageResource(R.drawable.ic_parley_defence_emblem);

        iconCountry.setImageResource(ResByName.mipmapIdByCountryId(countryId));

        tvCountryName.setText(CountryConstants.namesId[countryId]);

        // Empty listeners on the name and flag, which still makes both views clickable.
        tvCountryName.setOnClickListener(view1 -> {
        });
        iconCountry.setOnClickListener(view12 -> {
        });

        view.findViewById(R.id.ivClose).setOnClickListener(view13 -> {
            // Uses the same clicked guard as menu taps, so the dialog cannot close while an action
            // tap is being handled.
            if (!clicked) {
                dismiss();
            }
        });

        // The content container stays hidden until this background image has loaded, and a failed
        // load closes the dialog instead of showing it without a background.
        Glide.with(GameEngineController.getContext())
                .load(R.drawable.bg_dialog_country_enemy)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        dismiss();

                        KievanLog.error("Error loading image" + e);
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide still place the drawable into the target
                        // view.
                        view.findViewById(R.id.baseDialog).setVisibility(View.VISIBLE);
                        return false;
                    }
                }).into((ImageView) view.findViewById(R.id.background));

        ImageView backgroundMenu = view.findViewById(R.id.backgroundMenu);
        ViewGroup.LayoutParams layoutParams = backgroundMenu.getLayoutParams ();
        // The layout params object is changed in place, so the new height applies when the view is
        // next laid out.
        layoutParams.height =  (int) (DisplayMetricsHelper.getScreenHeight() / 2.852);

        DisplayMetricsHelper displayMetricsHelper = GameEngineController.getDisplayMetrics();

        // Item height as 85 percent of the menu background height, truncated to int after both
        // divisions.
        height = (int)(DisplayMetricsHelper.getScreenHeight() / 2.852 * 0.85);

        CountriesController.getInstance().updateCountryArmy(country);

        NumberHelp.set(tvVotes, country.getVotes());
        NumberHelp.set(tvSquare, country.getArea());
        NumberHelp.set(tvPopulation, country.getMainResources().getPopulation());
        // Total military potential is shown divided by ten, the same scale used by
        // configurePotentialView and countryInfoUpdated.
        NumberHelp.set(tvOther, country.getMilitaryTotalPotential().divide(BigInteger.TEN));

        tvReligion.setText(StringsFactory.getReligionTitle(country.getReligion()));
        imgReligion.setImageResource(IconFactory.getReligion(country.getReligion()));

        textCapital.setText(CountryConstants.capitals[countryId]);

        countryEmblemBackground.setBackground(new BitmapDrawable(getResources(),
                displayMetricsHelper.getBitmap("icMapEmblem")));
        enemyEmblemBackground.setBackground(new BitmapDrawable(getResources(),
                displayMetricsHelper.getBitmap("icMapEmblem")));

        // Left emblem is always the player's own country and right emblem is the country shown
        // here.
        countryEmblem.setImageResource(ResByName.mipmapIdByCountryId(PlayerCountry.getInstance().getId()));
        enemyEmblem.setImageResource(ResByName.mipmapIdByCountryId(countryId));

        progressBar = view.findViewById(R.id.mapCountryDialogForcesProgressBar);
        // Must run after progressBar is bound on the line above.
        configurePotentialView();
        configureHelpContainer();

        double relation = country.getRoundedRelationship();
        tvRelation.setText(StringsFactory.getRelationColorText(relation));

        // Each tab handler ignores a tap on the already selected tab; otherwise it swaps the three
        // drawables, stores the tab code and rebuilds the grid.
        firstTabMenu.setOnClickListener(v -> {
            if (selectMenu != 3){
                firstTabMenu.setImageResource(R.drawable.bt_wood_selected);
                twoTabMenu.setImageResource(R.drawable.bt_wood_unselected);
                threeTabMenu.setImageResource(R.drawable.bt_wood_unselected);
                selectMenu = 3;
                createAdapter();
            }
        });

        twoTabMenu.setOnClickListener(v -> {
            if (selectMenu != 4){
                firstTabMenu.setImageResource(R.drawable.bt_wood_unselected);
                twoTabMenu.setImageResource(R.drawable.bt_wood_selected);
                threeTabMenu.setImageResource(R.drawable.bt_wood_unselected);
                selectMenu = 4;
                createAdapter();
            }
        });

        threeTabMenu.setOnClickListener(v -> {
            if (selectMenu != 5){
                firstTabMenu.setImageResource(R.drawable.bt_wood_unselected);
                twoTabMenu.setImageResource(R.drawable.bt_wood_unselected);
                threeTabMenu.setImageResource(R.drawable.bt_wood_selected);
                selectMenu = 5;
                createAdapter();
            }
        });

        // OnOneClickListener together with delayedReset, which runs in both branches, limits
        // repeated taps on the help button.
        btnHelp.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Help cannot be sent to a country at war with the player, so that case only shows
                // the at-war message.
                if (InvasionController.getInstance().isPlayerInWarWithCountry(countryId)) {
                    GameEngineController.onEvent(BASE_INFO, new BundleUtil()
                            .res(R.drawable.bg_diplomat).mes(R.string.dialog_we_are_at_war).get());
                } else {
                    sendHelp();
                }
                delayedReset();
            }
        });

        // A local value that shadows the height field; it holds the intrinsic height of the
        // unselected tab drawable, used only for the margin below.
        double height = GameEngineController.getContext().getResources().
                getDrawable(R.drawable.bt_wood_unselected).getIntrinsicHeight();

        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) backgroundMenu.getLayoutParams();
        // Raises the menu background above the tab buttons by 80 percent of their height; a 100 px
        // tab gives an 80 px bottom margin.
        relativeParams.bottomMargin = (int) (height * 0.8);
    }

    /**
     * Sets the bar to the player's share of the two potentials, both divided by ten first. Equal
     * values give 50, which also covers the case where both are zero, a zero enemy gives 100, and
     * a zero player gives 0. Otherwise the share is player*100/(player+enemy) in integer division;
     * player 300 and enemy 100 give 30000/400 = 75.
     */
    private void configurePotentialView() {
        BigInteger mil = PlayerCountry.getInstance().getMilitaryPotential(false, null).divide(BigInteger.TEN);
        BigInteger enemy = country.getMilitaryPotential().divide(BigInteger.TEN);

        progressBar.setMax(100);


        // This branch must come before the zero checks so that zero against zero shows an even 50
        // rather than 100.
        if (enemy.compareTo(mil) == 0) {
            progressBar.setProgress(50);
        } else if (enemy.equals(BigInteger.ZERO)) {
            progressBar.setProgress(100);
        } else if (mil.equals(BigInteger.ZERO)) {
            progressBar.setProgress(0);
        } else {
            BigInteger all = mil.add(enemy);
            BigInteger percent = mil.multiply(new BigInteger("100")).divide(all);
            int percentInt = percent.intValue();
            progressBar.setProgress(percentInt);
        }
    }

    /**
     * Shows or hides the help button and the requested resource icon and amount from this
     * country's DiplomacyAssets. Product type 1 reads the military product, 2 the fossil product
     * and 3 the domestic product. Any other non-zero type keeps the views visible without changing
     * the icon.
     */
    private void configureHelpContainer() {
        DiplomacyAssets diplomacyAsset = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
        if (diplomacyAsset.getRequestedProductType() == 0
                || diplomacyAsset.getRequestedProductAmount() == 0) {
            btnHelp.setVisibility(View.GONE);
            iconResource.setVisibility(View.GONE);
            textResource.setVisibility(View.GONE);
        } else {
            btnHelp.setVisibility(View.VISIBLE);
            iconResource.setVisibility(View.VISIBLE);
            textResource.setVisibility(View.VISIBLE);
            switch (diplomacyAsset.getRequestedProductType()) {
                case 1 -> iconResource.setImageResource
                        (IconFactory.getResourceTrade(diplomacyAsset.getRequestedMilitaryProduct().toString()));
                case 2 -> iconResource.setImageResource
                        (IconFactory.getResourceTrade(diplomacyAsset.getRequestedFossilProduct().toString()));
                case 3 -> iconResource.setImageResource
                        (IconFactory.getResourceTrade(diplomacyAsset.getRequestedDomesticProduct().toString()));
            }
            // The amount is shown as plain digits, without the number formatting used in the
            // header.
            textResource.setText(String.valueOf(diplomacyAsset.getRequestedProductAmount()));

        }
    }

    /**
     * Builds a new grid layout manager and adapter for the current tab: three columns on tab 5 and
     * four on the others. The adapter gets the item height computed in configureViews, so it must
     * run after that method.
     */
    private void createAdapter() {
        rvMenu.setLayoutManager(new CustomGridLayoutManager(context, selectMenu == 5 ? 3 : 4, true));

        menuAdapter = new CountryDialogMenuAdapter(context, selectMenu, countryId, height, operationType -> {
            // The clicked flag blocks further menu taps for 500 ms after one is accepted, so a
            // double tap cannot open two dialogs.
            if (!clicked) {
                clicked = true;
                new Handler().postDelayed(() -> clicked = false, 500);
                // At war only the hostile actions below open their dialogs; every other action
                // type, diplomatic ones included, falls to the at-war message.
                if (InvasionController.getInstance ().isPlayerInWarWithCountry(countryId)) {
                    switch (operationType) {
                        case ATTACK -> showAttackCountryDialog ();
                        case ESPIONAGE -> showEspionageDialog ();
                        case SABOTAGE -> showSabotageDialog ();
                        case NUCLEAR_WARFARE -> showNuclearDialog ();
                        case SURRENDER_WITHOUT_FORCE -> showDemandSurrenderDialog ();
                        case COUP_DETAT -> showCoupDetatDialog ();
                        case OFFEND -> showOffendDialog ();
                        default -> showInWarDialog ();
                    }
                } else {
                    // In peace every listed type has its own dialog, and a type missing from this
                    // switch does nothing because there is no default.
                    switch (operationType) {
                        case ATTACK -> showAttackCountryDialog();
                        case ESPIONAGE -> showEspionageDialog();
                        case SABOTAGE -> showSabotageDialog();
                        case NUCLEAR_WARFARE -> showNuclearDialog();
                        case SURRENDER_WITHOUT_FORCE -> showDemandSurrenderDialog();
                        case COUP_DETAT -> showCoupDetatDialog();
                        case OFFEND -> showOffendDialog();
                        case REQUEST_FOR_ATTACK -> showRequestForAttackDialog();
                        case BUILD_EMBASSY -> showBuildEmbassyDialog();
                        case NONAGGRESSION_PACT -> showPeaceTreatyDialog();
                        case DEFENSIVE_ALLIANCE -> showDefensiveAllianceDialog();
                        case TRADE_AGREEMENT -> showTradeAgreementDialog();
                        case RESEARCH_AGREEMENT -> showResearchContractDialog();
                        case SEND_TROOPS -> showSendTroopsDialog();
                        case CALL_TO_ARMS -> showCallToArmsDialog();
                        case BRIBE -> showBribeDialog();
                        case GIVE_ARMY -> showSendArmyDialog();
                        case GIVE_PRESENT -> showSendPresentDialog();
                        case IMPROVE_RELATIONSHIP -> showSendHelpDialog();
                        case UPHOLD_SOVEREIGNTY -> showUpholdSovereigntyDialog();
                        case MISSIONARY_WORK -> showMissionaryDialog();
                    }
                }
            }
        });

        rvMenu.setAdapter(menuAdapter);

        // The adapter was just attached, so this full refresh only repeats the first bind.
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the horizontal strip with the fossil building types this country has available and
     * starts its auto-scroll. Stacking from the end lines the items up from the right edge of the
     * strip.
     */
    private void configureResources(View view) {
        RecyclerView rvResources = view.findViewById(R.id.rvResources);

        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(context);
        recyclerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerLayoutManager.setStackFromEnd(true);

        rvResources.setLayoutManager(recyclerLayoutManager);

        // Swallows all touches so the list only scrolls automatically
        rvResources.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Returning true here sends every gesture to onTouchEvent, which does nothing with
                // it, so neither the list nor its items react to touch.
                return true;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // No-op
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                // No-op
            }
        });

        // The controller returns a flag per fossil type, and only the types flagged true go into
        // the list, in the map's key order.
        EnumMap<FossilBuildingType, Boolean> map = GameEngineController.getInstance().getCountriesController()
                .getAvailableFossilResources(countryId, new ArrayList<>(), false);

        List<FossilBuildingType> resources = new ArrayList<>();
        for (FossilBuildingType key : map.keySet()) {
            if (map.get(key)) {
                resources.add(key);
            }
        }

        CountryResourcesAdapter countryResourcesAdapter = new CountryResourcesAdapter(getActivity(), resources, true);
        // All items start visible so the first scroll tick can measure whether the whole list
        // fits.
        countryResourcesAdapter.setAllItemVisible(true);
        rvResources.setAdapter(countryResourcesAdapter);
        // Set just before the loop starts so its first tick runs the fit check.
        firstRun = true;
        autoScrollResources(rvResources, countryResourcesAdapter, recyclerLayoutManager);
    }

    /**
     * Shows the emblems of countries this country has fought; with no wars on record the title and
     * list are hidden and no adapter is created.
     */
    private void configureLastWars(View view) {
        Set<Integer> enemies = WarHistoryController.getInstance().getWarsByCountry(countryId);
        RecyclerView rvLastWars = view.findViewById(R.id.rvWar);

        if (enemies.size() == 0) {
            view.findViewById(R.id.tvWar).setVisibility(View.GONE);
            rvLastWars.setVisibility(View.GONE);
            return;
        }

        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(context);
        recyclerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerLayoutManager.setStackFromEnd(true);

        rvLastWars.setLayoutManager(recyclerLayoutManager);

        // The set is copied into a list for the adapter, so the shown order follows the set's
        // iteration order.
        CountryEmblemsAdapter adapter = new CountryEmblemsAdapter(context, new ArrayList<>(enemies));
        rvLastWars.setAdapter(adapter);
    }

    /**
     * Runs a Handler loop that moves the strip 10 px every 100 ms. When the first visible
     * position, taken modulo the resource count, reaches the last resource, it marks the wrap. It
     * keeps scrolling until that value is 0 again, then jumps back to position 0 and pauses for 3
     * s. With 4 resources, positions 3 and 7 set the wrap flag, and a later position of 4 triggers
     * the jump.
     */
    private void autoScrollResources(final RecyclerView recyclerView,
                                     final CountryResourcesAdapter countryResourcesAdapter,
                                     final LinearLayoutManager recyclerLayoutManager) {
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // stopScroll ends the loop by not posting another tick; onDestroyView sets it so
                // the loop ends after the view is gone.
                if (stopScroll) {
                    return;
                }
                // On the first tick only: if the last resource is already fully visible, nothing
                // needs to scroll and the loop stops for good. An empty list also stops here,
                // because the layout manager returns -1 and size minus one is also -1.
                if (firstRun) {
                    firstRun = false;
                    if (recyclerLayoutManager.findLastCompletelyVisibleItemPosition()
                            == countryResourcesAdapter.getResources().size() - 1) {
                        stopScroll = true;
                        return;
                    }
                    // After the fit check, the adapter leaves its show-all mode and rebinds before
                    // scrolling starts.
                    countryResourcesAdapter.setAllItemVisible(false);
                    countryResourcesAdapter.notifyDataSetChanged();
                }
                if (betweenLastAndFirst) {
                    if (recyclerLayoutManager.findFirstVisibleItemPosition()
                            % countryResourcesAdapter.getResources().size() == 0) {
                        recyclerView.scrollToPosition(0);
                        betweenLastAndFirst = false;
                        // The 3 s delay holds the strip at the start before the next pass.
                        handler.postDelayed(this, 3000);
                    } else {
                        recyclerView.smoothScrollBy(10, 0);
                        handler.postDelayed(this, 100);
                    }
                } else {
                    if (recyclerLayoutManager.findFirstVisibleItemPosition()
                            % countryResourcesAdapter.getResources().size()
                            == countryResourcesAdapter.getResources().size() - 1) {
                        betweenLastAndFirst = true;
                    }
                    recyclerView.smoothScrollBy(10, 0);
                    handler.postDelayed(this, 100);
                }
            }
        };
        // The first tick waits 1 s, long enough for the list to be laid out before it is measured.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Sends the amount and resource this country asked for, naming the resource by product type: 2
     * is fossil, 3 is domestic and any other value is military. Then it repaints the help
     * container from the asset, which DiplomacyController has just handled, so the button matches
     * whatever request remains.
     */
    private void sendHelp() {
        DiplomacyAssets diplomacyAsset = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
        if (diplomacyAsset.getRequestedProductType() == 0
                || diplomacyAsset.getRequestedProductAmount() == 0) {
            // Do nothing
        } else {
            String resource = switch (diplomacyAsset.getRequestedProductType()) {
                default -> diplomacyAsset.getRequestedMilitaryProduct().toString();
                case 2 -> diplomacyAsset.getRequestedFossilProduct().toString();
                case 3 -> diplomacyAsset.getRequestedDomesticProduct().toString();
            };
            DiplomacyController.getInstance().sendHelp(BigDecimal.valueOf(diplomacyAsset.getRequestedProductAmount()), countryId, resource);
        }
        configureHelpContainer();
    }

    private void showAttackCountryDialog() {
        // Each of these dialog openers blocks game clicks for 1000 ms before raising its dialog.
        GameEngineController.disableClicksTemporary(1000);
        ShowDialogs.attackCountry(countryId);
    }

    private void showEspionageDialog() {
        GameEngineController.disableClicksTemporary(1000);
        // The shared spy and sabotage event opens in spy mode here, with InvasionId 0.
        Bundle bundle = new BundleUtil().id(countryId).get();
        bundle.putBoolean("isSpy", true);
        bundle.putInt("InvasionId", 0);
        GameEngineController.onEvent(EventType.SPY_SABOTAGE, bundle);
    }

    private void showSabotageDialog() {
        GameEngineController.disableClicksTemporary(1000);
        ShowDialogs.sabotageCountry(countryId);
    }

    /**
     * Uses the nuclear program status. At zero it offers to open the nuclear program screen, at
     * one it opens the instant-build dialog for the program, and at any other value it opens the
     * nuclear attack dialog. BigDecimal.equals also compares scale, so only an exact scale-0 zero
     * or one takes the first two branches.
     */
    private void showNuclearDialog() {
        if (NuclearProgramController.getInstance().getNuclearProgramStatus()
                .equals(BigDecimal.ZERO)) {
            GameEngineController.onEvent(BASE_CONFIRM_MILITARY, new BundleUtil()
                    .mes(R.string.nuclear_access_to_nuclear_warfare_hint)
                    .no(R.string.war_end_dialog_btn_title_dismiss)
                    .yes(R.string.nuclear_title_nuclear_program)
                    .confirm(StorageListener.put(() -> UpdatesListener.onResourceClicked(
                            NuclearDialogType.NUCLEAR_PROGRAM,
                            false))).get());
        } else if (NuclearProgramController.getInstance().getNuclearProgramStatus().equals(BigDecimal.ONE)) {
            GameEngineController.onEvent(INSTANT_BUILD, new BundleUtil()
                    .type(NuclearDialogType.NUCLEAR_PROGRAM.name()).get());
        } else {
            ShowDialogs.nuclearAttack(countryId);
        }
    }

    private void showDemandSurrenderDialog() {
        // A surrender demand already made on this country blocks another; only the tip message is
        // shown.
        if (country.getSurrenderDemandsAmount() > 0) {
            GameEngineController.onEvent(BASE_INFO, new BundleUtil()
                    .res(R.drawable.bg_diplomat)
                    .mes(R.string.tip_require_to_join_next_year).get());
        } else {
            GameEngineController.onEvent(EventType.DIPLOMACY_CONFIRM_DIALOG, new BundleUtil()
                    .mes(R.string.description_require_to_join_us)
                    .confirm(StorageListener.put(() -> {
                        // On confirm the demand is made and then the open CountryInfoAllDialog is
                        // told to update.
                        CountriesController.getInstance().demandSurrender(countryId);
                        UpdatesListener.updateFrag(CountryInfoAllDialog.class);
                    })).get());
        }
    }

    /**
     * With a mercenary campaign already running toward this country, it opens the instant-build
     * dialog for that insurrection. Otherwise it opens the insurrection confirmation with a hint
     * chosen by relationship: below 30, 70 or above, or the range between.
     */
    private void showCoupDetatDialog() {
        if (MercenariesController.getInstance().isCampaignToCountry(countryId)) {
            GameEngineController.onEvent(INSTANT_BUILD, new BundleUtil()
                    .type(MilitaryActionType.INSURRECTION.name())
                    .id(MercenariesController.getInstance().getIdByCountry(countryId)).get());
        } else {
            int hintText;
            if (country.getRoundedRelationship() < 30) {
                hintText = R.string.tip_revolution_is_right_decision;
            } else if (country.getRoundedRelationship() >= 70) {
                hintText = R.string.tip_revolution_good_relationship;
            } else {
                hintText = R.string.tip_revolution_more_loyal_measures;
            }
            BigDecimal cost = CountriesController.getInstance().getCoupDetatCost(country);
            int days = MercenariesController.getInstance().getTravelingDays(countryId);

            Bundle bundle = new Bundle();
            bundle.putInt("messageInt", hintText);
            // The coup cost is truncated to int for display, while the purchase on confirm uses
            // the full BigDecimal value.
            bundle.putInt("valueOne", cost.intValue());
            bundle.putInt("iconOne", R.drawable.ic_resources_shield);
            bundle.putInt("valueTwo", days);
            bundle.putString("valueThree", context.getString(R.string.diplomacy_relation_friendship) + " (75)");

            InsurrectionConfirmationMilitaryDialog dialog = new InsurrectionConfirmationMilitaryDialog();
            dialog.setArguments(bundle);
            dialog.show(getChildFragmentManager(), "dialog");
            // The listener is set after show(); the confirm callbacks run only on a later user
            // tap.
            dialog.setListener(new BaseConfirmationMilitaryDialog.ConfirmationListener() {
                @Override
                public void onPositive() {
                    ResourceCostAdapter adapter = new ResourceCostAdapter(1);
                    adapter.addResource(MilitaryBuildingType.SHIELD, cost);
                    // Pays the shield cost through the gems controller, and only its success
                    // callback starts the campaign, shows the sent message and rebinds the menu
                    // item at adapter position 4.
                    GemsInstantController.getInstance().buyResourceOnGems(adapter, countryId, 0, () -> {
                        MercenariesController.getInstance().addMercenariesCampaign(countryId, 1);
                        GameEngineController.onEvent(BASE_INFO, new BundleUtil().mes(R.string.diplomacy_coup_military_equipment_sent).get());
                        menuAdapter.notifyItemChanged(4);
                    });
                }

                @Override
                public void onNegative() {
                    // No-op
                }
            });
        }
    }

    private void showRequestForAttackDialog() {
        // When the meetings controller reports its no-wars state, the request is replaced by the
        // ANNEXED_DATA event with false.
        if (GameEngineController.getInstance().getMeetingsController().getNoWars()) {
            GameEngineController.onEvent(ANNEXED_DATA, new BundleUtil().bool(false).get());
        } else {
            // The attack request counter limits this to once a year; a non-zero count only shows
            // the once-a-year message.
            if (country.getSendAttackPerYear() > 0) {
                GameEngineController.onEvent(BASE_INFO, new BundleUtil()
                        .res(R.drawable.bg_diplomat)
                        .mes(R.string.action_can_be_performed_once_a_year).get());
            } else {
                GameEngineController.onEvent(ASK_ATTACK, new BundleUtil().id(countryId).get());
            }
        }
    }

    /**
     * Offending needs only a confirmation; CountriesController.offendCountry applies the effect.
     */
    private void showOffendDialog() {
        GameEngineController.onEvent(EventType.DIPLOMACY_CONFIRM_DIALOG, new BundleUtil()
                .mes(R.string.confirmation_sure_want_to_abuse)
                .confirm(StorageListener.put(() -> CountriesController.getInstance().offendCountry(country))).get());
    }

    private void showBuildEmbassyDialog() {
        GameEngineController.disableClicksTemporary(1000);
        DiplomacyAssets diplomacyAsset = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
        // An embassy counts as finished only when hasEmbassy is 1 and no build days remain. In
        // that case the action offers to destroy it; in every other case, including one still
        // being built, it opens the build dialog.
        if (diplomacyAsset.getHasEmbassy() == 1 && diplomacyAsset.getEmbassyBuildDays() == 0) {
            GameEngineController.onEvent(EventType.DIPLOMACY_CONFIRM_DIALOG, new BundleUtil()
                    .mes(R.string.diplomacy_confirmation_dialog_message_destroy_embassy)
                    .mesTwo(R.string.diplomacy_tip_relations_will_worse)
                    .confirm(StorageListener.put(() -> {
                        KievanLog.user("MapActivity -> user chosen Yes to destroy embassy");
                        DiplomacyController.getInstance().embassyDestroy(countryId);
                    })).get());
        } else {
            ShowDialogs.buildEmbassy(country);
        }
    }

    /**
     * Needs a finished embassy. With a pending peace request it offers instant completion, and
     * otherwise a term of 0 proposes a treaty while any other term offers to break it.
     */
    private void showPeaceTreatyDialog() {
        GameEngineController.disableClicksTemporary(1000);
        DiplomacyAssets diplomacyAsset = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
        if (diplomacyAsset.getHasEmbassy() == 0 || (diplomacyAsset.getHasEmbassy() == 1 && diplomacyAsset.getEmbassyBuildDays() > 0)) {
            ShowDialogs.firstBuildEmbassy(countryId);
        } else if (diplomacyAsset.getPeaceTreatyRequestDays() > 0) {
            GameEngineController.onEvent(INSTANT_BUILD, new BundleUtil().type(MilitaryActionType.DIPLOMACY_ASSET.name()).id(countryId).get());
        } else {
            if (diplomacyAsset.getPeaceTreatyTerm() == 0) {
                GameEngineController.onEvent(EventType.DIPLOMACY_TREATY, new BundleUtil().id(countryId).get());
            } else {
                GameEngineController.onEvent(EventType.DIPLOMACY_TREATY_BREAK, new BundleUtil().id(countryId).get());
            }
        }
    }

    /**
     * Follows the same embassy and pending-request checks as the peace treaty, then offers either
     * to form the alliance or to end it. Forming it also sends a MilitaryActionsUpdated broadcast
     * so military menus can react.
     */
    public void showDefensiveAllianceDialog() {
        DiplomacyAssets diplomacyAsset = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
        if (diplomacyAsset.getHasEmbassy() == 0 || (diplomacyAsset.getHasEmbassy() == 1 && diplomacyAsset.getEmbassyBuildDays() > 0)) {
            ShowDialogs.firstBuildEmbassy(countryId);
        } else if (diplomacyAsset.getDefensiveAllianceRequestDays() > 0) {
            GameEngineController.onEvent(INSTANT_BUILD, new BundleUtil().type(MilitaryActionType.DEFENSIVE_ALLIANCE.name()).id(countryId).get());
        } else {
            // The exit() flag on both confirm dialogs below is passed through the bundle to the
            // event handler.
            if (diplomacyAsset.getHasDefensiveAlliance() == 0) {
                GameEngineController.onEvent(EventType.DIPLOMACY_CONFIRM_DIALOG, new BundleUtil()
                        .mes(R.string.confirmation_offer_defensive_alliance)
                        .mesTwo(R.string.description_defensive_alliance)
                        .exit()
                        .confirm(StorageListener.put(() -> {
                            DiplomacyController.getInstance().addDefensiveAlliance(countryId);
                            UpdatesListener.update(MilitaryActionsUpdated.class);
                        })).get());
            } else {
                GameEngineController.onEvent(EventType.DIPLOMACY_CONFIRM_DIALOG, new BundleUtil()
                        .mes(R.string.confirmation_terminate_alliance_before_attack)
                        .mesTwo(R.string.description_this_will_worsen_relations)
                        .exit()
                        .confirm(StorageListener.put(() -> DiplomacyController.getInstance().breakDefensiveAlliance(countryId, false)))
                        .get());
            }
        }
    }

    /**
     * Follows the same embassy and pending-request checks. Without an active trade agreement it
     * opens the trade screen; with one it confirms breaking it.
     */
    public void showTradeAgreementDialog() {
        GameEngineController.disableClicksTemporary(1000);
        DiplomacyAssets diplomacyAsset = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
        if (diplomacyAsset.getHasEmbassy() == 0 || (diplomacyAsset.getHasEmbassy() == 1 && diplomacyAsset.getEmbassyBuildDays() > 0)) {
            ShowDialogs.firstBuildEmbassy(countryId);
        } else if (diplomacyAsset.getTradeAgreementRequestDays() > 0) {
            GameEngineController.onEvent(INSTANT_BUILD, new BundleUtil().type(MilitaryActionType.TRADE_ASSET.name()).id(countryId).get());
        } else {
            if (!DiplomacyController.getInstance().countryHasActiveTradeAgreement(countryId)) {
                GameEngineController.onEvent(EventType.TRADE_AGREEMENT, new BundleUtil().id(countryId).get());
            } else {
                GameEngineController.onEvent(EventType.DIPLOMACY_CONFIRM_DIALOG, new BundleUtil()
                        .mes(R.string.diplomacy_trade_break_confirmation_dialog_message)
                        .confirm(StorageListener.put(() -> {
                            KievanLog.user("MapActivity -> user chosen Yes to break trade agreement");
                            // Breaking clears the flag on the asset directly and lowers
                            // relationship by a random amount from 1 to 5, then broadcasts
                            // military and relation updates, which also reaches relationsUpdated
                            // here.
                            DiplomacyController.getInstance().getDiplomacyAsset(countryId).setHasTradeAgreement(0);
                            country.setRelationship(country.getRelationship() - RandomHelper.randomBetween(1d, 5d));
                            UpdatesListener.update(MilitaryActionsUpdated.class);
                            UpdatesListener.update(RelationsUpdated.class);
                        })).get());
            }
        }
    }

    /**
     * Needs a finished embassy; an existing research contract is cancelled at once, with no
     * confirmation, and its absence starts the signing flow.
     */
    private void showResearchContractDialog() {
        DiplomacyAssets diplomacyAsset = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
        if (diplomacyAsset.getHasEmbassy() == 0 || (diplomacyAsset.getHasEmbassy() == 1 && diplomacyAsset.getEmbassyBuildDays() > 0)) {
            ShowDialogs.firstBuildEmbassy(countryId);
        } else {
            if (diplomacyAsset.getHasResearchContract() == 0) {
                signResearchContract();
            } else {
                cancelResearchContract();
            }
        }
    }

    private void signResearchContract() {
        // Relationship below 70 rules out a contract, and the dialog's yes button opens the
        // improve-relations help instead. At 70 or more, confirming signs the contract.
        if (country.getRoundedRelationship() < 70) {
            GameEngineController.onEvent(EventType.DIPLOMACY_CONFIRM_DIALOG, new BundleUtil()
                    .mes(R.string.tip_impossible_sign_research_contract)
                    .mesTwo(R.string.description_research_contract)
                    .no(R.string.war_end_dialog_btn_title_dismiss)
                    .yes(R.string.title_improve_relationship)
                    .confirm(StorageListener.put(this::showSendHelpDialog)).get());
        } else {
            GameEngineController.onEvent(EventType.DIPLOMACY_CONFIRM_DIALOG, new BundleUtil()
                    .mes(R.string.tip_research_contract_have_good_relations)
                    .mesTwo(R.string.description_research_contract)
                    .no(R.string.war_end_dialog_btn_title_dismiss)
                    .yes(R.string.foreign_queries_btn_ok)
                    .confirm(StorageListener.put(() -> DiplomacyController.getInstance().signResearchContract(countryId))).get());
        }
    }

    private void cancelResearchContract() {
        DiplomacyController.getInstance().cancelResearchContract(countryId);
    }

    /**
     * An allied army already sent to this country decides the action by its movement stage.
     * Staying offers to withdraw, returning offers instant return, and any other stage offers
     * instant arrival. With no army sent, it needs a defensive alliance and an available army, sea
     * access considered, before opening SEND_ARMY with false.
     */
    private void showSendTroopsDialog() {
        AlliedArmy army = AlliedArmyController.getInstance().getAlliedArmyToCountry(countryId, true);
        if (army != null) {
            if (army.getMovementStage() == AlliedArmyController.STAYING) {
                GameEngineController.onEvent(BASE_CONFIRM_MILITARY, new BundleUtil()
                        .mes(R.string.confirmation_sure_to_withdraw_troops)
                        .confirm(StorageListener.put(() -> {
                            AlliedArmyController.getInstance().cancelMilitaryAction(army);
                            GameEngineController.onEvent(BASE_INFO, new BundleUtil().mes(R.string.diplomacy_coup_military_equipment_sent).get());
                        }))
                        .get());
            } else if (army.getMovementStage() == AlliedArmyController.RETURNING) {
                GameEngineController.onEvent(INSTANT_BUILD, new BundleUtil().type(MilitaryActionType.ALLIED_ARMY_RETURN.name()).id(army.getAlliedArmyId()).get());
            } else {
                GameEngineController.onEvent(INSTANT_BUILD, new BundleUtil().type(MilitaryActionType.ALLIED_ARMY.name()).id(army.getAlliedArmyId()).get());
            }
        } else {
            if (DiplomacyController.getInstance().getDiplomacyAsset(countryId).getHasDefensiveAlliance() == 0) {
                signDefensiveAllianceDialog(GameEngineController.getString(R.string.tip_to_send_army_need_defensive_alliance));
            } else if (PlayerCountryController.getInstance().isNoArmyAvailable(country.isSeaAccess())) {
                showHireArmyDialog();
            } else {
                GameEngineController.onEvent(EventType.SEND_ARMY, new BundleUtil().id(countryId).bool(false).get());
            }
        }
    }

    private void showCallToArmsDialog() {
        // Index 0 and 1 pick which army from this country to look up; a match on 0 opens its
        // instant-build dialog, and a match on 1 goes to the cancel dialog.
        AlliedArmy army = AlliedArmyController.getInstance().getAlliedArmyFromCountry(countryId, 0);
        if (army != null) {
            GameEngineController.onEvent(INSTANT_BUILD, new BundleUtil().type(MilitaryActionType.ALLIED_ARMY_BOT.name()).id(army.getAlliedArmyId()).get());
        } else if (AlliedArmyController.getInstance().getAlliedArmyFromCountry(countryId, 1) != null) {
            showCancelAlliedCampaignDialog(AlliedArmyController.getInstance().getAlliedArmyFromCountry(countryId, 1));
        } else if (DiplomacyController.getInstance().getDiplomacyAsset(countryId).getHasDefensiveAlliance() == 0) {
            signDefensiveAllianceDialog(GameEngineController.getString(R.string.tip_to_send_request_need_defensive_alliance));
        } else if (!InvasionController.getInstance().getPlayerUnderAttack()) {
            GameEngineController.onEvent(COUNTRY_MESSAGE, new BundleUtil().id(countryId).mes(R.string.our_troops_will_not_visit_you).get());
        } else if (!AlliedArmyController.getInstance().isArmyHaveEnoughTime(countryId)) {
            GameEngineController.onEvent(COUNTRY_MESSAGE, new BundleUtil().id(countryId).mes(R.string.our_troops_will_not_have_time).get());
        } else if (!AlliedArmyController.getInstance().isCountryHaveEnoughArmy(countryId)) {
            GameEngineController.onEvent(COUNTRY_MESSAGE, new BundleUtil().id(countryId).mes(GameEngineController.getString(R.string.our_troops_are_away, AlliedArmyController.getInstance().getArmyReturnDate(countryId))).get());
        } else {
            AlliedArmyController.getInstance().callToArms(countryId);
            GameEngineController.onEvent(COUNTRY_MESSAGE, new BundleUtil().id(countryId).mes(R.string.diplomacy_our_army_sent_to_help).get());
        }
    }

    /**
     * Shows the given reason with a button that leads into showDefensiveAllianceDialog.
     */
    private void signDefensiveAllianceDialog(String mes) {
        GameEngineController.onEvent(DIPLOMACY_CONFIRM_DIALOG, new BundleUtil()
                .mes(mes)
                .no(R.string.war_end_dialog_btn_title_dismiss)
                .yes(R.string.title_defensive_alliance)
                .confirm(StorageListener.put(this::showDefensiveAllianceDialog)).get());
    }

    private void showCancelAlliedCampaignDialog(AlliedArmy army) {
        // Cancelling is offered only when the player is taking help from that army; otherwise the
        // tap does nothing.
        if (army.isPlayerTakesHelp()) {
            GameEngineController.onEvent(COUNTRY_MESSAGE, new BundleUtil()
                    .id(countryId)
                    .mes(R.string.confirmation_sure_no_need_help)
                    .confirm(StorageListener.put(() -> AlliedArmyController.getInstance().cancelMilitaryAction(army))).get());
        }
    }

    /**
     * Bribing needs a pending player meeting. The cost is votes times the meeting's coefficient
     * times (101 minus relationship), truncated to int. With 5 votes, a coefficient of 2 and
     * relationship 60.4, the factor is 40 and the cost 400 gold.
     */
    private void showBribeDialog() {
        Meeting meeting = MeetingsController.getInstance().getPlayerPendingMeeting();
        if (country != null && meeting != null) {
            int coef = MeetingsController.getInstance().getBribeCoefByType(meeting);
            int votes = country.getVotes();
            int relations = (int) (101 - country.getRelationship());
            final int cost = votes * coef * relations;

            Bundle bundle = new BundleUtil()
                    .title(StringsFactory.getMeetingsType(meeting.getType()))
                    .mesTwo(R.string.diplomacy_bribed_votes_amount)
                    .no(R.string.cancel)
                    .yes(R.string.title_bribe)
                    .confirm(StorageListener.put(() -> {
                        ResourceCostAdapter resourceCost = new ResourceCostAdapter(1);
                        resourceCost.addResource(OtherResourceType.GOLD, cost);
                        // Gold is bought through the gems controller, and only its success
                        // callback bribes the country, refreshes this dialog and shows the
                        // changed-decision message.
                        GemsInstantController.getInstance().buyResourceOnGems(resourceCost, () -> {
                            MeetingsController.getInstance().bribeCountry(meeting, countryId, true);
                            countryInfoUpdated();
                            GameEngineController.onEvent(BASE_INFO, new BundleUtil()
                                    .res(R.drawable.bg_diplomat)
                                    .mes(R.string.diplomacy_bribe_they_changed_decision).get());
                        });
                    })).get();
            // Cost and votes are added after get(), so they travel in the same bundle as the
            // confirm id.
            bundle.putInt("cost", cost);
            bundle.putInt("votes", country.getVotes());
            GameEngineController.onEvent(EventType.DIPLOMACY_CONFIRM_DIALOG, bundle);
        }
    }

    /**
     * Gives army units to the country: SEND_ARMY with true, where showSendTroopsDialog passes
     * false.
     */
    private void showSendArmyDialog() {
        if (PlayerCountryController.getInstance().isNoArmyAvailable(country.isSeaAccess())) {
            showHireArmyDialog();
        } else {
            GameEngineController.onEvent(EventType.SEND_ARMY, new BundleUtil().id(countryId).bool(true).get());
        }
    }

    private void showHireArmyDialog() {
        GameEngineController.onEvent(BASE_CONFIRM_MILITARY, new BundleUtil()
                .mes(R.string.description_there_are_no_military_units)
                .no(R.string.war_end_dialog_btn_title_dismiss)
                .yes(R.string.hire)
                .confirm(StorageListener.put(() -> {
                    // Opens the draft screen. If the context is not MainActivity it is cast to
                    // BaseActivity and finished, so this path expects a BaseActivity context.
                    Intent intent = new Intent(context, DraftActivity.class);
                    startActivity(intent);
                    if (!(context instanceof MainActivity)) {
                        ((BaseActivity) context).finish();
                    }
                })).get());
    }

    private void showSendPresentDialog() {
        // With no goods to ship it shows an info message instead of the resource dialog.
        if (PlayerCountryController.getInstance().isNoResources(true, false)) {
            GameEngineController.onEvent(BASE_INFO, new BundleUtil().res(R.drawable.bg_diplomat).mes(R.string.diplomacy_you_have_no_goods_to_ship).get());
        } else {
            SendResourcesDialog dialog = new SendResourcesDialog();
            dialog.setArguments(new BundleUtil().id(countryId).get());
            dialog.show(getChildFragmentManager(), "sendResourcesDialog");
        }
    }

    private void showSendHelpDialog() {
        GameEngineController.onEvent(SEND_HELP, new BundleUtil().id(countryId).get());
    }

    private void showUpholdSovereigntyDialog() {
        // Upholding sovereignty, like demanding surrender, is blocked once a count is non-zero.
        if (country.getUpholdSovereigntyAmount() > 0) {
            GameEngineController.onEvent(BASE_INFO, new BundleUtil()
                    .res(R.drawable.bg_diplomat).mes(R.string.action_can_be_performed_once_a_year).get());
        } else {
            GameEngineController.onEvent(EventType.DIPLOMACY_CONFIRM_DIALOG, new BundleUtil()
                    .mes(R.string.description_support_sovereignty)
                    .no(R.string.war_end_dialog_btn_title_dismiss)
                    .yes(R.string.title_support_sovereignty)
                    .confirm(StorageListener.put(() -> {
                        CountriesController.getInstance().upholdSovereignty(country);
                        updateMenuItem(CountryMenuItemType.UPHOLD_SOVEREIGNTY);
                    })).get());
        }
    }

    private void showMissionaryDialog() {
        // A religion record for the country counts as a running missionary campaign and opens its
        // instant-build dialog. Otherwise the gold cost comes from the country's population.
        if (ReligionController.getInstance().getReligionByCountryId(countryId) != null) {
            GameEngineController.onEvent(INSTANT_BUILD, new BundleUtil()
                    .type(MilitaryActionType.MISSIONARY_WORK.name())
                    .id(countryId).get());
        } else {
            Bundle bundle = new BundleUtil()
                    .res(R.drawable.bg_missionary)
                    .mes(R.string.description_missionary_work).get();
            BigDecimal expenses = ReligionController.getInstance().getMissionaryCost(new BigDecimal(country.getMainResources().getPopulation()));
            // The cost is shown truncated to int, while the purchase charges the full BigDecimal
            // amount.
            bundle.putInt("valueOne", expenses.intValue());
            bundle.putInt("idConfirm", StorageListener.put(() -> {
                ResourceCostAdapter resourceCost = new ResourceCostAdapter(1);
                resourceCost.addResource(OtherResourceType.GOLD, expenses);
                GemsInstantController.getInstance().buyResourceOnGems(resourceCost, countryId, 0, () -> {
                    ReligionController.getInstance().addMissionaryCampaign(countryId);
                    GameEngineController.onEvent(BASE_INFO, new BundleUtil()
                            .mes(R.string.diplomacy_missionaries_dispatched)
                            .res(R.drawable.bg_missionary).get());
                    updateMenuItem(CountryMenuItemType.MISSIONARY_WORK);
                });
            }));
            GameEngineController.onEvent(BASE_CONFIRM_MILITARY, bundle);
        }
    }

    private void showInWarDialog() {
        GameEngineController.onEvent(BASE_INFO, new BundleUtil()
                .res(R.drawable.bg_diplomat).mes(R.string.dialog_we_are_at_war).get());
    }

    /**
     * Rebinds one menu cell by action type, and does nothing when there is no adapter or the
     * current tab lacks that item, for which getItemPosition returns -1.
     */
    private void updateMenuItem(CountryMenuItemType type) {
        if (menuAdapter != null) {
            int position = menuAdapter.getItemPosition(type);
            if (position == -1) return;
            menuAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Closes the dialog if this country was deleted. If another country was deleted and at most
     * one country remains, it refreshes the shown data.
     */
    @Override
    public void countryDeleted(int deletedCountryId) {
        if (deletedCountryId == countryId) {
            dismiss();
        } else {
            if (CountriesController.getInstance().getCountryNonSort().size() <= 1) {
                countryInfoUpdated();
            }
        }
    }

    /**
     * Ends the scroll loop and resumes the calendar paused in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopScroll = true;
        CalendarController.getInstance().resumeGame();
    }

    /**
     * Repaints the help container, relation text and icon, and every menu item whose state depends
     * on relations or embassy status, on the UI thread.
     */
    @Override
    public void relationsUpdated() {
        GameEngineController.runOnUiThread(() -> {
            configureHelpContainer();
            tvRelation.setText(StringsFactory.getRelationColorText(country.getRoundedRelationship()));
            ivRelation.setImageResource(IconFactory.getTensityIcon(100 - (int)country.getRoundedRelationship()));
            updateMenuItem(CountryMenuItemType.NONAGGRESSION_PACT);
            updateMenuItem(CountryMenuItemType.TRADE_AGREEMENT);
            updateMenuItem(CountryMenuItemType.DEFENSIVE_ALLIANCE);
            updateMenuItem(CountryMenuItemType.RESEARCH_AGREEMENT);
            updateMenuItem(CountryMenuItemType.SEND_TROOPS);
            updateMenuItem(CountryMenuItemType.CALL_TO_ARMS);
            updateMenuItem(CountryMenuItemType.BUILD_EMBASSY);
        });
    }

    /**
     * Reacts only to updates for this country and runs the full repaint on the UI thread.
     */
    @Override
    public void relationsUpdated(int updatedCountryId) {
        if (countryId == updatedCountryId) {
            GameEngineController.runOnUiThread(this::relationsUpdated);
        }
    }

    /**
     * The text shows the value passed in, rounded, while the icon still uses the country's current
     * relationship.
     */
    @Override
    public void relationUpdated(int updatedCountryId, double multipleChange) {
        if (countryId == updatedCountryId) {
            GameEngineController.runOnUiThread(() -> {
                tvRelation.setText(StringsFactory.getRelationColorText(Math.round(multipleChange)));
                ivRelation.setImageResource(IconFactory.getTensityIcon(100 - (int)country.getRoundedRelationship()));
            });
        }
    }

    /**
     * Repaints potential, religion, area and population, then resets and rebinds the whole menu,
     * on the UI thread, since callers such as the bribe callback and countryDeleted may not be on
     * it.
     */
    public void countryInfoUpdated() {
        GameEngineController.runOnUiThread(()-> {
            configurePotentialView();
            tvOther.setText(NumberHelp.get(country.getMilitaryTotalPotential().divide(new BigInteger("10"))));
            tvReligion.setText(StringsFactory.getReligionTitle(country.getReligion()));
            imgReligion.setImageResource(IconFactory.getReligion(country.getReligion()));

            NumberHelp.set(tvSquare, country.getArea());
            NumberHelp.set(tvPopulation, country.getMainResources().getPopulation());

            menuAdapter.resetMenuItems();
            menuAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Filters update broadcasts down to this dialog's country.
     */
    public void countryInfoUpdated(int updatedCountryId) {
        if (countryId == updatedCountryId) {
            countryInfoUpdated();
        }
    }
}
