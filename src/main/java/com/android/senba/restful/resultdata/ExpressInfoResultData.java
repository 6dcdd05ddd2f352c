package com.android.senba.restful.resultdata;

import java.io.Serializable;
import java.util.List;

/**
 * Shipping progress of an order.
 */
public class ExpressInfoResultData extends BaseRestfulResultData {
    private static final long serialVersionUID = 1L;

    /** The parcel has been signed for (OrderExpressInfoActivity marks the newest step). */
    private boolean signed;
    /** The steps, newest first. */
    private List<ExpressInfo> list;

    public boolean isSigned() {
        return signed;
    }

    /**
     * May be null or empty; check before reading index 0.
     */
    public List<ExpressInfo> getList() {
        return list;
    }

    /** One step of the shipping progress. */
    public static class ExpressInfo implements Serializable {
        /**
         * ExpressInfo must be Serializable itself, or serializing a reply with steps throws
         * NotSerializableException.
         */
        private static final long serialVersionUID = 1L;

        private String text;
        private String time;

        public String getText() {
            return text;
        }

        public String getTime() {
            return time;
        }
    }
}
