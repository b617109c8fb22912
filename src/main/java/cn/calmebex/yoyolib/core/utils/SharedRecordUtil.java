/*
 * One eager instance wraps CommonPref with typed getters and saveDbInfo overloads, and each named
 * accessor below pairs a fixed key with a default. This class holds no state of its own: every
 * call fetches CommonPref's instance and reads or writes through it, so a getter returns what was
 * last saved under its key, or else its default. A setter and its getter must use the same key
 * string, and a value saved with one type should be read back with the getter of that type.
 */
package cn.calmebex.yoyolib.core.utils;

import base.sp.CommonPref;
import cn.calmebex.common.utils.ScaleType;

/**
 * The SDK's settings, kept by base.sp.CommonPref in the SharedPreferences file
 * "SharedRecordUtil". Named accessors keep their value under their own name (getCropPoint under
 * "cropPoint"). The SDK matches locally, so localMatchAi is on unless a setting turns it off, and
 * a scale reports its own shop code (isMainScale) unless a setting marks it another's sub-scale.
 */
public class SharedRecordUtil {
    private static final SharedRecordUtil INSTANCE = new SharedRecordUtil();

    public static SharedRecordUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on every call rather than kept in a field, so this class needs no setup of its own.
     */
    private CommonPref sp() {
        return CommonPref.Companion.getInstance();
    }

    /**
     * The generic entry points: keys without a named accessor are read and written through these,
     * and defValue comes back when nothing is stored.
     */
    public String getDbInfo(String key, String defValue) {
        return sp().getValue(key, defValue);
    }

    public void saveDbInfo(String key, String value) {
        sp().setValue(key, value);
    }

    public void saveDbInfo(String key, int value) {
        sp().setValue(key, value);
    }

    public void saveDbInfo(String key, long value) {
        sp().setValue(key, value);
    }

    public void saveDbInfo(String key, boolean value) {
        sp().setValue(key, value);
    }

    public int getDbInt(String key, int defValue) {
        return sp().getValue(key, defValue);
    }

    public long getDbLong(String key, long defValue) {
        return sp().getValue(key, defValue);
    }

    public boolean getDbBoolen(String key, boolean defValue) {
        return sp().getValue(key, defValue);
    }

    public String getAiUrl() {
        return getDbInfo("aiUrl", "");
    }

    public void setAiUrl(String aiUrl) {
        saveDbInfo("aiUrl", aiUrl);
    }

    public String getCropPoint() {
        return getDbInfo("cropPoint", "");
    }

    public void setCropPoint(String cropPoint) {
        saveDbInfo("cropPoint", cropPoint);
    }

    public String getCurrentUserId() {
        // Defaults to "0" rather than "", so with no user stored, the id still reads as a number.
        return getDbInfo("currentUserId", "0");
    }

    public String getLoginName() {
        return getDbInfo("loginName", "");
    }

    public String getLocationCode() {
        return getDbInfo("locationCode", "");
    }

    public void setLocationCode(String locationCode) {
        saveDbInfo("locationCode", locationCode);
    }

    public String getLocationName() {
        return getDbInfo("locationName", "");
    }

    public void setLocationName(String locationName) {
        saveDbInfo("locationName", locationName);
    }

    public boolean getIsActivateStatus() {
        // Defaults to false, so a device counts as not activated until setIsActivateStatus(true)
        // has stored the flag.
        return getDbBoolen("isActivateStatus", false);
    }

    public void setIsActivateStatus(boolean isActivateStatus) {
        saveDbInfo("isActivateStatus", isActivateStatus);
    }

    public boolean getIsFastMode() {
        // Off unless a stored true turns it on.
        return getDbBoolen("isFastMode", false);
    }

    public boolean getIsMainScale() {
        return getDbBoolen("isMainScale", true);
    }

    public boolean getLocalMatchAi() {
        return getDbBoolen("localMatchAi", true);
    }

    public void setLocalMatchAi(boolean localMatchAi) {
        saveDbInfo("localMatchAi", localMatchAi);
    }

    public void setIsOffline(boolean isOffline) {
        saveDbInfo("isOffline", isOffline);
    }

    /**
     * Whether recognition starts by itself for the user logged in as userName.
     */
    public void setAutoAI(boolean autoAI, String userName) {
        // The key includes the user name, so each login has its own flag: userName "01" is stored
        // under "autoAI_01".
        saveDbInfo("autoAI_" + userName, autoAI);
    }

    /**
     * The scale model the SDK runs on, by name; SDKLITE unless a setting names another.
     */
    public ScaleType getScaleType() {
        // The stored text must equal a ScaleType constant's name exactly, case included, or
        // Enum.valueOf throws IllegalArgumentException; with nothing stored, SDKLITE's own name
        // parses back to SDKLITE.
        return ScaleType.valueOf(getDbInfo("scaleType", ScaleType.SDKLITE.name()));
    }

    public String getLocalQiNiuConfigV2() {
        return getDbInfo("localQiNiuConfigV2", "");
    }

    public String getLiteengineSoVersion() {
        // Empty until a version has been saved for this library; getMapruleSoVersion works the
        // same way for its own key.
        return getDbInfo("liteengineSoVersion", "");
    }

    public void setLiteengineSoVersion(String version) {
        saveDbInfo("liteengineSoVersion", version);
    }

    public String getMapruleSoVersion() {
        return getDbInfo("mapruleSoVersion", "");
    }

    public void setMapruleSoVersion(String version) {
        saveDbInfo("mapruleSoVersion", version);
    }

    public String getLocalShopCode() {
        return getDbInfo("localShopCode", "");
    }

    public void saveLocalShopCode(String shopCode) {
        // Saved under localShopCode, the key that getLocalShopCode reads.
        saveDbInfo("localShopCode", shopCode);
    }

    public void saveLocalCompanyId(long companyId) {
        // Stored as a long, so it has to be read back with getDbLong.
        saveDbInfo("localCompanyId", companyId);
    }

    public String getMendianName() {
        return getDbInfo("mendianName", "");
    }

    public void setMendianName(String name) {
        saveDbInfo("mendianName", name);
    }

    public String getMendianPeople() {
        return getDbInfo("mendianPeople", "");
    }

    public void setMendianPeople(String people) {
        saveDbInfo("mendianPeople", people);
    }

    public String getMendianPhone() {
        return getDbInfo("mendianPhone", "");
    }

    public void setMendianPhone(String phone) {
        saveDbInfo("mendianPhone", phone);
    }

    public int getPreviewWidth() {
        // 0 while no preview size is stored, and the same holds for getPreviewHeight.
        return getDbInt("previewWidth", 0);
    }

    public void setPreviewWidth(int width) {
        saveDbInfo("previewWidth", width);
    }

    public int getPreviewHeight() {
        return getDbInt("previewHeight", 0);
    }

    public void setPreviewHeight(int height) {
        saveDbInfo("previewHeight", height);
    }

    public String getScaleUrl() {
        return getDbInfo("scaleUrl", "");
    }

    public int getUIType() {
        return getDbInt("uiType", 0);
    }

    public int getWeightUnit() {
        return getDbInt("weightUnit", 0);
    }

    public void setInstalledDB(long versionCode) {
        // Stored as a long under installedDB, so it has to be read with getDbLong.
        saveDbInfo("installedDB", versionCode);
    }

    public boolean isDBavaiable() {
        // Defaults to true: the database counts as usable until false is saved under DBavaiable.
        return getDbBoolen("DBavaiable", true);
    }

    public void setLocalQiNiuConfigV2(String config) {
        // Uses the same key as getLocalQiNiuConfigV2, so the two stay paired.
        saveDbInfo("localQiNiuConfigV2", config);
    }

    /**
     * The cloud's base URL; by default a cloud on this machine.
     */
    public String getCloudUrl() {
        // Ends in a slash, so request paths are appended with no separator of their own.
        return getDbInfo("cloudUrl", "http://127.0.0.1:8080/");
    }
}
