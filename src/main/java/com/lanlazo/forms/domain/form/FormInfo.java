/*
 * Persistent JPA entity that groups a form's versions under one alias and a lifecycle state.
 * Mapping annotations sit on the getters, so the provider reads and writes through them. The id
 * comes from a database sequence. The versions list is the inverse side of a one-to-many whose
 * link is owned by the info property on the Form side. Versions load lazily and are left out of
 * JSON, as are the derived active-flag accessors.
 */
package com.lanlazo.forms.domain.form;

import com.lanlazo.forms.domain.Form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Wraps common values around a collection of form - as they progress through
 * their version updates
 */

@Entity
public class FormInfo implements Serializable{

    private static final long serialVersionUID = 3905741132844690067L;
    /**
     * Stays 0 until the sequence assigns a value, so unsaved instances all share id 0 in equals
     * and hashCode.
     */
    private long              id;
    private String            aliasId;
    private List<Form>        versions = new ArrayList<Form>();
    private State             state    = State.ACTIVE;

    /**
     * allocationSize 1 makes each insert take the next sequence value directly, with no block of
     * ids held in memory.
     */
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "FormInfoSeq")
    @Id
    @SequenceGenerator(allocationSize = 1, initialValue = 1, name = "FormInfoSeq", sequenceName = "FORMINFO_SEQ")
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

    @OneToMany(fetch = FetchType.LAZY, mappedBy = "info")
    @JsonIgnore
    public List<Form> getVersions() {
        return versions;
    }

    @JsonIgnore
    public void setVersions(List<Form> versions) {
        this.versions = versions;
    }

    /**
     * Stored as the constant's name, such as ACTIVE, rather than its ordinal, so reordering the
     * enum does not change saved rows.
     */
    @Enumerated(value = EnumType.STRING)
    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    @Transient
    @JsonIgnore
    public boolean isActive() {
        return state == State.ACTIVE;
    }

    /**
     * Maps true to ACTIVE and false to INACTIVE; DELETED is never set here, though isActive
     * reports it as not active.
     */
    @Transient
    @JsonIgnore
    public void setActive(boolean active) {

        if (active) {
            state = State.ACTIVE;
        } else {
            state = State.INACTIVE;
        }
    }

    /**
     * Built from aliasId, id and state, the fields equals compares; versions are left out, so
     * hashing never touches the lazy list. The long id is folded into an int by XOR of its upper
     * and lower halves.
     */
    @SuppressWarnings("boxing")
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((aliasId == null) ? 0 : aliasId.hashCode());
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + ((state != null) ? state.hashCode() : 0);
        return result;
    }

    @SuppressWarnings("boxing")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FormInfo other = (FormInfo) obj;
        if (aliasId == null) {
            if (other.aliasId != null) {
                return false;
            }
        } else if (!aliasId.equals(other.aliasId)) {
            return false;
        }
        if (id != other.id) {
            return false;
        }
        if (state != other.state) {
            return false;
        }
        return true;
    }

    public enum State {
        ACTIVE, INACTIVE, DELETED;

    }

}
