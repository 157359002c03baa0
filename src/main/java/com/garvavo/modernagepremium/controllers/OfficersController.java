/*
 * Keeps one officer record per officer type in memory, seeding and saving a default set the first
 * time none can be loaded. Rank changes are written back through the repository and trigger an
 * army mission check. The coefficient getters turn the current rank of each officer type into a
 * bonus through OfficersFactory. The maintenance cost methods move the player's budgetMinus by an
 * officer's cost and save the changed MainResources.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.enums.OfficerType;
import com.garvavo.modernagepremium.factories.OfficersFactory;
import com.garvavo.modernagepremium.models.MainResources;
import com.garvavo.modernagepremium.models.Officer;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.MainResourcesRepository;
import com.garvavo.modernagepremium.repository.OfficersRepository;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OfficersController {

	private static OfficersController ourInstance = null;

	/**
	 * Runs before the constructor body, so the constructor sees null only when the repository has
	 * nothing to load.
	 */
	private ArrayList<Officer> officerList = new OfficersRepository().loadAll();

	private OfficersController() {
		// On a first run, one officer of each of the five types is created and each is saved, so
		// later lookups find all five.
		if (officerList == null) {
			officerList = new ArrayList<>();
			OfficersRepository repo = new OfficersRepository();
			Officer o = new Officer(OfficerType.NAVY_OFFICER);
			repo.save(o);
			officerList.add(o);
			o = new Officer(OfficerType.MILITARY_OFFICER);
			repo.save(o);
			officerList.add(o);
			o = new Officer(OfficerType.GENERAL_OFFICER);
			repo.save(o);
			officerList.add(o);
			o = new Officer(OfficerType.TRIBUTE_OFFICER);
			repo.save(o);
			officerList.add(o);
			o = new Officer(OfficerType.BUILDING_OFFICER);
			repo.save(o);
			officerList.add(o);
		}
	}

	/**
	 * Created lazily on first use and shared after that.
	 */
	public static OfficersController getInstance() {
		if (ourInstance == null) {
			ourInstance = new OfficersController();

		}

		return ourInstance;
	}

	public void reset() {
		// Drops only the static reference, so the next getInstance builds a new controller and
		// reloads officers from the repository.
		ourInstance = null;
	}

	public ArrayList<Officer> getOfficers() {
		return officerList;
	}

	/**
	 * Linear scan that returns the first officer of the given type.
	 */
	public Officer getOfficer(OfficerType officerType) {
		Officer officer;
		for (int i = 0; i < officerList.size(); i++) {
			officer = officerList.get(i);
			if (officer.getOfficerType() == officerType) {
				return officer;
			}
		}

		// With no match, a new Officer is returned that is not in officerList, so rank changes
		// made on it are not kept.
		return new Officer();
	}

	/**
	 * The loop does not stop at a match, so every entry of the given type gets the new rank, a
	 * mission check and a repository update.
	 */
	public void setOfficerRank(OfficerType officerType, int rank) {
		Officer officer;
		for (int i = 0; i < officerList.size(); i++) {
			officer = officerList.get(i);
			if (officer.getOfficerType() == officerType) {
				officer.setOfficerRank(rank);
				officerList.set(i, officer);

				// The mission check runs after the rank is set in memory, so it sees the new rank.
				MissionsController.getInstance().checkArmyMissionForCompletion();

				OfficersRepository repo = new OfficersRepository();
				repo.update(officer);
			}
		}
	}

	/**
	 * Each coefficient getter reads the current rank of one officer type and passes it to the
	 * matching OfficersFactory formula.
	 */
	public BigDecimal getFleetAttackDefenseCoeff() {
		return OfficersFactory.getFleetAttackDefenseCoeff(getOfficer(OfficerType.NAVY_OFFICER).getOfficerRank());
	}

	public BigDecimal getMilitaryAttackDefenseCoeff() {
		return OfficersFactory.getMilitaryAttackDefenseCoeff(getOfficer(OfficerType.MILITARY_OFFICER).getOfficerRank());
	}

	public BigDecimal getArmyAttackDefenseCoeff() {
		return OfficersFactory.getArmyAttackDefenseCoeff(getOfficer(OfficerType.GENERAL_OFFICER).getOfficerRank());
	}

	public BigDecimal geTributeIncomeCoeff() {
		return OfficersFactory.geTributeIncomeCoeff(getOfficer(OfficerType.TRIBUTE_OFFICER).getOfficerRank());
	}

	public BigDecimal getBuildSpeedCoeff() {
		return OfficersFactory.getBuildSpeedCoeff(getOfficer(OfficerType.BUILDING_OFFICER).getOfficerRank());
	}

	public void addOfficerMaintainCost(OfficerType officerType,  int officerRank) {

		MainResources mainResources = PlayerCountry.getInstance().getMainResources();

		// Lowers budgetMinus by the maintenance cost, and the int cast truncates any fraction; for
		// example -100 with a cost of 30 becomes -130.
		mainResources.setBudgetMinus((int) ((double) mainResources.getBudgetMinus() - (double) OfficersFactory.getOfficerMaintainCost(officerType, officerRank)));

		MainResourcesRepository mainResourcesRepository = new MainResourcesRepository();
		mainResourcesRepository.update(mainResources);
	}

	public void removeOfficerMaintainCost(OfficerType officerType,  int officerRank) {

		MainResources mainResources = PlayerCountry.getInstance().getMainResources();

		// Reverses addOfficerMaintainCost by adding the same cost back, so both calls must use the
		// same type and rank for budgetMinus to return to where it was.
		mainResources.setBudgetMinus((int) ((double) mainResources.getBudgetMinus() + (double) OfficersFactory.getOfficerMaintainCost(officerType, officerRank)));

		MainResourcesRepository mainResourcesRepository = new MainResourcesRepository();
		mainResourcesRepository.update(mainResources);

	}

}
