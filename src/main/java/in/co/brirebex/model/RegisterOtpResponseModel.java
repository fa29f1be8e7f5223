package in.co.brirebex.model;

/**
 * The verify_otp reply, read with Gson: "data" holds the verified user.
 */
public class RegisterOtpResponseModel {

    /**
     * Null when the reply has no "data" object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Gson fills fields by name, so uId must match the reply's key exactly. A rename leaves it
         * null without any error.
         */
        private String uId;
        private String name;
        private String mobile;

        public String getuId() {
            return uId;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
