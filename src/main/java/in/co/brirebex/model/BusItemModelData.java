/*
 * Holds one bus result, its already-booked seats and the search it came from, all set field by
 * field. Being Serializable, the whole object, nested list included, can be passed between screens
 * as a single extra. The nested SeatBookingModelData is Serializable as well, which serializing
 * the list requires. Counts, rows and charges are kept as text, so a screen that computes with
 * them has to parse them first.
 */
package in.co.brirebex.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A bus found for a journey, with its seats already booked and the journey it was searched for.
 */
public class BusItemModelData implements Serializable {

    /**
     * bd_id, bus_id and b_id are separate fields, each set by its own setter, and are not copies
     * of one another.
     */
    private String bd_id;
    private String bus_id;
    private String b_id;
    private String bus_name;
    private String bus_num;
    private String bus_desc;
    private String boarding_time;
    private String dropping_time;
    private String total_time;
    /**
     * Fare text; parse it before adding it up for several seats, and expect failure on non-numeric
     * text.
     */
    private String lo_charge;
    private String up_charge;
    /**
     * A count held as text, so it needs parsing, and a null or non-numeric value fails there.
     */
    private String total_seat;
    private String windows;
    private String seat_type;
    private String decker;
    /**
     * lower_rows and upper_rows are text as well; a layout built from them must parse each one.
     */
    private String lower_rows;
    private String upper_rows;
    private String side;
    private String booked_seat;
    /**
     * Declared as ArrayList, which is Serializable, so the field serializes along with the object;
     * it stays null until set.
     */
    private ArrayList<SeatBookingModelData> seatBookingArrayList;
    /**
     * source, destination and journeyDate describe the search rather than the bus, so later
     * screens can read the whole journey from this one object.
     */
    private String source;
    private String destination;
    private String journeyDate;

    public String getBd_id() {
        return bd_id;
    }

    public void setBd_id(String bd_id) {
        this.bd_id = bd_id;
    }

    public void setBus_id(String bus_id) {
        this.bus_id = bus_id;
    }

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public String getBus_name() {
        return bus_name;
    }

    public void setBus_name(String bus_name) {
        this.bus_name = bus_name;
    }

    public void setBus_num(String bus_num) {
        this.bus_num = bus_num;
    }

    public String getBus_desc() {
        return bus_desc;
    }

    public void setBus_desc(String bus_desc) {
        this.bus_desc = bus_desc;
    }

    public String getBoarding_time() {
        return boarding_time;
    }

    public void setBoarding_time(String boarding_time) {
        this.boarding_time = boarding_time;
    }

    public String getDropping_time() {
        return dropping_time;
    }

    public void setDropping_time(String dropping_time) {
        this.dropping_time = dropping_time;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getLo_charge() {
        return lo_charge;
    }

    public void setLo_charge(String lo_charge) {
        this.lo_charge = lo_charge;
    }

    public String getUp_charge() {
        return up_charge;
    }

    public void setUp_charge(String up_charge) {
        this.up_charge = up_charge;
    }

    public String getTotal_seat() {
        return total_seat;
    }

    public void setTotal_seat(String total_seat) {
        this.total_seat = total_seat;
    }

    public void setWindows(String windows) {
        this.windows = windows;
    }

    public void setSeat_type(String seat_type) {
        this.seat_type = seat_type;
    }

    public void setDecker(String decker) {
        this.decker = decker;
    }

    public String getLower_rows() {
        return lower_rows;
    }

    public void setLower_rows(String lower_rows) {
        this.lower_rows = lower_rows;
    }

    public String getUpper_rows() {
        return upper_rows;
    }

    public void setUpper_rows(String upper_rows) {
        this.upper_rows = upper_rows;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public void setBooked_seat(String booked_seat) {
        this.booked_seat = booked_seat;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object's seats too.
     */
    public ArrayList<SeatBookingModelData> getSeatBookingArrayList() {
        return seatBookingArrayList;
    }

    public void setSeatBookingArrayList(ArrayList<SeatBookingModelData> seatBookingArrayList) {
        // Stores the given list without copying it, so the caller and this object share one list.
        this.seatBookingArrayList = seatBookingArrayList;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getJourneyDate() {
        return journeyDate;
    }

    public void setJourneyDate(String journeyDate) {
        this.journeyDate = journeyDate;
    }
}
