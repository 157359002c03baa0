/*
 * Lets the player see the adopted ideology and pick another one. On creation it runs the ideology
 * controller's day-changed step for the current date. While a change is pending it puts the
 * previous ideology in the header card, otherwise the current one. Every other ideology is listed
 * below, with ANARCHISM moved to the end. Picking LIBERALISM raises a dialog event and sets
 * premiumIdeology so that a later purchaseLiberalizm call applies it; any other pick raises
 * IDEOLOGY_SELECT. ideologyChosen stores the choice with a 365-day countdown, and ideologyUpdated
 * refreshes both the header and the list on the UI thread.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.IdeologyAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.IdeologyController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.IdeologyType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.Ideology;
import com.garvavo.modernagepremium.repository.IdeologyRepository;
import com.garvavo.modernagepremium.updated.IdeologyChosen;
import com.garvavo.modernagepremium.updated.IdeologyUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;

public class IdeologyActivity extends BaseActivity implements IdeologyAdapter.OnClickListener, IdeologyUpdated, IdeologyChosen {

    /**
     * Set when LIBERALISM is clicked and never cleared in this class. purchaseLiberalizm applies
     * LIBERALISM only after it is set.
     */
    boolean premiumIdeology;
    private OpenSansTextView ideologyBonus;
    private OpenSansTextView ideologyTitle;
    private ImageView ideologyImage;
    private ImageView buildInstantButton;
    private OpenSansTextView timeToChange;

    private IdeologyAdapter mAdapter;
    /**
     * The ideology shown in the header card. It is also the one type left out of the list below.
     */
    private IdeologyType displaingIdeology;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_religion_manage);
        ((TextView) findViewById(R.id.religionOfficialPartTitle)).setText(R.string.accepted_ideology);
        ((TextView) findViewById(R.id.religionPartTitle)).setText(R.string.available_ideologies);

        Glide.with(this).load(R.drawable.ic_ideology_background).into(backgroundView);


        // Runs the controller's day-changed handler with the current date before the code below
        // reads the controller's countdown and ideologies.
        GameEngineController.getInstance().getIdeologyController()
                .dayChangedEvent(CalendarController.getInstance().getCurrentDateTime());

        //Селектим ту идеологию которая на данный момент у нас, либо которая прошлая

        ideologyImage = findViewById(R.id.religionOfficialIcon);
        ideologyTitle = findViewById(R.id.religionOfficialTitle);
        ideologyBonus = findViewById(R.id.religionOfficialBonus);
        timeToChange = findViewById(R.id.religionTimeToChange);
        buildInstantButton = findViewById(R.id.buildInstantButton);

        // Both views start hidden, and nothing in this class makes them visible again.
        buildInstantButton.setVisibility(View.GONE);
        timeToChange.setVisibility(View.GONE);

        IdeologyController ideologyController = GameEngineController.getInstance().getIdeologyController();
        // While the countdown is above zero, the header shows the previous ideology. For example,
        // 30 days left shows getPrevIdeology, and 0 days shows getCurrentIdeology.
        if (ideologyController.getDaysToIdeologyChange() > 0) {
            displaingIdeology = ideologyController.getIdeology().getPrevIdeology();
        } else {
            displaingIdeology = ideologyController.getIdeology().getCurrentIdeology();
        }

        ArrayList<IdeologyType> list = new ArrayList<>();
        for (IdeologyType type : IdeologyType.values()) {
            if (!type.equals(displaingIdeology)) {
                list.add(type);
            }
        }

        // Removing and then re-adding ANARCHISM moves it to the end of the list. When ANARCHISM is
        // the displayed ideology, the filter above already left it out, so this step is skipped to
        // keep it from coming back.
        if (displaingIdeology != IdeologyType.ANARCHISM) {
            list.remove(IdeologyType.ANARCHISM);
            list.add(IdeologyType.ANARCHISM);
        }

        changeSelectedIdeology(displaingIdeology);

        // Обновим список идеологий
        RecyclerView ideologyList = findViewById(R.id.religionRecView);
        // Turning off motion-event splitting stops the list from sending simultaneous touches to
        // two different rows.
        ideologyList.setMotionEventSplittingEnabled(false);
        mAdapter = new IdeologyAdapter(GameEngineController.getContext(), list, this);
        // The adapter gets the current ideology, which differs from the displayed one while a
        // change is pending.
        mAdapter.setNewIdeology(ideologyController.getIdeology().getCurrentIdeology());
        ideologyList.setAdapter(mAdapter);
        ideologyList.setNestedScrollingEnabled(false);
        ideologyList.setLayoutManager(new LinearLayoutManager(GameEngineController.getContext()));

    }

    private void changeSelectedIdeology(IdeologyType newIdeology) {
        KievanLog.main("IdeologyActivity -> changeSelectedIdeology():  newIdeology: " + newIdeology);

        ideologyImage.setImageResource(IconFactory.getIdeology(newIdeology));
        ideologyTitle.setText(StringsFactory.getIdeologyTitle(newIdeology));
        ideologyBonus.setText(StringsFactory.getIdeologyBonus(newIdeology, GameEngineController.getContext()));

        // When the bonus text comes back empty, the bonus view is hidden so that no blank row
        // remains.
        if (ideologyBonus.getText().length() > 0) {
            ideologyBonus.setVisibility(View.VISIBLE);
        } else {
            ideologyBonus.setVisibility(View.GONE);
        }
    }

    @Override
    public void ideologyChosen(IdeologyType type) {
        // Builds a new Ideology in which the old current ideology becomes the previous one, the
        // chosen type becomes current, and a 365-day countdown starts. It is set on the controller
        // and written through the repository before the list redraws.
        Ideology ideology = new Ideology();
        IdeologyController controller = IdeologyController.getInstance();

        ideology.setPrevIdeology(controller.getIdeology().getCurrentIdeology());
        ideology.setCurrentIdeology(type);
        ideology.setDaysToIdeologyChange(365);

        controller.setIdeology(ideology);

        IdeologyRepository ideologyRepository = new IdeologyRepository();
        ideologyRepository.update(ideology);

        mAdapter.setNewIdeology(type);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void purchaseLiberalizm() {
        // Only acts after chooseIdeologyClicked has flagged a LIBERALISM pick.
        if (premiumIdeology) {
            ideologyChosen(IdeologyType.LIBERALISM);
        }
    }

    @Override
    public void ideologyUpdated() {
        IdeologyController ideologyController = GameEngineController.getInstance().getIdeologyController();

        // The view changes are posted to the UI thread. The controller's ideology is read when the
        // Runnable runs, not when ideologyUpdated is called.
        runOnUiThread(() -> {
            // The list is given the previous ideology, and the header is given the current one.
            mAdapter.changeIdeology(ideologyController.getIdeology().getPrevIdeology());

            changeSelectedIdeology(ideologyController.getIdeology().getCurrentIdeology());
        });
    }

    @Override
    public void chooseIdeologyClicked(IdeologyType ideology) {

        // LIBERALISM is not selected directly. It raises a dialog event that carries the shop
        // controller's liberalism flag.
        if (IdeologyType.LIBERALISM == ideology) {
            GameEngineController.onEvent(EventType.LIBERALISM_DIALOG, new BundleUtil().bool(InAppShopController.getInstance().getLiberalism()).get());
            premiumIdeology = true;
        } else {
            GameEngineController.onEvent(EventType.IDEOLOGY_SELECT, new BundleUtil().type(ideology.name()).get());
        }
    }

    @Override
    public void instantIdeologyClicked(IdeologyType ideology) {
        // The clicked ideology is not used here; the event carries only the IDEOLOGY_ACTIVITY
        // action type.
        GameEngineController.onEvent(EventType.INSTANT_BUILD, new BundleUtil().type(MilitaryActionType.IDEOLOGY_ACTIVITY.name()).get());
    }
}
