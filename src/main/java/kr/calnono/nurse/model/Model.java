/*
 * Keeps app-wide tracking state in one shared Model obtained through getInstance, alongside
 * constants for ad units, API keys and service base addresses. Breast feeding, formula, bottle,
 * sleep and bowel each have their own group of flags, start time, elapsed seconds and extra
 * values. Each group has an init method that puts its fields back to defaults. The breast, formula
 * and bottle resets also set isActive to true and clear useActivity, while the sleep and bowel
 * resets leave those two alone. initCommonData separately clears the shared idx, volume, drop and
 * dung values.
 */
package kr.calnono.nurse.model;

/**
 * 전체에서 사용되는 데이터를 저장하는 model
 * Singletone pattern을 통해 구현됨
 */
public class Model {
	
	/** 광고 ID */
	public static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	/** 광고 ID */
	public static final String MY_FULL_AD_UNIT_ID = "YOUR_FULL_AD_UNIT_ID";

	/** SDK 공개키 */
	public static final String NMAP_API_KEY = "YOUR_NMAP_API_KEY";

	/** DEV 공개키 */
	public static final String NSEARCH_API_KEY = "YOUR_NSEARCH_API_KEY";

	/** Google Places 주소, 시스템 속성 nurse.places.url 이 있으면 그 주소 (호출할 때 읽음) */
	public static String placesUrl() {
		// System.getProperty returns the second argument when the property is unset, so the result
		// is never null.
		return System.getProperty("nurse.places.url", "https://maps.googleapis.com/maps/api/place/");
	}

	/** Naver 검색 주소, 시스템 속성 nurse.nsearch.url 이 있으면 그 주소 (호출할 때 읽음) */
	public static String nsearchUrl() {
		// Like placesUrl, this is read on every call, so a property set later takes effect on the
		// next call.
		return System.getProperty("nurse.nsearch.url", "https://openapi.naver.com/");
	}

	/**
	 * Unlike the two methods above, this is a compile-time constant and no system property
	 * overrides it.
	 */
	public static final String SERVER_URL = "http://192.168.0.31:8080/nurse/stat/";

	/** 기준시간 */
	public static final int TERM_STANDARD = 15;

	/**
	 * Starts at -1 instead of the int default 0, and none of the init methods here reset it.
	 */
	private int lastActivity = -1;
	private long lastStartTime;
	private String lastDirection;
	private int lastBowel0;
	private int lastBowel1;

	private int idx;
	private int volume;
	private int drop;
	private int dung;
	/**
	 * A Boolean with no initializer, so it is null until setIsActive or the breast, formula or
	 * bottle init runs. Unboxing getIsActive() before then throws NullPointerException.
	 */
	private Boolean isActive;

	/**
	 * Starts empty and goes back to empty in initBreastData, milkDataInit and bottleDataInit.
	 */
	private String useActivity = "";

	/**
	 * Volatile so a thread reading instance outside the lock sees a fully built Model.
	 */
	private static volatile Model instance = null;
	
	/* 수유 관련 변수들 */
	private Boolean isBreastSave = false; // 수유를 한번이라도 한 상태인지
	/**
	 * These wrapper flags start at false, so unboxing their getters' results does not meet null
	 * unless a caller stores null.
	 */
	private Boolean isBreastUse = false; // 현재 수유를 하는 중인지
	private boolean isBreastTimerStart = false;
	private boolean isBreastTimerActive = false;
	/**
	 * Stays 0 until a caller records a start. initBreastData puts it back to 0.
	 */
	private Long breastStartTime = 0L; // 시작시간
	private int breastSec = 0; // 경과시간
	private int breastLeftSec = 0; // 왼쪽 수유 시간
	private int breastRightSec = 0; // 오른쪽 수유 시간
	private int breastUseDirection = 0; // 현재 사용하는 쪽..0 : 좌측, 1 : 우측
	private String breastDirectionDesc = "";
	private String breastDate = "";
	/**
	 * initBreastData leaves this value, isBreastTimerStart and isBreastTimerActive unchanged, so a
	 * caller that needs them cleared must set them itself.
	 */
	private long breastPauseTime = 0L; // 멈춰 있던 시간 합계 (ms), 나갈 때 저장

	/* 분유 변수들 */
	private Boolean isMilkSave = false; // 분유를 한번이라도 한 상태인지
	private Boolean isMilkUse = false; // 현재 분유를 하는 중인지
	private Long milkStartTime = 0L; // 시작시간
	private int milkSec = 0; // 경과시간
	private int milkLeftSec = 0; // 왼쪽 수유 시간
	private int milkRightSec = 0; // 오른쪽 수유 시간
	private int milkUseDirection = 0; // 현재 사용하는 쪽..0 : 좌측, 1 : 우측
	private int milkTimeDisplayMode = 0; // 시간표시모드..0 : 타임, 1 : 좌우시간
	// 2 ; 완료버튼
	private int milkVolume = 100;
	private int milkVolumeType = 0;
	private boolean isMilkTimerStart = false;
	private boolean isMilkTimerActive = false;
	private String milkDirectionDesc = "";
	private String milkDate = "";
	/**
	 * milkDataInit does not reset this, unlike every other formula field.
	 */
	private long milkPauseTime = 0L; // 멈춰 있던 시간 합계 (ms), 나갈 때 저장

	/* 젖병 관련 변수들 */
	private Boolean isBottleSave = false; // 수유를 한번이라도 한 상태인지
	private Boolean isBottleUse = false; // 현재 수유를 하는 중인지
	/**
	 * Unlike breast and formula, the bottle group has only an active flag and no separate
	 * timer-start flag.
	 */
	private boolean isBottleTimerActive = false;
	private Long bottleStartTime = 0L; // 시작시간
	private int bottleType = 0; // 모유0, 분유1
	private int bottleVolume = 100;
	private int bottleVolumeType = 0;

	/**
	 * Elapsed bottle seconds, cleared to 0 by bottleDataInit.
	 */
	private int bottleSec = 0;

	// 잠자기
	private Boolean isSleepSave = false; // 잠을 한번이라도 한 상태인지
	/**
	 * The sleep group has no bearing on isActive or useActivity, since sleepDataInit does not
	 * touch them.
	 */
	private Boolean isSleepUse = false; // 잠을 하고있는 상태...

	private Long sleepStartTime = 0L;
	private Boolean isSleepTimerStart = false;
	private int sleepSec = 0;

	// 배변
	private boolean isBowelSave = false;
	private boolean isBowelUse = false;

	private int dropCnt = 0;
	private int dungCnt = 0;
	/**
	 * Stays 0 until set. bowelDataInit clears it back to 0.
	 */
	private long bowelTime = 0;
	
	/**
	 * singleton instance생성
	 * @return 객체 참조값
	 */
	public synchronized static Model getInstance(){
		if (instance == null) {
			synchronized (Model.class) {
				if (instance == null) {
					instance = new Model();
				}
			}
		}
		return instance;
	}

	public int getLastActivity() {
		return lastActivity;
	}

	public void setLastActivity(int lastActivity) {
		this.lastActivity = lastActivity;
	}

	public long getLastStartTime() {
		return lastStartTime;
	}

	public void setLastStartTime(long lastStartTime) {
		this.lastStartTime = lastStartTime;
	}

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getDrop() {
		return drop;
	}

	public void setDrop(int drop) {
		this.drop = drop;
	}

	public int getDung() {
		return dung;
	}

	public void setDung(int dung) {
		this.dung = dung;
	}

	public String getUseActivity() {
		return useActivity;
	}

	public void setUseActivity(String useActivity) {
		this.useActivity = useActivity;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

	public int getLastBowel1() {
		return lastBowel1;
	}

	public void setLastBowel1(int lastBowel1) {
		this.lastBowel1 = lastBowel1;
	}

	public int getLastBowel0() {
		return lastBowel0;
	}

	public void setLastBowel0(int lastBowel0) {
		this.lastBowel0 = lastBowel0;
	}

	public String getLastDirection() {
		return lastDirection;
	}

	public void setLastDirection(String lastDirection) {
		this.lastDirection = lastDirection;
	}

	/**
	 * Resets only these four shared values. The last* fields, isActive, useActivity and every
	 * per-activity group keep their values.
	 */
	public void initCommonData() {
		idx = 0; //index of upRow
		volume = 0; // 양
		drop = 0; // 쉬야 값
		dung = 0; // 응아 값
	}

	/* 모유관련 */
	public Boolean getIsBreastSave() {
		return isBreastSave;
	}

	public void setIsBreastSave(Boolean isBreastSave) {
		this.isBreastSave = isBreastSave;
	}

	public Boolean getIsBreastUse() {
		return isBreastUse;
	}

	public void setIsBreastUse(Boolean isBreastUse) {
		this.isBreastUse = isBreastUse;
	}

	public boolean isBreastTimerStart() {
		return isBreastTimerStart;
	}

	public void setBreastTimerStart(boolean isBreastTimerStart) {
		this.isBreastTimerStart = isBreastTimerStart;
	}

	public boolean isBreastTimerActive() {
		return isBreastTimerActive;
	}

	public void setBreastTimerActive(boolean isBreastTimerActive) {
		this.isBreastTimerActive = isBreastTimerActive;
	}

	public Long getBreastStartTime() {
		return breastStartTime;
	}

	public void setBreastStartTime(Long breastStartTime) {
		this.breastStartTime = breastStartTime;
	}

	public int getBreastSec() {
		return breastSec;
	}

	public void setBreastSec(int breastSec) {
		this.breastSec = breastSec;
	}

	public int getBreastLeftSec() {
		return breastLeftSec;
	}

	public void setBreastLeftSec(int breastLeftSec) {
		this.breastLeftSec = breastLeftSec;
	}

	public int getBreastRightSec() {
		return breastRightSec;
	}

	public void setBreastRightSec(int breastRightSec) {
		this.breastRightSec = breastRightSec;
	}

	public int getBreastUseDirection() {
		return breastUseDirection;
	}

	public void setBreastUseDirection(int breastUseDirection) {
		this.breastUseDirection = breastUseDirection;
	}

	public String getBreastDirectionDesc() {
		return breastDirectionDesc;
	}

	public void setBreastDirectionDesc(String breastDirectionDesc) {
		this.breastDirectionDesc = breastDirectionDesc;
	}

	public String getBreastDate() {
		return breastDate;
	}

	public void setBreastDate(String breastDate) {
		this.breastDate = breastDate;
	}

	public long getBreastPauseTime() {
		return breastPauseTime;
	}

	public void setBreastPauseTime(long breastPauseTime) {
		this.breastPauseTime = breastPauseTime;
	}

	/**
	 * Returns the breast fields to their declared defaults, for example breastLeftSec 75 and
	 * breastUseDirection 1 both become 0. It then sets isActive to true and clears useActivity.
	 * The two breast timer flags and breastPauseTime are not reset here.
	 */
	public void initBreastData() {
		isBreastSave = false;
		isBreastUse = false; // 현재 수유를 하는 중인지
		breastStartTime = 0L; // 시작시간
		breastSec = 0; // 경과시간
		breastLeftSec = 0; // 왼쪽 수유 시간
		breastRightSec = 0; // 오른쪽 수유 시간
		breastUseDirection = 0; // 현재 사용하는 쪽..0 : 좌측, 1 : 우측
		breastDirectionDesc = "";
		breastDate = "";
		isActive = true;
		useActivity = "";
	}

	/* 분유 관련 */
	public String getMilkDirectionDesc() {
		return milkDirectionDesc;
	}

	public void setMilkDirectionDesc(String milkDirectionDesc) {
		this.milkDirectionDesc = milkDirectionDesc;
	}

	public String getMilkDate() {
		return milkDate;
	}

	public void setMilkDate(String milkDate) {
		this.milkDate = milkDate;
	}

	public long getMilkPauseTime() {
		return milkPauseTime;
	}

	public void setMilkPauseTime(long milkPauseTime) {
		this.milkPauseTime = milkPauseTime;
	}

	public boolean getIsMilkTimerActive() {
		return isMilkTimerActive;
	}

	public void setIsMilkTimerActive(boolean isMilkTimerActive) {
		this.isMilkTimerActive = isMilkTimerActive;
	}

	public boolean isMilkTimerStart() {
		return isMilkTimerStart;
	}

	public void setMilkTimerStart(boolean isMilkTimerStart) {
		this.isMilkTimerStart = isMilkTimerStart;
	}

	public Boolean getIsMilkSave() {
		return isMilkSave;
	}

	public void setIsMilkSave(Boolean isMilkSave) {
		this.isMilkSave = isMilkSave;
	}

	public Boolean getIsMilkUse() {
		return isMilkUse;
	}

	public void setIsMilkUse(Boolean isMilkUse) {
		this.isMilkUse = isMilkUse;
	}

	public Long getMilkStartTime() {
		return milkStartTime;
	}

	public void setMilkStartTime(Long milkStartTime) {
		this.milkStartTime = milkStartTime;
	}

	public int getMilkSec() {
		return milkSec;
	}

	public void setMilkSec(int milkSec) {
		this.milkSec = milkSec;
	}

	public int getMilkLeftSec() {
		return milkLeftSec;
	}

	public void setMilkLeftSec(int milkLeftSec) {
		this.milkLeftSec = milkLeftSec;
	}

	public int getMilkRightSec() {
		return milkRightSec;
	}

	public void setMilkRightSec(int milkRightSec) {
		this.milkRightSec = milkRightSec;
	}

	public int getMilkUseDirection() {
		return milkUseDirection;
	}

	public void setMilkUseDirection(int milkUseDirection) {
		this.milkUseDirection = milkUseDirection;
	}

	public int getMilkTimeDisplayMode() {
		return milkTimeDisplayMode;
	}

	public void setMilkTimeDisplayMode(int milkTimeDisplayMode) {
		this.milkTimeDisplayMode = milkTimeDisplayMode;
	}

	public int getMilkVolume() {
		return milkVolume;
	}

	public void setMilkVolume(int milkVolume) {
		this.milkVolume = milkVolume;
	}

	public int getMilkVolumeType() {
		return milkVolumeType;
	}

	public void setMilkVolumeType(int milkVolumeType) {
		this.milkVolumeType = milkVolumeType;
	}

	/**
	 * Resets every formula field except milkPauseTime, including both timer flags. Volume goes
	 * back to 100 and its type to 0, so a prior 4 with type 1 becomes 100 with type 0. It then
	 * marks isActive true and clears useActivity.
	 */
	public void milkDataInit() {
		isMilkSave = false;
		isMilkUse = false; // 현재 수유를 하는 중인지
		isMilkTimerStart = false;
		isMilkTimerActive = false;

		milkStartTime = 0L; // 시작시간
		milkSec = 0; // 경과시간
		milkLeftSec = 0; // 왼쪽 수유 시간
		milkRightSec = 0; // 오른쪽 수유 시간
		milkUseDirection = 0; // 현재 사용하는 쪽..0 : 좌측, 1 : 우측
		milkTimeDisplayMode = 0; // 좌,우 1, 완료 2
		milkVolume = 100; // 분유기본양
		milkVolumeType = 0; // 0:ml, 1:oz
		milkDirectionDesc = "";
		milkDate = "";
		isActive = true;
		useActivity = "";
	}

	/* 젖병 관련 */
	public Boolean getIsBottleSave() {
		return isBottleSave;
	}

	public void setIsBottleSave(Boolean isBottleSave) {
		this.isBottleSave = isBottleSave;
	}

	public Boolean getIsBottleUse() {
		return isBottleUse;
	}

	public void setIsBottleUse(Boolean isBottleUse) {
		this.isBottleUse = isBottleUse;
	}

	public boolean isBottleTimerActive() {
		return isBottleTimerActive;
	}

	public void setBottleTimerActive(boolean isBottleTimerActive) {
		this.isBottleTimerActive = isBottleTimerActive;
	}

	public int getBottleVolume() {
		return bottleVolume;
	}

	public void setBottleVolume(int bottleVolume) {
		this.bottleVolume = bottleVolume;
	}

	public int getBottleVolumeType() {
		return bottleVolumeType;
	}

	public void setBottleVolumeType(int bottleVolumeType) {
		this.bottleVolumeType = bottleVolumeType;
	}

	public int getBottleSec() {
		return bottleSec;
	}

	public void setBottleSec(int bottleSec) {
		this.bottleSec = bottleSec;
	}

	public Long getBottleStartTime() {
		return bottleStartTime;
	}

	public void setBottleStartTime(Long bottleStartTime) {
		this.bottleStartTime = bottleStartTime;
	}

	public int getBottleType() {
		return bottleType;
	}

	public void setBottleType(int bottleType) {
		this.bottleType = bottleType;
	}

	/**
	 * Returns every bottle field to its declared default, with volume 100 and type 0 again. Like
	 * the breast and formula resets, it sets isActive to true and empties useActivity.
	 */
	public void bottleDataInit() {
		isBottleSave = false;
		isBottleUse = false; // 현재 수유를 하는 중인지
		isBottleTimerActive = false;

		bottleStartTime = 0L; // 시작시간
		bottleType = 0; // 젖병 초기화 0:모유, 1:분유
		bottleVolume = 100; // 초기값은 100..
		bottleVolumeType = 0; // 0:ml, 1:oz
		bottleSec = 0; // 경과시간
		isActive = true;
		useActivity = "";
	}

	/* 잠자기 관련 */

	public Boolean getIsSleepTimerStart() {
		return isSleepTimerStart;
	}

	public void setIsSleepTimerStart(Boolean isSleepTimerStart) {
		this.isSleepTimerStart = isSleepTimerStart;
	}

	public int getSleepSec() {
		return sleepSec;
	}

	public void setSleepSec(int sleepSec) {
		this.sleepSec = sleepSec;
	}

	public Long getSleepStartTime() {
		return sleepStartTime;
	}

	public void setSleepStartTime(Long sleepStartTime) {
		this.sleepStartTime = sleepStartTime;
	}

	public Boolean getIsSleepUse() {
		return isSleepUse;
	}

	public void setIsSleepUse(Boolean isSleep) {
		this.isSleepUse = isSleep;
	}

	public Boolean getIsSleepSave() {
		return isSleepSave;
	}

	public void setIsSleepSave(Boolean isSleepSave) {
		this.isSleepSave = isSleepSave;
	}

	/**
	 * Clears all five sleep fields to false or 0. isActive and useActivity are left as they are.
	 */
	public void sleepDataInit() {
		isSleepUse = false; // 잠을 하고있는 상태인지
		isSleepSave = false; // 잠을 한번이라도 한 상태인지
		sleepStartTime = 0L; // 시작시간
		sleepSec = 0; // 경과시간
		isSleepTimerStart = false;
	}

	public boolean isBowelSave() {
		return isBowelSave;
	}

	public void setBowelSave(boolean isBowelSave) {
		this.isBowelSave = isBowelSave;
	}

	public int getDropCnt() {
		return dropCnt;
	}

	public void setDropCnt(int dropCnt) {
		this.dropCnt = dropCnt;
	}

	public int getDungCnt() {
		return dungCnt;
	}

	public void setDungCnt(int dungCnt) {
		this.dungCnt = dungCnt;
	}

	public long getBowelTime() {
		return bowelTime;
	}

	public void setBowelTime(long bowelTime) {
		this.bowelTime = bowelTime;
	}

	public boolean isBowelUse() {
		return isBowelUse;
	}

	public void setBowelUse(boolean isBowelUse) {
		this.isBowelUse = isBowelUse;
	}

	/**
	 * Clears the bowel flags, counts and time. The shared drop and dung values and lastBowel0 and
	 * lastBowel1 are untouched, so initCommonData is still needed to clear drop and dung.
	 */
	public void bowelDataInit() {
		isBowelSave = false;
		isBowelUse = false;

		dropCnt = 0;
		dungCnt = 0;

		bowelTime = 0;
	}
	
	
	
}
