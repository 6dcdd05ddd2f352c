/*
 * Carries a response payload of three string lists, senba1, senba2 and senba3. Each list is stored
 * and returned exactly as given by plain accessors, with no checks, so a getter returns null when
 * that list was never set.
 */
package com.android.senba.restful.resultdata;

import java.util.List;

public class SenbaCartoonResultData extends BaseRestfulResultData {

    private static final long serialVersionUID = 1L;

    private List<String> senba1;
    private List<String> senba2;
    private List<String> senba3;

    public void setSenba1(List<String> senba1) {
        this.senba1 = senba1;
    }

    public List<String> getSenba1() {
        return senba1;
    }

    public void setSenba2(List<String> senba2) {
        this.senba2 = senba2;
    }

    public void setSenba3(List<String> senba3) {
        this.senba3 = senba3;
    }

    public List<String> getSenba2() {
        return senba2;
    }

    public List<String> getSenba3() {
        return senba3;
    }

}
