/*
 * Renders a successful spy mission as a message row, in one of two forms chosen by the message's
 * decision. The agreed form shows three tabs (military, production, resources) over one flat
 * report list. It reads that list by index ranges sized from the lengths of the army, domestic and
 * fossil enums, and adds a button that either opens an attack on the spied country or reports that
 * it was annexed. The other form shows only the army list. In both forms the message amount caps
 * how many counted report entries reveal their numbers, and later entries show a no-info
 * placeholder.
 */
package com.garvavo.modernagepremium.messages;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.NuclearDialogType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.SpyReportItem;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.ShowDialogs;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.RoundingMode;
import java.util.List;

/**
 * Inherited fields decision, amount and countryId drive the rendering. The report must be filled
 * before any layout method runs, because each one calls report.size() without a null check.
 */
public class SpiesSucceedMessage extends Message {

    public List<SpyReportItem> getReport() {
        return report;
    }

    /**
     * The production and resources tabs read this list by position. They expect army entries
     * first, then the domestic and fossil production entries, then resources, and a list at least
     * as long as the three enum lengths combined.
     */
    public List<SpyReportItem> report;

    /**
     * Selected tab: 0 military, 1 production, 2 resources. It starts at 0 and stays on this
     * message object, so rebuilding the row keeps the chosen tab.
     */
    private int currentTab;
    /**
     * Assigned in getLayoutCountry from the freshly inflated tab strip. They are null before the
     * first call, so updateTabAlpha must not run earlier.
     */
    private ImageView tabMilitary, tabProduction, tabResources;

    public View getLayout(LinearLayout layout, MessagesAdapter dao) {
        // AGREED gets the tabbed country report. Every other decision, null included, falls
        // through to the army-only view.
        if (decision == DecisionType.AGREED) {
            return getLayoutCountry(layout, dao);
        }
        else {
            return getLayoutArmy(layout, dao);
        }
    }

    public View getLayoutCountry(LinearLayout layout, MessagesAdapter dao) {
        Context context = GameEngineController.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DisplayMetricsHelper.dpToPx(10), 0, DisplayMetricsHelper.dpToPx(10));
        // Only this view centres its children; getLayoutArmy sets no gravity.
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(params);
        // Attached to linearLayout so the tab views exist before the findViewById calls below.
        inflater.inflate(R.layout.message_spies_succeed_tabs, linearLayout, true);

        tabMilitary = linearLayout.findViewById(R.id.tabMilitary);
        tabProduction = linearLayout.findViewById(R.id.tabProduction);
        tabResources = linearLayout.findViewById(R.id.tabResources);
        // Dims the unselected tabs using the currentTab kept from the previous pass.
        updateTabAlpha();

        // A tab click only records its index. Rows for that tab are built on the next call to this
        // method, and the adapter notification is the only request for that made here. With a null
        // adapter the index changes but no redraw is asked for.
        linearLayout.findViewById(R.id.tabMilitary).setOnClickListener(v -> {
            currentTab = 0;
            if (dao != null) dao.notifyMessageUpdated(this);
        });

        linearLayout.findViewById(R.id.tabProduction).setOnClickListener(v -> {
            currentTab = 1;
            if (dao != null) dao.notifyMessageUpdated(this);
        });

        linearLayout.findViewById(R.id.tabResources).setOnClickListener(v -> {
            currentTab = 2;
            if (dao != null) dao.notifyMessageUpdated(this);
        });


        LinearLayout item;
        // Number of report entries revealed by the spies
        int visible = amount.toBigInteger().intValue();
        // Set when any counted entry falls beyond the cap; it adds a trailing note after the
        // button.
        boolean typeHasNoInfo = false;

        if (currentTab == 0) {
            linearLayout.addView(inflater.inflate(R.layout.message_spies_succeed_army_header, null, false));

            // k counts only army and nuclear entries, so other types mixed into the report do not
            // use up the reveal allowance. visible comes from toBigInteger, so an amount of 2.9
            // reveals 2. With three army entries, the third shows the no-info text.
            int k = 0;
            for (int i = 0; i < report.size(); i++) {
                // Names that resolve to neither checked enum type produce no row.
                Enum type = ResByName.enumByName(report.get(i).type);
                if (type instanceof ArmyUnitType) {
                    k++;
                    item = (LinearLayout) inflater.inflate(R.layout.message_spies_succeed_army_item, null, false);

                    ((ImageView) item.findViewById(R.id.icon)).setImageResource(IconFactory.getResourceAttack((ArmyUnitType) type));
                    if (k <= visible) {
                        ((OpenSansTextView) item.findViewById(R.id.amount)).setText(String.valueOf(report.get(i).amount.toBigInteger()));
                        ((OpenSansTextView) item.findViewById(R.id.power)).setText(String.valueOf(report.get(i).power));
                    } else {
                        ((OpenSansTextView) item.findViewById(R.id.amount)).setText(R.string.spy_report_no_info);
                        ((OpenSansTextView) item.findViewById(R.id.power)).setText(R.string.spy_report_no_info);
                        typeHasNoInfo = true;
                    }

                    linearLayout.addView(item);
                }
                else if (type instanceof NuclearDialogType) {
                    // Nuclear entries use a fixed icon and a fixed power of 1000. They advance k
                    // like army units, but beyond the cap they leave typeHasNoInfo unchanged.
                    k++;
                    item = (LinearLayout) inflater.inflate(R.layout.message_spies_succeed_army_item, null, false);

                    ((ImageView) item.findViewById(R.id.icon)).setImageResource(R.drawable.ic_attack_mbr);

                    if (k <= visible) {
                        ((OpenSansTextView) item.findViewById(R.id.amount)).setText(String.valueOf(report.get(i).amount.toBigInteger()));
                        ((OpenSansTextView) item.findViewById(R.id.power)).setText("1000");
                    }
                    else {
                        ((OpenSansTextView) item.findViewById(R.id.amount)).setText(R.string.spy_report_no_info);
                        ((OpenSansTextView) item.findViewById(R.id.power)).setText(R.string.spy_report_no_info);
                    }

                    linearLayout.addView(item);
                }
            }
        }
        else if (currentTab == 1) {
            linearLayout.addView(inflater.inflate(R.layout.message_spies_succeed_production_header, null, false));
            // k resumes at the army enum length rather than 0, so the cap spans tabs. For
            // instance, with 4 army types and visible 6, only the first two production entries
            // show numbers; with visible 4 or less, all are hidden.
            int k = ArmyUnitType.values().length;

            // Reads the fixed index window just after the army block. A shorter report makes get
            // throw IndexOutOfBoundsException.
            for (int i = ArmyUnitType.values().length; i < ArmyUnitType.values().length + DomesticBuildingType.values().length + FossilBuildingType.values().length; i++) {
                String typeString = report.get(i).type;
                // Production type names may carry a suffix after the first dash: "NAME-2" resolves
                // as "NAME".
                if (typeString.contains("-")) {
                    typeString = typeString.substring(0, typeString.indexOf("-"));
                }
                Enum type = ResByName.enumByName(typeString);


                // Fossil and domestic rows share one item layout and show the whole-number part of
                // the amount.
                if (type instanceof FossilBuildingType) {
                    k++;
                    item = (LinearLayout) inflater.inflate(R.layout.message_spies_succeed_item_production, null, false);

                    ((ImageView) item.findViewById(R.id.icon)).setImageResource(IconFactory.getBuild((FossilBuildingType) type));
                    if (k <= visible) {
                        ((OpenSansTextView) item.findViewById(R.id.playerCountryCasualties)).setText(String.valueOf(report.get(i).amount.toBigInteger()));
                    } else {
                        ((OpenSansTextView) item.findViewById(R.id.playerCountryCasualties)).setText(R.string.spy_report_no_info);
                        typeHasNoInfo = true;
                    }

                    linearLayout.addView(item);
                }
                else if (type instanceof DomesticBuildingType) {
                    k++;
                    item = (LinearLayout) inflater.inflate(R.layout.message_spies_succeed_item_production, null, false);

                    ((ImageView) item.findViewById(R.id.icon)).setImageResource(IconFactory.getBuild((DomesticBuildingType) type));
                    if (k <= visible) {
                        ((OpenSansTextView) item.findViewById(R.id.playerCountryCasualties)).setText(String.valueOf(report.get(i).amount.toBigInteger()));
                    } else {
                        ((OpenSansTextView) item.findViewById(R.id.playerCountryCasualties)).setText(R.string.spy_report_no_info);
                        typeHasNoInfo = true;
                    }

                    linearLayout.addView(item);
                }

            }
        }
        else if (currentTab == 2) {
            linearLayout.addView(inflater.inflate(R.layout.message_spies_succeed_resources_header, null, false));
            // k starts past both the army and production blocks, so the cap keeps counting from
            // there.
            int k = ArmyUnitType.values().length + DomesticBuildingType.values().length + FossilBuildingType.values().length;

            // Unlike the production tab, this loop runs to the end of the report, so any entries
            // after the three enum blocks are handled here.
            for (int i = ArmyUnitType.values().length + DomesticBuildingType.values().length + FossilBuildingType.values().length; i < report.size(); i++) {
                Enum type = ResByName.enumByName(report.get(i).type);

                // Resource figures are rounded half-up, so 12.5 shows as 13, whereas the other
                // tabs truncate 12.9 to 12.
                if (type instanceof MilitaryBuildingType) {
                    k++;
                    item = (LinearLayout) inflater.inflate(R.layout.message_spies_succeed_item_production, null, false);

                    ((ImageView) item.findViewById(R.id.icon)).setImageResource(IconFactory.getResourceReport((MilitaryBuildingType) type));
                    if (k <= visible) {
                        ((OpenSansTextView) item.findViewById(R.id.playerCountryCasualties)).setText(String.valueOf(report.get(i).amount.setScale(0, RoundingMode.HALF_UP)));
                    } else {
                        ((OpenSansTextView) item.findViewById(R.id.playerCountryCasualties)).setText(R.string.spy_report_no_info);
                        typeHasNoInfo = true;
                    }

                    linearLayout.addView(item);
                }
                else if (type instanceof FossilBuildingType) {
                    k++;
                    // Gold mines and power plants still advance k and so use up reveal allowance,
                    // but they get no row in this tab.
                    if (type != FossilBuildingType.GOLD_MINE && type != FossilBuildingType.POWER_PLANT) {
                        item = (LinearLayout) inflater.inflate(R.layout.message_spies_succeed_item_production, null, false);

                        ((ImageView) item.findViewById(R.id.icon)).setImageResource(IconFactory.getResourceReport((FossilBuildingType) type));
                        if (k <= visible) {
                            ((OpenSansTextView) item.findViewById(R.id.playerCountryCasualties)).setText(String.valueOf(report.get(i).amount.setScale(0, RoundingMode.HALF_UP)));
                        } else {
                            ((OpenSansTextView) item.findViewById(R.id.playerCountryCasualties)).setText(R.string.spy_report_no_info);
                            typeHasNoInfo = true;
                        }

                        linearLayout.addView(item);
                    }
                }
                else if (type instanceof DomesticBuildingType) {
                    k++;
                    item = (LinearLayout) inflater.inflate(R.layout.message_spies_succeed_item_production, null, false);

                    ((ImageView) item.findViewById(R.id.icon)).setImageResource(IconFactory.getResourceReport((DomesticBuildingType) type));
                    if (k <= visible) {
                        ((OpenSansTextView) item.findViewById(R.id.playerCountryCasualties)).setText(String.valueOf(report.get(i).amount.setScale(0, RoundingMode.HALF_UP)));
                    } else {
                        ((OpenSansTextView) item.findViewById(R.id.playerCountryCasualties)).setText(R.string.spy_report_no_info);
                        typeHasNoInfo = true;
                    }

                    linearLayout.addView(item);
                }
                else if (type instanceof OtherResourceType) {
                    k++;
                    item = (LinearLayout) inflater.inflate(R.layout.message_spies_succeed_item_production, null, false);

                    ((ImageView) item.findViewById(R.id.icon)).setImageResource(R.drawable.ic_resources_gold);
                    if (k <= visible) {
                        ((OpenSansTextView) item.findViewById(R.id.playerCountryCasualties)).setText(String.valueOf(report.get(i).amount.setScale(0, RoundingMode.HALF_UP)));
                    } else {
                        ((OpenSansTextView) item.findViewById(R.id.playerCountryCasualties)).setText(R.string.spy_report_no_info);
                        typeHasNoInfo = true;
                    }

                    linearLayout.addView(item);
                }


            }
        }

        // The shared button layout supplies the actionButton looked up next. It is added after the
        // rows so it sits below them.
        linearLayout.addView(inflater.inflate(R.layout.item_button, null, false));

        OpenSansTextView btnAttack = linearLayout.findViewById(R.id.actionButton);

        // Hidden when CountriesController no longer lists the spied country.
        if (CountriesController.getInstance().getCountryById(countryId) == null) {
            btnAttack.setVisibility(View.GONE);
        }

        // Width wraps the label. Height and an equal margin on all four sides come from dimension
        // resources, truncated to int pixels.
        LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) GameEngineController.getContext().getResources().getDimension(R.dimen.button_height_medium));
        int verticalMargin = (int) GameEngineController.getContext().getResources().getDimension(R.dimen.settings_item_vertical_margin);
        parameters.setMargins(verticalMargin, verticalMargin, verticalMargin, verticalMargin);
        btnAttack.setLayoutParams(parameters);

        btnAttack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                delayedReset();

                // Rechecked at click time because the row may have been built while the country
                // still existed. If it is gone, the button hides and a base-info event announces
                // the annexation, using the name held by AnnexationController.
                if (CountriesController.getInstance().getCountryById(countryId) == null) {
                    btnAttack.setVisibility(View.GONE);

                    AnnexedCountry c = AnnexationController.getInstance().getAnnexedCountryById(countryId);

                    GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                        .mes(GameEngineController.getString(R.string.news_annexation, c.getName()))
                        .get());
                }
                else {
                    // The country still exists, so its id goes to the attack dialog.
                    ShowDialogs.attackCountry(countryId);
                }
            }
        });


        // Added after the button, so the note appears below it. Its text is then set on the
        // infoMessage view inside that layout.
        if (typeHasNoInfo) {
            linearLayout.addView(inflater.inflate(R.layout.message_empty_textview, null, false));
            ((OpenSansTextView) linearLayout.findViewById(R.id.infoMessage)).setText(R.string.in_app_shop_thanks_for_purchase);
        }

        // The tab container is appended to the caller's layout, and that outer layout, not
        // linearLayout, is returned.
        layout.addView(linearLayout);

        return layout;
    }


    /**
     * The selected tab is fully opaque and the others are at 0.7. A currentTab outside 0 to 2
     * leaves every alpha as it was.
     */
    public void updateTabAlpha() {
        switch (currentTab) {
            case 0:
                tabMilitary.setAlpha(1.0f);
                tabProduction.setAlpha(0.7f);
                tabResources.setAlpha(0.7f);
                break;

            case 1:
                tabMilitary.setAlpha(0.7f);
                tabProduction.setAlpha(1.0f);
                tabResources.setAlpha(0.7f);
                break;

            case 2:
                tabMilitary.setAlpha(0.7f);
                tabProduction.setAlpha(0.7f);
                tabResources.setAlpha(1.0f);
                break;
        }
    }


    /**
     * Army-only variant: no tabs and no button. It scans the whole report from index 0, with k
     * starting at 0.
     */
    public View getLayoutArmy(LinearLayout layout, MessagesAdapter dao) {
        Context context = GameEngineController.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DisplayMetricsHelper.dpToPx(10), 0, DisplayMetricsHelper.dpToPx(10));
        linearLayout.setLayoutParams(params);
        // The header is attached directly, so it is the container's first child.
        inflater.inflate(R.layout.message_spies_succeed_army_header, linearLayout, true);

        LinearLayout item;

        boolean typeHasNoInfo = false;
        int k = 0;

        for (int i = 0; i < report.size(); i++) {
            Enum type = ResByName.enumByName(report.get(i).type);
            if (type instanceof ArmyUnitType) {
                k++;
                item = (LinearLayout) inflater.inflate(R.layout.message_spies_succeed_army_item, null, false);
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each row gets 10dp side margins here, while the tabbed view sets no row params.
                itemParams.setMargins(DisplayMetricsHelper.dpToPx(10), 0, DisplayMetricsHelper.dpToPx(10), 0);
                item.setLayoutParams(itemParams);

                ((ImageView) item.findViewById(R.id.icon)).setImageResource(IconFactory.getResourceAttack((ArmyUnitType) type));
                // The cap is recomputed from amount at every comparison, and it truncates exactly
                // as in the tabbed view.
                if (k <= amount.toBigInteger().intValue()) {
                    ((OpenSansTextView) item.findViewById(R.id.amount)).setText(String.valueOf(report.get(i).amount.toBigInteger()));
                    ((OpenSansTextView) item.findViewById(R.id.power)).setText(String.valueOf(report.get(i).power));
                }
                else {
                    ((OpenSansTextView) item.findViewById(R.id.amount)).setText(R.string.spy_report_no_info);
                    ((OpenSansTextView) item.findViewById(R.id.power)).setText(R.string.spy_report_no_info);
                    typeHasNoInfo = true;
                }

                linearLayout.addView(item);
            }
            else if (type instanceof NuclearDialogType) {
                k++;
                item = (LinearLayout) inflater.inflate(R.layout.message_spies_succeed_army_item, null, false);
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                itemParams.setMargins(DisplayMetricsHelper.dpToPx(10), 0, DisplayMetricsHelper.dpToPx(10), 0);
                item.setLayoutParams(itemParams);

                ((ImageView) item.findViewById(R.id.icon)).setImageResource(R.drawable.ic_attack_mbr);

                if (k <= amount.toBigInteger().intValue()) {
                    ((OpenSansTextView) item.findViewById(R.id.amount)).setText(String.valueOf(report.get(i).amount.toBigInteger()));
                    ((OpenSansTextView) item.findViewById(R.id.power)).setText("1000");
                }
                else {
                    ((OpenSansTextView) item.findViewById(R.id.amount)).setText(R.string.spy_report_no_info);
                    ((OpenSansTextView) item.findViewById(R.id.power)).setText(R.string.spy_report_no_info);
                }

                linearLayout.addView(item);
            }


        }

        // Only army rows beyond the cap trigger this trailing layout, which is attached straight
        // into the container.
        if (typeHasNoInfo) {
            inflater.inflate(R.layout.campaigns_defence_item, linearLayout, true);
        }

        // As in the tabbed view, the outer layout is returned rather than the new container.
        layout.addView(linearLayout);

        return layout;
    }
}
