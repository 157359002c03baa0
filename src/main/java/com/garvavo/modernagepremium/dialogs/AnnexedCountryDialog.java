/*
 * Shows one annexed country as a dialog: a header with flag, name, area, population, religion,
 * riots and tension level, a strip of the country's fossil resources that scrolls by itself, a row
 * for the country's current help request, and a three-column grid of actions. onCreateView looks
 * the country up by the id in the fragment arguments and dismisses when it is missing, and
 * onResume repeats that check. Most actions raise GameEngineController events whose BundleUtil
 * bundles carry a confirm callback, and after acting they refresh one menu cell by a fixed
 * position. The update callbacks redraw the header on the UI thread or dismiss the dialog, and
 * flags on the instance pace the tension redraw and the resource strip's scroll loop.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.DraftActivity;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.adapters.CountryDialogMenuAdapter;
import com.garvavo.modernagepremium.adapters.CountryResourcesAdapter;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.MercenariesController;
import com.garvavo.modernagepremium.controllers.PlayerCountryController;
import com.garvavo.modernagepremium.controllers.ReligionController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.repository.AnnexationRepository;
import com.garvavo.modernagepremium.updated.AnnexedCountryUpdated;
import com.garvavo.modernagepremium.updated.CountryDeleted;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.CustomGridLayoutManager;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Receives day changes, annexed-country updates and country deletions, so the dialog stays open
 * while game state changes underneath it.
 */
public class AnnexedCountryDialog extends BaseCloseableDialog implements OnDayChanged, AnnexedCountryUpdated, CountryDeleted {

    /**
     * Taken from GameEngineController, not from the fragment, so it is the engine's current
     * context; showHireArmyDialog depends on what kind of activity that is.
     */
    private Context context;
    private View view;
    /**
     * Null until onCreateView has loaded it; onResume returns early while it is still null.
     */
    AnnexedCountry annexedCountry;
    private CountryDialogMenuAdapter menuAdapter;
    /**
     * Debounce for menu taps: set on the first tap and cleared 500 ms later, so a second tap
     * inside that window is ignored.
     */
    private boolean clicked;
    private OpenSansTextView tvTensityBoost, tvCountryName, tvPopulation, tvReligionType, tvTensityLevel, tvTensionTitle;
    private ImageView ivReligion, iconResource;
    private GifDrawable animationDrawable;
    private GifImageView animationTensity;
    /**
     * Only true while the give-hope confirm callback runs; a tensityChanged arriving in that span
     * waits 800 ms so the new level shows after the cloud animation has started.
     */
    private boolean isAnimation;
    private ImageView ivTensity;
    private OpenSansButton btnHelp;
    private OpenSansTextView textResource;
    /**
     * Once true the auto-scroll runnable returns without reposting, which ends the loop for good.
     */
    private boolean stopScroll;
    /**
     * Set when the first visible resource is the last one, meaning the strip is showing the wrap
     * from the end of the list back to its start.
     */
    private boolean betweenLastAndFirst;
    /**
     * Makes the first auto-scroll tick decide whether the strip needs to scroll at all.
     */
    private boolean firstRun;

    @Override
    public void onResume() {
        super.onResume();
        if (annexedCountry == null) {
            return;
        }
        // Looks the country up again by id, because it may no longer be annexed while the dialog
        // sat in the background; if the lookup fails the dialog closes.
        AnnexedCountry country = AnnexationController.getInstance().getAnnexedCountryById(annexedCountry.getCountryId());
        if (country == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared closeable frame with the annex header image and this dialog's
        // layout; a null view or missing arguments ends the dialog before any view lookups run.
        view = super.onCreateView(inflater, DialogImageType.ANNEX, R.layout.dialog_annexed_country, true);
        Bundle bundle = getArguments();
        if(view == null || bundle == null) {
            dismiss();
            return null;
        }
        context = GameEngineController.getContext();

        // The country id must be in the arguments; an id with no annexed country behind it
        // dismisses instead of drawing empty fields.
        int idCountry = BundleUtil.getCountyId(bundle);
        annexedCountry = AnnexationController.getInstance().getAnnexedCountryById(idCountry);
        if(annexedCountry == null) {
            dismiss();
            return null;
        }

        // The close button is forced visible, given the country-dialog icon, and stripped of its
        // margins.
        closeDialog.setVisibility(View.VISIBLE);
        closeDialog.setImageResource(R.drawable.ic_country_dialog_close);
        ((ViewGroup.MarginLayoutParams) closeDialog.getLayoutParams()).setMargins(0,0,0,0);
        btnHelp = view.findViewById(R.id.btnHelp);
        iconResource = view.findViewById(R.id.iconResource);
        textResource = view.findViewById(R.id.textResource);
        // Both back press and a tap outside the dialog close it.
        this.setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        // Views are configured before the help row because configureHelpContainer reads btnHelp,
        // iconResource and textResource, which are looked up just above.
        configureViewsWithType(view);
        configureHelpContainer();
        return view;
    }

    /**
     * Binds the header and then builds the resource strip and the menu. The layout's slots are
     * reused under other names: imgOther and ivOther hold the religion icon and title, while
     * imgReligion and tvReligion hold the tension icon and level.
     */
    private void configureViewsWithType(View view) {
        ImageView ivCountry = view.findViewById(R.id.iconCountry);
        ivReligion = view.findViewById(R.id.imgOther);
        ivTensity = view.findViewById(R.id.imgReligion);
        ImageView ivChangeName = view.findViewById(R.id.ivChangeName);
        tvCountryName = view.findViewById(R.id.tvCountryName);
        OpenSansTextView tvSquare = view.findViewById(R.id.tvSquare);
        tvPopulation = view.findViewById(R.id.tvPopulation);
        tvReligionType = view.findViewById(R.id.ivOther);
        OpenSansTextView tvRiots = view.findViewById(R.id.tvRiots);
        tvTensityLevel = view.findViewById(R.id.tvReligion);
        tvTensionTitle = view.findViewById(R.id.ivReligion);
        tvTensionTitle.setText(GameEngineController.getString(R.string.title_tension_level).concat(":"));
        ImageView tvParley = view.findViewById(R.id.iconParley);
        tvParley.setImageResource(R.drawable.ic_parley_defence_emblem);
        tvTensityBoost = view.findViewById(R.id.tvTensityBoost);
        animationTensity = view.findViewById(R.id.phAnimationTensity);
        // The cloud GIF is loaded and stopped here and only played by startCloudAnimation. If
        // loading throws, the error is printed and the image view gets a null drawable.
        try {
            animationDrawable = new GifDrawable(getResources(), R.drawable.bg_cloud_anim);
            animationDrawable.setLoopCount(0);
            animationDrawable.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
        animationTensity.setImageDrawable(animationDrawable);
        // Pencil icon: raises the rename event for this country's id, and the engine handles the
        // rename.
        ivChangeName.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                delayedReset();
                BundleUtil bundle = new BundleUtil().id(annexedCountry.getCountryId());
                GameEngineController.onEvent(EventType.CHANGE_PLAYER_COUNTRY_NAME, bundle.get());
           }
        });

        ivCountry.setImageResource(ResByName.mipmapIdByCountryId(annexedCountry.getCountryId()));
        ivReligion.setImageResource(IconFactory.getReligion(annexedCountry.getReligionType()));
        ivTensity.setImageResource(IconFactory.getTensityIcon(annexedCountry.getRoundedTensityLevel()));
        tvCountryName.setText(annexedCountry.getName());
        // CountryConstants.areas is indexed directly by country id.
        NumberHelp.set(tvSquare, CountryConstants.areas[annexedCountry.getCountryId()]);
        NumberHelp.set(tvPopulation, AnnexationController.getInstance().getCountryPopulationById(annexedCountry.getCountryId()));
        tvReligionType.setText(StringsFactory.getReligionTitle(annexedCountry.getReligionType()));
        // Right-aligns the religion title and drops its right margin so it lines up with the other
        // header values.
        tvReligionType.setGravity(Gravity.END);
        ((RelativeLayout.LayoutParams) tvReligionType.getLayoutParams()).rightMargin = 0;
        tvRiots.setText(String.valueOf(annexedCountry.getRiotsTotal()));
        tvTensityLevel.setText(String.valueOf(annexedCountry.getRoundedTensityLevel()));

        configureResources(view, context);
        configureMenu(view, context);
    }

    public void configureHelpContainer() {
        // Reads the request when called, so each call (on open and after sendHelp) redraws from
        // the asset's latest values.
        DiplomacyAssets diplomacyAsset = DiplomacyController.getInstance().getDiplomacyAsset(annexedCountry.getCountryId());
        GameEngineController.runOnUiThread(() -> {
            // The row appears only when both the requested type and the amount are non-zero;
            // either one being zero hides the button, icon and amount together.
            if (diplomacyAsset.getRequestedProductType() != 0 && diplomacyAsset.getRequestedProductAmount() != 0) {
                btnHelp.setVisibility(View.VISIBLE);
                iconResource.setVisibility(View.VISIBLE);
                textResource.setVisibility(View.VISIBLE);

                // Requested product type: 1 military, 2 fossil, 3 domestic
                switch (diplomacyAsset.getRequestedProductType()) {
                    case 3:
                        iconResource.setImageResource(
                                IconFactory.getResourceTrade(diplomacyAsset.getRequestedDomesticProduct().toString())
                        );
                    break;
                    case 1:
                        iconResource.setImageResource(
                                IconFactory.getResourceTrade(diplomacyAsset.getRequestedMilitaryProduct().toString())
                        );
                    break;
                    case 2:
                        iconResource.setImageResource(
                                IconFactory.getResourceTrade(diplomacyAsset.getRequestedFossilProduct().toString())
                        );
                    break;
                    // An unknown type leaves the icon unchanged but still shows the amount.
                    default:
                    break;
                }

                textResource.setText(String.valueOf(diplomacyAsset.getRequestedProductAmount()));
            } else {
                btnHelp.setVisibility(View.GONE);
                iconResource.setVisibility(View.GONE);
                textResource.setVisibility(View.GONE);
            }

            // The click listener is set again on every refresh; each click hands the country id to
            // sendHelp.
            btnHelp.setOnClickListener(new OnOneClickListener() {
                public void onOneClick(View v) {
                    delayedReset();
                    sendHelp(annexedCountry.getCountryId());
                }
            });
        });
    }

    /**
     * Reads the request again at click time and maps its type to a product name: 3 is domestic, 2
     * is fossil, and 1 or any other non-zero type uses the military product. The amount goes to
     * the controller as a BigDecimal, and nothing is sent when type or amount is zero.
     */
    final void sendHelp(int countyId) {
        DiplomacyAssets diplomacyAsset = DiplomacyController.getInstance().getDiplomacyAsset(countyId);

        if (diplomacyAsset.getRequestedProductType() != 0 && diplomacyAsset.getRequestedProductAmount() != 0) {
            String productType;
            switch(diplomacyAsset.getRequestedProductType()) {
                case 3:
                    productType = diplomacyAsset.getRequestedDomesticProduct().toString();
                    break;
                case 2:
                    productType = diplomacyAsset.getRequestedFossilProduct().toString();
                    break;
                case 1:
                default:
                    productType = diplomacyAsset.getRequestedMilitaryProduct().toString();
                    break;
            }

            DiplomacyController.getInstance().sendHelpToAnnexed(
                BigDecimal.valueOf(diplomacyAsset.getRequestedProductAmount()),
                countyId,
                productType
            );
        }

        // Called in every case, so the help row is redrawn from whatever request the asset holds
        // after the shipment.
        configureHelpContainer();
    }

    /**
     * Plays the cloud once and flashes the tension drop. start, then setLoopCount(1), then reset
     * restarts the GIF from its first frame for a single pass. A value of 5 sets the label to
     * "-5", which appears 700 ms later and hides 900 ms after that.
     */
    public void startCloudAnimation(int value) {
        animationDrawable.start();
        animationDrawable.setLoopCount(1);
        animationDrawable.reset();
        tvTensityBoost.setText(String.format("-%s", String.valueOf(value)));
        TimerController.postDelayed(() -> {
            tvTensityBoost.setVisibility(View.VISIBLE);
            TimerController.postDelayed(() -> tvTensityBoost.setVisibility(View.GONE), 900);
        }, 700);
    }

    /**
     * A horizontal strip stacked from the end, filled only with the fossil resources the country
     * has available.
     */
    private void configureResources(View view, Context context) {
        RecyclerView rvResources = view.findViewById(R.id.rvResources);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.setStackFromEnd(true);
        rvResources.setLayoutManager(manager);

        // Intercepting every touch and then ignoring it means the user cannot drag or tap the
        // strip; only autoScrollResources moves it.
        rvResources.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                return true;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });

        // The controller returns a map of each fossil type to whether it is available; only
        // entries mapped to true are kept, in the map's key order.
        EnumMap<FossilBuildingType, Boolean> resources= GameEngineController.getInstance().getCountriesController().getAvailableFossilResources(annexedCountry.getCountryId(), new ArrayList<>(), false);
        List<FossilBuildingType> fossilResources = new ArrayList<>();
        for(FossilBuildingType key : resources.keySet()){
            if(resources.get(key)){
                fossilResources.add(key);
            }
        }
        // Starts with every item visible so the first tick can test whether the whole list already
        // fits on screen.
        CountryResourcesAdapter adapter = new CountryResourcesAdapter(getActivity(), fossilResources, true);
        adapter.setAllItemVisible(true);
        rvResources.setAdapter(adapter);
        firstRun = true;
        // firstRun must be set before the loop starts, because the first tick reads it 1000 ms
        // later.
        autoScrollResources(rvResources, adapter, manager);
    }

    private void configureMenu(View view, Context context) {
        RecyclerView rvMenuContainer = view.findViewById(R.id.rvMenuContainer);
        // Three columns; the extra flag and the auto-measure switch are settings of
        // CustomGridLayoutManager.
        GridLayoutManager manager = new CustomGridLayoutManager(context, 3, true);
        manager.setAutoMeasureEnabled(false);
        rvMenuContainer.setLayoutManager(manager);
        // Each menu tap is debounced through clicked and then routed by action type; types not
        // listed here do nothing.
        menuAdapter = new CountryDialogMenuAdapter(context, 1, annexedCountry.getCountryId(), (type) -> {
            if(!clicked) {
                clicked = true;
                new Handler().postDelayed(() -> clicked = false, 500);
                switch (type) {
                    case INTIMIDATE:
                        intimidateCountry();
                    break;
                    case TRIBUTE:
                        showTributeAction();
                    break;
                    case GIVE_HOPE:
                        showGiveHopeDialog();
                    break;
                    case SEND_MERCENARIES:
                        sendMercenaries();
                    break;
                    case FREE_COUNTRY:
                        grantIndependenceToCountry();
                    break;
                    case MISSIONARY_WORK:
                        showMissionaryDialog();
                    break;
                    case DARK_NIGHT:
                        showDarkNightDialog();
                    break;
                    case ROB_RESOURCES:
                        showRobResourcesDialog();
                    break;
                    case SEND_HELP:
                        showSendHelpDialog();
                    break;
                    default:
                    break;
                }
            }
        });
        rvMenuContainer.setAdapter(menuAdapter);
        // Forces a full bind of the grid after the adapter is attached.
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Freeing the country is handed over entirely to the engine's FREE_COUNTRY event for this id.
     */
    private void grantIndependenceToCountry() {
        BundleUtil bundle = new BundleUtil().id(annexedCountry.getCountryId());
        GameEngineController.onEvent(EventType.FREE_COUNTRY, bundle.get());
    }

    /**
     * Intimidation is limited by a yearly counter: any count above zero shows the once-a-year
     * message. Otherwise a military confirmation runs intimidate when accepted.
     */
    private void intimidateCountry() {
        if (annexedCountry.getIntimidatePerYear() > 0) {
            BundleUtil bundle = new BundleUtil().mes(R.string.action_can_be_performed_once_a_year);
            GameEngineController.onEvent(EventType.BASE_INFO, bundle.get());
            return;
        }

        BundleUtil bundle = new BundleUtil()
            .mes(R.string.description_intimidation_confirmation)
            .no(R.string.title_refuse)
            .yes(R.string.title_intimidate)
            .confirm(StorageListener.put(this::intimidate));

        GameEngineController.onEvent(
            EventType.BASE_CONFIRM_MILITARY,
            bundle.get()
        );
    }

    private void intimidate() {
        // Without available army units the player is offered hiring instead of intimidating.
        if (PlayerCountryController.getInstance().isNoArmyAvailable(false,false)) {
            showHireArmyDialog();
        } else {
            AnnexationController.getInstance().intimidateCountry(annexedCountry);
            // Refreshes menu cell 3, which must be the intimidate item in the adapter's order.
            menuAdapter.notifyItemChanged(3);
        }
    }

    private void showHireArmyDialog() {
        BundleUtil bundle = new BundleUtil()
            .mes(R.string.description_there_are_no_military_units)
            .no(R.string.war_end_dialog_btn_title_dismiss)
            .yes(R.string.hire)
            .confirm(StorageListener.put(() -> {
                // Opens the draft screen; if the engine context is not MainActivity it is cast to
                // BaseActivity and finished, so any other context must be a BaseActivity.
                startActivity(new Intent(context, DraftActivity.class));
                if(!(context instanceof MainActivity)){
                    ((BaseActivity) context).finish();
                }
            }));

        GameEngineController.onEvent(
            EventType.BASE_CONFIRM_MILITARY,
            bundle.get()
        );
    }

    private void sendMercenaries() {
        // The local context shadows the field and is used only to look up the death-toll title.
        Context context = GameEngineController.getContext();
        Bundle bundle = new Bundle();

        // When a mercenary campaign to this country already exists, the tap raises an
        // instant-build event for that campaign's id instead of starting another campaign.
        if (MercenariesController.getInstance().isCampaignToCountry(annexedCountry.getCountryId())) {
            BundleUtil instantBundle = new BundleUtil()
                .type(MilitaryActionType.MERCENARIES.name())
                .id(MercenariesController.getInstance().getIdByCountry(annexedCountry.getCountryId()));
            GameEngineController.onEvent(EventType.INSTANT_BUILD, instantBundle.get());
        } else {

            // Gold cost is population / 300 with a floor of 500, and the estimated deaths are
            // population / 100. With 90,000 people, 300 becomes 500 gold and 900 deaths; with
            // 600,000, 2,000 gold and 6,000 deaths.
            int gold = (AnnexationController.getInstance().getCountryPopulationById(annexedCountry.getCountryId()).intValue() / 300);
            if (gold < 500) {
                gold = 500;
            }
            final BigDecimal goldBD = new BigDecimal(gold);
            final int death = (AnnexationController.getInstance().getCountryPopulationById(annexedCountry.getCountryId()).intValue() / 100);

            // This dialog is built directly with raw keys rather than through BundleUtil, and is
            // shown as a child fragment so it belongs to this dialog.
            bundle.putInt("messageInt", R.string.description_mercenaries_are_ready);
            bundle.putInt("valueOne", gold);
            bundle.putInt("valueTwo", death);
            bundle.putString("valueTextTwo", context.getString(R.string.title_estimated_death_toll));
            bundle.putInt("yesButtonInt", R.string.foreign_queries_btn_ok);
            bundle.putInt("noButtonInt", R.string.title_refuse);
            BaseConfirmationMilitaryDialog dialog = new BaseConfirmationMilitaryDialog();
            dialog.setArguments(bundle);
            dialog.show(getChildFragmentManager(), "dialog");
            dialog.setListener(new BaseConfirmationMilitaryDialog.ConfirmationListener() {
                @Override
                public void onPositive() {
                    // The gold cost goes into a cost adapter for buyResourceOnGems; the callback
                    // passed to it starts the campaign, tells the player, and refreshes menu cell
                    // 4.
                    ResourceCostAdapter adapter = new ResourceCostAdapter(1);
                    adapter.addResource(OtherResourceType.GOLD, goldBD);

                    GemsInstantController.getInstance().buyResourceOnGems(adapter, annexedCountry.getCountryId(), 1, () -> {
                        MercenariesController.getInstance().addMercenariesCampaign(annexedCountry.getCountryId(), 0);
                        BundleUtil bundle = new BundleUtil().mes(R.string.description_mercenaries_dispatched);
                        GameEngineController.onEvent(EventType.BASE_INFO, bundle.get());
                        menuAdapter.notifyItemChanged(4);
                    });
                }

                @Override
                public void onNegative() {

                }
            });
        }
    }

    private void showSendHelpDialog() {
        // The player needs goods to ship: only when both domestic and fossil stocks are empty is
        // the info shown instead of the shipping dialog.
        if (PlayerCountryController.getInstance().isNoDomesticResources() && PlayerCountryController.getInstance().isNoFossilResources()) {
            BundleUtil bundle = new BundleUtil()
                .res(R.drawable.bg_diplomat)
                .mes(R.string.diplomacy_you_have_no_goods_to_ship);
            GameEngineController.onEvent(EventType.BASE_INFO, bundle.get());
        } else {
            SendResourcesDialog dialog = new SendResourcesDialog();
            BundleUtil bundle = new BundleUtil().id(annexedCountry.getCountryId());
            dialog.setArguments(bundle.get());
            dialog.show(getChildFragmentManager(), "sendResourcesDialog");
        }
    }

    private void showGiveHopeDialog() {
        // Hope can be offered only while the yearly promise count is below 1; afterwards the
        // player gets the diplomat's warning.
        if (annexedCountry.getPromisesPerYear() < 1) {
            BundleUtil bundle = new BundleUtil()
                .mes(R.string.description_offer_hope)
                .bool(true)
                .confirm(StorageListener.put(() -> {
                    isAnimation = true;
                    // giveHope returns the tension reduction, which the cloud animation shows as
                    // "-value"; isAnimation brackets the call so an immediate tensityChanged
                    // redraw is delayed.
                    startCloudAnimation(AnnexationController.getInstance().giveHope(annexedCountry.getCountryId()));
                    isAnimation = false;
                    // Refreshes menu cell 6, the give-hope item in the adapter's order.
                    menuAdapter.notifyItemChanged(6);
                }));

            GameEngineController.onEvent(
                EventType.DIPLOMACY_CONFIRM_DIALOG,
                bundle.get()
            );
        } else {
            BundleUtil bundle = new BundleUtil()
                .res(R.drawable.bg_diplomat)
                .mes(R.string.tip_wait_they_dont_believe_us);

            GameEngineController.onEvent(EventType.BASE_INFO, bundle.get());
        }
    }

    private void showDarkNightDialog() {
        Context context = GameEngineController.getContext();
        // A fixed cost of 100 paid through instantOnGems; its callback lowers tension by 100 and
        // then reports completion.
        final BigDecimal goldBD = new BigDecimal(100);
        Bundle bundle = new BundleUtil()
            .mes(R.string.description_dark_night)
            .confirm(StorageListener.put(() -> {
                GemsInstantController.getInstance().instantOnGems(
                    goldBD,
                    () -> {
                        AnnexationController.getInstance().decreaseTensity(annexedCountry.getCountryId(), 100);
                        BundleUtil bundleTwo = new BundleUtil().mes(R.string.description_dark_night_compteled);
                        GameEngineController.onEvent(EventType.BASE_INFO, bundleTwo.get());
                    }
                );
            })
        ).get();

        // Extra keys for the military confirmation: the first value is the cost with a gem icon,
        // and the second is a tension value of 0 shown in dark green with the low-tension icon.
        bundle.putInt("valueOne", goldBD.intValue());
        bundle.putInt("iconOne", R.drawable.ic_gem_image);

        bundle.putInt("valueTwo", 0);
        bundle.putInt("iconTwo", R.drawable.ic_tensity_low);
        bundle.putString("valueTextTwo", context.getString(R.string.title_tension_level) + ":");
        bundle.putInt("iconTwo", R.drawable.ic_tensity_low);
        bundle.putInt("valueTwoColor", R.color.colorDarkGreen);

        GameEngineController.onEvent(
            EventType.BASE_CONFIRM_MILITARY,
            bundle
        );
    }
    private void showTributeAction() {
        // The message depends on the current tribute state, and the confirm callback sets the
        // opposite state, so one menu item switches between obligating and exempting.
        int description = annexedCountry.isPayingTribute() ? R.string.description_exempt_from_tribute : R.string.description_obligate_to_tribute;
        BundleUtil bundle = new BundleUtil()
            .mes(description)
            .bool(true)
            .confirm(StorageListener.put(() -> {
                AnnexationController.getInstance().updateTributeObligation(
                    annexedCountry.getCountryId(),
                    !annexedCountry.isPayingTribute()
                );
                // Refreshes menu cell 2 so the tribute item reflects the new state.
                menuAdapter.notifyItemChanged(2);
            }));

        GameEngineController.onEvent(
            EventType.DIPLOMACY_CONFIRM_DIALOG,
            bundle.get()
        );
    }

    private void showMissionaryDialog() {
        // A non-null religion entry for the country means a missionary campaign is already
        // running, and the tap raises an instant-build event for it instead of paying again.
        if (ReligionController.getInstance().getReligionByCountryId(annexedCountry.getCountryId()) != null) {
            BundleUtil bundle = new BundleUtil()
                .type(MilitaryActionType.MISSIONARY_WORK.name())
                .id(annexedCountry.getCountryId());

            GameEngineController.onEvent(
                    EventType.INSTANT_BUILD,
                    bundle.get()
            );
        } else {
            // The cost comes from ReligionController based on population and is shown as an int,
            // while the purchase uses the full BigDecimal.
            BigDecimal goldBD = ReligionController.getInstance().getMissionaryCost(AnnexationController.getInstance().getCountryPopulationById(annexedCountry.getCountryId()));
            Bundle bundle = new BundleUtil()
                    .mes(R.string.description_missionary_work)
                    .res(R.drawable.bg_missionary)
                    .get();
            bundle.putInt("valueOne", goldBD.intValue());
            // The confirm id is stored under idConfirm directly; its callback buys the gold on
            // gems and, in the purchase callback, starts the campaign and refreshes menu cell 7.
            bundle.putInt("idConfirm", StorageListener.put(() -> {
                ResourceCostAdapter adapter = new ResourceCostAdapter(1);
                adapter.addResource(OtherResourceType.GOLD, goldBD);

                GemsInstantController.getInstance().buyResourceOnGems(adapter, annexedCountry.getCountryId(), 1, () -> {
                    ReligionController.getInstance().addMissionaryCampaign(annexedCountry.getCountryId());
                    BundleUtil bundle12 = new BundleUtil()
                            .mes(R.string.diplomacy_missionaries_dispatched)
                            .res(R.drawable.bg_missionary);
                    GameEngineController.onEvent(EventType.BASE_INFO, bundle12.get());
                    menuAdapter.notifyItemChanged(7);
                });
            }));

            GameEngineController.onEvent(
                    EventType.BASE_CONFIRM_MILITARY,
                    bundle
            );
        }
    }

    private void showRobResourcesDialog() {
        // One robbery per year: any count above zero shows the nothing-left message.
        if (annexedCountry.getRobberiesPerYear() > 0) {
            BundleUtil bundle = new BundleUtil().mes(R.string.description_rob_province_nothing_left);
            GameEngineController.onEvent(EventType.BASE_INFO, bundle.get());
            return;
        }

        BundleUtil bundle = new BundleUtil()
            .mes(R.string.description_rob_province_army_is_ready)
            .confirm(StorageListener.put(() -> {
                // Robbing returns a caravan id for the trophies screen and raises tension by 25
                // plus a random 0–20; a roll of 12 adds 37.
                int caravanId = AnnexationController.getInstance().robAnnexedCountryResources(annexedCountry.getCountryId());
                int increaseTensityBy = RandomHelper.randomBetween(0,20) + 25;
                AnnexationController.getInstance().increaseTensity(annexedCountry.getCountryId(), increaseTensityBy);
                // The robbery counter is raised on the held instance and saved through the
                // repository, so the next attempt this year is refused.
                annexedCountry.setRobberiesPerYear(annexedCountry.getRobberiesPerYear() + 1);
                new AnnexationRepository().update(annexedCountry);
                showResourcesRobbedDialog(caravanId);
                // Refreshes menu cell 1, the rob item in the adapter's order.
                menuAdapter.notifyItemChanged(1);
            }));

        GameEngineController.onEvent(
            EventType.BASE_CONFIRM_MILITARY,
            bundle.get()
        );
    }

    /**
     * Offers the trophies screen for the caravan just created; the TROPHY event carries the
     * caravan id with annexation set to false.
     */
    private void showResourcesRobbedDialog(int caravanId) {
        BundleUtil bundle = new BundleUtil()
            .mes(R.string.description_rob_province_completed)
            .no(R.string.war_end_dialog_btn_title_dismiss)
            .yes(R.string.title_trophies)
            .confirm(StorageListener.put(() -> {
                Bundle b = new Bundle();
                b.putInt("caravanId", caravanId);
                b.putBoolean("annexation", false);
                GameEngineController.onEvent(EventType.TROPHY, b);
            }));

        GameEngineController.onEvent(
            EventType.BASE_CONFIRM_MILITARY,
            bundle.get()
        );
    }



    // Scrolls the resource strip continuously, pausing after wrapping back to the first item
    private void autoScrollResources(final RecyclerView recyclerView, final CountryResourcesAdapter adapter, final LinearLayoutManager layoutManager) {
        // The handler is created on the calling thread, here the UI thread, so every tick may
        // touch the views directly.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (stopScroll) {
                    return;
                }

                // First tick only: when the last completely visible position equals size - 1,
                // every resource fits and scrolling stops. This also covers an empty list, where
                // both sides are -1, so the modulo steps below never divide by zero. Otherwise the
                // adapter leaves all-visible mode and the loop starts scrolling.
                if (firstRun) {
                    firstRun = false;
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getResources().size() - 1) {
                        stopScroll = true;
                        return;
                    }
                    adapter.setAllItemVisible(false);
                    adapter.notifyDataSetChanged();
                }

                // Positions are taken modulo the resource count, so the list is treated as
                // repeating. With 4 resources, first positions 3 or 7 set the wrap flag; scrolling
                // continues until a first position of 4 or 8, then the strip jumps back to
                // position 0 and pauses 3000 ms.
                if (betweenLastAndFirst) {
                    if (layoutManager.findFirstVisibleItemPosition() % adapter.getResources().size() == 0) {
                        recyclerView.scrollToPosition(0);
                        betweenLastAndFirst = false;
                        handler.postDelayed(this, 3000);
                    } else {
                        // Between ticks the strip moves 10 px every 100 ms, about 100 px per
                        // second.
                        recyclerView.smoothScrollBy(10, 0);
                        handler.postDelayed(this, 100);
                    }
                } else {
                    if (layoutManager.findFirstVisibleItemPosition() % adapter.getResources().size() == adapter.getResources().size() - 1) {
                        betweenLastAndFirst = true;
                    }
                    // The wrap flag is set before this step's scroll, so the next tick starts
                    // checking for the first item coming back into view.
                    recyclerView.smoothScrollBy(10, 0);
                    handler.postDelayed(this, 100);
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onDayChanged(Date time) {
        // Day changes can arrive off the UI thread, so the population redraw is posted to it.
        GameEngineController.runOnUiThread(() -> NumberHelp.set(
                tvPopulation,
                AnnexationController.getInstance().getCountryPopulationById(annexedCountry.getCountryId())
        ));
    }

    @Override
    public void tensityChanged() {
        // Uses a main-looper handler so the redraw is on the UI thread even with a zero delay. It
        // reads the held annexedCountry instance, so it shows new values only if that instance was
        // changed.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            tvTensityLevel.setText(String.valueOf(annexedCountry.getRoundedTensityLevel()));
            ivTensity.setImageResource(IconFactory.getTensityIcon(annexedCountry.getRoundedTensityLevel()));
       }, isAnimation ? 800 : 0);
    }

    @Override
    public void countryUpdated() {
        GameEngineController.runOnUiThread(() -> {
            NumberHelp.set(tvPopulation, AnnexationController.getInstance().getCountryPopulationById(annexedCountry.getCountryId()));
            tvReligionType.setText(StringsFactory.getReligionTitle(annexedCountry.getReligionType()));
            ivReligion.setImageResource(IconFactory.getReligion(annexedCountry.getReligionType()));
            tvCountryName.setText(annexedCountry.getName());
            // Menu items are rebuilt as well as the header, since the available actions can depend
            // on the updated country.
            menuAdapter.resetMenuItems();
            menuAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the scroll loop: a tick that is already queued still runs once, sees the flag, and
        // returns without reposting.
        stopScroll = true;
    }

    @Override
    public void countryDeleted(int countryId) {
        // Deletions of other countries are ignored; for this one the dialog closes and any open
        // NotResourceDialog is closed through UpdatesListener.
        if (countryId == annexedCountry.getCountryId()) {
            dismiss();
            UpdatesListener.close(NotResourceDialog.class);
        }
    }
}
