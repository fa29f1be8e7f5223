package in.co.brirebex.model;

/**
 * One cell of a deck grid: its seat id ("" for an aisle gap) and status.
 */
public class SeatModelData {

    /**
     * An aisle gap is "" rather than null, so test for emptiness, not only for null.
     */
    private String seat_id;
    private String seat_status;

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }

    public String getSeat_status() {
        return seat_status;
    }

    public void setSeat_status(String seat_status) {
        this.seat_status = seat_status;
    }
}
