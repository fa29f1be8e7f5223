/*
 * Holds one passenger row as plain strings, filled by setters and read by getters. Unlike the
 * booking and bus models, it is not Serializable, so it cannot be put into an Intent extra as it
 * is.
 */
package in.co.brirebex.model;

/**
 * One passenger row: seat, name, age, gender, and "yes" in error_message while name or age is missing.
 */
public class PassengerModelData {

    /**
     * Ties the row to one chosen seat id.
     */
    private String seatNumber;
    private String passengerName;
    private String gender;
    /**
     * Age is text, so any range check has to parse it first and deal with empty or non-numeric
     * input.
     */
    private String age;
    /**
     * Null until a check sets it; compare it with "yes" using equals, not ==.
     */
    private String error_message;

    public String getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
