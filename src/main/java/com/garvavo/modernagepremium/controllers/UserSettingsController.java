/*
 * Keeps the player's settings (music, graphics, tutorial, ad personalization and a translation
 * value), the three resource toolbar slot choices and a start date in static fields, and saves
 * them in Android SharedPreferences. init() loads the option values from the settings file with
 * defaults, and storeUserSettings() writes them back; close() does that write and then stops the
 * music. Turning music on or off also starts or stops the background music service, so
 * setPlayMusic does more than set a field. Toolbar slots are read lazily from
 * GameEngineController.getShared() and cached in fields, while dates are stored as Gson JSON
 * strings under their own keys.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.services.BackgroundMusicService;

import java.util.GregorianCalendar;

public class UserSettingsController {

	/**
	 * Holds the first-start date. SaveFirstDate serialises this field, so it must be set through
	 * setIsStartDate first; getUserFirstStartDate overwrites it with the stored value.
	 */
	private static GregorianCalendar isStartDate;
	private static int playerCurrentPosition;
	public static boolean bugfixMusic = false;

	public static GregorianCalendar getIsStartDate() {
		return isStartDate;
	}

	public static void setIsStartDate(GregorianCalendar isStartDate) {
		UserSettingsController.isStartDate = isStartDate;
	}

	/**
	 * Returns the single instance created when the class loads. Every setting is static, so the
	 * instance is only needed to call clearUserInfo.
	 */
	public static UserSettingsController getInstance() {
		return ourInstance;
	}

	private UserSettingsController() {
		// Empty constructor
	}

	public static void setPlayerCurrentPosition(int position) {
		playerCurrentPosition = position;
	}

	/**
	 * Maps select to a slot: 2 is the second, 3 the third and any other value the first. A null
	 * slot is filled once, either from its stored name resolved through IndustryType.getEnum or
	 * from its default (SAWMILL, IRON_MINE or QUARRY). Later calls return the cached value without
	 * reading preferences again.
	 */
	public static Enum getResToolbar(int select) {
		switch (select) {
			case 2:
				if (cellSecond == null) {
					String s = GameEngineController.getShared().getString("ResCellSecond", null);
					if (s == null) {
						cellSecond = FossilBuildingType.IRON_MINE;
					} else {
						cellSecond = IndustryType.getEnum(s);
					}

				}
				return cellSecond;
			case 3:
				if (cellThree == null) {
					String s = GameEngineController.getShared().getString("ResCellThree", null);
					if (s == null) {
						cellThree = FossilBuildingType.QUARRY;
					} else {
						cellThree = IndustryType.getEnum(s);
					}

				}
				return cellThree;
			default:
				if (cellFirst == null) {
					String s = GameEngineController.getShared().getString("ResCellFirst", null);
					if (s == null) {
						cellFirst = FossilBuildingType.SAWMILL;
					} else {
						cellFirst = IndustryType.getEnum(s);
					}
				}
				return cellFirst;
		}
	}

	/**
	 * Uses the same select mapping as getResToolbar, updates the cached slot and stores its enum
	 * name under the key getResToolbar reads. e must be non-null, since its name() is stored.
	 */
	public static void setResToolbar(int select, Enum e) {
		switch (select) {
			case 2:
				cellSecond = e;
				GameEngineController.getShared().edit().putString("ResCellSecond", cellSecond.name()).apply();
				return;
			case 3:
				cellThree = e;
				GameEngineController.getShared().edit().putString("ResCellThree", cellThree.name()).apply();
				return;
			default:
				cellFirst = e;
				GameEngineController.getShared().edit().putString("ResCellFirst", cellFirst.name()).apply();
		}
	}

	public static int getPlayerCurrentPosition() {
		return playerCurrentPosition;
	}

	public static void setLaunchTutorial(boolean launchTutorial) {
		UserSettingsController.launchTutorial = launchTutorial;
	}

	public static boolean isLaunchTutorial() {
		return launchTutorial;
	}

	public static void setHighQualityGraphics(boolean highQualityGraphics) {
		UserSettingsController.highQualityGraphics = highQualityGraphics;
	}

	public static boolean isHighQualityGraphics() {
		return highQualityGraphics;
	}

	public static boolean isTurnOffPersonalizedAds() {
		return turnOffPersonalizedAds;
	}

	public static void setTurnOffPersonalizedAds(boolean turnOffPersonalizedAds) {
		UserSettingsController.turnOffPersonalizedAds = turnOffPersonalizedAds;
	}

	public static float getAssessTranslation() {
		return assessTranslation;
	}

	public static void setAssessTranslation(float assessTranslation) {
		UserSettingsController.assessTranslation = assessTranslation;
	}

	/**
	 * Music, graphics and tutorial default to on, personalized ads are not turned off and the
	 * translation value defaults to 0. Setting the music option here also starts or stops the
	 * music service.
	 */
	public static void init() {
		SharedPreferences sharedPreferences = GameEngineController.getContext()
				.getSharedPreferences(kSPHeaderFilename, Context.MODE_PRIVATE);
		setPlayMusic(sharedPreferences.getBoolean(kSPHeaderMusicOption, true));
		setHighQualityGraphics(sharedPreferences.getBoolean(kSPHeaderHighQualityGraphicsOption, true));
		setLaunchTutorial(sharedPreferences.getBoolean(kSPHeaderTutorialOption, true));
		setAssessTranslation(sharedPreferences.getFloat(kSPHeaderAssessTranslationOption, 0F));
		setTurnOffPersonalizedAds(sharedPreferences.getBoolean(kSPHeaderTurnOffPersonalizedAdsOption, false));
	}

	/**
	 * Saves the settings first; the service is stopped here only when music is on.
	 */
	public static void close() {
		storeUserSettings();
		if (isPlayMusic()) {
			stopBackgroundMusic();
		}
	}

	/**
	 * Starts or stops the service before recording the flag. The new value is not saved until
	 * storeUserSettings runs.
	 */
	public static void setPlayMusic(boolean playMusic) {
		if (!playMusic) {
			stopBackgroundMusic();
		} else {
			playBackgroundMusic();
		}
		UserSettingsController.playMusic = playMusic;
	}

	public static boolean isPlayMusic() {
		return playMusic;
	}

	public static void playBackgroundMusic() {
		// Up to API level 27 the service starts at once. On newer levels the start waits 1000 ms
		// on the main looper. At that point the stored music option (not the field) and the
		// activity's paused state decide whether to start or stop, and a context that is not a
		// BaseActivity does neither.
		if (Build.VERSION.SDK_INT <= 27) {
			startService();
		} else {
			GameEngineController.runOnUiThread(() -> new Handler(Looper.getMainLooper()).postDelayed(() -> {
				Context context = GameEngineController.getContext();
				boolean playMusic = context.getSharedPreferences(kSPHeaderFilename, Context.MODE_PRIVATE)
						.getBoolean(kSPHeaderMusicOption, true);
				if (context instanceof BaseActivity) {
					if (!playMusic || ((BaseActivity) context).isPaused()) {
						stopBackgroundMusic();
					} else {
						startService();
					}
				}
			}, 1000));
		}
	}

	public static void startService() {
		Context context = GameEngineController.getContext();
		// Starts the service only from a BaseActivity whose savedInstanceStateDone flag is false;
		// otherwise the call does nothing.
		if (context instanceof BaseActivity && !((BaseActivity) context).savedInstanceStateDone) {
			context.startService(new Intent(context, BackgroundMusicService.class));
		}
	}

	private static void stopBackgroundMusic() {
		Context context = GameEngineController.getContext();
		// With no context there is nothing to stop the service through, so the call returns
		// without doing anything.
		if (context == null) {
			return;
		}
		context.stopService(new Intent(context, BackgroundMusicService.class));
	}

	/**
	 * Writes every option field under the keys init reads. apply() saves the values
	 * asynchronously.
	 */
	public static void storeUserSettings() {
		Context context = GameEngineController.getContext().getApplicationContext();
		SharedPreferences sharedPreferences = context.getSharedPreferences(kSPHeaderFilename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(kSPHeaderMusicOption, isPlayMusic());
		editor.putBoolean(kSPHeaderHighQualityGraphicsOption, isHighQualityGraphics());
		editor.putBoolean(kSPHeaderTutorialOption, isLaunchTutorial());
		editor.putFloat(kSPHeaderAssessTranslationOption, getAssessTranslation());
		editor.putBoolean(kSPHeaderTurnOffPersonalizedAdsOption, isTurnOffPersonalizedAds());
		editor.apply();
	}

	/**
	 * Serialises the static start date, not a parameter, under "UserFirstStart".
	 */
	public static void SaveFirstDate() {
		Context context = GameEngineController.getContext().getApplicationContext();
		SharedPreferences sharedPreferences = context.getSharedPreferences(kSPHeaderFilename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(isStartDate);
		editor.putString("UserFirstStart", json);
		editor.apply();
	}

	/**
	 * The parameter hides the static field, so this stores the given date under "UserNowDate" and
	 * leaves isStartDate unchanged.
	 */
	public static void SaveNowDate(GregorianCalendar isStartDate) {
		Context context = GameEngineController.getContext().getApplicationContext();
		SharedPreferences sharedPreferences = context.getSharedPreferences(kSPHeaderFilename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(isStartDate);
		editor.putString("UserNowDate", json);
		editor.apply();
	}

	/**
	 * Reads the "UserFirstStart" JSON back into a GregorianCalendar and also replaces the cached
	 * static field with it.
	 */
	public static GregorianCalendar getUserFirstStartDate() {
		Context context = GameEngineController.getContext();
		SharedPreferences sharedPreferences = context.getSharedPreferences(kSPHeaderFilename, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = sharedPreferences.getString("UserFirstStart", "");
		isStartDate = gson.fromJson(json, GregorianCalendar.class);
		return isStartDate;
	}

	/**
	 * Removes every key in the settings file, including the stored dates. The static fields in
	 * memory keep their values until init or the setters run.
	 */
	public void clearUserInfo() {
		SharedPreferences sharedPreferences = GameEngineController.getContext()
				.getSharedPreferences(kSPHeaderFilename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * Preference file name and option keys used by init, storeUserSettings and the date methods.
	 */
	private static final String kSPHeaderFilename = "UserSettingsController";
	private static final String kSPHeaderMusicOption = "musicOptionState";
	private static final String kSPHeaderHighQualityGraphicsOption = "highQualityGraphicsOptionState";
	private static final String kSPHeaderTutorialOption = "tutorialOptionState";
	private static final String kSPHeaderAssessTranslationOption = "assessTranslationOptionState";
	private static final String kSPHeaderTurnOffPersonalizedAdsOption = "turnOffPersonalizedAdsOptionState";

	/**
	 * These defaults apply before init runs; init replaces them with the stored values or the same
	 * defaults.
	 */
	private static boolean playMusic = true;
	private static boolean launchTutorial = true;
	private static boolean highQualityGraphics = true;
	private static float assessTranslation;
	private static boolean turnOffPersonalizedAds;
	/**
	 * Cached toolbar slot choices, null until getResToolbar loads them or setResToolbar sets them.
	 */
	private static Enum cellFirst, cellSecond, cellThree;
	private static final UserSettingsController ourInstance = new UserSettingsController();
}
