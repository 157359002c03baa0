/*
 * Shows the upgrade offer for one storage (its name, icon, a single billed resource, the upgrade
 * time and the capacity gain) and applies the upgrade once the gem purchase callback runs.
 * onCreateView reads the storage type from the arguments and passes it to configureViewsWithType.
 * That method loads the Storage, builds the one-entry cost adapter, and then calls
 * updateAfterResearch before updateStorageCost: the first sets the cost count and the second
 * refreshes the adapter and the time text. A day change refreshes only the time and the cost list,
 * while the three warehouse-related research types also recompute cost and capacity.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.StorageActivity;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.StorageController;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.StorageType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.Storage;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Locale;

public class StorageDialog extends BaseCloseableDialog implements OnDayChanged, BigResearchUpdated {

    private OpenSansTextView upgradeEndDateView;
    private OpenSansTextView upgradeVolumeView;

    private Storage storage;
    private ResourceCostAdapter adapter;
    /**
     * Read once in configureViewsWithType and never refreshed, so cost and capacity always use the
     * level the storage had when the dialog opened.
     */
    private BigDecimal storageLevel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_40, R.layout.dialog_storage, true);
        if (null != view && null != args) {
            setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            setTextButton(R.string.party_start);

            // valueOf throws IllegalArgumentException if the bundled type does not name a
            // StorageType constant.
            final StorageType type = StorageType.valueOf(BundleUtil.getType(args));
            configureViewsWithType(type, view);
            return view;

        } else {
            dismiss();
            return null;
        }
    }

    public void configureViewsWithType(final StorageType type, View view) {
        final StorageController controller = GameEngineController.getInstance().getStorageController();
        storage = controller.getStorage(type);
        // Without a storage the dialog closes here, but onCreateView still returns the inflated
        // view.
        if (storage == null) {
            dismiss();
            return;
        }

        storageLevel = BigDecimal.valueOf(storage.getStorageLevel());

        ((OpenSansTextView) view.findViewById(R.id.typeName)).setText(StringsFactory.getStorage(type));
        ((ImageView) view.findViewById(R.id.typeDraftImage)).setImageResource(IconFactory.getStorage(type));

        // getBillingResourceType reads storage, so the adapter must be built after the null check
        // above; the count of 1 is replaced in updateAfterResearch.
        adapter = new ResourceCostAdapter(getContext(), 1);
        adapter.addResource(getBillingResourceType(), 1);

        RecyclerView rv = view.findViewById(R.id.resourceRecView);
        ((ViewGroup.MarginLayoutParams) rv.getLayoutParams()).topMargin = - (DisplayMetricsHelper.screenHeight / 35);
        adapter.setRecyclerView(rv);

        upgradeEndDateView = view.findViewById(R.id.storageDialogTime);
        upgradeVolumeView = view.findViewById(R.id.storageDialogVolume);

        updateAfterResearch();
        updateStorageCost();

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The callback performs the upgrade: it raises the level by one, sets the days to
                // upgrade from the controller's time, saves the storage, refreshes StorageActivity
                // and closes the dialog.
                GemsInstantController.getInstance().buyResourceOnGems(adapter, () -> {
                    KievanLog.user("StorageDialog -> upgrading storage " + type);
                    storage.setStorageLevel(storage.getStorageLevel() + 1);
                    storage.setDaysToUpgrade(controller.getTime());
                    controller.setStorage(storage);
                    UpdatesListener.updateFrag(StorageActivity.class);
                    dismiss();
                });
                delayedReset();
            }
        });
    }

    public void updateAfterResearch() {
        StorageController controller = StorageController.getInstance();
        // The cost is the base cost (the military flag selects it) times the next level, rounded
        // half-even to a whole number. For example, a base of 150.25 at level 2 gives 150.25 × 3 =
        // 450.75, which rounds to 451.
        BigDecimal upgradeCost = BigDecimal.valueOf(controller.getCost(storage.getStorageType().equals(StorageType.MILITARY))).multiply(storageLevel.add(BigDecimal.ONE)).setScale(0, RoundingMode.HALF_EVEN);
        adapter.setCount(upgradeCost);

        BigDecimal stored = BigDecimal.valueOf(controller.getStorageStored(storage.getStorageType()));
        // The capacity is the per-level amount times the current level. For example, 500 at level
        // 3 gives 1500, shown as "1500 (+500)".
        BigDecimal capacity = stored.multiply(storageLevel);
        String bonusPart = "+".concat(String.valueOf(stored));
        // For the Arabic locale the bonus comes first, as "(+500) 1500".
        String rtl = Locale.getDefault().getLanguage().equals("ar") ? "(".concat(bonusPart).concat(")").concat(" ").concat(String.valueOf(capacity)) : String.valueOf(capacity).concat(" (").concat(bonusPart).concat(")");
        // The span covers only the "+N" part. For "1500 (+500)" (length 11) the start is 11 - 4 -
        // 1 = 6, the '+', and the end 10 stops before ')'. In the Arabic layout the start of 1
        // skips the leading '('.
        int startIndex = Locale.getDefault().getLanguage().equals("ar") ? 1 : rtl.length() - bonusPart.length() - 1;
        int endIndex = startIndex + bonusPart.length();

        // highlight the per-level bonus
        SpannableStringBuilder str = new SpannableStringBuilder(rtl);
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorDarkGreen)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        upgradeVolumeView.setText(str);
    }

    /**
     * Redraws the cost list from the adapter's current count and writes the upgrade time only when
     * the text differs.
     */
    public void updateStorageCost() {
        adapter.notifyDataSetChanged();
        String newTime = StorageController.getInstance().getTime() + "";
        if (!upgradeEndDateView.getText().equals(newTime)){
            upgradeEndDateView.setText(newTime);
        }
    }

    @Override
    public void onDayChanged(Date currentDate) {
        // Day changes can arrive after the dialog has been detached, so the refresh is skipped
        // then and otherwise posted to the UI thread.
        if (getActivity() != null && isAdded()) {
            GameEngineController.runOnUiThread(this::updateStorageCost);
        }
    }

    @Override
    public void bigResearchUpdated(BigResearchType updatedType) {
        // Only these three research types trigger a recompute of cost and capacity; every other
        // type is ignored.
        switch (updatedType) {
            case ECONOMY_ONE_LARGE_WAREHOUSES:
            case ECONOMY_TWO_WAREHOUSING:
            case ECONOMY_THREE_RENT_PAID:
                GameEngineController.runOnUiThread(() -> {
                    updateAfterResearch();
                    updateStorageCost();
                });
                break;
        }
    }

    /**
     * Cycles through the storage type's resources by level modulo the list length. For example,
     * level 7 with 5 domestic types bills index 2. Storage types other than these three bill gold.
     */
    private Enum getBillingResourceType() {
        switch (storage.getStorageType()) {
            case FOSSIL: return FossilBuildingType.getResButGold()[storage.getStorageLevel() % FossilBuildingType.getResButGold().length];
            case DOMESTIC: return DomesticBuildingType.values()[storage.getStorageLevel() % DomesticBuildingType.values().length];
            case MILITARY: return MilitaryBuildingType.values()[storage.getStorageLevel() % MilitaryBuildingType.values().length];
            default:
                return IndustryType.GOLD;
        }
    }
}
