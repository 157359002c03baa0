/*
 * Lets the player pick a new display name for one of two things: an annexed country, or their own
 * country or capital. The mode comes from the argument bundle. When a country id is present, the
 * new name costs 500,000 gold and is saved on the annexed country. Otherwise the bundle's type
 * picks the country or capital name, which is paid for in gems. In both modes the charge goes
 * through GemsInstantController.buyResourceOnGems, whose callback saves the name through the
 * matching repository, broadcasts an update event and closes the dialog. An input filter and a
 * text watcher limit what can be typed and when the confirm button is enabled.
 */
package com.garvavo.modernagepremium.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.enums.ChangePlayerCountryNameType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.libgdx.core.GdxMap;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.AnnexationRepository;
import com.garvavo.modernagepremium.repository.PlayerCountryRepository;
import com.garvavo.modernagepremium.updated.AnnexedCountryUpdated;
import com.garvavo.modernagepremium.updated.CountryDeleted;
import com.garvavo.modernagepremium.updated.PlayerCountryNameUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.TextChangedListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;

public class ChangePlayerCountryNameDialog extends BaseCloseableDialog implements OnDayChanged, CountryDeleted {
    private ImageView resourceImage;
    private OpenSansEditText quantity;
    private OpenSansTextView costView;
    private IndustryType selectedType;
    /**
     * Price of the rename, set in onCreateView before the confirm handler and the cost label read
     * it: 500,000 for an annexed country, 600 for the country name, 100 for the capital name.
     */
    private int changePlayerCountryNameCost = 0;
    private ChangePlayerCountryNameType type;
    /**
     * Stays -1 when the bundle names no annexed country; a value above -1 switches the dialog to
     * annexed-country mode and is matched in countryDeleted.
     */
    private int countryId = -1;
    public ChangePlayerCountryNameDialog() {
    }

    /**
     * The dialog is closed whenever the host pauses, using the state-loss variant so it can still
     * be dismissed after the host's state has been saved; it is never restored.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_40, R.drawable.bg_military, R.layout.dialog_player_country_change_name, true);

        if (view != null && bundle != null) {
            this.setCancelable(true);
            Dialog dialog = this.getDialog();
            dialog.setCanceledOnTouchOutside(true);


            setTextButton(R.string.confirmation_dialog_btn_title_no, R.string.religion_dialog_btn_title_select);

            costView = view.findViewById(R.id.changeDialogCost);
            quantity = view.findViewById(R.id.quantity);
            resourceImage = view.findViewById(R.id.resourceGoldIcon);
            HighlightController.getInstance().setImageViewListener(resourceImage, OtherResourceType.GOLD.name());

            countryId = BundleUtil.getCountyId(bundle);
            // Annexed-country mode: the price is in gold and the placeholder shows the country's
            // current name.
            if (countryId > -1) {
                AnnexedCountry annexedCountry = AnnexationController.getInstance().getAnnexedCountryById(countryId);
                changePlayerCountryNameCost = 500_000;
                quantity.setHint(annexedCountry.getName());

                // No balance check is made here; an empty field is ignored, and any shortfall is
                // left to buyResourceOnGems.
                yesButton.setOnClickListener(v -> {
                    if (quantity.length() > 0) {
                        ResourceCostAdapter resourceCostAdapter = new ResourceCostAdapter(1);
                        resourceCostAdapter.addResource(OtherResourceType.GOLD,
                                new BigDecimal(changePlayerCountryNameCost));

                        // The rename is stored, persisted and announced only inside the purchase
                        // callback, so a failed or cancelled purchase leaves the name unchanged.
                        GemsInstantController.getInstance().buyResourceOnGems(resourceCostAdapter, () -> {
                                    annexedCountry.setCustomName(quantity.getText().toString());
                                    AnnexationRepository repository = new AnnexationRepository();
                                    repository.update(annexedCountry);
                                    UpdatesListener.update(AnnexedCountryUpdated.class);
                                    this.dismiss();
                                });

                    }
                });
            } else {
                // Enum.valueOf throws if the bundle string is not the exact name of a constant.
                type = ChangePlayerCountryNameType.valueOf(BundleUtil.getType(bundle));

                PlayerCountry playerCountry = PlayerCountry.getInstance();

                if (type == ChangePlayerCountryNameType.COUNTRY_NAME) {
                    quantity.setHint(playerCountry.getResByNameCountry());
                    changePlayerCountryNameCost = 600;
                } else if (type == ChangePlayerCountryNameType.CAPITAL_NAME) {
                    changePlayerCountryNameCost = 100;

                    // A custom capital name, if set, is the placeholder; otherwise the default
                    // capital is looked up by indexing CountryConstants.capitals with the player's
                    // country id.
                    if (playerCountry.isCapitalName()) {
                        quantity.setHint(playerCountry.getCapitalName());
                    } else {
                        quantity.setHint(CountryConstants.capitals[playerCountry.getId()]);
                    }
                }

                // In this mode the icon shows gems and opens the gems resource view, replacing the
                // gold highlight listener set above.
                resourceImage.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        UpdatesListener.onResourceClicked(IndustryType.GEMS, false);
                    }
                });
                resourceImage.setBackgroundResource(R.drawable.ic_resources_gems);

                // Affordability is checked once, when the view is built, and fixes selectedType;
                // later changes to the gem count do not update it or the red/black cost colour
                // while the dialog stays open.
                if (PlayerCountry.getInstance().getGems() >= changePlayerCountryNameCost) {
                    selectedType = IndustryType.GEMS;
                    costView.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorBlack));
                } else {
                    selectedType = IndustryType.NOTHING;
                    costView.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorRed));
                }

                yesButton.setOnClickListener(v -> {
                    if (quantity.length() > 0) {
                        // NOTHING means the player could not afford the price when the dialog
                        // opened, so a NOT_GEMS event is raised instead of a purchase.
                        if (selectedType != IndustryType.NOTHING) {
                            ResourceCostAdapter resourceCostAdapter = new ResourceCostAdapter(1);
                            resourceCostAdapter.addResource(selectedType,
                                    new BigDecimal(changePlayerCountryNameCost));

                            GemsInstantController.getInstance().buyResourceOnGems(resourceCostAdapter, () -> {
                                        // Only one of the two names is overwritten, depending on
                                        // the mode; both are then saved together with the whole
                                        // PlayerCountry.
                                        if (type == ChangePlayerCountryNameType.COUNTRY_NAME) {
                                            playerCountry.setCountryName(quantity.getText().toString());
                                        } else if (type == ChangePlayerCountryNameType.CAPITAL_NAME) {
                                            playerCountry.setCapitalName(quantity.getText().toString());
                                        }

                                        PlayerCountryRepository playerCountryRepository = new PlayerCountryRepository();
                                        playerCountryRepository.update(playerCountry);

                                        Crashlytics.setString("Имена страны/столицы", playerCountry.getCountryName()
                                                + "/" + playerCountry.getCapitalName());
                                        // Sets the shared static flag on GdxMap before the update
                                        // broadcast and the dismiss.
                                        GdxMap.isPlayerCountryNameChanged = true;
                                        UpdatesListener.update(PlayerCountryNameUpdated.class);

                                        this.dismiss();
                                    });

                        } else {
                            GameEngineController.onEvent(EventType.NOT_GEMS, null);
                        }
                    }
                });
            }

            quantity.removeWatcherCount();
            // Each edit re-runs the button check, so the confirm button follows the current text.
            quantity.addTextChangedListener(new TextChangedListener() {
                @Override
                public void afterTextChanged(Editable s) {
                    updateChangePlayerCountryNameCost();
                }
            });
            quantity.setFilters(new InputFilter[]{
                    (source, start, end, dest, dstart, dend) -> {
                        // dlen is the net change in length, meaning inserted characters minus
                        // replaced ones. For example, typing one character with nothing selected
                        // gives end - start = 1 and dend - dstart = 0, so dlen = 1.
                        int dlen = end - start - (dend - dstart);
                        int end2 = dlen + start;
                        String pattern = "[a-zA-Z\u0430-\u044f\u0410-\u042f\u0490\u0491\u0404\u0454\u0406\u0456\u0407\u0457\u040e\u045e\u00c1\u00e1\u00c2\u00e2\u00c3\u00e3\u00c0\u00e0\u00c7\u00e7\u00c9\u00e9\u00ca\u00ea\u00cd\u00ed\u00d3\u00f3\u00d4\u00f4\u00d5\u00f5\u00da\u00faKWY\u00d1\u00f1\u2019\u00c6\u00e6\u00d8\u00f8\u00c5\u00e5'\u00ce\u00ee\u00db\u00fb\u00c8\u00e8\u00d9\u00f9\u00cb\u00eb\u00cf\u00ef\u00dc\u00fc\u0178\u00ff\u011e\u011f\u0130iI\u0131\u00d6\u00f6\u015e\u015f\u0104\u0106\u0118\u0141\u0143\u015a\u0179\u017b\u0105\u0107\u0119\u0142\u0144\u015b\u017a\u017c\u00c4\u00e4\u00df\u0608-\u06ff\u00ec\u00f2\u3190-\u319f\u2e80-\u2ef3\u31c0-\u31e3\u3200-\u32fe\u3300-\u33ff\uf900-\ufa6d\u4e00-\u8fff\u3400-\u380f\u2ee0-\u33f4\u4b65-\u9fcb\ud840\udc00-\ud841\udc0d\ud869\udf9d-\ud86a\ude9d\u30f3\u30ef\u30e9\u30e4\u30de\u30cf\u30ca\u30bf\u30b5\u30ab\u30a2\u30ea\u30df\u30d2\u30cb\u30c1\u30b7\u30ad\u30a4\u30eb\u30e6\u30e0\u30d5\u30cc\u30c4\u30b9\u30af\u30a6\u30ec\u30e1\u30d8\u30cd\u30c6\u30bb\u30b1\u30a8\u30f2\u30ed\u30e8\u30e2\u30db\u30ce\u30c8\u30bd\u30b3\u30aa\u304b\u304d\u304f\u3051\u3053\u3055\u3057\u3059\u305b\u305d\u305f\u3061\u3064\u3066\u3068\u306a\u306b\u306c\u306d\u306e\u306f\u3072\u3075\u3078\u307b\u307e\u307f\u3080\u3081\u3082\u3084\u3086\u3088\u3089\u308a\u308b\u308c\u308d\u308f\u3092\u3093\u304c\u304e\u3050\u3052\u3054\u3056\u3058\u305a\u305c\u305e\u3060\u3062\u3065\u3067\u3069\u3070\u3073\u3076\u3079\u307c\u3071\u3074\u3077\u307a\u307d\u3083\u3085\u3087 -]+";

                        // An empty source is a pure deletion, and it is always accepted.
                        if (source.toString().equals("")) {
                            return source;
                        }

                        // This branch runs when the result would be longer than 40 characters. For
                        // example, with 40 characters already present, typing "a" gives dlen = 1,
                        // so 40 > 39. Here end2 = 1 and the returned substring(0, 1 - 1) is empty,
                        // so the keystroke is dropped.
                        if (dest.toString().length() > 40 - dlen) {
                            return source.toString().substring(start, source.toString().length() - end2);
                        }

                        // The whole inserted text must match the character-class pattern, which
                        // accepts one or more of the listed letters, space or hyphen.
                        if (source.toString().matches(pattern)) {
                            return source;
                        }

                        // A non-matching edit is refused, whatever the length of the replaced
                        // text: the replaced part of dest is kept as it was.
                        return dest.subSequence(dstart, dend);
                    }
            });

            // Locale.FRANCE groups thousands with a space-like separator, so 500000 is shown as
            // "500 000" and 600 stays "600".
            String changePlayerCountryNameCostString = String.format(Locale.FRANCE, "%,d", changePlayerCountryNameCost);

            costView.setText(changePlayerCountryNameCostString);
            // Run once on creation so the button starts disabled while the field is empty.
            updateChangePlayerCountryNameCost();
        } else {
            this.dismiss();
            return null;
        }

        return view;
    }

    /**
     * Only enables or disables the confirm button; the price never changes here. A name counts as
     * empty if nothing is left after removing spaces, both apostrophe forms and hyphens. For
     * example, "- '" disables the button, while "A-B" enables it.
     */
    public void updateChangePlayerCountryNameCost() {
        String correctName = quantity.getText().toString();

        correctName = correctName.replace(" ", "");
        correctName = correctName.replace("’", "");
        correctName = correctName.replace("'", "");
        correctName = correctName.replace("-", "");

        if (quantity.getText().toString().equals("") || correctName.equals("")) {
            yesButton.setEnabled(false);
        } else {
            yesButton.setEnabled(true);
        }
    }

    /**
     * The button check is re-run on the UI thread each game day, but only while the fragment is
     * still attached to an activity.
     */
    public void onDayChanged(Date currentDate) {
        if (getActivity() != null && this.isAdded()) {
            GameEngineController.runOnUiThread(this::updateChangePlayerCountryNameCost);
        }
    }

    /**
     * Closes the dialog if the annexed country it is renaming is deleted. In player mode countryId
     * is -1, so this matches only if -1 is passed in.
     */
    public void countryDeleted(int countryId) {
        if (this.countryId == countryId) {
            dismiss();
        }
    }
}
