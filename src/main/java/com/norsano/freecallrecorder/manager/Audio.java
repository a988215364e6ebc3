/*
 * A plain holder for one call's data. The constructor fixes the number, begin and end times, file
 * name, call type and name. The id, the state and the SIM and network details are filled in
 * afterwards through their setters. Until a setter runs, its field keeps the Java default: 0 for
 * id and state, and null for each of the SIM and network strings.
 */
package com.norsano.freecallrecorder.manager;

/**
 * A call record of the SQLite store (DatabaseHandle) used before the Realm store. MainActivity
 * moves these records into CallObjects at the first start.
 */
public class Audio {

    /**
     * Not set by the constructor, so it reads 0 until setId is called.
     */
    private int id;
    private String phoneNumber;
    private long beginTime;
    private long endTime;
    private String fileName;
    private int typeCall;
    private String name;
    /**
     * Has no constructor parameter; it stays 0 until setState is called.
     */
    private int state;
    /* sim information */
    private String simSerialNumber;
    private String simOperator;
    private String simOperatorName;
    private String simCountryIso;
    /* network information */
    private String networkOperator;
    private String networkOperatorName;
    private String networkCountryIso;

    /**
     * Only the six call fields are taken here; id, state and all seven SIM and network strings
     * stay at their defaults.
     */
    public Audio(String phoneNumber, long beginTime, long endTime, String fileName, int typeCall, String name) {
        this.phoneNumber = phoneNumber;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.fileName = fileName;
        this.typeCall = typeCall;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getFileName() {
        return fileName;
    }

    public int getTypeCall() {
        return typeCall;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSimSerialNumber() {
        return simSerialNumber;
    }

    public void setSimSerialNumber(String simSerialNumber) {
        this.simSerialNumber = simSerialNumber;
    }

    public String getSimOperator() {
        return simOperator;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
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
}
