package in.co.brirebex.model;

import java.io.Serializable;

/**
 * A seat already booked on a bus, with whom it is booked for (Male, Female or Reserved).
 */
public class SeatBookingModelData implements Serializable {

    /**
     * Serializable so a bus's list of bookings can travel with BusItemModelData in an intent.
     */
    private String seat_id;
    private String book_for;

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }

    public String getBook_for() {
        return book_for;
    }

    public void setBook_for(String book_for) {
        this.book_for = book_for;
    }
}
