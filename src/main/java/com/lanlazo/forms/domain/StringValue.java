/*
 * Stores one form answer as text together with the Java type it came from, so it fits in a single
 * string column and can be rebuilt on demand. The constructor turns String, Long, Double, Boolean
 * and Date values into text, with dates going through the shared English-locale formatter.
 * getOrigionalValue converts back according to origionalType and caches the result until setValue
 * clears it. getOrigionalDateWithoutTimeZone rereads the wall-clock part of a stored date and
 * ignores its offset. Equality and hashing cover every persisted property, including the key.
 */
package com.lanlazo.forms.domain;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnore;

@Entity
public class StringValue implements Serializable, FormElementIdable {
	public final static String		datePattern				= "EEE, dd MMM yyyy HH:mm:ss Z";
	public final static String		datePatternWithoutTZ	= "dd MMM yyyy HH:mm:ss";
	private static final long			serialVersionUID		= -5493987874253961064L;
	/**
	 * These formatters are shared static SimpleDateFormat instances, which are not thread safe, so
	 * each use holds the formatter's lock.
	 */
	private final static SimpleDateFormat	sdf						= new SimpleDateFormat(datePattern, Locale.ENGLISH);
	/**
	 * Parses only the day-to-seconds part that sits inside datePattern.
	 */
	private final static SimpleDateFormat	sdfNoTz					= new SimpleDateFormat(datePatternWithoutTZ, Locale.ENGLISH);
	/**
	 * Holds the converted result of getOrigionalValue. Null means it has not been computed yet or
	 * the conversion failed, so the next call tries again.
	 */
	private Object						cachedOrigionalValue;
	private String						gpsLocation;
	private Long						pk;
	private String						formElementId;
	private String						value;
	private ValueType					origionalType;


	public StringValue() {
	}


	public StringValue(String formElementId, Object objValue) {
		// A null id or value is rejected up front. A value of any type not handled below, such as
		// Integer, leaves value and origionalType null.
		if (formElementId == null || objValue == null) {
			throw new IllegalArgumentException("null arguments not accpeted");
		}
		this.formElementId = formElementId;
		if (objValue instanceof String) {
			this.value = objValue.toString();
			origionalType = ValueType.STRING;
		} else if (objValue instanceof Long) {
			this.value = objValue.toString();
			origionalType = ValueType.LONG;
		} else if (objValue instanceof Double) {
			this.value = objValue.toString();
			origionalType = ValueType.DOUBLE;
		} else if (objValue instanceof Date) {
			Date dateValue = (Date) objValue;
			synchronized (sdf) {
				// Output uses English day and month abbreviations and a numeric offset, the form
				// both readers below expect.
				this.value = sdf.format(dateValue);
			}
			origionalType = ValueType.DATE;
		} else if (objValue instanceof Boolean) {
			this.value = objValue.toString();
			origionalType = ValueType.BOOLEAN;
		}
	}


	@Transient
	@JsonIgnore
	public Date getOrigionalDateWithoutTimeZone() {
		// "EEE, dd MMM yyyy HH:mm:ss Z"
		if (ValueType.DATE.equals(origionalType) && value != null) {

			// With these patterns, index is 5 and the slice is 20 characters long, covering
			// positions 5 to 24: everything after the weekday and before the offset. This holds
			// because in the English locale each field prints at the width of its pattern letters.
			int index = datePattern.indexOf(datePatternWithoutTZ);
			// A stored text shorter than 25 characters makes substring throw
			// StringIndexOutOfBoundsException.
			String dateString = "" + value.substring(index, index + datePatternWithoutTZ.length());
			try {
				synchronized (sdfNoTz) {
					// The slice is parsed in the JVM default zone, so the stored wall-clock time
					// is kept and the original offset is dropped. A parse failure is printed and
					// null is returned.
					return sdfNoTz.parse(dateString);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}


	@Transient
	@JsonIgnore
	public Object getOrigionalValue() {
		if (cachedOrigionalValue != null) {
			return cachedOrigionalValue;
		} else if (origionalType != null && value != null) {
			// Long, Double and Boolean are rebuilt from their toString text. Text that is not a
			// valid number throws NumberFormatException, and Boolean yields true only for "true"
			// in any letter case, false otherwise.
			switch (origionalType) {
			case STRING:
				cachedOrigionalValue = value;
				break;
			case LONG:
				cachedOrigionalValue = new Long(value);
				break;
			case DOUBLE:
				cachedOrigionalValue = new Double(value);
				break;
			case BOOLEAN:
				cachedOrigionalValue = new Boolean(value);
				break;
			case DATE:
				try {
					synchronized (sdf) {
						// A parse failure leaves the cache null, so this call returns null and the
						// next call retries.
						cachedOrigionalValue = sdf.parse(value);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			} // end of switch
			if (cachedOrigionalValue == null) {
				return null;
			} else {
				return cachedOrigionalValue;
			}
		} else {
			return null;
		}
	}


	@GeneratedValue(generator = "StringValueSeq", strategy = GenerationType.SEQUENCE)
	@Id
	@SequenceGenerator(allocationSize = 1, initialValue = 1, name = "StringValueSeq", sequenceName = "STRINGVALUE_SEQ")
	public Long getPk() {
		return pk;
	}


	public void setPk(final Long pk) {
		this.pk = pk;
	}


	@Column(length = 5000)
	public String getValue() {
		return value;
	}
	
	public void setValue(final String value) {
		this.value = value;
		// Clearing the cache makes the next getOrigionalValue reconvert the new text; changing
		// origionalType alone does not clear it.
		cachedOrigionalValue = null;
	}


	@Override
	public String getFormElementId() {
		return formElementId;
	}


	@Override
	public void setFormElementId(String formElementId) {
		this.formElementId = formElementId;
	}


	public String getGpsLocation() {
		return gpsLocation;
	}


	public void setGpsLocation(final String gpsLocation) {
		this.gpsLocation = gpsLocation;
	}


	@Override
	public String toString() {
		return value;
	}


	@Enumerated(EnumType.STRING)
	public ValueType getOrigionalType() {
		return origionalType;
	}


	public void setOrigionalType(final ValueType type) {
		this.origionalType = type;
	}

	/**
	 * Includes pk, so an instance's hash changes once the database assigns its key, and an unsaved
	 * value does not equal its saved copy.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((formElementId == null) ? 0 : formElementId.hashCode());
		result = prime * result + ((gpsLocation == null) ? 0 : gpsLocation.hashCode());
		result = prime * result + ((origionalType == null) ? 0 : origionalType.hashCode());
		result = prime * result + ((pk == null) ? 0 : pk.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StringValue other = (StringValue) obj;
		if (formElementId == null) {
			if (other.formElementId != null)
				return false;
		} else if (!formElementId.equals(other.formElementId))
			return false;
		if (gpsLocation == null) {
			if (other.gpsLocation != null)
				return false;
		} else if (!gpsLocation.equals(other.gpsLocation))
			return false;
		// Enum constants are singletons, so comparing by identity is exact.
		if (origionalType != other.origionalType)
			return false;
		if (pk == null) {
			if (other.pk != null)
				return false;
		} else if (!pk.equals(other.pk))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}

}
