/*
 * Stores a work package's address and telephone numbers as a persistent entity. copy carries every
 * field across. equals and hashCode are both derived from the one array that content builds, so
 * they stay consistent with each other. A field added to the class takes part in neither unless it
 * is also added to content.
 */
package com.lanlazo.forms.domain.workPackage;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

/**
 * The address and telephone numbers of the place a work package is carried out at. equals and
 * hashCode compare the content and leave out pk, so a copy equals its original.
 */
@Entity
public class Location implements Serializable {

    private static final long serialVersionUID = 4413620179623817295L;

    /**
     * A Long, so a location that was never stored can hold null here.
     */
    private Long   pk;
    private String addressLine1;
    private String addressLine2;
    private String town;
    private String county;
    private String postcode;
    private String landTelephoneNumber;
    private String mobileTelephoneNumber;

    /**
     * With allocationSize 1 each new pk is fetched from LOCATION_SEQ one at a time, starting at 1.
     */
    @Id
    @SequenceGenerator(name = "LocationSeq", sequenceName = "LOCATION_SEQ", allocationSize = 1, initialValue = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "LocationSeq")
    public Long getPk() {
        return pk;
    }

    public void setPk(Long pk) {
        this.pk = pk;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getLandTelephoneNumber() {
        return landTelephoneNumber;
    }

    public void setLandTelephoneNumber(String landTelephoneNumber) {
        this.landTelephoneNumber = landTelephoneNumber;
    }

    public String getMobileTelephoneNumber() {
        return mobileTelephoneNumber;
    }

    public void setMobileTelephoneNumber(String mobileTelephoneNumber) {
        this.mobileTelephoneNumber = mobileTelephoneNumber;
    }

    /**
     * A copy that keeps the pk; WorkPackage.copy clears it itself.
     */
    public Location copy() {
        Location copy = new Location();
        // All fields are Strings or a Long, which cannot change, so sharing them leaves copy and
        // source independent: a setter on one never touches the other.
        copy.pk = pk;
        copy.addressLine1 = addressLine1;
        copy.addressLine2 = addressLine2;
        copy.town = town;
        copy.county = county;
        copy.postcode = postcode;
        copy.landTelephoneNumber = landTelephoneNumber;
        copy.mobileTelephoneNumber = mobileTelephoneNumber;
        return copy;
    }

    private String[] content() {
        // The order here feeds Arrays.hashCode, which combines elements left to right; null fields
        // count as 0 for the hash and equal each other, so two blank locations are equal.
        return new String[] { addressLine1, addressLine2, town, county, postcode, landTelephoneNumber,
                mobileTelephoneNumber };
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(content());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof means an instance of a subclass never equals a plain
        // Location, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return java.util.Arrays.equals(content(), ((Location) obj).content());
    }
}
