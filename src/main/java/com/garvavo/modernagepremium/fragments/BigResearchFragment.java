/*
 * Hosts a libGDX GdxResearch scene inside an Android fragment and relays its loading and log
 * callbacks to Android. setGdxType has to be called before onCreateView, because initParams puts
 * gdxType into the scene's Bundle together with an optional "mission" argument. Loading progress
 * and completion go to an OnGdxFragmentAction listener, taken from the attached activity or,
 * failing that, from the engine context. While started, the fragment is registered with
 * UpdatesListener. bigResearchUpdated and researchDayChange push research changes into the running
 * scene.
 */
package com.garvavo.modernagepremium.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.BigResearchGdxType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.interfaces.OnGdxFragmentAction;
import com.garvavo.modernagepremium.libgdx.core.GdxResearch;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.UpdatesListener;

public class BigResearchFragment extends AndroidFragmentApplication implements GdxResearch.OnMapActionListener, BigResearchUpdated {

    private BigResearchGdxType gdxType;
    private GdxResearch gdxMap;
    private OnGdxFragmentAction actionListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is kept only if the activity implements OnGdxFragmentAction; otherwise it
        // stays null until isActionListenerNotNull resolves it.
        if (activity instanceof OnGdxFragmentAction) {
            actionListener = (OnGdxFragmentAction) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle data = initParams();
        gdxMap = new GdxResearch(this, data);
        // A 10 percent progress is reported before the libGDX view is initialised.
        loadingProgress(10);
        return initializeForView(gdxMap);
    }

    private Bundle initParams() {
        Bundle data = new Bundle();
        // If setGdxType was never called, a null type is put into the Bundle.
        data.putSerializable("BigResearchGdxType", gdxType);
        Bundle arguments = getArguments();
        if (arguments!=null && arguments.containsKey("mission")) {
            data.putString("mission", arguments.getString("mission"));
        }
        return data;
    }

    @Override
    public void onLog(int type, String text) {
        // Type codes map 0 to log, 1 to error and 2 to main; any other code is silently ignored.
        switch (type) {
            case 0: {
                KievanLog.log(text);
                break;
            }
            case 1: {
                KievanLog.error(text);
                break;
            }
            case 2: {
                KievanLog.main(text);
                break;
            }
        }
    }

    @Override
    public void loadingProgress(int percent) {
        KievanLog.main("GdxMap -> create() -> BigResearchFragment -> loadingProgress()");
        if(isActionListenerNotNull()) {
            actionListener.loadingProgress(percent);
        }
    }

    @Override
    public void dataLoaded() {
        KievanLog.main("GdxMap -> create() -> BigResearchFragment -> dataLoaded()");
        if(isActionListenerNotNull()) {
            actionListener.dataLoaded();
        }
    }

    /**
     * When no listener is stored, it falls back to the engine context if that implements
     * OnGdxFragmentAction. A false result makes the loading callbacks skip forwarding.
     */
    boolean isActionListenerNotNull() {
        if (actionListener==null && GameEngineController.getContext() instanceof OnGdxFragmentAction) {
            actionListener = (OnGdxFragmentAction) GameEngineController.getContext();
        }
        return actionListener!=null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the listener is cleared, any later loading callback re-resolves it through
        // isActionListenerNotNull.
        actionListener = null;
    }

    @Override
    public void bigResearchUpdated(BigResearchType bigResearchType) {
        // gdxMap exists only after onCreateView. The research type argument is not used, and the
        // whole scene's research is refreshed.
        if (gdxMap!=null) {
            gdxMap.updateResearch();
        }
    }

    public void researchDayChange() {
        if (gdxMap!=null) {
            // The scene is given the player's current research from the PlayerCountry singleton.
            gdxMap.researchDayChange(PlayerCountry.getInstance().getCurrentResearch());
        }
    }

    public void setGdxType(BigResearchGdxType gdxType) {
        this.gdxType = gdxType;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This class does not extend BaseFragment, so it repeats the UpdatesListener add and
        // remove pairing itself.
        UpdatesListener.add(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        UpdatesListener.remove(this);
    }

}
