/*
 * Form element that takes input, adding read-only and default-value settings, menu items, length,
 * numeric, date and time limits, and a switch for range validation. Date and time limits are kept
 * as text and turned into Date objects on request with fixed patterns. The numeric limits can also
 * be read and written as Long. copy, equals and hashCode first defer to FormElement and then cover
 * these added fields, so a copy of an input element is again an input element with the same
 * settings.
 */
package com.lanlazo.forms.domain.formElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("InputElement")
public class InputElement extends FormElement {

    private static final long serialVersionUID = -2506599346459390339L;

    //@formatter:off
    private MenuItems         menuItems        = new MenuItems();
    private boolean           readOnly         = false;

    private String            defaultValue;

    /**
     * Optional length bounds; as Integer objects they can be null, which equals and hashCode treat
     * as a value of its own.
     */
    private Integer           minCharsRange;
    private Integer           maxCharsRange;

    private boolean           rangeValidationEnabled     = false;
    
    /**
     * Kept as Double; the Long accessors below convert to and from these.
     */
    private Double minNumericRange;
    private Double maxNumericRange;
    private String minDateRange;
    private String  maxDateRange;
    private String  minTimeRange;
    private String  maxTimeRange;
    /**
     * Day-first pattern with a two-digit year, which SimpleDateFormat places within 80 years
     * before to 20 years after the present; 05/03/24 is read as day 5 of month 3 in the year
     * ending in 24 inside that window.
     */
    public static final String dateRangePattern = "dd/MM/yy";
    /**
     * 24-hour hours and minutes, for example 14:30; the parsed Date carries no date of its own and
     * falls on the epoch day in the default time zone.
     */
    public static final String timeRangePattern = "HH:mm";
    //@formatter:on

    public MenuItems getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(MenuItems menuItems) {
        this.menuItems = menuItems;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public FormElement copy() {
        // The cast holds because FormElement.copy builds an instance of the runtime class; base
        // fields, children and render policy are already copied.
        InputElement superCopy = (InputElement) super.copy();
        // A null menuItems is copied as null.
        superCopy.menuItems = this.getMenuItems() == null ? null : this.getMenuItems().copy();
        // The remaining fields are booleans, strings or boxed numbers, all immutable, so assigning
        // the reference is enough.
        superCopy.readOnly = this.readOnly;
        superCopy.defaultValue = this.defaultValue;
        superCopy.minCharsRange = this.minCharsRange;
        superCopy.maxCharsRange = this.maxCharsRange;
        superCopy.minNumericRange = this.minNumericRange;
        superCopy.maxNumericRange = this.maxNumericRange;
        superCopy.minDateRange = this.minDateRange;
        superCopy.maxDateRange = this.maxDateRange;
        superCopy.minTimeRange = this.minTimeRange;
        superCopy.maxTimeRange = this.maxTimeRange;
        superCopy.rangeValidationEnabled = this.rangeValidationEnabled;
        return superCopy;
    }

    @SuppressWarnings("boxing")
    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from FormElement.hashCode, so base fields and the child subtree also feed the
        // hash; the added fields match those equals compares.
        int result = super.hashCode();
        result = prime * result + (readOnly ? 1231 : 1237);
        result = prime * result + (rangeValidationEnabled ? 1231 : 1237);
        result = prime * result + ((getMenuItems() == null) ? 0 : getMenuItems().hashCode());
        result = prime * result + ((getDefaultValue() == null) ? 0 : getDefaultValue().hashCode());
        result = prime * result + ((getMinCharsRange() == null) ? 0 : getMinCharsRange().hashCode());
        result = prime * result + ((maxDateRange == null) ? 0 : maxDateRange.hashCode());
        result = prime * result + ((maxTimeRange == null) ? 0 : maxTimeRange.hashCode());
        result = prime * result + ((minDateRange == null) ? 0 : minDateRange.hashCode());
        result = prime * result + ((minTimeRange == null) ? 0 : minTimeRange.hashCode());
        result = prime * result + ((getMaxCharsRange() == null) ? 0 : getMaxCharsRange().hashCode());
        result = prime * result + ((getMinNumericRange() == null) ? 0 : getMinNumericRange().hashCode());
        result = prime * result + ((getMaxNumericRange() != null) ? getMaxNumericRange().hashCode() : 0);
        return result;
    }

    @SuppressWarnings({
            "null",
            "boxing" })
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        // super.equals repeats the class check and compares base fields and children, so only the
        // added fields remain below.
        if (!super.equals(obj)) return false;

        InputElement other = (InputElement) obj;
        if (defaultValue == null) {
            if (other.defaultValue != null) return false;
        } else if (!defaultValue.equals(other.defaultValue)) return false;

        if (maxCharsRange == null) {
            if (other.maxCharsRange != null) return false;
        } else if (!maxCharsRange.equals(other.maxCharsRange)) return false;

        if (maxNumericRange == null) {
            if (other.maxNumericRange != null) return false;
        } else if (!maxNumericRange.equals(other.maxNumericRange)) return false;

        if (maxDateRange == null) {
            if (other.maxDateRange != null) return false;
        } else if (!maxDateRange.equals(other.maxDateRange)) return false;
        
        
        if (maxTimeRange == null) {
            if (other.maxTimeRange != null) return false;
        } else if (!maxTimeRange.equals(other.maxTimeRange)) return false;


        if (minDateRange == null) {
            if (other.minDateRange != null) return false;
        } else if (!minDateRange.equals(other.minDateRange)) return false;

        if (minTimeRange == null) {
            if (other.minTimeRange != null) return false;
        } else if (!minTimeRange.equals(other.minTimeRange)) return false;

        
        if (menuItems == null) {
            if (other.menuItems != null) return false;
        } else if (!menuItems.equals(other.menuItems)) return false;
        if (minCharsRange == null) {
            if (other.minCharsRange != null) return false;
        } else if (!minCharsRange.equals(other.minCharsRange)) return false;
        if (minNumericRange == null) {
            if (other.minNumericRange != null) return false;
        } else if (!minNumericRange.equals(other.minNumericRange)) return false;
        if (rangeValidationEnabled != other.rangeValidationEnabled) return false;
        if (readOnly != other.readOnly) return false;
        return true;
    }
    
    

    public Integer getMinCharsRange() {
        return minCharsRange;
    }

    public void setMinCharsRange(Integer minChars) {
        this.minCharsRange = minChars;
    }

    public Integer getMaxCharsRange() {
        return maxCharsRange;
    }

    public void setMaxCharsRange(Integer maxChars) {
        this.maxCharsRange = maxChars;
    }
    public Double getMinNumericRange() {
        return minNumericRange;
    }

    public void setMinNumericRange(Double minNumericRange) {
        this.minNumericRange = minNumericRange;
    }
    
    public Double getMaxNumericRange() {
        return maxNumericRange;
    }
    
    public void setMaxNumericRange(Double maxNumericRange) {
        this.maxNumericRange = maxNumericRange;
    }


    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
    
    /**
     * longValue truncates toward zero, so 7.9 gives 7 and -2.5 gives -2, and a null limit gives
     * null. These accessors are ignored in JSON, so the limit is written once, as the Double.
     */
    @JsonIgnore
    public Long getMaxNumericRangeLong(){
        return this.maxNumericRange != null ? this.maxNumericRange.longValue() : null;
    }
    
    /**
     * A null argument leaves the stored limit unchanged, so this setter cannot clear it;
     * setMaxNumericRange(null) does.
     */
    @JsonIgnore
    public void setMaxNumericRangeLong(Long maxNumericRange){
        if( maxNumericRange != null) this.maxNumericRange = maxNumericRange.doubleValue();
    }

    @JsonIgnore
    public Long getMinNumericRangeLong(){
        return this.minNumericRange != null ? this.minNumericRange.longValue() : null;
    }
    
    /**
     * Same null rule as setMaxNumericRangeLong: null keeps the current minimum.
     */
    @JsonIgnore
    public void setMinNumericRangeLong(Long minNumericRange){
        if( minNumericRange != null) this.minNumericRange = minNumericRange.doubleValue();
    }
    
    public boolean isRangeValidationEnabled() {
        return rangeValidationEnabled;
    }

    public void setRangeValidationEnabled(boolean rangeValidationEnabled) {
        this.rangeValidationEnabled = rangeValidationEnabled;
    }

    public String getMinDateRange() {
        return minDateRange;
    }

    public void setMinDateRange(String minDateRange) {
        this.minDateRange = minDateRange;
    }

    public String getMaxDateRange() {
        return maxDateRange;
    }

    public void setMaxDateRange(String maxDateRange) {
        this.maxDateRange = maxDateRange;
    }

    public String getMinTimeRange() {
        return minTimeRange;
    }

    public void setMinTimeRange(String minTimeRange) {
        this.minTimeRange = minTimeRange;
    }

    public String getMaxTimeRange() {
        return maxTimeRange;
    }

    public void setMaxTimeRange(String maxTimeRange) {
        this.maxTimeRange = maxTimeRange;
    }
    
    @JsonIgnore
    public String getDateRangePattern(){
        return dateRangePattern;
    }
    
    @JsonIgnore
    public String getTimeRangePattern(){
        return timeRangePattern;
    }
    
    /**
     * Parses minDateRange with dateRangePattern, giving null when the field is null, empty or
     * unparsable. A new SimpleDateFormat per call avoids sharing one across threads, since
     * SimpleDateFormat is not thread-safe. Parsing is lenient by default, so day 32 of month 1
     * rolls over to day 1 of month 2.
     */
    @JsonIgnore
    public Date getMinDateRangeAsDate(){
        Date date = null;
        if( minDateRange != null ){
            SimpleDateFormat dateFormatter = new SimpleDateFormat(dateRangePattern);
            date = parseDate( minDateRange, dateFormatter );
        }
        return date;
    }
    
    /**
     * Same as getMinDateRangeAsDate, for maxDateRange.
     */
    @JsonIgnore
    public Date getMaxDateRangeAsDate(){
        Date date = null;
        if( maxDateRange != null ){
            SimpleDateFormat dateFormatter = new SimpleDateFormat(dateRangePattern);
            date = parseDate( maxDateRange, dateFormatter );
        }
        return date;
    }
    
    /**
     * Parses minTimeRange with timeRangePattern; for example, 08:15 gives 08:15 on the epoch day
     * in local time, and a null, empty or bad value gives null.
     */
    @JsonIgnore
    public Date getMinTimeRangeAsDate(){
        Date date = null;
        if( minTimeRange != null ){
            SimpleDateFormat timeFormatter = new SimpleDateFormat(timeRangePattern);
            date = parseDate( minTimeRange, timeFormatter );
        }
        return date;
    }
    
    /**
     * Same as getMinTimeRangeAsDate, for maxTimeRange.
     */
    @JsonIgnore
    public Date getMaxTimeRangeAsDate(){
        Date date = null;
        if( maxTimeRange != null ){
            SimpleDateFormat timeFormatter = new SimpleDateFormat(timeRangePattern);
            date = parseDate( maxTimeRange, timeFormatter );
        }
        return date;
    }
    
    /**
     * Shared by the four AsDate getters: an empty string is skipped without parsing, and a
     * ParseException is printed and turned into null instead of being thrown. parse reads from the
     * start of the text and may leave trailing characters unread, so 01/02/24xyz still parses.
     */
    @JsonIgnore
    private Date parseDate( String date, SimpleDateFormat dateFormat ){
        Date dateResult = null;
            if( date != null && date.length() != 0 ) {
            try {
                dateResult = dateFormat.parse( date );
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateResult;
    }
    

}
