/*
 * Carries one booking's fields, set one by one and read back through getters. Being Serializable
 * lets the whole object travel as an Intent or Bundle extra between screens. Every value, the
 * amount included, is held as text.
 */
package in.co.brirebex.model;

import java.io.Serializable;

/**
 * A past booking; name and seat are JSON-array strings such as ["A1","A2"].
 */
public class BookingModelData implements Serializable {

    /**
     * In the booking list this appears split into a zero-padded day, a full weekday and a month
     * with year. On the ticket it shows as day, month and year.
     */
    private String j_date;
    /**
     * Held as the raw text received; any comparison against it must match that text exactly.
     */
    private String status;
    private String bus_name;
    private String bus_desc;
    /**
     * The booking row shows it after the label "Boarding:", with no space between them.
     */
    private String boarding;
    private String boarding_time;
    private String total_time;
    private String dropping;
    private String dropping_time;
    /**
     * The ticket screen shows this as the ticket number.
     */
    private String booking_id;
    /**
     * Text, not a number; the ticket shows it after "Rs. ", and any arithmetic on it needs parsing
     * first.
     */
    private String amt;
    private String name;
    /**
     * Parsed together with name; the ticket lists each seat with a name on its own line, as "A2 -
     * Asha".
     */
    private String seat;

    public String getJ_date() {
        return j_date;
    }

    public void setJ_date(String j_date) {
        this.j_date = j_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBus_name() {
        return bus_name;
    }

    public void setBus_name(String bus_name) {
        this.bus_name = bus_name;
    }

    public String getBus_desc() {
        return bus_desc;
    }

    public void setBus_desc(String bus_desc) {
        this.bus_desc = bus_desc;
    }

    public String getBoarding() {
        return boarding;
    }

    public void setBoarding(String boarding) {
        this.boarding = boarding;
    }

    public String getBoarding_time() {
        return boarding_time;
    }

    public void setBoarding_time(String boarding_time) {
        this.boarding_time = boarding_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getDropping() {
        return dropping;
    }

    public void setDropping(String dropping) {
        this.dropping = dropping;
    }

    public String getDropping_time() {
        return dropping_time;
    }

    public void setDropping_time(String dropping_time) {
        this.dropping_time = dropping_time;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }
}
