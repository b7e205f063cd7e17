package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Real-name and real-person state of a passport user.
 */
@Keep
public class UserRealNameInfo implements Serializable {

    private static final long serialVersionUID = -1555343804L;

    private String fullName;

    private String idNumber;

    private Integer idType;

    private Integer age;

    private Boolean realPerson;

    private Boolean status;

    private Boolean adult;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public Integer getIdType() {
        return idType;
    }

    public void setIdType(Integer idType) {
        this.idType = idType;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Boolean getRealPerson() {
        return realPerson;
    }

    public void setRealPerson(Boolean realPerson) {
        this.realPerson = realPerson;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Boolean getAdult() {
        return adult;
    }

    public void setAdult(Boolean adult) {
        this.adult = adult;
    }
}
