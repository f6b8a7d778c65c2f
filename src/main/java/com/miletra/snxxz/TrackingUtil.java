/*
 * Names integer codes 4001 to 4006 for register, login, payment start, payment finish and custom
 * tracking events.
 */
package com.miletra.snxxz;

public class TrackingUtil {

    public static final int USER_REGISTER = 4001;
    public static final int USER_LOGIN = 4002;
    public static final int PREPARE_PAY = 4003;
    public static final int FINISH_PAY = 4004;
    public static final int CUSTOM_EVENT = 4006;

}
