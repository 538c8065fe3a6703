/*
 * Holds one year filter as a display year and a year-range string, both plain mutable values with
 * no parsing.
 */
package unnamed;

/**
 * A year filter of a channel.
 */
public class YearItem {
    private String year;
    private String yearRange;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getYearRange() {
        return yearRange;
    }

    public void setYearRange(String yearRange) {
        this.yearRange = yearRange;
    }
}
