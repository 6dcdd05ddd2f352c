/*
 * Wraps one ImMessageModel, stored by reference, with a getter and a setter to read or replace it.
 */
package com.android.senba.event;

import com.android.senba.model.ImMessageModel;

public class ImMessageHolder {

    private ImMessageModel imMessage;

    public ImMessageHolder(ImMessageModel imMessage) {
        this.imMessage = imMessage;
    }

    public ImMessageModel getImMessage() {
        return imMessage;
    }

    public void setImMessage(ImMessageModel imMessage) {
        this.imMessage = imMessage;
    }
}
