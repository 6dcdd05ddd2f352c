/*
 * Describes an action on some object by module name, object name, object data string and an
 * integer amount. String constants are provided for add, delete, update, like, post and favorite.
 * No field here is tied to those constants, so callers decide where they go.
 */
package com.android.senba.event;

public class ThreadActionHolder {

    public static final String ACTION_ADD = "add";

    public static final String ACTION_DELETE = "del";

    public static final String ACTION_UPDATE = "update";

    public static final String ACTION_LIKE = "like";

    public static final String ACTION_POST = "post";

    public static final String ACTION_FAVORITE = "favorite";

    private String module;

    private String objectName;

    private String objectData;

    private int amount;

    /**
     * Leaves every string field null and amount at 0.
     */
    public ThreadActionHolder() {
    }

    /**
     * Arguments are stored in the order module, objectName, objectData, amount.
     */
    public ThreadActionHolder(String module,String objectName, String objectData, int amount) {
        this.module=module;
        this.objectName = objectName;
        this.objectData = objectData;
        this.amount = amount;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectData() {
        return objectData;
    }

    public void setObjectData(String objectData) {
        this.objectData = objectData;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
