/*
 * Keeps one shared holder for the signed-in user's profile values, each a String field paired with
 * a key constant, built on the base Cache created with SP_FILE_NAME. Callers get the instance
 * through init and then use the get/set pairs. A getter returns its field and calls getString for
 * that field's key only when the field is null or empty. A setter ignores null or empty input;
 * otherwise it updates the field and passes the value to sp.put under the same key. The token
 * getter substitutes a fixed placeholder that isLogin tests for, latitude and longitude use zero
 * as their empty marker, and the five picture and school fields have no key at all.
 */
package com.zalnenex.preference;

import android.content.Context;
import android.text.TextUtils;

public class InfCache extends Cache {

    /**
     * Each getter/setter pair must use the same constant, since a getter looking under a key its
     * setter never writes would always come back empty.
     */
    public static final String ADDRESS_KEY = "address_key";
    public static final String BIRTHDAY_KEY = "birthday_key";
    public static final String DESC_KEY = "desc_key";
    public static final String DRIVER_AGE_KEY = "driver_age_key";
    public static final String EMAIL_KEY = "email_key";
    public static final String GRADE_KEY = "grade_key";
    public static final String MOBILE_KEY = "mobile_key";
    public static final String NICK_NAME_KEY = "nick_name_key";
    public static final String PWD_KEY = "pwd_key";
    public static final String REALNAME_KEY = "realName_key";
    public static final String COACH_NO_KEY = "coachNo_key";
    public static final String AVSCORE_KEY = "avscore_key";
    public static final String SEX_KEY = "sex_key";
    public static final String TOKEN_KEY = "token_key";
    public static final String TRAINING_AGE_KEY = "training_age_key";
    public static final String USER_ID_KEY = "user_id_key";
    public static final String SIGNATURE_KEY = "signature_key_key";
    public static final String HEAD_ICON_KEY = "head_icon_key";
    public static final String AREA_CODE_KEY = "areaCode_key";
    public static final String CARD_NO_KEY = "cardNo_key";
    public static final String CARD_TYPE_KEY = "cardType_key";
    public static final String XY_KEY = "xy_key";
    public static final String USER_STATE_KEY = "userState_key";
    public static final String COACH_LICENSES_KEY = "coachLicenses_key";
    public static final String STOP_RESULT_KEY = "stopResult_key";
    public static final String USER_TYPE_KEY = "userType_key";
    public static final String LAT_KEY = "lat_key";
    public static final String LON_KEY = "lon_key";
    public static final String IS_MESSAGE_KEY = "is_message_key";
    public static final String USER_PIC_KEY = "userPicture_key";
    public static final String TOTALHOURS_KEY = "totalHours_key";
    public static final String CAR_TYPE_KEY = "carType_key";
    public static final String CATEGORY_KEY = "category_key";
    public static final String CSERVICE_KEY = "cservice_key";
    public static final String CPORT_KEY = "cport_key";
    public static final String PPORT_KEY = "pport_key";


    /**
     * Created lazily by init and cleared by destroy; the fields below live on this object, so
     * replacing it discards whatever was held only in memory.
     */
    private static InfCache cache;
    public static final String SP_FILE_NAME = "inf_key_cache";

    /**
     * An empty or null field means not loaded yet, which is why getters go back to getString on
     * every call for as long as a field stays empty.
     */
    private String pwd;
    private String nickName;
    private String headIcon;
    private String mobile;
    private String token;
    private String userId;
    private String coachNo;
    private String sex;
    private String desc;
    private String email;
    private String address;
    private String birthday;
    private String driver_age;
    private String training_age;
    private String grade;
    private String areaCode;
    private String stopResult;
    private String realName;
    private String coachLicenses;
    private String userType;
    private String xy;
    private String userState;
    private String cardNo;
    private String cardType;
    private String avscore;
    /**
     * Doubles start at 0, and getLat/getLon treat 0 as not loaded.
     */
    private double lat;
    private double lon;
    private String isMessage;
    private String userPicture;
    private String totalHours;
    private String carType;
    private String category;
    private String cservice;
    private String pport;
    private String cport;
    /**
     * These five have no key constant and are never passed to sp.put, so their values last only as
     * long as this instance.
     */
    private String card_picture;
    private String font_car_picture;
    private String back_car_picture;
    private String driver_picture;
    private String driver_school_name;


    private Context ctx;

    /**
     * Private, so instances come only from init.
     */
    private InfCache(Context c){
        super(c, SP_FILE_NAME);
        this.ctx = c;
    }

    /**
     * Returns the existing instance whenever there is one, so the Context passed on any later call
     * is ignored and the first caller's Context stays in use until destroy.
     */
    public static InfCache init(Context c){
        if(cache == null){
            cache = new InfCache(c);
        }

        return cache;
    }

    /**
     * Relies on getToken never returning null or empty. With nothing stored, the token becomes the
     * placeholder and this returns false; any other non-empty token, including one set through
     * setToken, returns true.
     */
    public boolean isLogin(){
        if(getToken().equals("000000000")){
            return false;
        }else {
            return true;
        }
    }

    /**
     * The first call with an empty field asks getString with a null default, so the result is null
     * when nothing is found. Once a non-empty value is cached here, later calls skip getString
     * even if the key is written through some other path.
     */
    public String getMobile(){
        if(TextUtils.isEmpty(mobile)){
            mobile = getString(MOBILE_KEY, null);
        }

        return mobile;
    }

    /**
     * A null or empty argument is dropped, so this setter cannot clear the number; the field and
     * sp keep their previous value.
     */
    public void setMobile(String mm){
        if(!TextUtils.isEmpty(mm)){
            this.mobile = mm;
            sp.put(MOBILE_KEY, mm);
        }
    }

    public String getNickName(){
        if(TextUtils.isEmpty(nickName)){
            nickName = getString(NICK_NAME_KEY, null);
        }

        return nickName;
    }

    public void setNickName(String mm){
        if(!TextUtils.isEmpty(mm)){
            this.nickName = mm;
            sp.put(NICK_NAME_KEY, mm);
        }
    }

    /**
     * Uses "" instead of null as the default, as getUserId and getPwd also do, so callers get an
     * empty string when nothing is found; the field then stays empty and getString runs again on
     * each call.
     */
    public String getHeadIcon(){
        if(TextUtils.isEmpty(headIcon)){
            headIcon = getString(HEAD_ICON_KEY, "");
        }

        return headIcon;
    }

    public void setHeadIcon(String mm){
        if(!TextUtils.isEmpty(mm)){
            this.headIcon = mm;
            sp.put(HEAD_ICON_KEY, mm);
        }
    }

    /**
     * The order matters: first load from getString if the field is empty, then fall back to
     * "000000000" if it is still empty. For example, with the field null and getString returning
     * null, the token becomes "000000000" and isLogin gives false. Because the placeholder is kept
     * in the field, later calls return it without asking getString again until setToken replaces
     * it.
     */
    public String getToken(){
        if(TextUtils.isEmpty(token)){
            token = getString(TOKEN_KEY, null);
        }
        if(TextUtils.isEmpty(token)){
            token = "000000000";
        }

        return token;
    }

    /**
     * Overwrites the placeholder or any earlier token. An empty argument is ignored, so this
     * method cannot put the token back to the placeholder.
     */
    public void setToken(String mm){
        if(!TextUtils.isEmpty(mm)){
            this.token = mm;
            sp.put(TOKEN_KEY, mm);
        }
    }

    public String getUserId(){
        if(TextUtils.isEmpty(userId)){
            userId = getString(USER_ID_KEY, "");
        }

        return userId;
    }

    public void setUserId(String mm){
        if(!TextUtils.isEmpty(mm)){
            this.userId = mm;
            sp.put(USER_ID_KEY, mm);
        }
    }

    public String getPwd(){
        if(TextUtils.isEmpty(pwd)){
            pwd = getString(PWD_KEY, "");
        }

        return pwd;
    }

    public void setPwd(String mm){
        if(!TextUtils.isEmpty(mm)){
            this.pwd = mm;
            sp.put(PWD_KEY, mm);
        }
    }

    /**
     * Only the static reference is cleared. This object's fields and the values written through
     * sp.put are untouched. Callers still holding the old reference keep using it, while the next
     * init builds a separate instance.
     */
    @Override
    public void destroy(){
        cache = null;
    }

    /**
     * This getter and the String getters that follow use the getMobile pattern: a null default, a
     * lazy load and caching once the value is non-empty.
     */
    public String getCoachNo(){
        if(TextUtils.isEmpty(coachNo)){
            coachNo = getString(COACH_NO_KEY, null);
        }

        return coachNo;
    }

    public void setCoachNo(String mm){
        if(!TextUtils.isEmpty(mm)){
            this.coachNo = mm;
            sp.put(COACH_NO_KEY, mm);
        }
    }

    public String getBirthday(){
        if(TextUtils.isEmpty(birthday)){
            birthday = getString(BIRTHDAY_KEY, null);
        }

        return birthday;
    }

    public void setBirthday(String mm){
        if(!TextUtils.isEmpty(mm)){
            this.birthday = mm;
            sp.put(BIRTHDAY_KEY, mm);
        }
    }

    public String getGrade(){
        if(TextUtils.isEmpty(grade)){
            grade = getString(GRADE_KEY, null);
        }

        return grade;
    }

    public void setGrade(String mm){
        if(!TextUtils.isEmpty(mm)){
            this.grade = mm;
            sp.put(GRADE_KEY, mm);
        }
    }

    /**
     * Reads the value that setDesc writes; both use DESC_KEY.
     */
    public String getDes(){
        if(TextUtils.isEmpty(desc)){
            desc = getString(DESC_KEY, null);
        }

        return desc;
    }

    public void setDesc(String mm){
        if(!TextUtils.isEmpty(mm)){
            this.desc = mm;
            sp.put(DESC_KEY, mm);
        }
    }

    public String getDriver_age(){
        if(TextUtils.isEmpty(driver_age)){
            driver_age = getString(DRIVER_AGE_KEY, null);
        }

        return driver_age;
    }

    public void setDriver_age(String mm){
        if(!TextUtils.isEmpty(mm)){
            this.driver_age = mm;
            sp.put(DRIVER_AGE_KEY, mm);
        }
    }


    /**
     * Stored and returned as text; no numeric parsing happens, unlike getLat/getLon.
     */
    public String getTraining_age(){
        if(TextUtils.isEmpty(training_age)){
            training_age = getString(TRAINING_AGE_KEY, null);
        }

        return training_age;
    }

    public void setTraining_age(String mm){
        if(!TextUtils.isEmpty(mm)){
            this.training_age = mm;
            sp.put(TRAINING_AGE_KEY, mm);
        }
    }

    /**
     * Returned as the raw stored string; callers that need a number must parse it themselves and
     * handle null.
     */
    public String getAvscore(){
        if(TextUtils.isEmpty(avscore)){
            avscore = getString(AVSCORE_KEY, null);
        }

        return avscore;
    }

    public void setAvscore(String mm){
        if(!TextUtils.isEmpty(mm)){
            this.avscore = mm;
            sp.put(AVSCORE_KEY, mm);
        }
    }

    public String getSex(){
        if(TextUtils.isEmpty(sex)){
            sex = getString(SEX_KEY, null);
        }

        return sex;
    }

    public void setSex(String t){
        if(!TextUtils.isEmpty(t)){
            this.sex = t;
            sp.put(SEX_KEY, t);
        }
    }


    public String getUserType(){
        if(TextUtils.isEmpty(userType)){
            userType = getString(USER_TYPE_KEY, null);
        }

        return userType;
    }

    public void setUserType(String t){
        if(!TextUtils.isEmpty(t)){
            this.userType = t;
            sp.put(USER_TYPE_KEY, t);
        }
    }

    public String getAreaCode(){
        if(TextUtils.isEmpty(areaCode)){
            areaCode = getString(AREA_CODE_KEY, null);
        }

        return areaCode;
    }

    public void setAreaCode(String t){
        if(!TextUtils.isEmpty(t)){
            this.areaCode = t;
            sp.put(AREA_CODE_KEY, t);
        }
    }

    public String getCardNo(){
        if(TextUtils.isEmpty(cardNo)){
            cardNo = getString(CARD_NO_KEY, null);
        }

        return cardNo;
    }

    public void setCardNo(String t){
        if(!TextUtils.isEmpty(t)){
            this.cardNo = t;
            sp.put(CARD_NO_KEY, t);
        }
    }


    public String getUserState(){
        if(TextUtils.isEmpty(userState)){
            userState = getString(USER_STATE_KEY, null);
        }

        return userState;
    }

    public void setUserState(String t){
        if(!TextUtils.isEmpty(t)){
            this.userState = t;
            sp.put(USER_STATE_KEY, t);
        }
    }

    public String getXy(){
        if(TextUtils.isEmpty(xy)){
            xy = getString(XY_KEY, null);
        }

        return xy;
    }

    public void setXy(String t){
        if(!TextUtils.isEmpty(t)){
            this.xy = t;
            sp.put(XY_KEY, t);
        }
    }

    public String getCardType(){
        if(TextUtils.isEmpty(cardType)){
            cardType = getString(CARD_TYPE_KEY, null);
        }

        return cardType;
    }

    public void setCardType(String t){
        if(!TextUtils.isEmpty(t)){
            this.cardType = t;
            sp.put(CARD_TYPE_KEY, t);
        }
    }

    public String getAddress(){
        if(TextUtils.isEmpty(address)){
            address = getString(ADDRESS_KEY, null);
        }

        return address;
    }

    public void setAddress(String t){
        if(!TextUtils.isEmpty(t)){
            this.address = t;
            sp.put(ADDRESS_KEY, t);
        }
    }

    public String getEmail(){
        if(TextUtils.isEmpty(email)){
            email = getString(EMAIL_KEY, null);
        }

        return email;
    }

    public void setEmail(String t){
        if(!TextUtils.isEmpty(t)){
            this.email = t;
            sp.put(EMAIL_KEY, t);
        }
    }

    public String getCoachLicenses(){
        if(TextUtils.isEmpty(coachLicenses)){
            coachLicenses = getString(COACH_LICENSES_KEY, null);
        }

        return coachLicenses;
    }

    public void setCoachLicenses(String t){
        if(!TextUtils.isEmpty(t)){
            this.coachLicenses = t;
            sp.put(COACH_LICENSES_KEY, t);
        }
    }

    public String getStopResult(){
        if(TextUtils.isEmpty(stopResult)){
            stopResult = getString(STOP_RESULT_KEY, null);
        }

        return stopResult;
    }

    public void setStopResult(String t){
        if(!TextUtils.isEmpty(t)){
            this.stopResult = t;
            sp.put(STOP_RESULT_KEY, t);
        }
    }

    public String getRealName(){
        if(TextUtils.isEmpty(realName)){
            realName = getString(REALNAME_KEY, null);
        }

        return realName;
    }

    public void setRealName(String t){
        if(!TextUtils.isEmpty(t)){
            this.realName = t;
            sp.put(REALNAME_KEY, t);
        }
    }

    /**
     * Reads and writes USER_PIC_KEY, which is separate from HEAD_ICON_KEY used by getHeadIcon.
     */
    public String getUserPic(){
        if(TextUtils.isEmpty(userPicture)){
            userPicture = getString(USER_PIC_KEY, null);
        }

        return userPicture;
    }

    public void setUserPic(String t){
        if(!TextUtils.isEmpty(t)){
            this.userPicture = t;
            sp.put(USER_PIC_KEY, t);
        }
    }

    public String getTotalHours() {
        if (TextUtils.isEmpty(totalHours)) {
            totalHours = getString(TOTALHOURS_KEY, null);
        }

        return totalHours;
    }

    public void setTotalHours(String t) {
        if (!TextUtils.isEmpty(t)) {
            this.totalHours = t;
            sp.put(TOTALHOURS_KEY, t);
        }
    }

    public String getCarType() {
        if (TextUtils.isEmpty(carType)) {
            carType = getString(CAR_TYPE_KEY, null);
        }

        return carType;
    }

    public void setCarType(String t) {
        if (!TextUtils.isEmpty(t)) {
            this.carType = t;
            sp.put(CAR_TYPE_KEY, t);
        }
    }

    //服务类型
    public String getCateGory() {
        if (TextUtils.isEmpty(category)) {
            category = getString(CATEGORY_KEY, null);
        }

        return category;
    }

    public void setCateGory(String t) {
        if (!TextUtils.isEmpty(t)) {
            this.category = t;
            sp.put(CATEGORY_KEY, t);
        }
    }

    /**
     * Same lazy load and null default; getCport and getPport below each use their own key
     * constant.
     */
    public String getCservice() {
        if (TextUtils.isEmpty(cservice)) {
            cservice = getString(CSERVICE_KEY, null);
        }

        return cservice;
    }

    public void setCservice(String t) {
        if (!TextUtils.isEmpty(t)) {
            this.cservice = t;
            sp.put(CSERVICE_KEY, t);
        }
    }

    public String getCport() {
        if (TextUtils.isEmpty(cport)) {
            cport = getString(CPORT_KEY, null);
        }

        return cport;
    }

    public void setCport(String t) {
        if (!TextUtils.isEmpty(t)) {
            this.cport = t;
            sp.put(CPORT_KEY, t);
        }
    }

    public String getPport() {
        if (TextUtils.isEmpty(pport)) {
            pport = getString(PPORT_KEY, null);
        }

        return pport;
    }

    public void setPport(String t) {
        if (!TextUtils.isEmpty(t)) {
            this.pport = t;
            sp.put(PPORT_KEY, t);
        }
    }

    /**
     * Because 0 means not loaded, this fetches the stored text through getString and parses it;
     * for example "116.4" gives 116.4, while a missing key leaves 0. Text that Double.parseDouble
     * cannot read throws NumberFormatException to the caller. A real value of exactly 0 is never
     * cached, so it triggers the lookup on every call.
     */
    public double getLon(){
        if(lon == 0){
            String tt = getString(LON_KEY, null);
            if(tt != null){
                lon = Double.parseDouble(tt);
            }
        }

        return lon;
    }

    /**
     * A zero argument is ignored, matching the getter's use of 0 as empty, so longitude cannot be
     * reset to 0 through this method.
     */
    public void setLon(double t){
        if(t != 0){
            this.lon = t;
            sp.put(LON_KEY, t);
        }
    }

    /**
     * Follows the same zero-as-empty rule and parsing as getLon, under LAT_KEY.
     */
    public double getLat(){
        if(lat == 0){
            String tt = getString(LAT_KEY, null);
            if(tt != null){
                lat = Double.parseDouble(tt);
            }
        }

        return lat;
    }

    public void setLat(double t){
        if(t != 0){
            this.lat = t;
            sp.put(LAT_KEY, t);
        }
    }


    /**
     * Kept as a String rather than a boolean; it returns null when getString finds nothing.
     */
    public String getIsMessage() {
        if (TextUtils.isEmpty(isMessage)) {
            isMessage = getString(IS_MESSAGE_KEY, null);
        }

        return isMessage;
    }

    public void setIsMessage(String t) {
        if (!TextUtils.isEmpty(t)) {
            this.isMessage = t;
            sp.put(IS_MESSAGE_KEY, t);
        }
    }

    /**
     * Plain accessors with no emptiness check: null or "" is kept as given, and neither getString
     * nor sp.put is involved.
     */
    public String getCard_picture() {
        return card_picture;
    }

    public void setCard_picture(String card_picture) {
        this.card_picture = card_picture;
    }

    public String getFont_car_picture() {
        return font_car_picture;
    }

    public void setFont_car_picture(String font_car_picture) {
        this.font_car_picture = font_car_picture;
    }

    public String getBack_car_picture() {
        return back_car_picture;
    }

    public void setBack_car_picture(String back_car_picture) {
        this.back_car_picture = back_car_picture;
    }

    public String getDriver_picture() {
        return driver_picture;
    }

    public void setDriver_picture(String driver_picture) {
        this.driver_picture = driver_picture;
    }

    public String getDriver_school_name() {
        return driver_school_name;
    }

    public void setDriver_school_name(String driver_school_name) {
        this.driver_school_name = driver_school_name;
    }
}
