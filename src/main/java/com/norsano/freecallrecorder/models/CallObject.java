/*
 * Stores one recorded call as a Realm object: the recorder settings used, the path of the audio
 * file, begin and end times, the other party's number and name, the call type, and the SIM and
 * network details saved with it. The same type also serves as a list header row when built with
 * the two-argument constructor. Every field, including the header and selection flags, is
 * persisted, because Realm stores each field not marked as ignored.
 */
package com.norsano.freecallrecorder.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CallObject extends RealmObject {

    /**
     * The primary key: Realm keeps one object per id and updates it in place.
     */
    @PrimaryKey
    private long id;
    /**
     * Recorder settings are kept as raw ints and never checked here, so any value a caller stores
     * comes back unchanged.
     */
    private int mAudioSource;
    private int mAudioEncoder;
    private int mOutputFormat;
    private String mOutputFile;
    /**
     * Boxed Long so an unset time reads as null rather than zero; getBeginTime and getEndTime
     * return null until a setter has run.
     */
    private Long mBeginTimestamp;
    private Long mEndTimestamp;
    private String phoneNumber;
    private int typeCall;
    private String name;
    private String headerTitle;
    /**
     * Header rows carry only headerTitle, and their call fields stay at their defaults.
     */
    private boolean isHeader = false;
    private boolean isSelected = false;
    /* set sim information */
    private String simOperator;
    private String SimSerialNumber;
    private String simOperatorName;
    private String simCountryIso;
    /* set network information */
    private String networkOperator;
    private String networkOperatorName;
    private String networkCountryIso;

    /**
     * Realm needs a public no-argument constructor to build instances when it reads results.
     */
    public CallObject(){
    }

    /**
     * Makes a header entry; id stays 0 unless setId is called, and id is the primary key.
     */
    public CallObject(boolean isHeader, String headerTitle){
        this.isHeader = isHeader;
        this.headerTitle = headerTitle;
    }

    public String getOutputFile() {
        return mOutputFile;
    }

    public void setOutputFile(String mOutputFile) {
        this.mOutputFile = mOutputFile;
    }

    /**
     * Writes the same field as setBeginTimestamp, so the two setters are interchangeable.
     */
    public void setBeginTime(Long time){
        mBeginTimestamp = time;
    }

    public int getAudioSource() {
        return mAudioSource;
    }

    public void setAudioSource(int mAudioSource) {
        this.mAudioSource = mAudioSource;
    }

    public int getOutputFormat() {
        return mOutputFormat;
    }

    public void setOutputFormat(int mOutputFormat) {
        this.mOutputFormat = mOutputFormat;
    }

    public int getAudioEncoder() {
        return mAudioEncoder;
    }

    public void setAudioEncoder(int mAudioEncoder) {
        this.mAudioEncoder = mAudioEncoder;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public long getId() {
        return id;
    }

    /**
     * Set the id before the object is stored, because Realm refuses to change the primary key of
     * an object it already manages; every setter on a managed object also needs an open write
     * transaction.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getTypeCall() {
        return typeCall;
    }

    public void setTypeCall(int typeCall) {
        this.typeCall = typeCall;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getBeginTime() {
        return mBeginTimestamp;
    }

    public void setBeginTimestamp(Long time){
        mBeginTimestamp = time;
    }

    public String getSimOperator() {
        return simOperator;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
    }

    public String getSimSerialNumber() {
        return SimSerialNumber;
    }

    public void setSimSerialNumber(String simSerialNumber) {
        SimSerialNumber = simSerialNumber;
    }

    public String getSimOperatorName() {
        return simOperatorName;
    }

    public void setSimOperatorName(String simOperatorName) {
        this.simOperatorName = simOperatorName;
    }

    public String getSimCountryIso() {
        return simCountryIso;
    }

    public void setSimCountryIso(String simCountryIso) {
        this.simCountryIso = simCountryIso;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public String getNetworkOperatorName() {
        return networkOperatorName;
    }

    public void setNetworkOperatorName(String networkOperatorName) {
        this.networkOperatorName = networkOperatorName;
    }

    public String getNetworkCountryIso() {
        return networkCountryIso;
    }

    public void setNetworkCountryIso(String networkCountryIso) {
        this.networkCountryIso = networkCountryIso;
    }

    public Long getEndTime() {
        return mEndTimestamp;
    }


    /**
     * Together with the begin time this bounds the call, but no order between begin and end is
     * enforced here.
     */
    public void setEndTimestamp(Long time){
        mEndTimestamp = time;
    }

}
