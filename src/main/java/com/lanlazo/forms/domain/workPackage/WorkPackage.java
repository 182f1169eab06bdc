/*
 * A persisted work package entity that groups forms, a location, creator details, dates,
 * notification and report recipient settings, assignment ids and groups, and repeat settings. JPA
 * maps it through its getters, which take a sequence-generated key, while id and alias are read
 * through a shared info object. Lookup helpers build throwaway maps of the forms by id or by key
 * to resolve an identifying element or find the first input element. copy() builds a new instance
 * that keeps form keys, clears the location key and shares info. equals and hashCode combine
 * nearly every field.
 */
package com.lanlazo.forms.domain.workPackage;

import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.formElement.FormElement;
import com.lanlazo.forms.domain.formElement.InputElement;
import com.lanlazo.forms.domain.organisationalUnit.UserGroup;
import com.lanlazo.forms.domain.utils.EqualsUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnore;

@Entity
public class WorkPackage
{
	/**
	 * Persisted by constant name (see getState), so renaming a constant changes the stored value.
	 * isActive and setActive map a boolean onto these two values.
	 */
	public enum State
	{
		ACTIVE, INACTIVE;
	}

	/**
	 * Starts as an empty list so that copy, getFormsKeyedById and firstFormElement can iterate a
	 * new instance. If setForms is given null, those methods throw NullPointerException.
	 */
	private List<Form> forms = new ArrayList<>();
	/**
	 * Non-null by default because copy() calls location.copy() without a null check.
	 */
	private Location location = new Location();
	private Long pk;
	/**
	 * getId, getAliasId and SetAliasId all go through this object, so it must not be null when
	 * they are called.
	 */
	private WorkPackageInfo info = new WorkPackageInfo();
	private Date dateCreated;
	private Date dateDue;
	private Date datePlanned;
	private String creatorEmail;
	private String creatorFullName;
	private String creatorTel;
	/**
	 * A primitive, so an unset creator reads as 0 rather than null.
	 */
	private long creatorId;

	/**
	 * New packages start ACTIVE. copy() and equals carry and compare this value.
	 */
	private State state = State.ACTIVE;

	private String notificationList;
	private String notificationListLabel;
	private boolean notificationListAllowClientEdit;
	private boolean notificationListDisplayToClient;

	private String reportRecipientList;
	private String reportRecipientListLabel;
	private boolean reportRecipientListLabelAllowClientEdit;
	private boolean reportRecipientListDisplayToClient;

	private String packageName;
	private String workInfo;
	private String description;

	private Set<Long> assignmentIds = new HashSet<>();
	/**
	 * A TreeSet with natural ordering, so any UserGroup added must be comparable with the others
	 * already present.
	 */
	private Set<UserGroup> assignmentGroups = new TreeSet<>();

	// repeat options.
	private String repeatCronSchedule;
	private String packageType;

	private Integer repeatCreatedBeforeCron;
	private Integer repeatIteration;

	/**
	 * Matched against Form.getId(), not the form key. Both this and identifyingElementId must be
	 * set for getIdentifyingFormElement to find anything.
	 */
	private Long identifyingFormId;
	private String identifyingElementId;

	private Integer repeatDeactivedOnIteration;
	private Date repeatDeativatedOnDate;
	private boolean repeatActive;

	private String familyRef;

	/**
	 * A plain persisted int that copy() carries over and that equals and hashCode include.
	 */
	private int version;

	/**
	 * This flag and deleteDataPostUpdate default to false and only hold state here. copy() and
	 * equality carry both.
	 */
	private boolean forceUpdate = false;

	private boolean deleteDataPostUpdate = false;

	// Produce a map of forms keyed by id.
	@Transient
	@JsonIgnore
	public HashMap<Long, Form> getFormsKeyedById()
	{
		// A new map is built on each call, so changing it does not touch the forms list.
		HashMap<Long, Form> map = new HashMap<>();
		for (Form form : forms)
		{
			// When two forms share an id, the later one in list order replaces the earlier one in
			// the map.
			map.put(form.getId(), form);
		}
		return map;
	}

	// Produce a map of forms keyed by Primary Key.
	@Transient
	@JsonIgnore
	public HashMap<Long, Form> getFormsKeyedByPk()
	{
		HashMap<Long, Form> map = new HashMap<>();
		for (Form form : forms)
		{
			// Same building rule as getFormsKeyedById: forms with equal keys collapse to the last
			// one in the list.
			map.put(form.getPk(), form);
		}
		return map;
	}

	/**
	 * Keys come from the WORKPACKAGE_SEQ sequence with allocation size 1, so each insert takes the
	 * next sequence value. The key stays null until the entity is persisted.
	 */
	@Id
	@SequenceGenerator(name = "WorkPackageSeq", sequenceName = "WORKPACKAGE_SEQ", allocationSize = 1, initialValue = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "WorkPackageSeq")
	public Long getPk()
	{
		return pk;
	}

	public void setPk(Long pk)
	{
		this.pk = pk;
	}

	/**
	 * Eager many-to-one, so several packages can point at one info row. copy() relies on this by
	 * giving the copy the same info instance.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	public WorkPackageInfo getInfo()
	{
		return info;
	}

	public void setInfo(WorkPackageInfo info)
	{
		this.info = info;
	}

	@Transient
	@JsonIgnore
	public long getId()
	{
		// The id is not stored on this entity. Packages that share an info object report the same
		// id.
		return info.getId();
	}

	@Transient
	@JsonIgnore
	public String getAliasId()
	{
		return info.getAliasId();
	}

	@Transient
	@JsonIgnore
	public void SetAliasId(String aliasId)
	{
		// Writes through to the info object, so every package holding that same instance sees the
		// new alias.
		info.setAliasId(aliasId);
	}

	public String getCreatorEmail()
	{
		return creatorEmail;
	}

	public void setCreatorEmail(String creatorEmail)
	{
		this.creatorEmail = creatorEmail;
	}

	public String getCreatorFullName()
	{
		return creatorFullName;
	}

	public void setCreatorFullName(String creatorFullName)
	{
		this.creatorFullName = creatorFullName;
	}

	public String getCreatorTel()
	{
		return creatorTel;
	}

	public void setCreatorTel(String creatorTel)
	{
		this.creatorTel = creatorTel;
	}

	public Date getDateCreated()
	{
		return dateCreated;
	}

	public void setDateCreated(Date dateCreated)
	{
		this.dateCreated = dateCreated;
	}

	public Date getDateDue()
	{
		return dateDue;
	}

	public void setDateDue(Date dateDue)
	{
		this.dateDue = dateDue;
	}

	public Date getDatePlanned()
	{
		return datePlanned;
	}

	public void setDatePlanned(Date datePlanned)
	{
		this.datePlanned = datePlanned;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Eager many-to-many, so one form can be linked to several packages. Loading a package loads
	 * all its forms.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	public List<Form> getForms()
	{
		return forms;
	}

	public void setForms(List<Form> forms)
	{
		this.forms = forms;
	}

	/**
	 * With CascadeType.ALL, persisting, merging or removing the package does the same to its
	 * location. For this reason copy() clears the copied location's key.
	 */
	@OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	public Location getLocation()
	{
		return location;
	}

	public void setLocation(Location location)
	{
		this.location = location;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public String getWorkInfo()
	{
		return workInfo;
	}

	public void setWorkInfo(String workInfo)
	{
		this.workInfo = workInfo;
	}

	public String getRepeatCronSchedule()
	{
		return repeatCronSchedule;
	}

	public void setRepeatCronSchedule(String repeatCronSchedule)
	{
		this.repeatCronSchedule = repeatCronSchedule;
	}

	/**
	 * Stored as a separate element collection table of plain values and loaded eagerly.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	public Set<Long> getAssignmentIds()
	{
		return assignmentIds;
	}

	public void setAssignmentIds(Set<Long> assignmentIds)
	{
		this.assignmentIds = assignmentIds;
	}

	@ManyToMany(fetch = FetchType.EAGER)
	public Set<UserGroup> getAssignmentGroups()
	{
		return assignmentGroups;
	}

	public void setAssignmentGroups(Set<UserGroup> assignmentGroups)
	{
		this.assignmentGroups = assignmentGroups;
	}

	public long getCreatorId()
	{
		return creatorId;
	}

	public void setCreatorId(long creatorId)
	{
		this.creatorId = creatorId;
	}

	@Transient
	@JsonIgnore
	public boolean isActive()
	{
		// Derived from state and excluded from mapping. A null state reads as inactive.
		return getState() == State.ACTIVE;
	}

	@Transient
	@JsonIgnore
	public void setActive(boolean active)
	{
		// true maps to ACTIVE and false to INACTIVE. There is no way to set a null state through
		// this method.
		if (active)
		{
			setState(State.ACTIVE);
		}
		else
		{
			setState(State.INACTIVE);
		}
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public boolean isForceUpdate()
	{
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate)
	{
		this.forceUpdate = forceUpdate;
	}

	public boolean isDeleteDataPostUpdate()
	{
		return deleteDataPostUpdate;
	}

	public void setDeleteDataPostUpdate(boolean deleteDataPostUpdate)
	{
		this.deleteDataPostUpdate = deleteDataPostUpdate;
	}

	/**
	 * Builds a new WorkPackage field by field. Scalars and strings are assigned directly, forms
	 * and location are copied, the two assignment sets get new containers, dates get new Date
	 * objects, and info is shared. The copy keeps this package's key, so it stands for the same
	 * row unless the caller clears it.
	 */
	public WorkPackage copy()
	{
		WorkPackage wpCopy = new WorkPackage();
		wpCopy.setPk(pk);
		wpCopy.setPackageName(packageName);
		wpCopy.setDescription(description);
		wpCopy.setWorkInfo(workInfo);
		wpCopy.setRepeatCronSchedule(repeatCronSchedule);
		wpCopy.setNotificationList(notificationList);
		wpCopy.setNotificationListLabel(notificationListLabel);
		wpCopy.setNotificationListDisplayToClient(notificationListDisplayToClient);
		wpCopy.setNotificationListAllowClientEdit(notificationListAllowClientEdit);
		wpCopy.setReportRecipientList(reportRecipientList);
		wpCopy.setReportRecipientListLabel(reportRecipientListLabel);
		wpCopy.setReportRecipientListDisplayToClient(reportRecipientListDisplayToClient);
		wpCopy.setPackageType(packageType);
		wpCopy.setRepeatCreatedBeforeCron(repeatCreatedBeforeCron);
		wpCopy.setRepeatIteration(repeatIteration);
		wpCopy.setIdentifyingFormId(identifyingFormId);
		wpCopy.setIdentifyingElementId(identifyingElementId);
		wpCopy.setRepeatDeactivedOnIteration(repeatDeactivedOnIteration);
		wpCopy.setRepeatDeativatedOnDate(repeatDeativatedOnDate);
		wpCopy.setRepeatActive(repeatActive);
		wpCopy.setFamilyRef(familyRef);
		// Set separately from the other recipient settings above, but the value still comes from
		// this instance.
		wpCopy.setReportRecipientListLabelAllowClientEdit(reportRecipientListLabelAllowClientEdit);

		for (Form form : forms)
		{
			// Each form is copied through Form.copy. The source key is then set explicitly, so the
			// copied forms still refer to the existing form rows.
			Form copy = form.copy();
			copy.setPk(form.getPk());
			wpCopy.forms.add(copy);
		}

		wpCopy.location = location.copy();
		// The key is cleared so that, through the cascade, saving the copy inserts a new location
		// row instead of reusing the original's.
		wpCopy.location.setPk(null);
		// New sets are filled here, so later changes to the copy's sets don't reach the original.
		// The UserGroup elements are shared by reference, not copied.
		for (Long assId : assignmentIds)
		{
			wpCopy.assignmentIds.add(assId);
		}
		for (UserGroup ug : assignmentGroups)
		{
			wpCopy.assignmentGroups.add(ug);
		}
		// Date is mutable, so each non-null date is copied by its millisecond value. A null date
		// stays null in the copy.
		if (dateDue != null)
		{
			wpCopy.dateDue = new Date(dateDue.getTime());
		}
		if (dateCreated != null)
		{
			wpCopy.dateCreated = new Date(dateCreated.getTime());
		}
		if (datePlanned != null)
		{
			wpCopy.datePlanned = new Date(datePlanned.getTime());
		}
		wpCopy.creatorId = creatorId;
		wpCopy.creatorEmail = creatorEmail;
		wpCopy.creatorFullName = creatorFullName;
		wpCopy.creatorTel = creatorTel;
		wpCopy.setState(getState());
		wpCopy.setVersion(version);
		wpCopy.setForceUpdate(forceUpdate);
		wpCopy.setDeleteDataPostUpdate(deleteDataPostUpdate);
		// The same info instance is assigned, not a copy, so the copy reports the same id and
		// alias as the source.
		wpCopy.setInfo(getInfo());
		return wpCopy;
	}

	/**
	 * Stored as the constant's name, such as "ACTIVE", rather than its ordinal.
	 */
	@Enumerated(EnumType.STRING)
	public State getState()
	{
		return state;
	}

	public void setState(State state)
	{
		this.state = state;
	}

	public String getNotificationList()
	{
		return notificationList;
	}

	public void setNotificationList(String notificationList)
	{
		this.notificationList = notificationList;
	}

	public String getNotificationListLabel()
	{
		return notificationListLabel;
	}

	public void setNotificationListLabel(String notificationListLabel)
	{
		this.notificationListLabel = notificationListLabel;
	}

	public boolean isNotificationListAllowClientEdit()
	{
		return notificationListAllowClientEdit;
	}

	public void setNotificationListAllowClientEdit(boolean notificationListAllowClientEdit)
	{
		this.notificationListAllowClientEdit = notificationListAllowClientEdit;
	}

	public boolean getNotificationListDisplayToClient()
	{
		return notificationListDisplayToClient;
	}

	public void setNotificationListDisplayToClient(boolean notificationListDisplayToClient)
	{
		this.notificationListDisplayToClient = notificationListDisplayToClient;
	}

	public String getReportRecipientList()
	{
		return reportRecipientList;
	}

	public void setReportRecipientList(String reportRecipientList)
	{
		this.reportRecipientList = reportRecipientList;
	}

	public String getReportRecipientListLabel()
	{
		return reportRecipientListLabel;
	}

	public void setReportRecipientListLabel(String reportRecipientListLabel)
	{
		this.reportRecipientListLabel = reportRecipientListLabel;
	}

	public boolean getReportRecipientListLabelAllowClientEdit()
	{
		return reportRecipientListLabelAllowClientEdit;
	}

	public void setReportRecipientListLabelAllowClientEdit(boolean reportRecipientListLabelAllowClientEdit)
	{
		this.reportRecipientListLabelAllowClientEdit = reportRecipientListLabelAllowClientEdit;
	}

	public boolean getReportRecipientListDisplayToClient()
	{
		return reportRecipientListDisplayToClient;
	}

	public void setReportRecipientListDisplayToClient(boolean reportRecipientListDisplayToClient)
	{
		this.reportRecipientListDisplayToClient = reportRecipientListDisplayToClient;
	}

	public String getPackageType()
	{
		return packageType;
	}

	public void setPackageType(String packageType)
	{
		this.packageType = packageType;
	}

	public Integer getRepeatCreatedBeforeCron()
	{
		return repeatCreatedBeforeCron;
	}

	public void setRepeatCreatedBeforeCron(Integer repeatCreatedBeforeCron)
	{
		this.repeatCreatedBeforeCron = repeatCreatedBeforeCron;
	}

	public Integer getRepeatIteration()
	{
		return repeatIteration;
	}

	public void setRepeatIteration(Integer repeatIteration)
	{
		this.repeatIteration = repeatIteration;
	}

	public Integer getRepeatDeactivedOnIteration()
	{
		return repeatDeactivedOnIteration;
	}

	public void setRepeatDeactivedOnIteration(Integer repeatDeactivedOnIteration)
	{
		this.repeatDeactivedOnIteration = repeatDeactivedOnIteration;
	}

	public Date getRepeatDeativatedOnDate()
	{
		return repeatDeativatedOnDate;
	}

	public void setRepeatDeativatedOnDate(Date repeatDeativatedOnDate)
	{
		this.repeatDeativatedOnDate = repeatDeativatedOnDate;
	}

	public boolean isRepeatActive()
	{
		return repeatActive;
	}

	public void setRepeatActive(boolean repeatActive)
	{
		this.repeatActive = repeatActive;
	}

	public String getFamilyRef()
	{
		return familyRef;
	}

	public void setFamilyRef(String familyRef)
	{
		this.familyRef = familyRef;
	}

	/**
	 * Starts at 1 and, for each field, multiplies by 31 and adds that field's hash, with 0 for
	 * null. Field order matters. Enum.hashCode is identity-based, so the state term, and with it
	 * the result, can differ between JVM runs. Don't persist these values.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((state == null) ? 0 : state.hashCode());
		result = prime * result + ((assignmentGroups == null) ? 0 : assignmentGroups.hashCode());
		result = prime * result + ((assignmentIds == null) ? 0 : assignmentIds.hashCode());
		result = prime * result + ((creatorEmail == null) ? 0 : creatorEmail.hashCode());
		result = prime * result + ((creatorFullName == null) ? 0 : creatorFullName.hashCode());
		// Folds the long into an int by xoring its high and low halves. For example, creatorId 5
		// gives 5 ^ 0 = 5, while creatorId 4294967296 gives 4294967296 ^ 1 = 4294967297, which
		// casts to 1.
		result = prime * result + (int) (creatorId ^ (creatorId >>> 32));
		result = prime * result + ((creatorTel == null) ? 0 : creatorTel.hashCode());
		result = prime * result + ((dateCreated == null) ? 0 : dateCreated.hashCode());
		result = prime * result + ((dateDue == null) ? 0 : dateDue.hashCode());
		result = prime * result + ((notificationList == null) ? 0 : notificationList.hashCode());
		// Booleans add 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
		result = prime * result + (notificationListAllowClientEdit ? 1231 : 1237);
		result = prime * result + (notificationListDisplayToClient ? 1231 : 1237);
		result = prime * result + ((notificationListLabel == null) ? 0 : notificationListLabel.hashCode());
		result = prime * result + ((identifyingElementId == null) ? 0 : identifyingElementId.hashCode());
		result = prime * result + ((identifyingFormId == null) ? 0 : identifyingFormId.hashCode());
		result = prime * result + ((reportRecipientList == null) ? 0 : reportRecipientList.hashCode());
		result = prime * result + (reportRecipientListDisplayToClient ? 1231 : 1237);
		result = prime * result + ((reportRecipientListLabel == null) ? 0 : reportRecipientListLabel.hashCode());
		result = prime * result + (reportRecipientListLabelAllowClientEdit ? 1231 : 1237);
		result = prime * result + ((packageType == null) ? 0 : packageType.hashCode());
		result = prime * result + ((repeatCreatedBeforeCron == null) ? 0 : repeatCreatedBeforeCron.hashCode());
		result = prime * result + ((repeatIteration == null) ? 0 : repeatIteration.hashCode());
		result = prime * result + ((repeatDeactivedOnIteration == null) ? 0 : repeatDeactivedOnIteration.hashCode());
		result = prime * result + ((repeatDeativatedOnDate == null) ? 0 : repeatDeativatedOnDate.hashCode());
		result = prime * result + (repeatActive ? 1231 : 1237);
		result = prime * result + ((familyRef == null) ? 0 : familyRef.hashCode());
		result = prime * result + ((datePlanned == null) ? 0 : datePlanned.hashCode());
		result = prime * result + (deleteDataPostUpdate ? 1231 : 1237);
		result = prime * result + ((repeatCronSchedule == null) ? 0 : repeatCronSchedule.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((forceUpdate == false ? 1237 : 1231));
		// List hashing depends on element order and on Form.hashCode.
		result = prime * result + ((forms == null) ? 0 : forms.hashCode());
		result = prime * result + ((location == null) ? 0 : location.hashCode());
		result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
		result = prime * result + ((pk == null) ? 0 : pk.hashCode());
		result = prime * result + version;
		result = prime * result + ((workInfo != null) ? workInfo.hashCode() : 0);

		return result;
	}

	/**
	 * Walks the fields in a fixed order. A reference-field mismatch returns false at once. A
	 * primitive or state mismatch sets eq to false, and the else-chains then skip every later
	 * check. The info object is not compared.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean eq = true;

		if (this == obj)
		{
			eq = true;
		}
		else if (obj == null)
		{
			eq = false;
		}
		else if (getClass() != obj.getClass())
		{
			eq = false;
		}
		else
		{
			WorkPackage other = (WorkPackage) obj;
			// Enum constants are singletons, so comparing by identity is enough.
			if (state != other.state)
			{
				eq = false;
			}
			else
			{
				if (assignmentGroups == null)
				{
					if (other.assignmentGroups != null)
					{
						return false;
					}
				}
				else if (!assignmentGroups.equals(other.assignmentGroups))
				{
					return false;
				}
				if (assignmentIds == null)
				{
					if (other.assignmentIds != null)
					{
						return false;
					}
				}
				else if (!assignmentIds.equals(other.assignmentIds))
				{
					return false;
				}
				if (familyRef == null)
				{
					if (other.familyRef != null)
					{
						return false;
					}
				}
				else if (!familyRef.equals(other.familyRef))
				{
					return false;
				}
				if (creatorEmail == null)
				{
					if (other.creatorEmail != null)
					{
						return false;
					}
				}
				else if (!creatorEmail.equals(other.creatorEmail))
				{
					return false;
				}
				if (repeatCreatedBeforeCron == null)
				{
					if (other.repeatCreatedBeforeCron != null)
					{
						return false;
					}
				}
				else if (!repeatCreatedBeforeCron.equals(other.repeatCreatedBeforeCron))
				{
					return false;
				}
				if (creatorFullName == null)
				{
					if (other.creatorFullName != null)
					{
						return false;
					}
				}
				else if (!creatorFullName.equals(other.creatorFullName))
				{
					return false;
				}
				if (packageType == null)
				{
					if (other.packageType != null)
					{
						return false;
					}
				}
				else if (!packageType.equals(other.packageType))
				{
					return false;
				}
				if (notificationList == null)
				{
					if (other.notificationList != null)
					{
						return false;
					}
				}
				else if (!notificationList.equals(other.notificationList))
				{
					return false;
				}
				// From here each boolean or int mismatch sets eq to false without returning.
				// Because the remaining checks sit in the else branches, none of them run, and
				// false is returned at the end.
				if (notificationListAllowClientEdit != other.notificationListAllowClientEdit)
				{
					eq = false;
				}
				else if (notificationListDisplayToClient != other.notificationListDisplayToClient)
				{
					eq = false;
				}
				else
				{
					if (notificationListLabel == null)
					{
						if (other.notificationListLabel != null)
						{
							return false;
						}
					}
					else if (!notificationListLabel.equals(other.notificationListLabel))
					{
						return false;
					}
					if (repeatDeactivedOnIteration == null)
					{
						if (other.repeatDeactivedOnIteration != null)
						{
							return false;
						}
					}
					else if (!repeatDeactivedOnIteration.equals(other.repeatDeactivedOnIteration))
					{
						return false;
					}
					if (repeatDeativatedOnDate == null)
					{
						if (other.repeatDeativatedOnDate != null)
						{
							return false;
						}
					}
					else if (!repeatDeativatedOnDate.equals(other.repeatDeativatedOnDate))
					{
						return false;
					}
					if (reportRecipientList == null)
					{
						if (other.reportRecipientList != null)
						{
							return false;
						}
					}
					else if (!reportRecipientList.equals(other.reportRecipientList))
					{
						return false;
					}
					if (repeatIteration == null)
					{
						if (other.repeatIteration != null)
						{
							return false;
						}
					}
					else if (!repeatIteration.equals(other.repeatIteration))
					{
						return false;
					}
					if (reportRecipientListDisplayToClient != other.reportRecipientListDisplayToClient)
					{
						eq = false;
					}
					else
					{
						if (reportRecipientListLabel == null)
						{
							if (other.reportRecipientListLabel != null)
							{
								return false;
							}
						}
						else if (!reportRecipientListLabel.equals(other.reportRecipientListLabel))
						{
							return false;
						}
						if (repeatActive != other.repeatActive)
						{
							eq = false;
						}
						else if (reportRecipientListLabelAllowClientEdit != other.reportRecipientListLabelAllowClientEdit)
						{
							eq = false;
						}
						else if (creatorId != other.creatorId)
						{
							eq = false;
						}
						else
						{
							if (creatorTel == null)
							{
								if (other.creatorTel != null)
								{
									return false;
								}
							}
							else if (!creatorTel.equals(other.creatorTel))
							{
								return false;
							}
							if (dateCreated == null)
							{
								if (other.dateCreated != null)
								{
									return false;
								}
							}
							else if (!dateCreated.equals(other.dateCreated))
							{
								return false;
							}
							if (dateDue == null)
							{
								if (other.dateDue != null)
								{
									return false;
								}
							}
							else if (!dateDue.equals(other.dateDue))
							{
								return false;
							}
							if (datePlanned == null)
							{
								if (other.datePlanned != null)
								{
									return false;
								}
							}
							else if (!datePlanned.equals(other.datePlanned))
							{
								return false;
							}
							if (deleteDataPostUpdate != other.deleteDataPostUpdate)
							{
								eq = false;
							}
							else
							{
								if (description == null)
								{
									if (other.description != null)
									{
										return false;
									}
								}
								else if (!description.equals(other.description))
								{
									return false;
								}
								if (repeatCronSchedule == null)
								{
									if (other.repeatCronSchedule != null)
									{
										return false;
									}
								}
								else if (!repeatCronSchedule.equals(other.repeatCronSchedule))
								{
									return false;
								}
								if (forceUpdate != other.forceUpdate)
								{
									eq = false;
								}
								else
								{
									if (forms == null)
									{
										if (other.forms != null)
										{
											return false;
										}
									}
									else if (!EqualsUtil.areEqual(forms, other.forms))
									{
										return false;
									}
									if (location == null)
									{
										if (other.location != null)
										{
											return false;
										}
									}
									else if (!location.equals(other.location))
									{
										return false;
									}
									if (packageName == null)
									{
										if (other.packageName != null)
										{
											return false;
										}
									}
									else if (!packageName.equals(other.packageName))
									{
										return false;
									}
									// The key takes part in equality, so two packages with the
									// same content but different keys are not equal.
									if (pk == null)
									{
										if (other.pk != null)
										{
											return false;
										}
									}
									else if (!pk.equals(other.pk))
									{
										return false;
									}
									if (identifyingFormId == null)
									{
										if (other.identifyingFormId != null)
										{
											return false;
										}
									}
									else if (!identifyingFormId.equals(other.identifyingFormId))
									{
										return false;
									}
									if (identifyingElementId == null)
									{
										if (other.identifyingElementId != null)
										{
											return false;
										}
									}
									else if (!identifyingElementId.equals(other.identifyingElementId))
									{
										return false;
									}
									if (version != other.version)
									{
										eq = false;
									}
									else
									{
										// Null-safe comparison of workInfo. It is the last check,
										// so reaching the end with eq still true means every
										// compared field matched.
										if (workInfo != null)
										{
											if (!workInfo.equals(other.workInfo))
											{
												eq = false;
											}
										}
										else if (other.workInfo != null)
										{
											eq = false;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return eq;
	}

	public Long getIdentifyingFormId()
	{
		return identifyingFormId;
	}

	public void setIdentifyingFormId(Long identifyingFormId)
	{
		this.identifyingFormId = identifyingFormId;
	}

	public String getIdentifyingElementId()
	{
		return identifyingElementId;
	}

	public void setIdentifyingElementId(String identifyingElementId)
	{
		this.identifyingElementId = identifyingElementId;
	}

	/**
	 * Returns null in three cases: identifyingFormId or identifyingElementId is unset, no form has
	 * that id, or the form has no element with that element id. A new id map is built on every
	 * call.
	 */
	@Transient
	@JsonIgnore
	public FormElement getIdentifyingFormElement()
	{
		FormElement fe;
		if (identifyingFormId == null || identifyingElementId == null)
		{
			fe = null;
		}
		else
		{
			// The lookup uses Form.getId(), not the key. If several forms share that id, the last
			// one in the list is searched.
			Form form = getFormsKeyedById().get(identifyingFormId);
			if (form == null)
			{
				fe = null;
			}
			else
			{
				fe = form.getFormElement(identifyingElementId);
				if (fe == null)
				{
					fe = null;
				}
			}
		}

		return fe;
	}

	// Return the first input element of the first form; if it has none, the
	// last element visited is returned. Null when there are no forms.
	@Transient
	public FormElement firstFormElement()
	{
		FormElement fe;

		// An empty forms list returns null without touching any form.
		if (forms.size() == 0)
		{
			fe = null;
		}
		else
		{
			Form firstForm = forms.get(0);

			fe = null;
			// Iterates over allChildElements of the first form's root element, in whatever order
			// that method returns them.
			Iterator<FormElement> feIter = firstForm.getRootElement().allChildElements().iterator();
			// fe starts as null, which is not an InputElement, so the loop runs while elements
			// remain. It stops as soon as it takes an InputElement. If the root has no children,
			// null is returned.
			while (!(fe instanceof InputElement) && feIter.hasNext())
			{
				fe = feIter.next();
			}
		}

		return fe;
	}

}
