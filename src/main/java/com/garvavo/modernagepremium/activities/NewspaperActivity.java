/*
 * Lists newspaper news in a one-column grid with three toggle buttons. The buttons add or remove
 * the type codes 0, 1 and 2 (military, diplomacy, party) in args. Every toggle, every onResume and
 * every newspaper update asks NewspaperController for the list filtered by the current args, then
 * fully rebinds the adapter. A dimmed 0.7 alpha marks an active filter. The info icon is hidden as
 * soon as any active news exists.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.NewspaperAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.NewspaperController;
import com.garvavo.modernagepremium.models.NewspaperNews;
import com.garvavo.modernagepremium.updated.NewspaperUpdated;

import java.util.ArrayList;
import java.util.List;

public class NewspaperActivity extends BaseActivity
		implements View.OnClickListener, NewspaperUpdated {

	private RecyclerView newspaper;
	private NewspaperAdapter adapter;
	private ImageView newspaperFilterMilitary;
	private ImageView newspaperFilterDiplomacy;
	private ImageView newspaperFilterParty;
	private boolean miliartyFilterOn;
	private boolean diplomacyFilterOn;
	private boolean partyFilterOn;
	/**
	 * Holds the selected type codes without duplicates and is sent to the controller as an Integer
	 * array.
	 */
	private List<Integer> args;
	private View infoIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newspaper);
		hideNewspaperButton();
		newspaperFilterMilitary = findViewById(R.id.newspaperFilterMilitary);
		newspaperFilterDiplomacy = findViewById(R.id.newspaperFilterDiplomacy);
		newspaperFilterParty = findViewById(R.id.newspaperFilterParty);
		newspaperFilterMilitary.setOnClickListener(this);
		newspaperFilterDiplomacy.setOnClickListener(this);
		newspaperFilterParty.setOnClickListener(this);
		args = new ArrayList<>();

		newspaper = findViewById(R.id.newspaperRecView);
		List<NewspaperNews> list = NewspaperController.getInstance().getNewspaperActiveNewsList();
		// Starts with the unfiltered active list; onResume then replaces it with the filtered
		// list.
		adapter = new NewspaperAdapter(GameEngineController.getContext(), list);
		newspaper.setAdapter(adapter);
		GridLayoutManager manager = new GridLayoutManager(GameEngineController.getContext(), 1);
		manager.setAutoMeasureEnabled(false);
		newspaper.setLayoutManager(manager);
		infoIcon = findViewById(R.id.infoIcon);
		// The icon is only ever hidden here, never shown again.
		if (list.size() > 0) {
			infoIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.newspaperFilterMilitary:
				// Each tap flips the flag. A first tap on military dims it to 0.7 and adds 0, and
				// a second tap restores alpha 1 and removes 0.
				miliartyFilterOn = !miliartyFilterOn;
				if (miliartyFilterOn) {
					newspaperFilterMilitary.setAlpha(0.7f);
					addArg(0);
				} else {
					newspaperFilterMilitary.setAlpha(1f);
					removeArg(0);
				}
				// onClick already runs on the UI thread, so runOnUiThread executes this block at
				// once.
				runOnUiThread(() -> {
					Integer[] filter = args.toArray(new Integer[0]);
					adapter.updateNewspaperNewsList(NewspaperController.getInstance().getNewspaperNewsFilteredList(filter));
					updateRecycler();
				});
				break;
			case R.id.newspaperFilterDiplomacy:
				diplomacyFilterOn = !diplomacyFilterOn;
				if (diplomacyFilterOn) {
					newspaperFilterDiplomacy.setAlpha(0.7f);
					addArg(1);
				} else {
					newspaperFilterDiplomacy.setAlpha(1f);
					removeArg(1);
				}
				runOnUiThread(() -> {
					Integer[] filter = args.toArray(new Integer[0]);
					adapter.updateNewspaperNewsList(NewspaperController.getInstance().getNewspaperNewsFilteredList(filter));
					updateRecycler();
				});
				break;
			case R.id.newspaperFilterParty:
				partyFilterOn = !partyFilterOn;
				if (partyFilterOn) {
					newspaperFilterParty.setAlpha(0.7f);
					addArg(2);
				} else {
					newspaperFilterParty.setAlpha(1f);
					removeArg(2);
				}
				runOnUiThread(() -> {
					Integer[] filter = args.toArray(new Integer[0]);
					adapter.updateNewspaperNewsList(NewspaperController.getInstance().getNewspaperNewsFilteredList(filter));
					updateRecycler();
				});
				break;
		}
	}

	private void addArg(int newsType) {
		// The check keeps each code at most once, even after repeated adds.
		if (!args.contains(newsType)) {
			args.add(newsType);
		}
	}

	private void removeArg(int i) {
		// Walks backwards so that removing an index does not skip the next element. remove(j) with
		// an int removes by position, not by value.
		for (int j = args.size() - 1; j >= 0; j--) {
			// equals boxes i to an Integer, so the comparison is by value, not by reference.
			if (args.get(j).equals(i)) {
				args.remove(j);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the current filters on return, so news added while the activity was paused
		// appears.
		onNewspaperUpdated();
	}

	@Override
	public void onNewspaperUpdated() {
		runOnUiThread(() -> {
			// Guards calls that arrive before onCreate has created args and the adapter.
			if (args != null && adapter != null) {
				Integer[] filter = args.toArray(new Integer[0]);
				adapter.updateNewspaperNewsList(NewspaperController.getInstance().getNewspaperNewsFilteredList(filter));
				// Checks the unfiltered active list, so the icon hides even when the filters leave
				// the view empty.
				if (NewspaperController.getInstance().getNewspaperActiveNewsList().size() > 0) {
					infoIcon.setVisibility(View.GONE);
				}
				updateRecycler();
			}
		});
	}

	private void updateRecycler() {
		// Clearing the pool stops cached holders from being reused before notifyDataSetChanged
		// rebinds every row.
		newspaper.getRecycledViewPool().clear();
		adapter.notifyDataSetChanged();
	}
}
