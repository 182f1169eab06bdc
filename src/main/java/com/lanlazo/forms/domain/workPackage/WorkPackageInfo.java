package com.lanlazo.forms.domain.workPackage;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

/**
 * Holds the values that the versions of one work package share, as FormInfo does for forms: each
 * new version gets a new pk but keeps the id.
 */
@Entity
public class WorkPackageInfo implements Serializable {

    private static final long serialVersionUID = -6120435981650298114L;
    private long              id;
    private String            aliasId;

    /**
     * The id comes from WORKPACKAGEINFO_SEQ one at a time. As a primitive long, it is 0 until the
     * entity is persisted.
     */
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "WorkPackageInfoSeq")
    @Id
    @SequenceGenerator(allocationSize = 1, initialValue = 1, name = "WorkPackageInfoSeq", sequenceName = "WORKPACKAGEINFO_SEQ")
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAliasId() {
        return aliasId;
    }

    public void setAliasId(String aliasId) {
        this.aliasId = aliasId;
    }
}
